package com.lorsatec.gif;

import android.view.View;

/**
 * The emoticon tabs: sinaTab shows the Sina emoticons (mode 2), emojiTab the emoji (mode 1).
 */
class ShareSelectListener implements View.OnClickListener {
	final ShareActivity activity;

	ShareSelectListener(ShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Any view other than sinaTab, not only emojiTab, selects mode 1.
		if (v == activity.sinaTab) {
			activity.switchEmoticons(2);
		} else {
			activity.switchEmoticons(1);
		}
	}
}
