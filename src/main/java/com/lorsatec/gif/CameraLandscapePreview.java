package com.lorsatec.gif;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.lorsatec.gif.ui.Rotatable;
import com.lorsatec.gif.ui.RotateImageView;
import com.lorsatec.gif.ui.RotateTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Records frames from the back camera in landscape: the preview callback keeps one frame every
 * captureIntervalMillis while recording, up to the maximum set in the camera settings.
 */
public class CameraLandscapePreview extends Activity {

	/**
	 * Frames are scaled so that their longer side has this many pixels.
	 */
	static final int FRAME_SIZE = 320;

	Camera camera;
	CameraPreview cameraPreview;
	RotateImageView captureButton;
	RotateImageView cancelButton;
	RotateImageView switchButton;
	RotateTextView counterView;
	LandscapeOrientationListener orientationListener;

	/**
	 * True while frames are being recorded.
	 */
	boolean previewing = false;
	/**
	 * Set on the first start; the controls stop turning with the device from then on.
	 */
	boolean capturing = false;
	/**
	 * Used by the frame callback to space out captures. 200 ms gives 5 frames a second, so the
	 * default 20 frames last about 4 seconds.
	 */
	long lastCaptureTime = 0;
	int captureIntervalMillis = 200;
	int maxFrameCount;
	int frameIndex = 0;
	List<Bitmap> capturedFrames = new ArrayList<Bitmap>();
	/**
	 * The angle frames are turned by, in degrees. rotateAndScale reduces it modulo 360.
	 */
	int orientation = 0;
	/**
	 * The sound played when the last frame is taken, loaded with the screen so that it is ready by
	 * then.
	 */
	SoundPool alertSound;
	int alertSoundId;
	int rotation = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camera_landscape);
		maxFrameCount = CameraSettingsActivity.getMaxFrameCount();

		cameraPreview = new CameraPreview(this);
		((FrameLayout) findViewById(R.id.camera_preview)).addView(cameraPreview);
		counterView = (RotateTextView) findViewById(R.id.counter);
		captureButton = (RotateImageView) findViewById(R.id.shutter_btn);
		cancelButton = (RotateImageView) findViewById(R.id.btn_done);
		switchButton = (RotateImageView) findViewById(R.id.camera_switch);
		captureButton.setOnClickListener(new LandscapeToggleClickListener(this));
		cancelButton.setOnClickListener(new LandscapeStopClickListener(this));
		switchButton.setOnClickListener(new LandscapeSwitchClickListener(this));
		orientationListener = new LandscapeOrientationListener(this, this);
		alertSound = new SoundPool(1, AudioManager.STREAM_NOTIFICATION, 0);
		alertSoundId = alertSound.load(this, R.raw.gif_alert, 0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The camera is opened here and released in onPause, so it is held only while the screen
		// is in front. openCamera falls back to the default camera when there is no back camera.
		camera = openCamera(CameraFacing.BackCamera);
		cameraPreview.setCamera(camera);
		camera.setPreviewCallback(new LandscapePreviewFrameCallback(this));
		// After recording has started, a resume leaves the orientation listener off, so the frame
		// angle no longer changes.
		if (!capturing) {
			orientationListener.enable();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The sound pool lives as long as the screen, not the camera, so it is released here
		// rather than in onPause.
		alertSound.release();
	}

	@Override
	protected void onPause() {
		super.onPause();
		orientationListener.disable();
		// A pause stops recording before the camera goes. Frames already taken stay in
		// capturedFrames.
		previewing = false;
		releaseCamera(camera, cameraPreview);
		camera = null;
	}

	static void releaseCamera(Camera camera, CameraPreview cameraPreview) {
		if (camera != null) {
			// The callback is removed before stopPreview and release, so no frame arrives for a
			// released camera. The preview's reference is cleared as well.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			cameraPreview.camera = null;
		}
	}

	/**
	 * The id of the first camera facing that way, or -1 when the device has none.
	 */
	static int findCamera(CameraFacing facing) {
		// Any facing other than FrontCamera searches for a back camera.
		int wanted = facing == CameraFacing.FrontCamera ? Camera.CameraInfo.CAMERA_FACING_FRONT
				: Camera.CameraInfo.CAMERA_FACING_BACK;
		Camera.CameraInfo info = new Camera.CameraInfo();
		for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == wanted) {
				return i;
			}
		}
		return -1;
	}

	static Camera openCamera(CameraFacing facing) {
		int id = findCamera(facing);
		// When no camera of that facing exists, the default camera is opened instead.
		return id >= 0 ? Camera.open(id) : Camera.open();
	}

	void startPreview() {
		previewing = true;
	}

	void stopPreview() {
		previewing = false;
	}

	/**
	 * Turns the frame with the device and scales it to the frame size.
	 */
	Bitmap rotateAndScale(Bitmap bitmap) {
		return rotateAndScale(bitmap, orientation);
	}

	static Bitmap rotateAndScale(Bitmap bitmap, int degrees) {
		// The scale comes from the longer side. A 640x480 frame gives 320/640 = 0.5 and becomes
		// 320x240. Frames smaller than 320 are scaled up.
		float scale = (float) FRAME_SIZE / Math.max(bitmap.getWidth(), bitmap.getHeight());
		Matrix matrix = new Matrix();
		// For example, 450 becomes 90.
		matrix.postRotate(degrees % 360);
		matrix.postScale(scale, scale);
		Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
				matrix, true);
		// The source is recycled by the caller, so it must not be handed back itself.
		return result == bitmap ? bitmap.copy(Bitmap.Config.ARGB_8888, false) : result;
	}

	void showCountdown(final int countdown) {
		// runOnUiThread lets the counter be updated from any thread.
		runOnUiThread(new Runnable() {
			public void run() {
				counterView.setText(String.valueOf(countdown));
			}
		});
	}

	void rotateControls(int degrees) {
		Rotatable[] controls = { captureButton, cancelButton, switchButton, counterView };
		for (Rotatable control : controls) {
			control.rotateTo(degrees);
		}
	}

	/**
	 * Hands the recorded frames to the frame editor, each shown, with the capture interval as
	 * their delay.
	 */
	void finishCapture() {
		// Recording stops and the callback is removed first, so no frame is added to
		// capturedFrames while it is handed over.
		previewing = false;
		if (camera != null) {
			camera.setPreviewCallback(null);
		}
		putFrames(capturedFrames);
		// Frames play back at the interval they were taken at, so playback runs at recording
		// speed.
		GlobalData.frameDelay = captureIntervalMillis;
		startActivity(new Intent(this, SelectFrameActivity.class));
		// This screen is finished so that Back from the editor does not return here. onPause still
		// releases the camera.
		finish();
	}

	/**
	 * Makes the frames a new work, each shown, at the default delay.
	 */
	static void putFrames(List<Bitmap> frames) {
		GlobalData.loadWork("");
		// Each frame gets its flag in the same step, so frames and frameFlags keep the same length
		// and order.
		for (Bitmap frame : frames) {
			GlobalData.frames.add(frame);
			GlobalData.frameFlags.add(true);
		}
	}

	/**
	 * Opens the portrait screen on the front camera, when the device has one.
	 */
	void switchCamera() {
		// Without a front camera, the button does nothing and this screen stays open.
		if (findCamera(CameraFacing.FrontCamera) >= 0) {
			finish();
			startActivity(new Intent(this, CameraPortraitPreview.class));
		}
	}
}
