package com.lorsatec.gif;

import android.os.Bundle;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Sets how many frames a recording takes at most (10 + 5 per slider step); the capture screens
 * read the stored value.
 */
public class CameraSettingsActivity extends BaseActivity {

	int maxFrameCount;
	TextView durationLabel;
	/**
	 * False while the slider is set to the stored value, so only the user's own moves warn.
	 */
	boolean progressChanged = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camera_settings);
		setTitleText("拍摄设置");

		maxFrameCount = getMaxFrameCount();
		durationLabel = (TextView) findViewById(R.id.label_max_frame_count);
		durationLabel.setText("最大拍摄时长：" + maxFrameCount + "帧");
		SeekBar seekBar = (SeekBar) findViewById(R.id.seekbar_max_frame_count);
		seekBar.setOnSeekBarChangeListener(new DurationSeekBarListener(this));
		// This inverts 10 + 5 per step. The default of 20 frames gives step 2. A count off the
		// grid, such as 22, rounds down to step 2.
		seekBar.setProgress((maxFrameCount - 10) / 5);
		progressChanged = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Saved in onPause, so the capture screens read the new value the next time they start.
		SharedPrefs.putInt("system", "max_frame_count", maxFrameCount);
	}

	/**
	 * The stored maximum, 20 frames until the user sets one.
	 */
	static int getMaxFrameCount() {
		return SharedPrefs.getInt("system", "max_frame_count", 20);
	}
}
