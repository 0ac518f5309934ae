/*
 * Turns camera preview frames into bitmaps for CameraPortraitPreview, rotated by 90 degrees, at
 * most one per capture interval. Capture ends once maxFrameCount frames are stored.
 */
package com.lorsatec.gif;

import android.graphics.Bitmap;
import android.hardware.Camera;

import digu.tech.gif.Util;

final class PortraitPreviewFrameCallback implements Camera.PreviewCallback {

	final CameraPortraitPreview preview;

	PortraitPreviewFrameCallback(CameraPortraitPreview preview) {
		this.preview = preview;
	}

	@Override
	public synchronized void onPreviewFrame(byte[] data, Camera camera) {
		long timestamp = System.currentTimeMillis();
		// Frames are dropped while paused or when they arrive sooner than captureIntervalMillis
		// after the last handled one.
		if (preview.previewing
				&& (timestamp - preview.lastCaptureTime) >= preview.captureIntervalMillis) {
			if (preview.frameIndex < preview.maxFrameCount) {
				try {
					Camera.Size size = camera.getParameters().getPreviewSize();
					int[] rgbPixels = new int[size.width * size.height];
					Util.decodeFrame(rgbPixels, data, size.width, size.height);
					Bitmap temp = Bitmap.createBitmap(rgbPixels, size.width, size.height, Bitmap.Config.ARGB_8888);
					Bitmap resize = preview.rotateAndScale(temp, 90);
					preview.capturedFrames.add(resize);
					// temp is recycled right after this, so the stored frame must not share its
					// pixels.
					temp.recycle();
					preview.frameIndex++;
					// With maxFrameCount 30, the countdown shows 29 after the first frame.
					int countdown = preview.maxFrameCount - preview.frameIndex;
					preview.showCountdown(countdown);
				} catch (Exception e) {
					preview.finishCapture();
					e.printStackTrace();
				}
			} else {
				// This runs on the first eligible frame after the limit, so capture ends one
				// interval after the last stored frame.
				preview.alertSound.play(preview.alertSoundId, 1, 1, 0, 0, 1);
				preview.finishCapture();
			}
			preview.lastCaptureTime = timestamp;
		}
	}

}
