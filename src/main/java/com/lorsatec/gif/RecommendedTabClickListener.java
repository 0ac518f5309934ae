/*
 * Tab click handler that switches the online works activity to the "recommended" category.
 */
package com.lorsatec.gif;

import android.view.View;

class RecommendedTabClickListener implements View.OnClickListener {
	final OnlineWorksActivity activity;

	RecommendedTabClickListener(OnlineWorksActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.selectCategory("recommended");
	}
}
