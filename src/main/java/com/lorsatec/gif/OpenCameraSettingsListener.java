/*
 * Click handler that starts CameraSettingsActivity from the settings activity passed to its
 * constructor.
 */
package com.lorsatec.gif;

import android.content.Intent;
import android.view.View;

/**
 * Opens the camera settings screen.
 */
class OpenCameraSettingsListener implements View.OnClickListener {

	final SettingsActivity activity;

	OpenCameraSettingsListener(SettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, CameraSettingsActivity.class);
		activity.startActivity(intent);
	}

}
