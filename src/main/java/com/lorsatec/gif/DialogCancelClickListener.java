/*
 * Dialog button handler for the online works screen that simply cancels the dialog whose button
 * was pressed.
 */
package com.lorsatec.gif;

import android.content.DialogInterface;

class DialogCancelClickListener implements android.content.DialogInterface.OnClickListener {
	final OnlineWorksActivity activity;

	DialogCancelClickListener(OnlineWorksActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
