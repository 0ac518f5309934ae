/*
 * Drives the frame-picking screen and the done screen under Robolectric, using process-wide
 * GlobalData that setUp fills with four solid frames. Each frame is 32 wide and 20 + index tall,
 * and all start checked. The first test edits the selection and speed, then reads back the .ajp
 * written to the app folder. The second checks that saving with nothing checked writes nothing.
 * The third sets GlobalData directly and reads back the GIF the done screen saves to the album;
 * tearDown ends the activity and empties both folders so no file reaches the next test.
 */
package com.lorsatec.gif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import digu.tech.gif.AnimatedJpeg;
import digu.tech.gif.GifImage;

@RunWith(RobolectricTestRunner.class)
public class SelectFrameTest {

	/**
	 * Opaque red, green, blue and yellow in ARGB; frame i gets COLORS[i], so a decoded frame's
	 * colour names its source index.
	 */
	static final int[] COLORS = { 0xffff0000, 0xff00ff00, 0xff0000ff, 0xffffff00 };

	/**
	 * Holds the activity built by start() so tearDown can take it through pause, stop and destroy;
	 * stays null when a test starts nothing.
	 */
	private ActivityController<?> controller;

	@Before
	public void setUp() {
		// Reset runs before the frames are added; the later check of COLORS.length gallery entries
		// relies on the list holding only these four.
		TestUtil.reset();
		clear(GlobalData.appDir);
		clear(GlobalData.galleryDir);
		for (int i = 0; i < COLORS.length; i++) {
			// Heights 20, 21, 22, 23 for i = 0..3, so a saved frame's height gives back its index
			// even where colours shift slightly.
			GlobalData.frames.add(solid(COLORS[i], 32, 20 + i));
			GlobalData.frameFlags.add(true);
		}
	}

	@After
	public void tearDown() {
		if (controller != null) {
			controller.pause().stop().destroy();
		}
		clear(GlobalData.appDir);
		clear(GlobalData.galleryDir);
	}

	/** Frame 1 unchecked, 5 frames a second, reversed: the .ajp holds frames 3, 2, 0 at 200 ms. */
	@Test
	public void savingWritesTheCheckedFramesAsAjp() throws Exception {
		SelectFrameActivity editor = start(SelectFrameActivity.class);
		LinearLayout gallery = (LinearLayout) editor.findViewById(R.id.gallery);
		assertEquals(COLORS.length, gallery.getChildCount());
		((RelativeLayout) gallery.getChildAt(1)).getChildAt(1).performClick();
		((SeekBar) editor.findViewById(R.id.speedSeekBar)).setProgress(4);
		// Progress 4 reads as 5 frames a second, so each saved frame should last 1000 / 5 = 200
		// ms.
		assertEquals("播放速度：5帧/秒", ((TextView) editor.findViewById(R.id.speedText)).getText().toString());
		editor.findViewById(R.id.selectAllCheck).performClick();

		// Saving finishes off the main thread, so the main looper is run until the done screen's
		// start is queued; then the editor must be closing.
		editor.findViewById(R.id.btnAction).performClick();
		TestUtil.waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null);
		Intent done = shadowOf(editor).getNextStartedActivity();
		assertEquals(MakeGifDoneActivity.class.getName(), done.getComponent().getClassName());
		assertTrue(editor.isFinishing());

