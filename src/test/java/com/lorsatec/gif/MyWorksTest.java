/*
 * Robolectric tests of the local works list (MyWorksActivity) and the single-work viewer
 * (ViewMyWorkActivity). setUp writes two works into GlobalData.appDir and opens the list. The .ajp
 * work is written with AnimatedJpeg and the GIF with CGifEncoder. open() taps a work's grid cell
 * and builds the viewer from the intent it starts. start() records every controller, so tearDown
 * can pause, stop and destroy them in start order before clearing appDir. Frames and delay of the
 * opened work are read from GlobalData.
 */
package com.lorsatec.gif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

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
import digu.tech.gif.CGifEncoder;

@RunWith(RobolectricTestRunner.class)
public class MyWorksTest {

	/**
	 * Opaque colours, one per GIF frame in frame order, so a frame's centre pixel tells which
	 * frame it is.
	 */
	static final int[] GIF_COLORS = { 0xffff0000, 0xff00ff00, 0xff0000ff };

	/**
	 * Controllers in start order: the list is at index 0 and viewers or editors follow.
	 */
	private final List<ActivityController<?>> controllers = new ArrayList<ActivityController<?>>();
	private String ajpPath;
	private String gifPath;
	private MyWorksActivity list;

	/** appDir holds an .ajp of two 32x24 frames at 200 ms and a GIF of three 40x30 frames at 150 ms. */
	@Before
	public void setUp() throws Exception {
		TestUtil.reset();
		// Clearing first leaves exactly these two works in the directory.
		SelectFrameTest.clear(GlobalData.appDir);
		ajpPath = GlobalData.appDir + "1.ajp";
		List<Bitmap> frames = new ArrayList<Bitmap>();
		frames.add(SelectFrameTest.solid(0xffffff00, 32, 24));
		frames.add(SelectFrameTest.solid(0xff00ffff, 32, 24));
		AnimatedJpeg.saveUniformDelay(frames, ajpPath, 200);

		gifPath = GlobalData.appDir + "2.gif";
		int[] pixels = new int[40 * 30];
		CGifEncoder encoder = new CGifEncoder();
		// Init returns a handle that AddFrame and Close take; Close is called once all frames are
		// added. The 150 passed to AddFrame is the delay the viewer later reports as frameDelay.
		int handle = encoder.Init(gifPath, 40, 30);
		for (int i = 0; i < GIF_COLORS.length; i++) {
			java.util.Arrays.fill(pixels, GIF_COLORS[i]);
			encoder.AddFrame(handle, pixels, 150, 10, i);
		}
		encoder.Close(handle);

		list = start(MyWorksActivity.class, null);
	}

	@After
	public void tearDown() {
		for (ActivityController<?> c : controllers) {
			c.pause().stop().destroy();
		}
		SelectFrameTest.clear(GlobalData.appDir);
	}

	/** Both works are listed with their first frames; the GIF opens and plays its own frames at its delay. */
	@Test
	public void listShowsBothWorksAndTheGifPlays() throws Exception {
		GridView grid = list.gridView;
		assertEquals(2, grid.getCount());
		Set<Object> paths = new HashSet<Object>();
		paths.add(grid.getItemAtPosition(0));
		paths.add(grid.getItemAtPosition(1));
		assertEquals(new HashSet<Object>(java.util.Arrays.asList(ajpPath, gifPath)), paths);
		// The grid's order is not fixed, so the GIF's position is found first.
		int gif = grid.getItemAtPosition(0).equals(gifPath) ? 0 : 1;
		// Thumbnails decode in the background; the wait ends when the GIF cell shows a
		// 30-pixel-high bitmap and the other a 24-pixel one.
		TestUtil.waitFor(() -> shows(grid, gif).getHeight() == 30 && shows(grid, 1 - gif).getHeight() == 24);
		// (20,15) and (16,12) are the centres of the 40x30 and 32x24 frames.
		assertEquals(GIF_COLORS[0], shows(grid, gif).getPixel(20, 15));
		assertEquals(0xffffff00, shows(grid, 1 - gif).getPixel(16, 12));

		ViewMyWorkActivity viewer = open(gifPath);
		assertEquals(GIF_COLORS.length, GlobalData.frames.size());
		assertEquals(150, GlobalData.frameDelay);
		ImageView screen = (ImageView) viewer.findViewById(R.id.imageView);
		Set<Integer> seen = new HashSet<Integer>();
		// Polls the viewer, recording the centre colour of each bitmap it shows, until all three
		// frame colours have appeared.
		TestUtil.waitFor(() -> {
			if (screen.getDrawable() != null) {
				seen.add(((BitmapDrawable) screen.getDrawable()).getBitmap().getPixel(20, 15));
			}
			return seen.size() == GIF_COLORS.length;
		});
		for (int color : GIF_COLORS) {
			assertTrue(Integer.toHexString(color), seen.contains(color));
		}
	}

