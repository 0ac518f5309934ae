/*
 * Records frames from the front camera in portrait, using CameraLandscapePreview's static camera,
 * release, scaling and frame-handover helpers. The camera is held only between onResume and
 * onPause: it is opened, turned and given a fresh PortraitPreviewFrameCallback on each resume, and
 * stopped and released on each pause. startPreview and stopPreview only flip the previewing flag.
 * finishCapture turns capturedFrames into a new work with captureIntervalMillis as its frame
 * delay, then opens SelectFrameActivity.
 */
package com.lorsatec.gif;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.lorsatec.gif.ui.RotateImageView;
import com.lorsatec.gif.ui.RotateTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Records frames from the front camera in portrait, the same way as CameraLandscapePreview; the
 * switch button goes back to the landscape screen.
 */
public class CameraPortraitPreview extends Activity {

	/**
	 * Null while the screen is paused.
	 */
	Camera camera;
	CameraPreview cameraPreview;
	RotateImageView toggleButton;
	RotateImageView captureButton;
	RotateTextView counterView;

	boolean previewing = false;
	long lastCaptureTime = 0;
	/**
	 * Becomes GlobalData.frameDelay in finishCapture; 200 ms is five frames a second.
	 */
	int captureIntervalMillis = 200;
	/**
	 * Read from the camera settings once per creation; 20 unless the user changed it.
	 */
	int maxFrameCount;
	int frameIndex = 0;
	List<Bitmap> capturedFrames = new ArrayList<Bitmap>();
	/**
	 * The sound played when the last frame is taken, loaded with the screen so that it is ready by
	 * then.
	 */
	SoundPool alertSound;
	int alertSoundId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camera_portrait);
		maxFrameCount = CameraSettingsActivity.getMaxFrameCount();

		cameraPreview = new CameraPreview(this);
		((FrameLayout) findViewById(R.id.camera_preview)).addView(cameraPreview);
		counterView = (RotateTextView) findViewById(R.id.counter);
		// toggleButton is the shutter, while captureButton is the done button and is wired to the
		// stop listener.
		toggleButton = (RotateImageView) findViewById(R.id.shutter_btn);
		captureButton = (RotateImageView) findViewById(R.id.btn_done);
		toggleButton.setOnClickListener(new PortraitToggleClickListener(this));
		captureButton.setOnClickListener(new PortraitStopClickListener(this));
		findViewById(R.id.camera_switch).setOnClickListener(
				new PortraitSwitchToLandscapeClickListener(this));
		// One stream on the notification channel; the pool is released in onDestroy.
		alertSound = new SoundPool(1, AudioManager.STREAM_NOTIFICATION, 0);
		alertSoundId = alertSound.load(this, R.raw.gif_alert, 0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// openCamera falls back to Camera.open() when no camera faces front.
		camera = CameraLandscapePreview.openCamera(CameraFacing.FrontCamera);
		// Turned 90 degrees so the preview shows upright in portrait.
		camera.setDisplayOrientation(90);
		cameraPreview.setCamera(camera);
		// A new callback is set on every resume, because releaseCamera cleared the last one with
		// the camera.
		camera.setPreviewCallback(new PortraitPreviewFrameCallback(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		alertSound.release();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Recording stops before the camera goes, so the screen resumes without recording.
		previewing = false;
		// releaseCamera clears the callback, stops and releases the camera, and unlinks it from
		// the preview; a null camera is left alone.
		CameraLandscapePreview.releaseCamera(camera, cameraPreview);
		camera = null;
	}

	void startPreview() {
		previewing = true;
	}

	void stopPreview() {
		previewing = false;
	}

	/**
	 * Scales the longer side to 320 px and always returns a bitmap other than the source.
	 */
	Bitmap rotateAndScale(Bitmap bitmap, int degrees) {
		return CameraLandscapePreview.rotateAndScale(bitmap, degrees);
	}

	/**
	 * Posts to the UI thread, so the counter can be updated from any thread.
	 */
	void showCountdown(final int countdown) {
		runOnUiThread(new Runnable() {
			public void run() {
				counterView.setText(String.valueOf(countdown));
			}
		});
	}

	/**
	 * The callback is removed first, so no more frames are added while the list is handed over.
	 */
	void finishCapture() {
		previewing = false;
		if (camera != null) {
			camera.setPreviewCallback(null);
		}
		CameraLandscapePreview.putFrames(capturedFrames);
		GlobalData.frameDelay = captureIntervalMillis;
		startActivity(new Intent(this, SelectFrameActivity.class));
		// Finished so that Back from the frame editor does not return to the camera.
		finish();
	}
}
