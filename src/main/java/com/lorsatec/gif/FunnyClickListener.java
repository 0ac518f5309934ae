package com.lorsatec.gif;

import android.view.View;

/**
 * Votes "funny" for the shown online work.
 */
class FunnyClickListener implements View.OnClickListener {
	final ViewOnlineWorkActivity activity;

	FunnyClickListener(ViewOnlineWorkActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.vote(activity.funnyButton, "funny");
	}
}
