package com.lorsatec.gif;

import android.view.View;

class NeteaseWeiboLoginClickListener implements View.OnClickListener {

	final AccountSettingsActivity activity;

	NeteaseWeiboLoginClickListener(AccountSettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		AddSocialNetworkActivity.startOAuth(activity, "netease_weibo", "oauth");
	}

}
