package com.lorsatec.gif;

import android.content.Intent;
import android.view.View;

/**
 * Click handler that starts SettingsActivity from the held DiguGifActivity, ignoring which view
 * was clicked.
 */
class SettingsClickListener implements View.OnClickListener {
	
	final DiguGifActivity activity;
	
	SettingsClickListener(DiguGifActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		Intent i = new Intent(activity, SettingsActivity.class);
		activity.startActivity(i);
	}

}
