package com.lorsatec.gif;

import android.content.DialogInterface;
import android.content.Intent;

import digu.tech.core.ActivityStack;

/**
 * When the "please log in" notice closes, opens the login screen; the viewer is recorded as the
 * screen the login returns to.
 */
class DismissLoginListener implements DialogInterface.OnDismissListener {
	final ViewOnlineWorkActivity activity;

	DismissLoginListener(ViewOnlineWorkActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// The return screen is recorded before the login screen opens, so a login comes back to
		// this viewer. This runs on every dismiss, whatever closed the notice.
		ActivityStack.setMainClass(activity.getClass());
		Intent intent = new Intent(activity, AddSocialNetworkActivity.class);
		activity.startActivity(intent);
	}
}
