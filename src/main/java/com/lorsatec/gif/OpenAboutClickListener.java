package com.lorsatec.gif;

import android.content.Intent;
import android.view.View;

/**
 * Opens the about screen.
 */
class OpenAboutClickListener implements View.OnClickListener {

	final DiguGifActivity dga;

	OpenAboutClickListener(DiguGifActivity d) {
		dga = d;
	}

	@Override
	public void onClick(View v) {
		Intent i = new Intent(dga, AboutActivity.class);
		dga.startActivity(i);
	}

}
