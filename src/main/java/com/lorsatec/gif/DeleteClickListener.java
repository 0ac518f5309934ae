/*
 * One object serves as both the delete button's listener and the dialog's OK listener. A click
 * builds the confirmation and keeps it in activity.confirmDialog; only OK calls deleteWork, and
 * Cancel just closes it.
 */
package com.lorsatec.gif;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

/**
 * Asks before deleting the work; the dialog's OK button deletes it.
 */
class DeleteClickListener implements View.OnClickListener, DialogInterface.OnClickListener {
	final ViewWorkActivity activity;

	DeleteClickListener(ViewWorkActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.confirmDialog = new AlertDialog.Builder(activity)
			.setMessage("确定要删除这个作品吗？")
			.setPositiveButton("确定", this)
			.setNegativeButton("取消", null)
			.create();
		activity.confirmDialog.show();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.deleteWork();
	}
}
