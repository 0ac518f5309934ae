/*
 * Tab click handler that switches the online works activity to the "latest" category.
 */
package com.lorsatec.gif;

import android.view.View;

class LatestTabClickListener implements View.OnClickListener {
	final OnlineWorksActivity activity;

	LatestTabClickListener(OnlineWorksActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.selectCategory("latest");
	}
}
