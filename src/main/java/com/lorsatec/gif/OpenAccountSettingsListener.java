/*
 * Click handler that starts AccountSettingsActivity from the settings activity passed to its
 * constructor.
 */
package com.lorsatec.gif;

import android.content.Intent;
import android.view.View;

/**
 * Opens the account settings screen.
 */
class OpenAccountSettingsListener implements View.OnClickListener {

	final SettingsActivity activity;

	OpenAccountSettingsListener(SettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, AccountSettingsActivity.class);
		activity.startActivity(intent);
	}

}
