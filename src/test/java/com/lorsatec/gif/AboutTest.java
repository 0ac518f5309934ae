/*
 * Robolectric tests of AboutActivity. They check that the version text ends with "V" plus the
 * manifest versionName. They also check that clicking backButton shows the up-to-date dialog, or
 * the update prompt with the newer version when Analytics reports one. Each test starts from
 * TestUtil.reset and a fully set up activity. tearDown clears the version set on Analytics so it
 * does not carry into other tests.
 */
package com.lorsatec.gif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.TextView;

import com.analytics.agent.Analytics;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {

	private AboutActivity about;

	@Before
	public void setUp() {
		TestUtil.reset();
		about = Robolectric.buildActivity(AboutActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		Analytics.setLatestVersion(null);
	}

	@Test
	public void showsTheManifestVersion() throws Exception {
		String version = about.getPackageManager().getPackageInfo(about.getPackageName(), 0).versionName;
		String shown = ((TextView) about.findViewById(R.id.versonText)).getText().toString();
		// The shown text is the failure message, so a mismatch prints what was displayed.
		assertTrue(shown, shown.endsWith("V" + version));
	}

	@Test
	public void upToDateSaysSo() {
		about.findViewById(R.id.backButton).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您的版本是最新的", shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void newerVersionShowsTheUpdatePrompt() {
		// Set before the click, so the dialog that the click opens sees the newer version.
		Analytics.setLatestVersion("99.0");
		about.findViewById(R.id.backButton).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本", shadowOf(dialog).getTitle().toString());
		assertEquals("最新版本：99.0", shadowOf(dialog).getMessage().toString());
	}
}
