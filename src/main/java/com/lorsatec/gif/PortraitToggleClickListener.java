/*
 * Each click starts or pauses the portrait preview and swaps the toggle icon.
 */
package com.lorsatec.gif;

import android.view.View;

class PortraitToggleClickListener implements View.OnClickListener {

	final CameraPortraitPreview preview;

	PortraitToggleClickListener(CameraPortraitPreview preview) {
		this.preview = preview;
	}

	@Override
	public void onClick(View v) {
		if (!preview.previewing) {
			preview.startPreview();
			preview.toggleButton.setImageResource(R.drawable.gif_landscape_button_pause);
			// The capture button is enabled on start but is not disabled again on pause.
			preview.captureButton.setEnabled(true);
		} else {
			preview.stopPreview();
			preview.toggleButton.setImageResource(R.drawable.gif_landscape_button_play);
		}
	}

}
