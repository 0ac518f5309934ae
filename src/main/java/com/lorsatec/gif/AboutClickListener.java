/*
 * Click handler for an update check: clears the wifi-only and auto-popup update settings,
 * registers an UpdateResultListener wrapping this listener, then checks for updates.
 */
package com.lorsatec.gif;

import android.view.View;

import com.analytics.agent.Analytics;

class AboutClickListener implements View.OnClickListener {
	
	final AboutActivity activity;
	
	AboutClickListener(AboutActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Analytics.setUpdateWifiOnly(false);
		Analytics.autoPopupUpdate = false;
		Analytics.setUpdateListener(new UpdateResultListener(this));
		Analytics.checkUpdate(activity);
	}
}
