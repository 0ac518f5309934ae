/*
 * Each click starts the OAuth flow in AddSocialNetworkActivity for qq_qzone, with auth type
 * oauth2.
 */
package com.lorsatec.gif;

import android.app.Activity;
import android.view.View;

class QqZoneLoginClickListener implements View.OnClickListener {

	final Activity activity;

	QqZoneLoginClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		AddSocialNetworkActivity.startOAuth(activity, "qq_qzone", "oauth2");
	}

}
