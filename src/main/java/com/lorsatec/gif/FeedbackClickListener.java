/*
 * Click handler that passes its DiguGifActivity to b_2.a, ignoring which view was clicked.
 */
package com.lorsatec.gif;

import android.view.View;

import com.feedback.b_2;

class FeedbackClickListener implements View.OnClickListener {
	final DiguGifActivity activity;

	FeedbackClickListener(DiguGifActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		b_2.a(activity);
	}
}
