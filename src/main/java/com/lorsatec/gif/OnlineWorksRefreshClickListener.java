/*
 * Refresh button handler that calls the online works activity's reloadWorks.
 */
package com.lorsatec.gif;

import android.view.View;

class OnlineWorksRefreshClickListener implements View.OnClickListener {
	final OnlineWorksActivity activity;

	OnlineWorksRefreshClickListener(OnlineWorksActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.reloadWorks();
	}
}
