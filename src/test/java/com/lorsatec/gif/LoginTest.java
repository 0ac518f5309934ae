/*
 * Robolectric tests of signing in and binding social accounts, run against an AppServer started
 * before each test and stopped after it. authorize() clicks a network's button, builds the
 * OAuthWebViewActivity from the started intent, and feeds the provider's callback URL to that
 * screen's WebViewClient. returnsTo() then waits for that screen to finish and hands the intent it
 * sends back to the screen that asked, through newIntent and resume. The signed-in user and the
 * login result are read from GlobalData, which TestUtil.reset clears between the phases of a test.
 */
package com.lorsatec.gif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import com.lorsatec.gif.server.AppServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	/**
	 * A fresh server per test, so accounts and sessions made in one test are not seen by the next.
	 */
	private AppServer server;

	@Before
	public void setUp() {
		TestUtil.reset();
		server = AppServer.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void sinaLoginThenQqWeiboBindSurviveARestart() throws Exception {
		// The menu is kept as a controller so returnsTo can deliver the returning intent to it and
		// resume it.
		ActivityController<DiguGifActivity> menu = Robolectric.buildActivity(DiguGifActivity.class).setup();
		AddSocialNetworkActivity login = Robolectric.buildActivity(AddSocialNetworkActivity.class).setup().get();

		// the user turns the provider down: no verifier, no login
		OAuthWebViewActivity web = authorize(login, R.id.btnBindSinaWeibo, "error=access_denied");
		TestUtil.idle();
		assertFalse(web.isFinishing());
		assertNull(GlobalData.user);

		// The first successful verifier creates account 1; the later dialog and account text both
		// carry that id.
		web = authorize(login, R.id.btnBindSinaWeibo, "oauth_token=t&oauth_verifier=sina-1");
		returnsTo(menu, web);
		// A successful login also closes the screen that listed the networks.
		assertTrue(login.isFinishing());

		menu.get().findViewById(R.id.btnSettings).performClick();
		// Each screen is built from the intent its predecessor started, as the app would navigate.
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
				shadowOf(menu.get()).getNextStartedActivity()).setup().get();
		settings.findViewById(R.id.ac_button).performClick();
		ActivityController<AccountSettingsActivity> controller = Robolectric.buildActivity(
				AccountSettingsActivity.class, shadowOf(settings).getNextStartedActivity()).setup();
		AccountSettingsActivity account = controller.get();
		assertEquals("系统为您创建了Gif微电影帐号(1)，您以后可通过任何已绑定的社区帐号来登录该Gif微电影帐号~:)", message());
		// The text ends after its label because no bound network is listed in it.
		assertEquals("Gif微电影帐号：用户1(1)\n绑定社区帐号：", text(account));
		assertEquals(View.GONE, account.findViewById(R.id.btnBindSinaWeibo).getVisibility());
		assertEquals(View.VISIBLE, account.findViewById(R.id.btnBindQQWeibo).getVisibility());

		// Pausing first lets returnsTo's newIntent and resume act like returning to a screen in
		// the background.
		controller.pause();
		returnsTo(controller, authorize(account, R.id.btnBindQQWeibo, "oauth_token=t&oauth_verifier=qq-1"));
		assertEquals(View.GONE, account.findViewById(R.id.btnBindQQWeibo).getVisibility());
		// Kept so the restart and the later binding can be shown to reuse the same session.
		String sid = GlobalData.user.sid;

		// the app starts again: the stored user is back, and the server still knows its session
		TestUtil.reset();
		// Built with no intent after reset: a matching sid shows the user was restored from
		// storage, not carried over in memory.
		controller = Robolectric.buildActivity(AccountSettingsActivity.class).setup();
		account = controller.get();
		assertEquals(sid, GlobalData.user.sid);
		assertEquals("Gif微电影帐号：用户1(1)\n绑定社区帐号：", text(account));
		assertEquals(View.GONE, account.findViewById(R.id.btnBindSinaWeibo).getVisibility());
		assertEquals(View.GONE, account.findViewById(R.id.btnBindQQWeibo).getVisibility());
		// QQ Zone is OAuth 2: the verifier comes back as "code"
		controller.pause();
		returnsTo(controller, authorize(account, R.id.btnBindQzone, "code=zone-1&state=s"));
		assertEquals(View.GONE, account.findViewById(R.id.btnBindQzone).getVisibility());
		// The sid is unchanged, so this binding joined the existing account instead of signing in
		// as a new one.
		assertEquals(sid, GlobalData.user.sid);
		assertEquals(View.VISIBLE, account.findViewById(R.id.btnBindRenren).getVisibility());
	}

	@Test
	public void diguLoginNeedsBothFieldsAndTheRightPassword() throws Exception {
		// The server only accepts this name and password pair for the password login.
		server.addDiguAccount("alice", "secret");
		AddSocialNetworkActivity login = Robolectric.buildActivity(AddSocialNetworkActivity.class).setup().get();
		login.findViewById(R.id.btnBindDiguWeibo).performClick();
		AddDiguAccountActivity digu = Robolectric.buildActivity(AddDiguAccountActivity.class,
				shadowOf(login).getNextStartedActivity()).setup().get();
		EditText username = (EditText) digu.findViewById(R.id.etxUsername);
		EditText password = (EditText) digu.findViewById(R.id.etxPassword);
		View loginButton = digu.findViewById(R.id.btnLogin);

		username.setText("alice");
		// With the password empty the form is rejected before any request is made.
		loginButton.performClick();
		assertEquals("用户名和密码不能为空", message());

		password.setText("wrong");
		loginButton.performClick();
		// The login request runs in the background, so the test polls for the failure dialog.
		TestUtil.waitFor(() -> "登录失败，请检查用户名和密码".equals(message()));
		assertFalse(digu.isFinishing());
		assertNull(GlobalData.user);

		password.setText("secret");
		loginButton.performClick();
		// On success the password screen and the network list both finish, and the user and the
		// login result are set.
		TestUtil.waitFor(() -> digu.isFinishing());
		assertTrue(login.isFinishing());
		// nobody asked for the login: the main menu opens again
		assertEquals(DiguGifActivity.class.getName(),
				shadowOf(digu).getNextStartedActivity().getComponent().getClassName());
		assertEquals("alice", GlobalData.user.nickname);
		assertEquals(Boolean.TRUE, GlobalData.loginResult);
	}

	/** Provider tokens that hold "&" reach the server whole: two such provider users get two accounts. */
	@Test
	public void tokensWithReservedCharactersKeepTheirAccountsApart() throws Exception {
		ActivityController<DiguGifActivity> menu = Robolectric.buildActivity(DiguGifActivity.class).setup();
		AddSocialNetworkActivity login = Robolectric.buildActivity(AddSocialNetworkActivity.class).setup().get();
		returnsTo(menu, authorize(login, R.id.btnBindSinaWeibo, "oauth_token=t&oauth_verifier=a%261"));
		long first = GlobalData.user.uid;

		GlobalData.user = null; // nobody signed in on another phone
		login = Robolectric.buildActivity(AddSocialNetworkActivity.class).setup().get();
		returnsTo(menu, authorize(login, R.id.btnBindSinaWeibo, "oauth_token=t&oauth_verifier=a%262"));
		assertEquals(Boolean.TRUE, GlobalData.loginResult);
		// Different uids mean the second provider user got its own account instead of the first
		// one's.
		assertNotEquals(first, GlobalData.user.uid);
	}

	/**
	 * Clicks a network's button on the screen, then lets the web view client see the callback URL
	 * the provider sends the browser to, as the app would (shouldOverrideUrlLoading, then
	 * onPageStarted).
	 */
	private static OAuthWebViewActivity authorize(Activity screen, int button, String query) {
		screen.findViewById(button).performClick();
		// The screen is built from the intent the click started, so it gets whatever the asking
		// screen passed to it.
		OAuthWebViewActivity web = Robolectric.buildActivity(OAuthWebViewActivity.class,
				shadowOf(screen).getNextStartedActivity()).setup().get();
		WebViewClient client = shadowOf(web.webView).getWebViewClient();
		// The query is appended as given, so a test controls the exact encoding that reaches the
		// client.
		String url = web.callbackUrl + "?" + query;
		client.shouldOverrideUrlLoading(web.webView, url);
		client.onPageStarted(web.webView, url, null);
		// The web screen is returned unfinished; callers decide whether to wait for it to close.
		return web;
	}

	/** Waits for the login screens to close and the screen that asked to open again. */
	private static void returnsTo(ActivityController<? extends Activity> screen, OAuthWebViewActivity web)
			throws Exception {
		// Finishing comes after a background exchange with the server, hence the polling.
		TestUtil.waitFor(() -> web.isFinishing());
		Intent back = shadowOf(web).getNextStartedActivity();
		// Fails unless the intent sent back targets the same activity class that asked.
		assertEquals(screen.get().getClass().getName(), back.getComponent().getClassName());
		screen.newIntent(back).resume();
	}

	private static String text(AccountSettingsActivity account) {
		return ((TextView) account.findViewById(R.id.tvwAccount)).getText().toString();
	}

	private static String message() {
		// Reads whichever alert dialog was shown last, so each call reflects the most recent
		// dialog only.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}
}
