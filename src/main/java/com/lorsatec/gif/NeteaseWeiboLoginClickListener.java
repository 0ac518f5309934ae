/*
 * Each click starts the OAuth flow in AddSocialNetworkActivity for netease_weibo, with auth type
 * oauth.
 */
package com.lorsatec.gif;

import android.app.Activity;
import android.view.View;

class NeteaseWeiboLoginClickListener implements View.OnClickListener {

	final Activity activity;

	NeteaseWeiboLoginClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		AddSocialNetworkActivity.startOAuth(activity, "netease_weibo", "oauth");
	}

}
