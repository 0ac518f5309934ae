package com.lorsatec.gif;

import android.os.Handler;
import android.widget.ImageView;

/**
 * Plays GlobalData.frames on an ImageView: a background thread posts a frame step to the UI thread
 * every frameDelay ms.
 */
public class GifAnimator {

	Handler handler;
	int frameCount;
	int currentFrame = -1;

	Thread thread;
	ImageView imageView;
	boolean running;

	Runnable frameUpdater;
	Runnable frameTask;

	public GifAnimator(ImageView imageView) {
		this.imageView = imageView;
		handler = new Handler();
	}

	/**
	 * Does nothing when there are no frames or playback is already running.
	 */
	public void start() {
		frameCount = GlobalData.frames.size();
		if (frameCount > 0 && thread == null) {
			frameUpdater = new FrameAdvancer(this);
			frameTask = new FrameLoop(this);

			running = true;
			thread = new Thread(frameTask);
			thread.start();
		}
	}

	/**
	 * The loop thread exits on its next check, even when start() has run again in the meantime, and
	 * the image is cleared at once.
	 */
	public void stop() {
		if (thread != null) {
			thread = null;
			running = false;
			if (imageView != null) {
				imageView.setImageDrawable(null);
			}
		}
	}
}
