package com.lorsatec.gif;

import android.content.Intent;
import android.view.View;

/**
 * Click handler that starts LocalPhotosActivity from the held DiguGifActivity, ignoring the
 * clicked view.
 */
class LocalPhotosClickListener implements View.OnClickListener {
	final DiguGifActivity activity;
	
	LocalPhotosClickListener(DiguGifActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent i = new Intent(activity, LocalPhotosActivity.class);
		activity.startActivity(i);
	}
}
