/*
 * Each click ends portrait capture, but only once at least one frame is stored; earlier clicks are
 * ignored.
 */
package com.lorsatec.gif;

import android.view.View;

class PortraitStopClickListener implements View.OnClickListener {

	final CameraPortraitPreview preview;

	PortraitStopClickListener(CameraPortraitPreview preview) {
		this.preview = preview;
	}

	@Override
	public void onClick(View v) {
		if (preview.frameIndex > 0) {
			preview.finishCapture();
		}
	}

}
