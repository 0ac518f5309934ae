package com.lorsatec.gif;

import android.content.Intent;
import android.view.View;

/**
 * Click handler that starts AboutActivity from the held DiguGifActivity, ignoring which view was
 * clicked.
 */
class OpenAboutClickListener implements View.OnClickListener {

	final DiguGifActivity activity;

	OpenAboutClickListener(DiguGifActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent i = new Intent(activity, AboutActivity.class);
		activity.startActivity(i);
	}

}
