package com.lorsatec.gif;

import android.view.View;

/**
 * The emoticon button: opens the emoticon panel, or closes it when open.
 */
class ToggleVisibilityListener implements View.OnClickListener {
	final ShareActivity activity;

	ToggleVisibilityListener(ShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.emoticonPanel.getVisibility() == View.VISIBLE) {
			// GONE, not INVISIBLE, so the closed panel takes no space.
			activity.emoticonPanel.setVisibility(View.GONE);
		} else {
			activity.emoticonPanel.setVisibility(View.VISIBLE);
		}
	}
}
