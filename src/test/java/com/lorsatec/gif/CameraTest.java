/*
 * Robolectric tests of frame capture. Each test registers a back camera as id 0 and a front camera
 * as id 1, opens the landscape screen from the main menu and feeds solid NV21 preview frames
 * through the shadow camera. The frames left in GlobalData are then checked for count, size,
 * centre colour and flag. Further tests cover pausing, switching to portrait, the rotated text
 * view and the settings slider with its label and warning toast. feed sleeps 220 ms for each
 * frame, so these tests take real time.
 */
package com.lorsatec.gif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Camera;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CameraTest {

	/**
	 * Five colours are fed in turn; assertFrames expects frame i to have COLOURS[i % 5].
	 */
	private static final int[] COLOURS = { Color.rgb(200, 60, 30), Color.rgb(40, 160, 90), Color.rgb(70, 90, 210),
			Color.rgb(128, 128, 128), Color.rgb(250, 220, 120) };

	@Before
	public void setUp() {
		TestUtil.reset();
		// Registered in every setUp, after TestUtil.reset.
		addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
		addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
	}

	private static void addCamera(int id, int facing) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		info.facing = facing;
		ShadowCamera.addCameraInfo(id, info);
	}

	/** Opens the landscape capture screen from the main menu's 拍摄 button. */
	private static CameraLandscapePreview openLandscape() {
		DiguGifActivity menu = Robolectric.buildActivity(DiguGifActivity.class).setup().get();
		menu.findViewById(R.id.btnMakeGif).performClick();
		Intent intent = shadowOf(menu).getNextStartedActivity();
		return Robolectric.buildActivity(CameraLandscapePreview.class, intent).setup().get();
	}

	/** Sets the slider as the user would and leaves the screen, which stores the value. */
	private static CameraSettingsActivity setMaxFrames(int progress) {
		// setup creates, starts and resumes the screen before the slider is moved.
		ActivityController<CameraSettingsActivity> settings = Robolectric.buildActivity(CameraSettingsActivity.class)
				.setup();
		SeekBar seekBar = (SeekBar) settings.get().findViewById(R.id.seekbar_max_frame_count);
		seekBar.setProgress(progress);
		settings.pause().stop().destroy();
		return settings.get();
	}

	/** A solid NV21 frame: the Y plane, then V,U pairs (BT.601, video range). */
	private static byte[] nv21(int colour, int width, int height) {
		int r = Color.red(colour), g = Color.green(colour), b = Color.blue(colour);
		// Worked example: grey 128,128,128 gives y = 16 + 0.859 * 128 ≈ 126, and u and v both 128,
		// because their weights cancel.
		int y = (int) Math.round(16 + 0.257 * r + 0.504 * g + 0.098 * b);
		int u = (int) Math.round(128 - 0.148 * r - 0.291 * g + 0.439 * b);
		int v = (int) Math.round(128 + 0.439 * r - 0.368 * g - 0.071 * b);
		// NV21 uses 12 bits per pixel: a full Y plane plus V,U pairs for each 2x2 block. 320x240
		// therefore needs 115200 bytes.
		byte[] data = new byte[width * height * 3 / 2];
		for (int i = 0; i < width * height; i++) {
			// The (byte) cast keeps the low 8 bits, so 200 is stored as -56 and read back as 200
			// unsigned.
			data[i] = (byte) y;
		}
		for (int i = width * height; i < data.length; i += 2) {
			data[i] = (byte) v;
			data[i + 1] = (byte) u;
		}
		return data;
	}

	/** Feeds one preview frame of the colour, waiting out the capture interval first. */
	private static void feed(Camera camera, int colour) throws InterruptedException {
		// A real sleep, so every fed frame adds 220 ms of wall time.
		Thread.sleep(220);
		// Frames match the preview size the screen set on the camera.
		Camera.Size size = camera.getParameters().getPreviewSize();
		shadowOf(camera).invokePreviewCallback(nv21(colour, size.width, size.height));
	}

	private static void assertFrames(int count, boolean portrait) {
		assertEquals(count, GlobalData.frames.size());
		for (int i = 0; i < count; i++) {
			Bitmap frame = (Bitmap) GlobalData.frames.get(i);
			// Portrait frames are 240 wide by 320 high; landscape frames are the reverse.
			assertEquals(portrait ? 320 : 240, frame.getHeight());
			assertEquals(portrait ? 240 : 320, frame.getWidth());
			int pixel = frame.getPixel(frame.getWidth() / 2, frame.getHeight() / 2);
			int want = COLOURS[i % COLOURS.length];
			// A tolerance of 3 per channel covers rounding in the RGB to YUV and back round trip.
			assertEquals("red " + i, Color.red(want), Color.red(pixel), 3);
			assertEquals("green " + i, Color.green(want), Color.green(pixel), 3);
			assertEquals("blue " + i, Color.blue(want), Color.blue(pixel), 3);
			// Every captured frame is flagged true.
			assertEquals(true, GlobalData.frameFlags.get(i));
		}
	}

	@Test
	public void landscapeRecordsUpToTheMaxSetInSettings() throws Exception {
		// Progress 0 is the smallest limit; this test shows it allows 10 frames.
		setMaxFrames(0);
		CameraLandscapePreview preview = openLandscape();
		// Landscape opens the back camera, id 0.
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());
		preview.findViewById(R.id.shutter_btn).performClick();
		for (int i = 0; i < 10; i++) {
			feed(preview.camera, COLOURS[i % COLOURS.length]);
		}
		// Runs the queued main-thread work so the counter text is current before it is read.
		TestUtil.idle();
		// The counter reads 0 once all ten allowed frames are taken, and the screen is still open.
		assertEquals("0", ((TextView) preview.findViewById(R.id.counter)).getText().toString());
		assertFalse(preview.isFinishing());
		// The frame after the limit ends capture: the screen finishes, plays the alert and opens
		// the frame picker. Only 10 frames are asserted, so this black frame is not kept.
		feed(preview.camera, Color.BLACK);

		assertTrue(preview.isFinishing());
		assertTrue(shadowOf(preview.alertSound).wasResourcePlayed(R.raw.gif_alert));
		assertFrames(10, false);
		assertEquals(200, GlobalData.frameDelay);
		Intent started = shadowOf(preview).getNextStartedActivity();
		assertEquals(SelectFrameActivity.class.getName(), started.getComponent().getClassName());
	}

	@Test
	public void pausedTakesNoFramesAndStopWithoutFramesStays() throws Exception {
		CameraLandscapePreview preview = openLandscape();
		// The second click pauses capture, so the fed frame is ignored.
		preview.findViewById(R.id.shutter_btn).performClick();
		preview.findViewById(R.id.shutter_btn).performClick();
		feed(preview.camera, Color.RED);
		// Done with no frames keeps the screen open and starts nothing.
		preview.findViewById(R.id.btn_done).performClick();

		assertEquals(0, preview.capturedFrames.size());
		assertFalse(preview.isFinishing());
		assertNull(shadowOf(preview).getNextStartedActivity());
	}

	@Test
	public void portraitOpensFromTheSwitchAndRecordsUntilStop() throws Exception {
		CameraLandscapePreview landscape = openLandscape();
		// The switch finishes landscape and starts portrait; the intent it sends is used to build
		// the portrait screen.
		landscape.findViewById(R.id.camera_switch).performClick();
		Intent intent = shadowOf(landscape).getNextStartedActivity();
		assertEquals(CameraPortraitPreview.class.getName(), intent.getComponent().getClassName());
		assertTrue(landscape.isFinishing());

		CameraPortraitPreview portrait = Robolectric.buildActivity(CameraPortraitPreview.class, intent).setup().get();
		// Portrait opens the front camera, id 1.
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		portrait.findViewById(R.id.shutter_btn).performClick();
		feed(portrait.camera, COLOURS[0]);
		feed(portrait.camera, COLOURS[1]);
		// Done ends capture below the limit, with the two frames taken so far.
		portrait.findViewById(R.id.btn_done).performClick();

		assertTrue(portrait.isFinishing());
		assertFrames(2, true);
		Intent started = shadowOf(portrait).getNextStartedActivity();
		assertEquals(SelectFrameActivity.class.getName(), started.getComponent().getClassName());
	}

	/** The standing text view turns its text a quarter and draws it inside its own bounds. */
	@Test
	public void standingTextIsDrawnInsideTheView() {
		// Built directly in code, with no layout attributes.
		RotateTextView text = new RotateTextView(RuntimeEnvironment.getApplication(), null);
		text.setText("10");
		text.setTextSize(30);
		text.setTextColor(Color.BLACK);
		// UNSPECIFIED lets the view choose its own size for the turned text.
		int any = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		text.measure(any, any);
		text.layout(0, 0, text.getMeasuredWidth(), text.getMeasuredHeight());
		Bitmap bitmap = Bitmap.createBitmap(text.getWidth(), text.getHeight(), Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.WHITE);
		text.draw(new Canvas(bitmap));
		int dark = 0;
		for (int y = 0; y < bitmap.getHeight(); y++) {
			for (int x = 0; x < bitmap.getWidth(); x++) {
				// Counts pixels whose red is below 128 on the white background; more than 20 shows
				// the text was drawn inside the bounds.
				dark += Color.red(bitmap.getPixel(x, y)) < 128 ? 1 : 0;
			}
		}
		assertTrue(dark > 20);
	}

	@Test
	public void settingsLabelAndLongRecordingWarning() {
		// Progress 10 gives 60 frames and the warning toast; with 9 giving 55 and 0 allowing 10,
		// each step adds 5 frames.
		CameraSettingsActivity settings = setMaxFrames(10);
		assertEquals("最大拍摄时长：60帧", settings.durationLabel.getText().toString());
		assertEquals("温馨提示：时长太长可能会导致内存不足，分享时也会较慢哦~", ShadowToast.getTextOfLatestToast());

		// Reset so the next checks see only toasts raised by the new screen.
		ShadowToast.reset();
		settings = Robolectric.buildActivity(CameraSettingsActivity.class).setup().get();
		SeekBar seekBar = (SeekBar) settings.findViewById(R.id.seekbar_max_frame_count);
		// The stored value comes back on a fresh screen, and restoring it raises no toast.
		assertEquals(10, seekBar.getProgress());
		assertEquals("最大拍摄时长：60帧", settings.durationLabel.getText().toString());
		assertNull(ShadowToast.getLatestToast());
		seekBar.setProgress(9);
		assertEquals("最大拍摄时长：55帧", settings.durationLabel.getText().toString());
		// Moving down to 55 frames raises no warning.
		assertNull(ShadowToast.getLatestToast());
	}
}
