/*
 * Cursor adapter for the device photo grid. It queries the external image store, loads each row's
 * thumbnail by image ID through ThumbnailLoader, and labels rows whose cursor position appears in
 * selectedNumbers with their pick number.
 */
package com.lorsatec.gif;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import digu.tech.cache.ThumbnailLoader;

import java.util.HashMap;
import java.util.Map;

public class LocalPhotosAdapter extends ResourceCursorAdapter {
	private static final String TAG =
			LocalPhotosAdapter.class.getSimpleName();
	private ContentResolver contentResolver;
	private ThumbnailLoader imageLoader;
	/**
	 * Maps cursor position to pick number; bindView reads it to label rows.
	 */
	public Map selectedNumbers;
	Bitmap placeholder;
	Context context;
	private static HashMap selectedPositions = new HashMap();
	public static int itemHeight = 0;

	LocalPhotosAdapter(Context context, int selectedCount, Bitmap placeholder) {
		this(context, queryImages(context), selectedCount, placeholder);
	}

	LocalPhotosAdapter(Context context, Cursor cursor, int selectedCount,
			Bitmap placeholder) {
		// The true flag makes the adapter requery its cursor when the data changes.
		super(context, R.layout.photo_item, cursor, true);
		contentResolver = context.getContentResolver();
		// selectedCount only sizes the empty map; no selection is copied in.
		selectedNumbers = new HashMap(selectedCount);
		imageLoader = new ThumbnailLoader(context, placeholder);
		this.placeholder = placeholder;
		this.context = context;
	}

	private static Cursor queryImages(Context context) {
		Cursor cursor;

		// Newer releases query the media table for _ID, newest first by DATE_TAKEN; older ones
		// query the thumbnails table with no sort order given.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
			cursor = MediaStore.Images.Media.query(context.getContentResolver(),
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {
						MediaStore.MediaColumns._ID
					}, null,
					MediaStore.Images.Media.DATE_TAKEN + " DESC");
		} else {
			cursor =
					MediaStore.Images.Thumbnails.query(context
							.getContentResolver(),
							MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
							new String[] {
									MediaStore.Images.Thumbnails.IMAGE_ID,
									MediaStore.Images.Thumbnails._ID
							});
		}

		if (cursor != null) {
			Log.v(TAG, "Photo library has " + cursor.getCount() + " photos.");
		}
		return cursor;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return super.getView(position, convertView, parent);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		ImageView imageView = (ImageView) view.findViewById(R.id.image);
		// 动态设置显示图片的高度
		ViewGroup.LayoutParams params = imageView.getLayoutParams();
		// The static itemHeight is copied onto every image view.
		params.height = itemHeight;
		imageView.setLayoutParams(params);

		// Column 0 is the image ID in both query forms, since it comes first in each projection.
		long imageId = cursor.getLong(0);

		imageLoader.display(imageId, null, imageView);

		int position = cursor.getPosition();

		TextView selectedNumberView =
				(TextView) view.findViewById(R.id.selected_number);
		// Views are recycled, so an unpicked row clears its label and any color filter left over
		// from a previous row.
		if (selectedNumbers.containsKey(position)) {
			selectedNumberView.setText(String.valueOf(selectedNumbers
					.get(position)));
			selectedNumberView.setShadowLayer(2, 2, 2, Color.BLACK);

		} else {
			selectedNumberView.setText("");
			imageView.setColorFilter(null);
		}
	}
}
