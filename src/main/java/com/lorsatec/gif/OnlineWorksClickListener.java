package com.lorsatec.gif;

import android.content.Intent;
import android.view.View;

/**
 * Click handler that starts OnlineWorksActivity from the held DiguGifActivity, ignoring which view
 * was clicked.
 */
class OnlineWorksClickListener implements View.OnClickListener {
	
	final DiguGifActivity activity;
	
	OnlineWorksClickListener(DiguGifActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent i = new Intent(activity, OnlineWorksActivity.class);
		activity.startActivity(i);
	}
}
