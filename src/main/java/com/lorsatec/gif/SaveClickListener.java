package com.lorsatec.gif;

import android.view.View;

/**
 * Saves the shown work to the phone's album as a GIF.
 */
class SaveClickListener implements View.OnClickListener {
	final WorkActivity activity;

	SaveClickListener(WorkActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Only forwards the tap; the saving is in WorkActivity.saveToAlbum.
		activity.saveToAlbum();
	}
}
