/*
 * Keeps GlobalData.frameFlags in step with the frame checkboxes: the changed box's index in the
 * activity's checkBoxes list picks which flag gets the new state.
 */
package com.lorsatec.gif;

import android.widget.CompoundButton;

class FrameCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
	final SelectFrameActivity activity;

	FrameCheckedChangeListener(SelectFrameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		int position = activity.checkBoxes.indexOf(buttonView);
		GlobalData.frameFlags.set(position, isChecked);
	}
}
