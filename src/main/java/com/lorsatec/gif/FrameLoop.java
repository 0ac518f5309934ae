package com.lorsatec.gif;

import digu.tech.task.ThreadUtil;

/**
 * Posts one frame step every frameDelay ms until running is cleared or a newer loop thread has
 * taken over.
 */
class FrameLoop implements Runnable {
	final GifAnimator player;

	FrameLoop(GifAnimator p) {
		player = p;
	}

	@Override
	public void run() {
		while (player.running && player.thread == Thread.currentThread()) {
			player.handler.post(player.frameUpdater);
			ThreadUtil.sleep(GlobalData.frameDelay);
		}
	}
}
