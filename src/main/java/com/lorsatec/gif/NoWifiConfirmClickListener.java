/*
 * Confirming the no-Wi-Fi dialog turns the reminder off in memory and in the "system" preferences,
 * then opens the work held in GlobalData.
 */
package com.lorsatec.gif;

import android.content.DialogInterface;

class NoWifiConfirmClickListener implements DialogInterface.OnClickListener {
	final OnlineWorksActivity activity;

	NoWifiConfirmClickListener(OnlineWorksActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		GlobalData.remindNoWifi = false;
		SharedPrefs.putBoolean("system", "remind_no_wifi", false);
		activity.openWork(GlobalData.currentWork, GlobalData.imageView);
	}
}
