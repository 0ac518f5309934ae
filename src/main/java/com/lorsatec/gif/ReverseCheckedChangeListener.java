package com.lorsatec.gif;

import android.widget.CompoundButton;

/**
 * Sets reverse playback.
 */
class ReverseCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
	final SelectFrameActivity activity;

	ReverseCheckedChangeListener(SelectFrameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The value comes from reverseCheck, not from the changed button.
		GlobalData.reversePlay = activity.reverseCheck.isChecked();
	}
}
