package com.lorsatec.gif;

import android.content.Intent;
import android.view.View;

class AddDiguAccountClickListener implements View.OnClickListener {

	final AddSocialNetworkActivity activity;

	AddDiguAccountClickListener(AddSocialNetworkActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, AddDiguAccountActivity.class);
		activity.startActivity(intent);
	}

}
