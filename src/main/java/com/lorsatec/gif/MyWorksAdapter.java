/*
 * Builds the list of saved works that a grid shows. loadPaths reads the paths in GlobalData.appDir
 * through FileUtils, keeps names ending in .gif or .ajp, sorts them newest first and stores them
 * in paths, which getCount, getItem and getView then read by position. getView reuses a recycled
 * ImageView when it gets one and hands the position, path and view to ImageLoader. Files added or
 * deleted later show up only after loadPaths runs again and the adapter's notifyDataSetChanged is
 * called.
 */
package com.lorsatec.gif;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import digu.tech.cache.ImageLoader;
import digu.tech.core.ObjectList;
import digu.tech.file.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The .gif and .ajp files in appDir, newest first; each item is the work's first frame.
 */
public class MyWorksAdapter extends BaseAdapter {
	Context context;
	ImageLoader imageLoader;
	/**
	 * File paths in the order shown; getItem returns one of them.
	 */
	ObjectList paths = new ObjectList();

	MyWorksAdapter(Context context, Bitmap placeholder) {
		this.context = context;
		imageLoader = new ImageLoader(context, placeholder);
		// Filled in the constructor, so the grid already has its items before the first getView.
		loadPaths();
	}

	void loadPaths() {
		ObjectList all = FileUtils.listPaths(GlobalData.appDir);
		List<File> files = new ArrayList<File>();
		for (int i = 0; i < all.size(); i++) {
			String path = (String) all.get(i);
			// Lower-casing is only for the test, so "A.GIF" also counts; the path that is stored
			// keeps its own case.
			String name = path.toLowerCase();
			if (name.endsWith(".gif") || name.endsWith(".ajp")) {
				files.add(new File(path));
			}
		}
		// 最新的作品排在前面
		Collections.sort(files, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				// A positive d means b is newer, so b sorts first. Reducing d to 1, -1 or 0 keeps
				// a large long gap from overflowing an int. Equal times fall back to the names in
				// reverse, so the order is fixed.
				long d = b.lastModified() - a.lastModified();
				return d > 0 ? 1 : (d < 0 ? -1 : b.getName().compareTo(a.getName()));
			}
		});
		// Cleared only after the new list is sorted, and the same ObjectList is reused.
		paths.clear();
		for (File file : files) {
			paths.add(file.getAbsolutePath());
		}
	}

	@Override
	public int getCount() {
		return paths.size();
	}

	@Override
	public Object getItem(int position) {
		return paths.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is a cell this adapter made earlier, or null when the grid has none to
		// recycle.
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			imageView = new ImageView(context);
			// Each cell fills the column width and is a fixed 160 pixels high.
			imageView.setLayoutParams(new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, 160));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		imageLoader.display(position, (String) paths.get(position), imageView);
		return imageView;
	}
}
