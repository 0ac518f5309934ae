package com.lorsatec.gif;

import android.content.Intent;
import android.view.View;

/**
 * Opens the share screen: an online work is reposted, any other work is uploaded.
 */
class ShareClickListener implements View.OnClickListener {
	final WorkActivity activity;

	ShareClickListener(WorkActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity instanceof ViewOnlineWorkActivity) {
			// ShareToSnsTask reposts this work; a null selectedWork makes it upload currentPath.
			GlobalData.selectedWork = ((ViewOnlineWorkActivity) activity).getWork();
		} else {
			// Cleared so an earlier online work is not reposted.
			GlobalData.selectedWork = null;
		}
		Intent intent = new Intent(activity, ShareActivity.class);
		activity.startActivity(intent);
	}
}
