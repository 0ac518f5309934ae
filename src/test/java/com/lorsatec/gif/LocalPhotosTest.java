/*
 * Robolectric tests for LocalPhotosActivity: picking photos in its grid, the numbered badges on
 * picked cells, and turning the picks into frames. setUp resets shared state through TestUtil,
 * stubs the media store's thumbnails and registers MediaProvider under the authority "media". Each
 * test fills media.paths before calling open(), so the rows exist when the activity is built.
 * tap() and badge() address grid cells by list position. The frame test then reads the results
 * from GlobalData.frames and GlobalData.frameFlags once SelectFrameActivity has been asked for.
 */
package com.lorsatec.gif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.widget.GridView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaStore;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LocalPhotosTest {

	/** Stands for the media store: image rows, newest first, with ids 100, 101, ... */
	public static class MediaProvider extends ContentProvider {
		/**
		 * Row i gets id 100 + i, so a grid position, its id and its index in this list all match,
		 * e.g. position 2 is id 102.
		 */
		final List<String> paths = new ArrayList<String>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			// The cursor has only the caller's projection columns, and RowBuilder.add by column
			// name skips values for columns not in it. The selection string is ignored. With no
			// selectionArgs every row is returned; otherwise only the row whose id text equals
			// selectionArgs[0], so {"101"} gives just paths[1].
			MatrixCursor cursor = new MatrixCursor(projection);
			for (int i = 0; i < paths.size(); i++) {
				if (selectionArgs == null || selectionArgs[0].equals(String.valueOf(100 + i))) {
					cursor.newRow().add("_id", 100 + i).add("_data", paths.get(i));
				}
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}

	/**
	 * One solid colour per photo, in provider order, so position 2 is the blue photo.
	 */
	private static final int[] COLOURS = { Color.RED, Color.GREEN, Color.BLUE };

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private MediaProvider media;
	private LocalPhotosActivity photos;
	private GridView grid;

	@Before
	public void setUp() {
		TestUtil.reset();
		// Thumbnails come from this 8x8 stub rather than from the files, so paths that do not
		// exist still fill the grid.
		ShadowMediaStore.setStubBitmapForThumbnails(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
		media = Robolectric.setupContentProvider(MediaProvider.class, "media");
	}

	private void open() {
		// setup() runs create, start and resume; idling afterwards lets the work the activity
		// posted finish before the test reads the grid.
		photos = Robolectric.buildActivity(LocalPhotosActivity.class).setup().get();
		grid = (GridView) photos.findViewById(R.id.gridview);
		TestUtil.idle();
	}

	private void tap(int position) {
		// getChildAt counts from the first visible cell, hence the subtraction; a position off
		// screen gives a null child.
		grid.performItemClick(grid.getChildAt(position - grid.getFirstVisiblePosition()), position,
				grid.getItemIdAtPosition(position));
		TestUtil.idle();
	}

	private String badge(int position) {
		// Reads the selected_number text inside the cell; an unpicked cell shows "".
		TextView number = (TextView) grid.getChildAt(position - grid.getFirstVisiblePosition())
				.findViewById(R.id.selected_number);
		return number.getText().toString();
	}

	private void addPhotos() throws Exception {
		for (int colour : COLOURS) {
			Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
			bitmap.eraseColor(colour);
			// The name comes from the colour in hex, so it is unique within the temporary folder,
			// where newFile would fail on a repeated name.
			File file = folder.newFile(Integer.toHexString(colour) + ".png");
			FileOutputStream out = new FileOutputStream(file);
			// PNG is lossless, so the centre pixel of each frame can later be compared exactly.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			media.paths.add(file.getPath());
		}
	}

	@Test
	public void thirdThenFirstBecomeTwoFramesInThatOrder() throws Exception {
		addPhotos();
		open();
		tap(2);
		tap(0);
		assertEquals("1", badge(2));
		assertEquals("2", badge(0));
		photos.findViewById(R.id.btnAction).performClick();
		assertTrue(photos.progressDialog.isShowing());
		// Frames are built off the main thread, so the test polls until an activity start is
		// recorded.
		TestUtil.waitFor(() -> shadowOf(photos).peekNextStartedActivity() != null);

		assertEquals(SelectFrameActivity.class.getName(),
				shadowOf(photos).getNextStartedActivity().getComponent().getClassName());
		assertFalse(photos.progressDialog.isShowing());
		assertEquals(2, GlobalData.frames.size());
		int[] want = { COLOURS[2], COLOURS[0] };
		for (int i = 0; i < 2; i++) {
			Bitmap frame = (Bitmap) GlobalData.frames.get(i);
			assertEquals(320, frame.getWidth());
			assertEquals(240, frame.getHeight());
			assertEquals(want[i], frame.getPixel(160, 120));
			assertEquals(true, GlobalData.frameFlags.get(i));
		}
	}

	@Test
	public void aPhotoThatCannotBeReadFailsTheLoad() throws Exception {
		addPhotos();
		open();
		tap(0);
		tap(1);
		new File(media.paths.get(1)).delete();
		photos.findViewById(R.id.btnAction).performClick();
		TestUtil.waitFor(() -> !photos.progressDialog.isShowing());

		assertEquals("读取图片失败", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(photos).getNextStartedActivity());
	}

	@Test
	@Config(qualifiers = "h1000dp")
	public void picksAreNumberedRenumberedAndLimited() {
		for (int i = 0; i < 21; i++) {
			media.paths.add("/nowhere/" + i + ".jpg");
		}
		open();
		tap(2);
		photos.findViewById(R.id.btnAction).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您需要至少选择2张图片", shadowOf(dialog).getMessage().toString());
		assertNull(photos.progressDialog);

		tap(0);
		tap(1);
		tap(2);
		Map<Integer, Integer> expected = new HashMap<Integer, Integer>();
		expected.put(0, 1);
		expected.put(1, 2);
		assertEquals(expected, photos.selectedNumbers);
		assertEquals("1", badge(0));
		assertEquals("2", badge(1));
		assertEquals("", badge(2));

		for (int i = 2; i < 20; i++) {
			tap(i);
		}
		tap(20);
		assertEquals("你已经选择了最大帧数", ShadowToast.getTextOfLatestToast());
		assertEquals(20, photos.selectedCount);
		assertFalse(photos.selectedNumbers.containsKey(20));
	}
}
