/*
 * Robolectric tests of the online works list (OnlineWorksActivity) and the online work viewer
 * (ViewOnlineWorkActivity), run against an AppServer over HTTP. setUp clears GlobalData.cacheDir
 * and signs users in through HttpRequester. It then uploads three works, w1 to w3, adds votes and
 * recommends works 1 and 2. Tests read the list's rows through the item, titles, counts and
 * thumbnail helpers, polling with TestUtil.waitFor wherever loading is asynchronous. start()
 * builds a viewer and can record its loading overlay. Every controller is torn down and the server
 * stopped after each test.
 */
package com.lorsatec.gif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import com.lorsatec.gif.model.UserInfo;
import com.lorsatec.gif.server.AppServer;
import digu.tech.core.AppEnvironment;
import digu.tech.core.ObjectMap;
import digu.tech.gif.AnimatedJpeg;
import digu.tech.http.HttpRequester;
import digu.tech.resource.ResourceLoader;

@RunWith(RobolectricTestRunner.class)
public class OnlineWorksTest {

	/**
	 * login, vote and upload send their requests to paths under this base.
	 */
	private static final String BASE = "http://client.shortclips.example/";
	/**
	 * Row N-1 holds the two frame colours of work wN; w1 is red then green.
	 */
	private static final int[][] COLOURS = { { Color.RED, Color.GREEN }, { Color.BLUE, Color.YELLOW },
			{ Color.MAGENTA, Color.CYAN } };

	private AppServer server;
	private List<ActivityController<?>> controllers = new ArrayList<ActivityController<?>>();

	/**
	 * Three works by one user, uploaded as ShareToSnsTask uploads (w1 first); w1 has two votes, w2 one; w1 and
	 * w2 are recommended.
	 */
	@Before
	public void setUp() throws Exception {
		TestUtil.reset();
		server = AppServer.start();
		// listFiles gives null when the directory does not exist, which the loop condition allows.
		// Clearing it keeps files cached by an earlier test from being reused.
		File[] cached = new File(GlobalData.cacheDir).listFiles();
		for (int i = 0; cached != null && i < cached.length; i++) {
			cached[i].delete();
		}
		UserInfo author = login("author");
		// Works get ids in upload order, so work 1 is w1; the tests query it later as
		// server.work(1).
		for (int i = 0; i < 3; i++) {
			upload(author, "w" + (i + 1), COLOURS[i]);
		}
		// w1 ends with funny 1 and creative 1, and w2 with lovely 1.
		vote(login("fan1"), 1, "funny");
		vote(login("fan1"), 2, "lovely");
		vote(login("fan2"), 1, "creative");
		server.recommend(1);
		server.recommend(2);
	}

	@After
	public void tearDown() {
		for (ActivityController<?> c : controllers) {
			c.pause().stop().destroy();
		}
		server.stop();
	}

	@Test
	public void eachTabListsItsOrderAndIsRemembered() throws Exception {
		OnlineWorksActivity list = openList();
		// Hottest order follows vote totals: w1 has 2, w2 has 1, w3 has 0.
		assertEquals(Arrays.asList("w1", "w2", "w3"), titles(list)); // hottest by default
		// First row's funny, lovely and creative counts.
		assertEquals(Arrays.asList("1", "0", "1"), counts(list, 0));
		list.findViewById(R.id.latest_tab).performClick();
		waitForTitles(list, "w3", "w2", "w1");
		list.findViewById(R.id.recommended_tab).performClick();
		waitForTitles(list, "w2", "w1");
		// The selected tab stops taking clicks.
		assertFalse(list.findViewById(R.id.recommended_tab).isClickable());

		// 刷新 reloads the list in place
		server.recommend(3);
		list.getActionButton().performClick();
		// With all three recommended, the reload lists the newest work first.
		waitForTitles(list, "w3", "w2", "w1");

		// the next start opens on the remembered tab
		TestUtil.reset();
		// openList waits for the first load, so the remembered tab's order can be read at once.
		assertEquals(Arrays.asList("w3", "w2", "w1"), titles(openList()));
	}

