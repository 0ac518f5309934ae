package com.lorsatec.gif;

import android.graphics.Bitmap;

import digu.tech.core.EventListener;
import digu.tech.gif.CGifEncoder;
import digu.tech.task.Task;

import java.io.File;
import java.util.List;

/**
 * Writes the shown frames, in playing order, as a GIF file in galleryDir.
 */
public class SaveGifTask extends Task {
	final WorkActivity activity;

	public SaveGifTask(WorkActivity activity, EventListener listener) {
		super(listener);
		this.activity = activity;
	}

	@Override
	public boolean execute() {
		// 只保存播放时显示的帧，顺序与播放一致
		List<Bitmap> shown = GifMakingTask.checkedFrames();
		// With no shown frames this returns false before any file is made.
		if (shown.size() == 0) {
			return false;
		}

		new File(GlobalData.galleryDir).mkdirs();
		// galleryDir is joined with no separator, so it must end with one.
		String filePath = GlobalData.galleryDir + System.currentTimeMillis() + ".gif";

		// The first frame sets the picture size; a frame of another size is scaled to it.
		Bitmap first = shown.get(0);
		int width = first.getWidth();
		int height = first.getHeight();
		// One buffer, sized to the first frame, serves every frame.
		int[] pixels = new int[width * height];

		CGifEncoder encoder = new CGifEncoder();
		int handle = encoder.Init(filePath, width, height);
		if (handle < 0) {
			return false;
		}
		boolean ok = true;
		// Stops at the first failed frame; Close still runs.
		for (int i = 0; i < shown.size() && ok; i++) {
			Bitmap bitmap = shown.get(i);
			if (bitmap.getWidth() != width || bitmap.getHeight() != height) {
				bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
			}
			bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
			ok = encoder.AddFrame(handle, pixels, GlobalData.frameDelay, 10, i) == 0;
		}
		encoder.Close(handle);
		return ok;
	}
}
