/*
 * Dialog button handler that finishes the held DiguGifActivity for any button, since which is
 * ignored.
 */
package com.lorsatec.gif;

import android.content.DialogInterface;

class ExitDialogListener implements DialogInterface.OnClickListener {
	
	final DiguGifActivity activity;
	
	ExitDialogListener(DiguGifActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
