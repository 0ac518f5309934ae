/*
 * Robolectric tests of the main menu, DiguGifActivity, built fresh after TestUtil.reset for each
 * test. They check three things. Each menu button starts its screen. The feedback button opens a
 * dialog. The back key asks for confirmation before the menu finishes.
 */
package com.lorsatec.gif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

	private DiguGifActivity menu;

	@Before
	public void setUp() {
		TestUtil.reset();
		menu = Robolectric.buildActivity(DiguGifActivity.class).setup().get();
	}

	@Test
	public void eachButtonStartsItsScreen() {
		// buttons and screens are parallel arrays: clicking buttons[i] must start screens[i].
		int[] buttons = { R.id.btnMakeGif, R.id.btnLocalPhotos, R.id.btnMyWorks, R.id.btnOnlineWorks,
				R.id.btnSettings, R.id.btnAbout };
		Class<?>[] screens = { CameraLandscapePreview.class, LocalPhotosActivity.class, MyWorksActivity.class,
				OnlineWorksActivity.class, SettingsActivity.class, AboutActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			menu.findViewById(buttons[i]).performClick();
			// getNextStartedActivity removes the intent it returns, so each pass checks only the
			// intent from its own click.
			Intent started = shadowOf(menu).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
		}
	}

	@Test
	public void feedbackOpensTheFeedbackDialog() {
		menu.findViewById(R.id.btnFeedback).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("意见反馈", shadowOf(dialog).getTitle().toString());
	}

	@Test
	public void backAsksBeforeExiting() {
		// Back does not finish the menu straight away; it shows a confirmation dialog.
		menu.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// The negative answer keeps the menu running; idling lets any work posted by the click run
		// before the check.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		TestUtil.idle();
		assertFalse(menu.isFinishing());

		menu.onBackPressed();
		// The positive answer on a second back press finishes the menu.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestUtil.idle();
		assertTrue(menu.isFinishing());
	}
}
