/*
 * Each click ends capture, but only once at least one frame is stored; earlier clicks do nothing.
 */
package com.lorsatec.gif;

import android.view.View;

class LandscapeStopClickListener implements View.OnClickListener {

	final CameraLandscapePreview preview;

	LandscapeStopClickListener(CameraLandscapePreview preview) {
		this.preview = preview;
	}

	@Override
	public void onClick(View v) {
		if (preview.frameIndex > 0) {
			preview.finishCapture();
		}
	}

}
