package com.lorsatec.gif;

import android.content.Intent;
import android.view.View;

import com.analytics.agent.Analytics;

/**
 * Click handler that records the make_gif analytics event, then starts CameraLandscapePreview from
 * the held DiguGifActivity.
 */
class MakeGifClickListener implements View.OnClickListener {
	
	final DiguGifActivity activity;
	
	MakeGifClickListener(DiguGifActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		Analytics.onEvent(activity, "make_gif");
		Intent i = new Intent(activity, CameraLandscapePreview.class);
		activity.startActivity(i);
	}

}
