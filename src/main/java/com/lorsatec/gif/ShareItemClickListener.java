/*
 * Passes the tapped grid position to the share activity's insertEmoticon; the item view and row id
 * are not used.
 */
package com.lorsatec.gif;

import android.view.View;
import android.widget.AdapterView;

/**
 * Inserts the tapped emoticon's code at the caret.
 */
class ShareItemClickListener implements AdapterView.OnItemClickListener {
	final ShareActivity activity;

	ShareItemClickListener(ShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		activity.insertEmoticon(position);
	}
}
