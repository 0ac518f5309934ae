package com.lorsatec.gif;

import android.view.View;

class RenrenLoginClickListener implements View.OnClickListener {

	final AccountSettingsActivity activity;

	RenrenLoginClickListener(AccountSettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		AddSocialNetworkActivity.startOAuth(activity, "renren", "oauth2");
	}

}
