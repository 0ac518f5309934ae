/*
 * Dialog button handler that closes the frame selection screen by finishing its activity; nothing
 * is saved here.
 */
package com.lorsatec.gif;

import android.content.DialogInterface;

class SelectFrameExitDialogListener implements android.content.DialogInterface.OnClickListener {
	final SelectFrameActivity activity;

	SelectFrameExitDialogListener(SelectFrameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
