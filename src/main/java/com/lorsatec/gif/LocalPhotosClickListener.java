package com.lorsatec.gif;

import android.content.Intent;
import android.view.View;

/**
 * Opens the local photos screen from the main activity.
 */
class LocalPhotosClickListener implements View.OnClickListener {
	final DiguGifActivity dga;
	
	LocalPhotosClickListener(DiguGifActivity d) {
		dga = d;
	}

	@Override
	public void onClick(View v) {
		Intent i = new Intent(dga, LocalPhotosActivity.class);
		dga.startActivity(i);
	}
}
