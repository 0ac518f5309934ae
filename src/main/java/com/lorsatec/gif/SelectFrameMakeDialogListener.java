/*
 * Dialog button handler that saves the GIF through the activity, the same action the screen's
 * start button takes.
 */
package com.lorsatec.gif;

import android.content.DialogInterface;

class SelectFrameMakeDialogListener implements android.content.DialogInterface.OnClickListener {
	final SelectFrameActivity activity;

	SelectFrameMakeDialogListener(SelectFrameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.saveGif();
	}
}
