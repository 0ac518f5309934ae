/*
 * Follows device rotation for CameraLandscapePreview and rotates its controls only when the
 * combined angle changes.
 */
package com.lorsatec.gif;

import android.content.Context;
import android.view.OrientationEventListener;

import digu.tech.gif.Util;

class LandscapeOrientationListener extends OrientationEventListener {

	final CameraLandscapePreview preview;
	public LandscapeOrientationListener(CameraLandscapePreview preview, Context context) {
		super(context);
		this.preview = preview;
	}

	@Override
	public void onOrientationChanged(int angle) {
		// -1 is OrientationEventListener's unknown value, reported when the device lies flat, so
		// nothing is updated.
		if (angle == -1) return;
		preview.rotation = Util.snapRotation(angle, preview.rotation);
		int newOrientation = preview.rotation + Util.getDisplayRotation(preview);
		// Skipping equal values avoids rotating the controls again on every sensor event.
		if (preview.orientation != newOrientation) {
			preview.orientation = newOrientation;
			preview.rotateControls(preview.orientation);
		}
	}

}
