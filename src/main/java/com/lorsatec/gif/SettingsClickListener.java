package com.lorsatec.gif;

import android.content.Intent;
import android.view.View;

/**
 * Opens the settings screen.
 */
class SettingsClickListener implements View.OnClickListener {
	
	final DiguGifActivity dga;
	
	SettingsClickListener(DiguGifActivity d) {
		dga = d;
	}
	
	@Override
	public void onClick(View v) {
		Intent i = new Intent(dga, SettingsActivity.class);
		dga.startActivity(i);
	}

}
