/*
 * Forwards each click to the activity's vote method, passing its love button and the vote name
 * "lovely".
 */
package com.lorsatec.gif;

import android.view.View;

/**
 * Votes "lovely" for the shown online work.
 */
class LovelyClickListener implements View.OnClickListener {
	final ViewOnlineWorkActivity activity;

	LovelyClickListener(ViewOnlineWorkActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.vote(activity.loveButton, "lovely");
	}
}
