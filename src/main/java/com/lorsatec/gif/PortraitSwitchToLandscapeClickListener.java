/*
 * Replaces the portrait preview with CameraLandscapePreview: the current activity is finished and
 * the landscape one is started from it.
 */
package com.lorsatec.gif;

import android.content.Intent;
import android.view.View;

class PortraitSwitchToLandscapeClickListener implements View.OnClickListener {

	final CameraPortraitPreview preview;

	PortraitSwitchToLandscapeClickListener(CameraPortraitPreview preview) {
		this.preview = preview;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(preview, CameraLandscapePreview.class);
		preview.finish();
		preview.startActivity(intent);
	}
}
