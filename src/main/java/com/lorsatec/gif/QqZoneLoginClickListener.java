package com.lorsatec.gif;

import android.view.View;

class QqZoneLoginClickListener implements View.OnClickListener {

	final AccountSettingsActivity activity;

	QqZoneLoginClickListener(AccountSettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		AddSocialNetworkActivity.startOAuth(activity, "qq_qzone", "oauth2");
	}

}
