/*
 * Maps the speed slider to a frame delay: progress p means p + 1 frames per second. With integer
 * division, progress 0 gives 1000 ms and progress 9 gives 100 ms.
 */
package com.lorsatec.gif;

import android.widget.SeekBar;

class SpeedSeekBarListener implements SeekBar.OnSeekBarChangeListener {
	final SelectFrameActivity activity;

	SpeedSeekBarListener(SelectFrameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int fps, boolean fromUser) {
		fps++;
		GlobalData.frameDelay = 1000 / fps;
		activity.speedText.setText("播放速度：" + fps + "帧/秒");
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
