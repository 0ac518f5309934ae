package com.lorsatec.gif;

import android.content.DialogInterface;

/**
 * Closes the main activity when the dialog button is pressed.
 */
class ExitDialogListener implements DialogInterface.OnClickListener {
	
	final DiguGifActivity dga;
	
	ExitDialogListener(DiguGifActivity f) {
		dga = f;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dga.finish();
	}
}
