package com.lorsatec.gif;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

/**
 * The emoticon grid: one ImageView per bitmap, in list order, so a grid position is an index
 * into the current mode's code table.
 */
public class EmoticonAdapter extends BaseAdapter {
	final Context context;
	final ShareActivity activity;
	/**
	 * A raw list of bitmaps in grid order. Elements may be null.
	 */
	final List bitmaps;

	public EmoticonAdapter(Context context, ShareActivity activity, List bitmaps) {
		this.context = context;
		this.activity = activity;
		this.bitmaps = bitmaps;
	}

	@Override
	public int getCount() {
		return bitmaps.size();
	}

	@Override
	public Object getItem(int position) {
		return bitmaps.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, which holds only while the list does not change.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		// Only new cells get the scale type and padding. Recycled cells already have them, so
		// every cell looks the same.
		if (convertView == null) {
			imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView.setPadding(4, 4, 4, 4);
		} else {
			imageView = (ImageView) convertView;
		}
		// A cell that failed to load is null and shows empty.
		imageView.setImageBitmap((Bitmap) bitmaps.get(position));
		return imageView;
	}
}
