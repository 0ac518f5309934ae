package com.lorsatec.gif;

import android.graphics.Bitmap;

/**
 * Runs on the UI thread and moves to the next enabled frame, forward or backward as reversePlay
 * sets it.
 */
class FrameAdvancer implements Runnable {
	final GifAnimator player;

	FrameAdvancer(GifAnimator p) {
		player = p;
	}

	@Override
	public void run() {
		if (GlobalData.frames.size() == 0) {
			return;
		}

		int fc = player.frameCount;

		int frame = player.currentFrame;
		// Adding fc keeps the value non-negative when stepping back; for example, with fc=5,
		// (0+5-1)%5 = 4.
		player.currentFrame = (player.currentFrame + fc + (GlobalData.reversePlay ? -1
				: 1)) % fc;

		// skip frames that are switched off until one is shown or a full round is done
		while (player.currentFrame != frame) {
			if ((Boolean) GlobalData.frameFlags.get(player.currentFrame)) {
				Bitmap bitmap = (Bitmap) GlobalData.frames
						.get(player.currentFrame);
				player.imageView.setImageBitmap(bitmap);
				break;
			}

			player.currentFrame = (player.currentFrame + fc + (GlobalData.reversePlay ? -1
					: 1)) % fc;
		}

	}
}
