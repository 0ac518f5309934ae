/*
 * Opens the account-adding screen: each click starts AddDiguAccountActivity from the activity
 * passed to the constructor.
 */
package com.lorsatec.gif;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class AddDiguAccountClickListener implements View.OnClickListener {

	final Activity activity;

	AddDiguAccountClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, AddDiguAccountActivity.class);
		activity.startActivity(intent);
	}

}
