/*
 * Each click starts the OAuth flow in AddSocialNetworkActivity for sina_weibo, with auth type
 * oauth.
 */
package com.lorsatec.gif;

import android.app.Activity;
import android.view.View;

class SinaWeiboLoginClickListener implements View.OnClickListener {

	final Activity activity;

	SinaWeiboLoginClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		AddSocialNetworkActivity.startOAuth(activity, "sina_weibo", "oauth");
	}

}
