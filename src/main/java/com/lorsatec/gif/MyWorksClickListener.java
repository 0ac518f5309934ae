package com.lorsatec.gif;

import android.content.Intent;
import android.view.View;

/**
 * Click handler that starts MyWorksActivity from the held DiguGifActivity, ignoring which view was
 * clicked.
 */
class MyWorksClickListener implements View.OnClickListener {
	
	final DiguGifActivity activity;
	
	MyWorksClickListener(DiguGifActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent i = new Intent(activity, MyWorksActivity.class);
		activity.startActivity(i);
	}
}