	@Test
	public void loadMorePagesUntilNoneAreLeft() throws Exception {
		// With two works per page, the first page holds w1 and w2 and one more page brings w3.
		server.setPageSize(2);
		OnlineWorksActivity list = openList();
		assertEquals(Arrays.asList("w1", "w2"), titles(list));
		TextView label = (TextView) list.findViewById(R.id.online_works_more_label);
		assertEquals("查看更多", label.getText().toString());

		list.findViewById(R.id.online_works_more).performClick();
		waitForTitles(list, "w1", "w2", "w3");
		assertEquals("没有更多了", label.getText().toString());
		assertFalse(list.findViewById(R.id.online_works_more).isClickable());
	}

	@Test
	public void failedRequestSaysSoAndLeavesLoadMoreOn() throws Exception {
		// With the server stopped before the list opens, its first request fails.
		server.stop();
		OnlineWorksActivity list = openList();
		assertEquals("网络链接失败", ShadowToast.getTextOfLatestToast());
		assertEquals("查看更多", ((TextView) list.findViewById(R.id.online_works_more_label)).getText().toString());
		assertTrue(list.findViewById(R.id.online_works_more).isClickable());
	}

	@Test
	public void openingAWorkAsksOffWifiThenDownloadsAndPlaysIt() throws Exception {
		final OnlineWorksActivity list = openList();
		ConnectivityManager cm = (ConnectivityManager) list.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Reports a connected Wi-Fi network, so opening a work skips the question.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		item(list, 1).performClick(); // on Wi-Fi: opens without asking
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertNotNull(shadowOf(list).getNextStartedActivity());

		// Without Wi-Fi info the list asks before opening.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		// Waits until row 0 shows its decoded first frame rather than the placeholder.
		TestUtil.waitFor(() -> thumbnail(list, 0) != null);
		item(list, 0).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(ask);
		assertNull(shadowOf(list).getNextStartedActivity());
		// Confirming opens the viewer and stores remind_no_wifi as false under "system".
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestUtil.idle();
		Intent open = shadowOf(list).getNextStartedActivity();
		assertEquals(ViewOnlineWorkActivity.class.getName(), open.getComponent().getClassName());
		assertFalse(SharedPrefs.getBoolean("system", "remind_no_wifi", true));

		final List<Integer> overlay = new ArrayList<Integer>();
		final ViewOnlineWorkActivity viewer = start(open, overlay);
		// While loading, the cover shows the work's first frame under an overlay, and save and
		// delete are disabled.
		assertEquals(View.VISIBLE, viewer.coverImage.getVisibility());
		assertColour(COLOURS[0][0], ((BitmapDrawable) viewer.coverImage.getDrawable()).getBitmap());
		assertEquals(View.VISIBLE, viewer.coverView.getVisibility());
		assertFalse(viewer.saveButton.isEnabled());
		assertFalse(viewer.deleteButton.isEnabled());
		TestUtil.waitFor(() -> viewer.saveButton.isEnabled());

		// The overlay shrinks as the download progresses: more than two events, each height below
		// the one before and ending at 0.
		assertTrue(overlay.toString(), overlay.size() > 2 && overlay.get(0) > 0);
		for (int i = 1; i < overlay.size(); i++) {
			assertTrue(overlay.toString(), overlay.get(i) < overlay.get(i - 1));
		}
		assertEquals(0, (int) overlay.get(overlay.size() - 1));
		assertEquals(View.GONE, viewer.coverImage.getVisibility());
		assertTrue(viewer.deleteButton.isEnabled());
		assertEquals(2, GlobalData.frames.size());
		for (int i = 0; i < 2; i++) {
			assertColour(COLOURS[0][i], (Bitmap) GlobalData.frames.get(i));
		}
		final ImageView screen = (ImageView) viewer.findViewById(R.id.imageView);
		// Waits until the player shows one of the decoded frames.
		TestUtil.waitFor(() -> screen.getDrawable() != null
				&& GlobalData.frames.indexOf(((BitmapDrawable) screen.getDrawable()).getBitmap()) >= 0);
		viewer.saveButton.performClick(); // save, now on, saves to the album and says so
		TestUtil.waitFor(() -> !viewer.progressDialog.isShowing());
		assertEquals("转存到手机相册完成", ShadowToast.getTextOfLatestToast());

		// the answer is remembered: the next work opens without asking
		ShadowAlertDialog.reset();
		item(list, 1).performClick();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertNotNull(shadowOf(list).getNextStartedActivity());
	}

