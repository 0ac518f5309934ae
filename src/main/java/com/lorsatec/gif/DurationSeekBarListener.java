/*
 * Maps the seek bar position to the maximum frame count on CameraSettingsActivity and updates its
 * label.
 */
package com.lorsatec.gif;

import android.widget.SeekBar;
import android.widget.Toast;

class DurationSeekBarListener implements SeekBar.OnSeekBarChangeListener {

	final CameraSettingsActivity activity;

	DurationSeekBarListener(CameraSettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Five frames per step from a base of ten: progress 0 gives 10 and progress 10 gives 60.
		activity.maxFrameCount = progress * 5 + 10;
		activity.durationLabel.setText("最大拍摄时长：" + activity.maxFrameCount +"帧");
		// progressChanged is false on the first callback, so the warning for 60 or more frames
		// appears only from the second change on.
		if (activity.progressChanged && activity.maxFrameCount >= 60) {
			Toast.makeText(activity, "温馨提示：时长太长可能会导致内存不足，分享时也会较慢哦~", Toast.LENGTH_LONG).show();
		}
		activity.progressChanged = true;
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {}

}
