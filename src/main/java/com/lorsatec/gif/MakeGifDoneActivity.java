package com.lorsatec.gif;

import android.os.Bundle;

/**
 * Shown after a new work is saved: plays it, with save-to-album and share.
 */
public class MakeGifDoneActivity extends WorkActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.make_gif_done);

		setTitleText("GIF\u5236\u4f5c\u5b8c\u6210");

		// The editor leaves its frames loaded; they are read from the saved file only when gone.
		if (GlobalData.frames.size() == 0) {
			// Reads GlobalData.currentPath, which must name the saved work when this screen opens.
			GlobalData.loadWork(GlobalData.currentPath);
		}
	}
}