	@Test
	public void loggedInVoteCountsAtOnceReachesTheServerAndTheList() throws Exception {
		// Signed in before the list opens, so a vote can be sent.
		GlobalData.user = login("voter");
		ActivityController<OnlineWorksActivity> listController = Robolectric.buildActivity(OnlineWorksActivity.class)
				.setup();
		final OnlineWorksActivity list = listController.get();
		controllers.add(listController);
		TestUtil.waitFor(() -> titles(list).size() == 3);
		// Turns the no-Wi-Fi question off so the click opens the viewer directly.
		GlobalData.remindNoWifi = false;
		item(list, 0).performClick(); // w1: funny 1
		listController.pause();
		final ViewOnlineWorkActivity viewer = start(shadowOf(list).getNextStartedActivity(), null);
		TestUtil.waitFor(() -> viewer.saveButton.isEnabled());

		assertEquals(" 1 ", viewer.funnyCount.getText().toString());
		viewer.funnyButton.performClick();
		// The count rises at once and the button stops taking clicks, before the server has
		// answered.
		assertEquals(" 2 ", viewer.funnyCount.getText().toString());
		assertFalse(viewer.funnyButton.isClickable());
		View flying = ((ViewGroup) viewer.contentLayout.getChildAt(1)).getChildAt(0); // the fly-up overlay
		assertNotNull(flying.getAnimation());
		// The vote reaches the server in the background, hence the polling.
		TestUtil.waitFor(() -> server.work(1).getInt("funny") == 2);

		viewer.finish();
		listController.resume();
		// After resuming, the list's first row shows the new funny count.
		assertEquals(Arrays.asList("2", "0", "1"), counts(list, 0));
	}

	@Test
	public void voteWithoutLoginAsksToLogIn() throws Exception {
		final OnlineWorksActivity list = openList();
		GlobalData.remindNoWifi = false;
		// No user is signed in, so the vote is refused with a dialog and the count stays at 1.
		item(list, 0).performClick();
		final ViewOnlineWorkActivity viewer = start(shadowOf(list).getNextStartedActivity(), null);
		TestUtil.waitFor(() -> viewer.saveButton.isEnabled());
		viewer.funnyButton.performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您还没有登录，请先登录~", shadowOf(dialog).getMessage().toString());
		assertEquals(" 1 ", viewer.funnyCount.getText().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestUtil.idle();
		assertEquals(AddSocialNetworkActivity.class.getName(),
				shadowOf(viewer).getNextStartedActivity().getComponent().getClassName());
		// The server's count is unchanged, so no vote was sent.
		assertEquals(1, server.work(1).getInt("funny"));
	}

	// ---- helpers ----

	private OnlineWorksActivity openList() throws Exception {
		ActivityController<OnlineWorksActivity> c = Robolectric.buildActivity(OnlineWorksActivity.class).setup();
		controllers.add(c);
		final OnlineWorksActivity list = c.get();
		// The "more" label leaves its loading text once the first load ends, whether it succeeds
		// or fails.
		TestUtil.waitFor(() -> !"载入中，请稍候…".equals(
				((TextView) list.findViewById(R.id.online_works_more_label)).getText().toString()));
		return list;
	}

	/** Starts the viewer; with overlay given, records the overlay's height after each progress event. */
	private ViewOnlineWorkActivity start(Intent intent, final List<Integer> overlay) {
		final ActivityController<ViewOnlineWorkActivity> c = Robolectric.buildActivity(ViewOnlineWorkActivity.class,
				intent);
		controllers.add(c);
		synchronized (server) { // the stand-in answers nothing until the recorder listens
			c.setup();
			if (overlay != null) {
				c.get().worksLoader.getProgressListeners()
						.addListener((source, e) -> overlay.add(c.get().coverView.getLayoutParams().height));
			}
		}
		return c.get();
	}

	private static View item(OnlineWorksActivity list, int i) {
		// Each row's clickable screen button; rows are children of online_works_list in list
		// order.
		return ((LinearLayout) list.findViewById(R.id.online_works_list)).getChildAt(i)
				.findViewById(R.id.online_work_screen_button);
	}

	/** The row's thumbnail once it shows the work's first frame (not the placeholder), else null. */
	private static Bitmap thumbnail(OnlineWorksActivity list, int i) {
		ImageView image = (ImageView) item(list, i).findViewById(R.id.online_work_image);
		Bitmap b = ((BitmapDrawable) image.getDrawable()).getBitmap();
		// 96 is the width of the frames made in upload, so a different width means the placeholder
		// is still shown.
		return b.getWidth() == 96 ? b : null;
	}

	private static List<String> titles(OnlineWorksActivity list) {
		LinearLayout works = (LinearLayout) list.findViewById(R.id.online_works_list);
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < works.getChildCount(); i++) {
			titles.add(((TextView) works.getChildAt(i).findViewById(R.id.online_work_title)).getText().toString());
		}
		return titles;
	}

