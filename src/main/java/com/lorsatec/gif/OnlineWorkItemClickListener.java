/*
 * Opens an online work on tap: the GifItem comes from the view's tag, and the item view is saved
 * on the activity before openWork gets the item's image view.
 */
package com.lorsatec.gif;

import android.view.View;
import android.widget.ImageView;

import com.lorsatec.gif.model.GifItem;

class OnlineWorkItemClickListener implements View.OnClickListener {
	final OnlineWorksActivity activity;

	OnlineWorkItemClickListener(OnlineWorksActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		GifItem item = (GifItem) view.getTag();

		ImageView imageView = (ImageView) view.findViewById(R.id.online_work_image);
		activity.lastItemView = view;
		activity.openWork(item, imageView);
	}
}