	/** Delete asks, removes the file and the list shows one; a file already gone says 删除失败 and stays. */
	@Test
	public void deleteRemovesTheWorkAndFailsOnAMissingFile() throws Exception {
		ViewMyWorkActivity viewer = open(gifPath);
		confirmDelete(viewer);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertTrue(viewer.isFinishing());
		assertFalse(new File(gifPath).exists());
		// the finished viewer goes away, then the list comes back to the front
		ActivityController<?> closed = controllers.remove(controllers.size() - 1);
		closed.pause().stop().destroy();
		// Pausing and resuming the list makes it read the directory again, which now holds only
		// the .ajp.
		controllers.get(0).pause().resume();
		assertEquals(1, list.gridView.getCount());
		assertEquals(ajpPath, list.gridView.getItemAtPosition(0));

		viewer = open(ajpPath);
		// The file vanishes after the viewer opened it, so the confirmed delete fails: a dialog
		// shows and the viewer stays open.
		new File(ajpPath).delete();
		confirmDelete(viewer);
		AlertDialog failed = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(failed.isShowing());
		assertEquals("删除失败", shadowOf(failed).getMessage().toString());
		assertFalse(viewer.isFinishing());
	}

	/** Edit opens the frame picker on the work's frames; close finishes the viewer. */
	@Test
	public void editOpensTheFramePickerAndCloseFinishes() {
		ViewMyWorkActivity viewer = open(gifPath);
		viewer.findViewById(R.id.editButton).performClick();
		Intent edit = shadowOf(viewer).getNextStartedActivity();
		assertEquals(SelectFrameActivity.class.getName(), edit.getComponent().getClassName());
		// The viewer is paused before the editor starts, as it would be when leaving it.
		controllers.get(controllers.size() - 1).pause();
		SelectFrameActivity editor = start(SelectFrameActivity.class, edit);
		LinearLayout gallery = (LinearLayout) editor.findViewById(R.id.gallery);
		assertEquals(GIF_COLORS.length, gallery.getChildCount());
		for (int i = 0; i < GIF_COLORS.length; i++) {
			ImageView thumb = (ImageView) ((RelativeLayout) gallery.getChildAt(i)).getChildAt(0);
			Bitmap frame = ((BitmapDrawable) thumb.getDrawable()).getBitmap();
			// assertSame: the gallery shows the very bitmap objects held in GlobalData.frames, not
			// copies.
			assertSame(GlobalData.frames.get(i), frame);
			assertEquals(GIF_COLORS[i], frame.getPixel(20, 15));
		}

		viewer.findViewById(R.id.homeButton).performClick();
		assertTrue(viewer.isFinishing());
	}

	/** Leaving and coming back within one frame delay: the old playing loop ends, one loop plays on. */
	@Test
	public void quickPauseAndResumeLeavesOneLoopPlaying() throws Exception {
		ViewMyWorkActivity viewer = open(gifPath);
		// The viewer's playing loop runs on this thread. After pause and resume the viewer holds a
		// new thread, and the old one must end within one second.
		Thread first = viewer.gifPlayer.thread;
		controllers.get(controllers.size() - 1).pause().resume();
		assertNotSame(first, viewer.gifPlayer.thread);
		first.join(1000);
		assertFalse(first.isAlive());
	}

	/** Taps the work's item in the list and starts the viewer it asks for. */
	private ViewMyWorkActivity open(String path) {
		GridView grid = list.gridView;
		// Clicks every cell whose item equals the path, passing the position as the id;
		// getChildAt(i) assumes the grid starts at position 0 on screen.
		for (int i = 0; i < grid.getCount(); i++) {
			if (grid.getItemAtPosition(i).equals(path)) {
				grid.performItemClick(grid.getChildAt(i), i, i);
			}
		}
		Intent view = shadowOf(list).getNextStartedActivity();
		assertEquals(ViewMyWorkActivity.class.getName(), view.getComponent().getClassName());
		return start(ViewMyWorkActivity.class, view);
	}

	private static void confirmDelete(ViewMyWorkActivity viewer) {
		viewer.findViewById(R.id.deleteButton).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestUtil.idle();
	}

	private static Bitmap shows(GridView grid, int position) {
		// Each grid cell is itself the ImageView.
		ImageView item = (ImageView) grid.getChildAt(position);
		return ((BitmapDrawable) item.getDrawable()).getBitmap();
	}

	private <T extends Activity> T start(Class<T> screen, Intent intent) {
		// setup() runs create, start and resume before the controller is recorded for tearDown.
		ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
		controllers.add(c);
		return c.get();
	}
}
