package com.lorsatec.gif;

import android.content.Intent;
import android.view.View;

/**
 * Opens the frame picker on the frames of the work being viewed.
 */
class OpenFrameSelectListener implements View.OnClickListener {
	final ViewWorkActivity activity;

	/**
	 * Holds the viewer whose context starts the picker; the intent adds no extras.
	 */
	OpenFrameSelectListener(ViewWorkActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// GlobalData.frames still holds the loaded work, so the picker starts from its frames.
		Intent intent = new Intent(activity, SelectFrameActivity.class);
		activity.startActivity(intent);
	}
}
