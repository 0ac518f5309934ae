package com.lorsatec.gif;

import android.view.View;

class SinaWeiboLoginClickListener implements View.OnClickListener {

	final AccountSettingsActivity activity;

	SinaWeiboLoginClickListener(AccountSettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		AddSocialNetworkActivity.startOAuth(activity, "sina_weibo", "oauth");
	}

}