		// The emptied app folder ends up with exactly one file, and that path becomes
		// GlobalData.currentPath.
		File[] files = new File(GlobalData.appDir).listFiles();
		assertEquals(1, files.length);
		assertEquals(files[0].getPath(), GlobalData.currentPath);
		AnimatedJpeg ajp = AnimatedJpeg.load(files[0].getPath());
		// Frames 0..3 with 1 unchecked leave 0, 2, 3; reversed, that is 3, 2, 0.
		int[] expected = { 3, 2, 0 };
		assertEquals(expected.length, ajp.getFrameCount());
		for (int i = 0; i < expected.length; i++) {
			assertEquals(200, ajp.getDelay(i));
			// Each frame keeps its own height, so frame 3 reads back 23 tall; a tolerance of 8 per
			// channel allows for encoding loss.
			assertEquals(20 + expected[i], ajp.getFrame(i).getHeight());
			assertColor(COLORS[expected[i]], ajp.getFrame(i), 8);
		}
	}

	/** The bar's back asks to save; saving with every frame unchecked says so and writes nothing. */
	@Test
	public void savingWithNoFrameCheckedWritesNothing() {
		SelectFrameActivity editor = start(SelectFrameActivity.class);
		// All four flags start true, so one click each leaves every frame unchecked.
		for (int i = 0; i < editor.checkBoxes.size(); i++) {
			((CheckBox) editor.checkBoxes.get(i)).performClick();
		}
		editor.findViewById(R.id.btnNavBack).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// Back first asks whether to save; the positive button then tries to save the empty
		// selection.
		assertEquals("\u4f5c\u54c1\u672a\u4fdd\u5b58\uff0c\u662f\u5426\u4fdd\u5b58\uff1f", shadowOf(ask).getTitle().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the work posted by the click run before the next dialog is looked up.
		TestUtil.idle();

		// The newest dialog is now the refusal. listFiles gives null if the folder was never made.
		// The editor stays open and nothing new is started.
		AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(refused.isShowing());
		assertEquals("\u60a8\u9700\u8981\u81f3\u5c11\u9009\u62e9\u4e00\u5f20\u56fe\u7247", shadowOf(refused).getMessage().toString());
		File[] files = new File(GlobalData.appDir).listFiles();
		assertTrue(files == null || files.length == 0);
		assertFalse(editor.isFinishing());
		assertNull(shadowOf(editor).getNextStartedActivity());
	}

	/**
	 * The done screen saves the frames it shows, in playing order and at the first one's size, as a
	 * GIF in the album; share opens ShareActivity.
	 */
	@Test
	public void workScreenSavesToAlbumAndShares() throws Exception {
		// Set directly in GlobalData with no editor involved, so the done screen plays frames 3,
		// 2, 0 at 250 ms each.
		GlobalData.frameFlags.set(1, false);
		GlobalData.reversePlay = true;
		GlobalData.frameDelay = 250;
		MakeGifDoneActivity work = start(MakeGifDoneActivity.class);

		work.findViewById(R.id.saveButton).performClick();
		// While saving, a progress dialog shows and the preview player is stopped; both are
		// checked again once the dialog closes.
		assertTrue(work.progressDialog.isShowing());
		assertFalse(work.gifPlayer.running);
		TestUtil.waitFor(() -> !work.progressDialog.isShowing());
		assertEquals("转存到手机相册完成", ShadowToast.getTextOfLatestToast());
		assertTrue(work.gifPlayer.running);

		File[] files = new File(GlobalData.galleryDir).listFiles();
		assertEquals(1, files.length);
		assertTrue(files[0].getName().endsWith(".gif"));
		GifImage gif = new GifImage();
		assertEquals(0, gif.readFile(files[0].getPath()));
		int[] expected = { COLORS[3], COLORS[2], COLORS[0] };
		assertEquals(expected.length, gif.getFrameCount());
		for (int i = 0; i < expected.length; i++) {
			assertEquals(250, gif.getDelay(i));
			// Every frame comes out 23 tall, the height of frame 3, which plays first; frames 2
			// and 0, at 22 and 20 tall, are brought to that size.
			assertEquals(23, gif.getFrame(i).getHeight());
			assertColor(expected[i], gif.getFrame(i), 8);
		}

		work.findViewById(R.id.shareButton).performClick();
		// Share starts ShareActivity and leaves GlobalData.selectedWork null; ShareTest sets that
		// field only for a repost.
		Intent share = shadowOf(work).getNextStartedActivity();
		assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
		assertNull(GlobalData.selectedWork);
	}

	private <T extends android.app.Activity> T start(Class<T> screen) {
		// setup() runs create, start, resume and visible, so the layout can be clicked at once;
		// the controller is kept for tearDown.
		ActivityController<T> c = Robolectric.buildActivity(screen).setup();
		controller = c;
		return c.get();
	}

	static Bitmap solid(int color, int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		return bitmap;
	}

	static void clear(String dir) {
		// listFiles is null when the folder does not exist; only files directly inside are
		// deleted.
		File[] files = new File(dir).listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}

	/** Every pixel of the frame is the colour, each channel within the tolerance. */
	static void assertColor(int expected, Bitmap frame, int tolerance) {
		for (int y = 0; y < frame.getHeight(); y++) {
			for (int x = 0; x < frame.getWidth(); x++) {
				int actual = frame.getPixel(x, y);
				// Shifts 0, 8, 16 and 24 compare blue, green, red and alpha. For example, expected
				// ffff0000 against actual fff80503 differs by 0, 7, 5 and 3, all within a
				// tolerance of 8.
				for (int shift = 0; shift <= 24; shift += 8) {
					int d = Math.abs((expected >> shift & 0xff) - (actual >> shift & 0xff));
					assertTrue(Integer.toHexString(expected) + " vs " + Integer.toHexString(actual), d <= tolerance);
				}
			}
		}
	}
}
