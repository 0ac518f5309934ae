package com.lorsatec.gif;

import android.content.Intent;
import android.view.View;

/**
 * Opens the list of the user's own works.
 */
class MyWorksClickListener implements View.OnClickListener {
	
	final DiguGifActivity dga;
	
	MyWorksClickListener(DiguGifActivity d) {
		dga = d;
	}

	@Override
	public void onClick(View v) {
		Intent i = new Intent(dga, MyWorksActivity.class);
		dga.startActivity(i);
	}
}
