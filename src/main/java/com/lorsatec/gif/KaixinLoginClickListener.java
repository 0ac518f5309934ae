/*
 * Each click starts the OAuth flow in AddSocialNetworkActivity for the kaixin network, with auth
 * type oauth.
 */
package com.lorsatec.gif;

import android.app.Activity;
import android.view.View;

class KaixinLoginClickListener implements View.OnClickListener {

	final Activity activity;

	KaixinLoginClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		AddSocialNetworkActivity.startOAuth(activity, "kaixin", "oauth");
	}

}