	private static List<String> counts(OnlineWorksActivity list, int i) {
		int[] ids = { R.id.thumb_funny, R.id.thumb_lovely, R.id.thumb_creative };
		List<String> counts = new ArrayList<String>();
		for (int id : ids) {
			// trim drops the padding around counts, e.g. " 1 " becomes "1".
			counts.add(((TextView) item(list, i).findViewById(id)).getText().toString().trim());
		}
		return counts;
	}

	private static void waitForTitles(final OnlineWorksActivity list, String... expected) throws Exception {
		final List<String> want = Arrays.asList(expected);
		TestUtil.waitFor(() -> want.equals(titles(list)));
	}

	private static UserInfo login(String token) throws Exception {
		String text = new HttpRequester()
				.get(BASE + "account/login?sns=sina_weibo&auth_type=oauth&token_key=" + token + "&token_secret=s");
		return UserInfo.fromJson(new JSONObject(text).getJSONObject("user"));
	}

	private static void vote(UserInfo user, long workId, String type) throws Exception {
		// Adds one vote of the given type to a work for the signed-in session.
		new HttpRequester().get(BASE + "work/add_plus?sid=" + user.sid + "&work_id=" + workId + "&type=" + type);
	}

	private static void upload(UserInfo user, String content, int[] colours) throws Exception {
		List<Bitmap> frames = new ArrayList<Bitmap>();
		// Seeded from the content, so each work's noise is the same on every run.
		Random random = new Random(content.hashCode());
		for (int colour : colours) {
			Bitmap b = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
			b.eraseColor(colour);
			for (int y = 0; y < 32; y++) { // a noisy strip at the top, so the file takes several reads
				for (int x = 0; x < 96; x++) {
					// ORing in 0xff000000 keeps every noise pixel opaque.
					b.setPixel(x, y, random.nextInt() | 0xff000000);
				}
			}
			frames.add(b);
		}
		// under this test's storage (GlobalData.appDir keeps the first test's), where ResourceLoader reads it
		String path = AppEnvironment.getExternalStoragePath() + "/" + content + ".ajp";
		// Both frames get a 120 ms delay.
		AnimatedJpeg.saveUniformDelay(frames, path, 120);
		ObjectMap files = new ObjectMap();
		// The upload's file map is keyed by file name, e.g. "w1.ajp".
		files.put(new File(path).getName(), new ResourceLoader(path, false));
		String text = new HttpRequester().upload(BASE + "work/upload",
				"sid=" + user.sid + "&content=" + content + "&sns=&timestamp=1", files);
		// The reply's "result" must be true; on failure the reply text is the assertion message.
		assertTrue(text, new JSONObject(text).getBoolean("result"));
	}

	private static void assertColour(int expected, Bitmap frame) {
		// Samples the centre column at three quarters of the height. For a 96-pixel frame that is
		// y = 72, below the 32-row noisy strip. Red, green and blue may each differ by at most 8
		// and alpha is not compared. For example, expected 0xffff0000 against actual 0xfffa0203
		// differs by 5, 2 and 3 and passes.
		int actual = frame.getPixel(frame.getWidth() / 2, frame.getHeight() * 3 / 4);
		int[] shifts = { 16, 8, 0 };
		for (int s : shifts) {
			int d = Math.abs((expected >> s & 0xff) - (actual >> s & 0xff));
			assertTrue(Integer.toHexString(actual) + " vs " + Integer.toHexString(expected), d <= 8);
		}
	}
}
