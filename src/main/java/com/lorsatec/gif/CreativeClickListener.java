/*
 * Click listener that sends a "creative" vote for the shown online work through the viewer's vote
 * method.
 */
package com.lorsatec.gif;

import android.view.View;

/**
 * Votes "creative" for the shown online work.
 */
class CreativeClickListener implements View.OnClickListener {
	final ViewOnlineWorkActivity activity;

	CreativeClickListener(ViewOnlineWorkActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.vote(activity.creativeButton, "creative");
	}
}
