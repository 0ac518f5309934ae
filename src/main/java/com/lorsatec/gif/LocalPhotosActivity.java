/*
 * Photo picker over the media-store images shown by LocalPhotosAdapter. This activity shares and
 * edits the adapter's selectedNumbers map, numbering picks from 1 in pick order. startLoadTask
 * runs a LocalPhotosLoadTask in the background. loadSelectedPhotos reads the picked photos,
 * scaled, into a new work. onEvent takes the task's result and opens the frame editor or reports
 * failure.
 */
package com.lorsatec.gif;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.Toast;

import digu.tech.core.Event;
import digu.tech.core.EventListener;
import digu.tech.task.Task;
import digu.tech.task.TaskScheduler;

import java.util.ArrayList;
import java.util.Map;

/**
 * Grid of the phone's photos, newest first: up to 20 picks, numbered in pick order, become the
 * frames of a new work.
 */
public class LocalPhotosActivity extends BaseActivity implements EventListener {

	/**
	 * Must equal the number of entries in selectedNumbers, whose values run from 1 to
	 * selectedCount; loadSelectedPhotos sizes its array by it.
	 */
	int selectedCount = 0;
	/**
	 * Adapter position to pick number; the adapter's own map, so the grid shows the numbers.
	 */
	Map<Integer, Integer> selectedNumbers;
	AlertDialog progressDialog;
	LocalPhotosAdapter adapter;

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_library);
		setTitleText("本地照片");
		setActionText("完成");
		getActionButton().setOnClickListener(new LocalPhotosDoneClickListener(this));

		// A quarter of the screen width; e.g. a 480 px wide screen gives 120 px items.
		LocalPhotosAdapter.itemHeight = getResources().getDisplayMetrics().widthPixels / 4;
		Bitmap placeholder = BitmapFactory.decodeResource(getResources(), R.drawable.loading_default);
		adapter = new LocalPhotosAdapter(this, 20, placeholder);
		// The same map object as the adapter's, so a notifyDataSetChanged shows changed numbers in
		// the grid.
		selectedNumbers = adapter.selectedNumbers;
		GridView gridView = (GridView) findViewById(R.id.gridview);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new LocalPhotoItemClickListener(this));
	}

	/**
	 * Moves every pick made after the removed one down by one.
	 */
	void onSelectionRemoved(int number) {
		// Picks 1, 2, 3 with 2 removed become 1, 2. An entry equal to number is left alone, so the
		// caller must drop the removed pick's own entry.
		for (Map.Entry<Integer, Integer> entry : selectedNumbers.entrySet()) {
			if (entry.getValue() > number) {
				entry.setValue(entry.getValue() - 1);
			}
		}
		adapter.notifyDataSetChanged();
	}

	void startLoadTask() {
		LocalPhotosLoadTask task = new LocalPhotosLoadTask(this, this);
		TaskScheduler scheduler = new TaskScheduler(1);
		scheduler.submit(task);
	}

	/**
	 * Reads the picked photos in pick order, scaled to the frame size, into GlobalData.frames.
	 */
	void loadSelectedPhotos() {
		// Filled by pick number minus one; e.g. position 7 picked first and 3 second gives [7, 3].
		Integer[] positions = new Integer[selectedCount];
		for (Map.Entry<Integer, Integer> entry : selectedNumbers.entrySet()) {
			positions[entry.getValue() - 1] = entry.getKey();
		}
		ArrayList<Bitmap> frames = new ArrayList<Bitmap>();
		Cursor cursor = adapter.getCursor();
		for (Integer position : positions) {
			cursor.moveToPosition(position);
			// Column 0 must be the image id, since loadPhoto looks the file up by _ID.
			frames.add(loadPhoto(cursor.getLong(0)));
		}
		// Starts a new work with every frame shown.
		CameraLandscapePreview.putFrames(frames);
	}

	private Bitmap loadPhoto(long imageId) {
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.MediaColumns.DATA }, MediaStore.MediaColumns._ID + "=?",
				new String[] { String.valueOf(imageId) }, null);
		String path;
		// The cursor is closed even when reading the path fails.
		try {
			cursor.moveToFirst();
			path = cursor.getString(0);
		} finally {
			cursor.close();
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// A bounds-only decode reads the size without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inJustDecodeBounds = false;
		// A 2048x1536 photo gives 2048/320 = 6, which the decoder rounds down to the power of two
		// 4, giving 512x384. Photos under 320 px give 0, raised to 1.
		options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight)
				/ CameraLandscapePreview.FRAME_SIZE);
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		// Zero degrees: only scales the longer side to 320 px.
		return CameraLandscapePreview.rotateAndScale(bitmap, 0);
	}

	@Override
	public void onEvent(Object sender, Event e) {
		// progressDialog must already be set, since it is not created in this class.
		progressDialog.dismiss();
		Task task = (Task) sender;
		if (task.isSuccessful()) {
			// The frames were already placed in GlobalData by the time the task succeeds.
			startActivity(new Intent(this, SelectFrameActivity.class));
		} else {
			Toast.makeText(this, "读取图片失败", Toast.LENGTH_LONG).show();
		}
	}
}
