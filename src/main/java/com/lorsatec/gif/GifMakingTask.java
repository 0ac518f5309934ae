/*
 * Background task that saves the checked frames to a new .ajp file in the app directory.
 * checkedFrames walks GlobalData.frames in playing order, honouring reversePlay, and keeps each
 * frame whose frameFlags entry is true. execute saves them with one delay for every frame, records
 * the file as the current path and stores that delay in preferences.
 */
package com.lorsatec.gif;

import android.graphics.Bitmap;

import digu.tech.core.EventListener;
import digu.tech.core.Logger;
import digu.tech.core.ObjectList;
import digu.tech.gif.AnimatedJpeg;
import digu.tech.task.Task;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GifMakingTask extends Task {
	final SelectFrameActivity activity;

	public GifMakingTask(SelectFrameActivity activity, EventListener listener) {
		super(listener);
		this.activity = activity;
	}

	/**
	 * The checked frames in playing order.
	 */
	static List<Bitmap> checkedFrames() {
		ObjectList frames = GlobalData.frames;
		int size = frames.size();
		List<Bitmap> bitmaps = new ArrayList<Bitmap>(frames.size());
		// 按播放顺序收集被选中的帧
		for (int i = 0; i < size; i++) {
			int index = i;
			if (GlobalData.reversePlay) {
				// Reversed example: with 4 frames, i = 0, 1, 2, 3 maps to index 3, 2, 1, 0.
				index = size - index - 1;
			}
			if ((Boolean) GlobalData.frameFlags.get(index)) {
				Bitmap bitmap = (Bitmap) frames.get(index);
				bitmaps.add(bitmap);
			}
		}
		return bitmaps;
	}

	@Override
	public boolean execute() {
		// The millisecond timestamp gives each save its own file name.
		String filePath = GlobalData.appDir + System.currentTimeMillis() + ".ajp";
		try {
			List<Bitmap> bitmaps = checkedFrames();
			AnimatedJpeg.saveUniformDelay(bitmaps, filePath, GlobalData.frameDelay);

			GlobalData.currentPath = filePath;
			SharedPrefs.putInt("system", "make_gif_delay", GlobalData.frameDelay);

			return true;
		} catch (IOException e) {
			Logger.logObject(e);
			return false;
		}
	}
}
