/*
 * Each click starts or pauses the landscape preview and swaps the button icons to match.
 */
package com.lorsatec.gif;

import android.view.View;

class LandscapeToggleClickListener implements View.OnClickListener {

	final CameraLandscapePreview preview;

	LandscapeToggleClickListener(CameraLandscapePreview preview) {
		this.preview = preview;
	}

	@Override
	public void onClick(View v) {
		if (!preview.previewing) {
			preview.startPreview();
			// Only the first start disables the orientation listener, so control rotation stays
			// fixed once capture has begun, even across pauses.
			if (!preview.capturing) {
				preview.orientationListener.disable();
				preview.capturing = true;
			}
			preview.cancelButton.setImageResource(
				R.drawable.gif_landscape_button_stop);
			preview.captureButton.setImageResource(
				R.drawable.gif_landscape_button_pause);
		} else {
			preview.stopPreview();
			preview.captureButton.setImageResource(
				R.drawable.gif_landscape_button_play);
		}
	}

}
