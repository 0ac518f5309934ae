package com.lorsatec.gif;

import android.view.View;

class QqWeiboLoginClickListener implements View.OnClickListener {

	final AccountSettingsActivity activity;

	QqWeiboLoginClickListener(AccountSettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		AddSocialNetworkActivity.startOAuth(activity, "qq_weibo", "oauth");
	}

}
