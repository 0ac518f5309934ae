package com.lorsatec.gif;

import android.hardware.Camera;

import java.util.List;

/**
 * Camera parameter helpers that leave a setting alone when the device does not offer it.
 */
class CameraHelper {

	/**
	 * Sets the focus mode only when the camera lists it among its supported modes.
	 */
	static void setFocusMode(Camera.Parameters params, String focusMode) {
		List<String> modes = params.getSupportedFocusModes();
		// A null list is treated as no supported modes, and the parameters are left unchanged.
		if (modes != null && modes.contains(focusMode)) {
			params.setFocusMode(focusMode);
		}
	}
}
