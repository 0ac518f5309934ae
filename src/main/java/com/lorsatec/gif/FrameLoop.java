package com.lorsatec.gif;

import digu.tech.task.ThreadUtil;

/**
 * Posts one frame step every frameDelay ms until running is cleared.
 */
class FrameLoop implements Runnable {
	final GifAnimator player;

	FrameLoop(GifAnimator p) {
		player = p;
	}

	@Override
	public void run() {
		while (player.running) {
			player.handler.post(player.frameUpdater);
			ThreadUtil.sleep(GlobalData.frameDelay);
		}
	}
}
