package com.lorsatec.gif;

import android.content.Intent;
import android.view.View;

/**
 * Opens the list of online works.
 */
class OnlineWorksClickListener implements View.OnClickListener {
	
	final DiguGifActivity dga;
	
	OnlineWorksClickListener(DiguGifActivity d) {
		dga = d;
	}

	@Override
	public void onClick(View v) {
		Intent i = new Intent(dga, OnlineWorksActivity.class);
		dga.startActivity(i);
	}
}
