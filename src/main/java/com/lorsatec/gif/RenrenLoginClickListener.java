/*
 * Each click starts the OAuth flow in AddSocialNetworkActivity for renren, with auth type oauth2.
 */
package com.lorsatec.gif;

import android.app.Activity;
import android.view.View;

class RenrenLoginClickListener implements View.OnClickListener {

	final Activity activity;

	RenrenLoginClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		AddSocialNetworkActivity.startOAuth(activity, "renren", "oauth2");
	}

}
