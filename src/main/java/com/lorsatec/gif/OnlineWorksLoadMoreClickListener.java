/*
 * Load-more button handler that calls the online works activity's loadWorks.
 */
package com.lorsatec.gif;

import android.view.View;

class OnlineWorksLoadMoreClickListener implements View.OnClickListener {
	final OnlineWorksActivity activity;

	OnlineWorksLoadMoreClickListener(OnlineWorksActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.loadWorks();
	}
}
