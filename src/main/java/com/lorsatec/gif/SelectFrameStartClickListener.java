/*
 * Start button handler on the frame selection screen; a tap goes straight to the activity's
 * saveGif.
 */
package com.lorsatec.gif;

import android.view.View;

class SelectFrameStartClickListener implements View.OnClickListener {
	final SelectFrameActivity activity;

	SelectFrameStartClickListener(SelectFrameActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		// 保存动画回调
		activity.saveGif();
	}
}
