package com.lorsatec.gif;

import android.content.Intent;
import android.view.View;

import com.analytics.agent.Analytics;

/**
 * Logs the make_gif analytics event and then opens the camera preview.
 */
class MakeGifClickListener implements View.OnClickListener {
	
	final DiguGifActivity dga;
	
	MakeGifClickListener(DiguGifActivity d) {
		dga = d;
	}
	
	@Override
	public void onClick(View v) {
		Analytics.onEvent(dga, "make_gif");
		Intent i = new Intent(dga, CameraLandscapePreview.class);
		dga.startActivity(i);
	}

}
