package com.lorsatec.gif;

import android.content.DialogInterface;

/**
 * Dialog button that only dismisses the dialog.
 */
class NoOpDialogListener implements DialogInterface.OnClickListener {
	
	final DiguGifActivity dga;
	
	NoOpDialogListener(DiguGifActivity f) {
		dga = f;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
