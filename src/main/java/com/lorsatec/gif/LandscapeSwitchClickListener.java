/*
 * Each click asks CameraLandscapePreview to change camera through switchCamera.
 */
package com.lorsatec.gif;

import android.view.View;

class LandscapeSwitchClickListener implements View.OnClickListener {

	final CameraLandscapePreview preview;

	LandscapeSwitchClickListener(CameraLandscapePreview preview) {
		this.preview = preview;
	}

	@Override
	public void onClick(View v) {
		preview.switchCamera();
	}

}
