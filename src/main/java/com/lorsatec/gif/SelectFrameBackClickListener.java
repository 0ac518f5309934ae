/*
 * Back button handler on the frame selection screen that shows the activity's unsaved-changes
 * dialog.
 */
package com.lorsatec.gif;

import android.view.View;

class SelectFrameBackClickListener implements View.OnClickListener {
	final SelectFrameActivity activity;

	SelectFrameBackClickListener(SelectFrameActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.showUnsavedDialog();
	}
}
