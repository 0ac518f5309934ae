package com.lorsatec.gif;

import android.content.DialogInterface;

/**
 * Dialog button handler whose onClick does nothing, letting a button just close its dialog.
 */
class NoOpDialogListener implements DialogInterface.OnClickListener {
	
	final DiguGifActivity activity;
	
	NoOpDialogListener(DiguGifActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
