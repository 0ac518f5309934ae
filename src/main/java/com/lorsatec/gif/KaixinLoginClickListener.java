package com.lorsatec.gif;

import android.view.View;

class KaixinLoginClickListener implements View.OnClickListener {

	final AccountSettingsActivity activity;

	KaixinLoginClickListener(AccountSettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		AddSocialNetworkActivity.startOAuth(activity, "kaixin", "oauth");
	}

}
