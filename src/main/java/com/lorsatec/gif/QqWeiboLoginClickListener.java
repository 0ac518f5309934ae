/*
 * Each click starts the OAuth flow in AddSocialNetworkActivity for qq_weibo, with auth type oauth.
 */
package com.lorsatec.gif;

import android.app.Activity;
import android.view.View;

class QqWeiboLoginClickListener implements View.OnClickListener {

	final Activity activity;

	QqWeiboLoginClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		AddSocialNetworkActivity.startOAuth(activity, "qq_weibo", "oauth");
	}

}
