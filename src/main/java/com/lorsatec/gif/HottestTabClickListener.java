/*
 * Tab click handler that switches the online works activity to the "hottest" category.
 */
package com.lorsatec.gif;

import android.view.View;

class HottestTabClickListener implements View.OnClickListener {
	final OnlineWorksActivity activity;

	HottestTabClickListener(OnlineWorksActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.selectCategory("hottest");
	}
}
