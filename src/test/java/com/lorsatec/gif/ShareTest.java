/*
 * Exercises the share screen against an AppServer started for each test. login() binds social
 * accounts through HTTP calls, and loadSavedWork() writes a two-frame work and loads it. The first
 * test checks which per-network controls show, how the emoticon panel edits and closes, a share,
 * and then a repost of the listed work. The second stops the server before sending so the share
 * fails. The third starts with no user, logs in through the account screen and comes back to
 * sharing; GlobalData.user, set by login() and cleared by TestUtil.reset, decides what the share
 * screen offers.
 */
package com.lorsatec.gif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.lorsatec.gif.model.GifItem;
import com.lorsatec.gif.model.UserInfo;
import com.lorsatec.gif.server.AppServer;
import digu.tech.gif.AnimatedJpeg;
import digu.tech.http.HttpRequester;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	/**
	 * HttpRequester calls in login() and in the checks go to this base; the tests expect them
	 * answered only while the server from setUp runs.
	 */
	private static final String BASE = "http://client.shortclips.example/";

	private AppServer server;

	@Before
	public void setUp() {
		TestUtil.reset();
		// A fresh server for each test; tearDown stops it, and failedShareShowsTheDialog stops it
		// early to force a failure.
		server = AppServer.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Logs in with the first network and binds the others, as SnsLoginTask asks the server. */
	private void login(String... sns) throws Exception {
		HttpRequester http = new HttpRequester();
		// token_key is k plus the network name, for example ksina_weibo, so each network gets its
		// own token.
		String url = BASE + "account/login?sns=" + sns[0] + "&auth_type=oauth&token_key=k" + sns[0] + "&token_secret=s";
		GlobalData.user = UserInfo.fromJson(new JSONObject(http.get(url)).getJSONObject("user"));
		for (int i = 1; i < sns.length; i++) {
			// Binding needs the sid from the login reply. Each reply's user replaces
			// GlobalData.user, so after the loop it reflects every bound network. For example,
			// login with sina_weibo and qq_qzone makes one login call and one bind call.
			url = BASE + "account/bind_sns_account?sid=" + GlobalData.user.sid + "&sns=" + sns[i]
					+ "&auth_type=oauth&token_key=k" + sns[i] + "&token_secret=s";
			GlobalData.user = UserInfo.fromJson(new JSONObject(http.get(url)).getJSONObject("user"));
		}
	}

	/** A saved two-frame work, loaded as the current one. */
	private void loadSavedWork() throws Exception {
		// The app's folders are fixed once per process: keep the device's storage where they point.
		ShadowEnvironment.setExternalStorageDirectory(new File(GlobalData.appDir).getParentFile().getParentFile().toPath());
		// Two 16x16 frames, red then blue, saved as share.ajp in the app folder at 200 ms each,
		// then loaded as the current work.
		ArrayList frames = new ArrayList();
		for (int color : new int[] { Color.RED, Color.BLUE }) {
			Bitmap frame = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
			frame.eraseColor(color);
			frames.add(frame);
		}
		AnimatedJpeg.saveUniformDelay(frames, GlobalData.appDir + "share.ajp", 200);
		GlobalData.loadWork(GlobalData.appDir + "share.ajp");
	}

	@Test
	public void sharesASavedWorkThenRepostsIt() throws Exception {
		login("sina_weibo", "qq_qzone");
		loadSavedWork();
		ShareActivity share = Robolectric.buildActivity(ShareActivity.class).setup().get();
		// With Sina Weibo and Qzone bound, Sina and WeChat show checkboxes, while QQ shows a
		// button in place of its checkbox.
		assertEquals(View.VISIBLE, share.weiboCheck.getVisibility());
		assertEquals(View.GONE, share.weiboButton.getVisibility());
		assertEquals(View.VISIBLE, share.wechatCheck.getVisibility());
		assertEquals(View.VISIBLE, share.qqButton.getVisibility());
		assertEquals(View.GONE, share.qqCheck.getVisibility());
		share.qqButton.performClick();
		// The QQ button starts a screen whose sns extra names qq_weibo.
		assertEquals("qq_weibo", shadowOf(share).getNextStartedActivity().getStringExtra("sns"));

		// Without QQ Weibo the panel opens on the emoji; the Sina tab switches, a tap inserts at the caret.
		share.contentEdit.setText("ab");
		// Caret between a and b, so the inserted emoticon must land there.
		share.contentEdit.setSelection(1);
		share.findViewById(R.id.emoticonToggle).performClick();
		GridView grid = (GridView) share.findViewById(R.id.emoticonGrid);
		// The panel opens with 105 entries; the Sina tab switches to 60.
		assertEquals(105, grid.getAdapter().getCount());
		share.sinaTab.performClick();
		assertEquals(60, grid.getAdapter().getCount());
		// Lets the grid lay out its children so getChildAt(0) is a real view to click.
		TestUtil.idle();
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		assertEquals("a[哈哈]b", share.contentEdit.getText().toString());
		// Back first closes an open panel and leaves the screen open; a touch release at (1,1)
		// also closes it.
		share.onBackPressed();
		assertEquals(View.GONE, share.emoticonPanel.getVisibility());
		assertFalse(share.isFinishing());
		share.findViewById(R.id.emoticonToggle).performClick();
		share.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		assertEquals(View.GONE, share.emoticonPanel.getVisibility());

		share.weiboCheck.setChecked(true);
		share.wechatCheck.setChecked(true);
		share.sendButton.performClick();
		// The share runs in the background, so the main looper is run until its toast appears.
		TestUtil.waitFor(() -> ShadowToast.shownToastCount() == 1);
		assertEquals("\u5206\u4eab\u5230\u793e\u533a\u6210\u529f", ShadowToast.getTextOfLatestToast());
		// The share task's accounts field joins both bound networks with a bar.
		assertEquals("sina_weibo|qq_qzone", share.shareTask.accounts);
		// The server's newest work carries the edited text, emoticon code included.
		JSONObject work = new JSONObject(new HttpRequester().get(BASE + "work/works?list=latest"))
				.getJSONArray("works").getJSONObject(0);
		assertEquals("a[哈哈]b", work.getString("content"));

		// With selectedWork set, the next share screen reposts that work: its repost count rises
		// to 1 and no second work is created.
		GlobalData.selectedWork = GifItem.fromJson(work);
		ShareActivity repost = Robolectric.buildActivity(ShareActivity.class).setup().get();
		repost.weiboCheck.setChecked(true);
		repost.sendButton.performClick();
		TestUtil.waitFor(() -> ShadowToast.shownToastCount() == 2);
		assertEquals(1, server.work(work.getLong("id")).getInt("repost_count"));
		assertEquals(1, server.workIds().size());
	}

	@Test
	public void failedShareShowsTheDialog() throws Exception {
		// Only QQ Weibo is bound, so the panel opens on the Sina set of 60.
		login("qq_weibo");
		loadSavedWork();
		ShareActivity share = Robolectric.buildActivity(ShareActivity.class).setup().get();
		// With QQ Weibo bound the panel opens on the Sina emoticons.
		share.findViewById(R.id.emoticonToggle).performClick();
		assertEquals(60, ((GridView) share.findViewById(R.id.emoticonGrid)).getAdapter().getCount());

		// Stopping the server before sending makes the request fail, so the screen shows its
		// failure dialog.
		server.stop();
		share.qqCheck.setChecked(true);
		share.sendButton.performClick();
		TestUtil.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("\u5206\u4eab\u5230\u793e\u533a\u5931\u8d25", shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void withoutLoginOpensTheLoginScreenAndComesBack() throws Exception {
		// With no user after reset, the screen finishes at once and opens the social-network login
		// screen.
		ShareActivity share = Robolectric.buildActivity(ShareActivity.class).setup().get();
		assertTrue(share.isFinishing());
		Intent login = shadowOf(share).getNextStartedActivity();
		assertEquals(AddSocialNetworkActivity.class.getName(), login.getComponent().getClassName());

		// Registers the account on the server so the login below succeeds.
		server.addDiguAccount("gifer", "secret");
		AddDiguAccountActivity digu = Robolectric.buildActivity(AddDiguAccountActivity.class).setup().get();
		digu.usernameEdit.setText("gifer");
		digu.passwordEdit.setText("secret");
		digu.findViewById(R.id.btnLogin).performClick();
		TestUtil.waitFor(() -> shadowOf(digu).peekNextStartedActivity() != null);
		// After login the account screen starts ShareActivity; that intent is used to build the
		// returning share screen.
		Intent back = shadowOf(digu).getNextStartedActivity();
		assertEquals(ShareActivity.class.getName(), back.getComponent().getClassName());

		share = Robolectric.buildActivity(ShareActivity.class, back).setup().get();
		assertFalse(share.isFinishing());
		// Logged in now, the screen shows the bind control as a checkbox, and both the label and
		// the latest dialog name the account as its uid in brackets.
		assertEquals(View.VISIBLE, share.bindCheck.getVisibility());
		assertEquals(View.GONE, share.bindButton.getVisibility());
		String account = "(" + GlobalData.user.uid + ")";
		assertTrue(share.bindingLabel.getText().toString().contains(account));
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains(account));
	}
}
