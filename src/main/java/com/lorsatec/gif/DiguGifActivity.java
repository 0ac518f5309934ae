/*
 * Main menu screen. onCreate puts the main layout under BaseActivity's title bar, titles it with
 * the app name and hides the back button. It then gives each menu button a listener that holds
 * this activity. Back does not close the screen; it opens a confirmation whose OK goes to
 * ExitDialogListener and whose Cancel goes to NoOpDialogListener.
 */
package com.lorsatec.gif;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;

/**
 * Main menu: each button starts its screen, and Back asks before leaving the app.
 */
public class DiguGifActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		setTitleText(getString(R.string.app_name));
		// The main menu is left through the exit dialog only.
		findViewById(R.id.btnNavBack).setVisibility(View.GONE);

		findViewById(R.id.btnMakeGif).setOnClickListener(new MakeGifClickListener(this));
		findViewById(R.id.btnLocalPhotos).setOnClickListener(new LocalPhotosClickListener(this));
		findViewById(R.id.btnMyWorks).setOnClickListener(new MyWorksClickListener(this));
		findViewById(R.id.btnOnlineWorks).setOnClickListener(new OnlineWorksClickListener(this));
		findViewById(R.id.btnSettings).setOnClickListener(new SettingsClickListener(this));
		findViewById(R.id.btnFeedback).setOnClickListener(new FeedbackClickListener(this));
		findViewById(R.id.btnAbout).setOnClickListener(new OpenAboutClickListener(this));
	}

	/**
	 * Overrides the default, so Back never finishes this screen directly; only the dialog's
	 * listeners act.
	 */
	@Override
	public void onBackPressed() {
		new AlertDialog.Builder(this).setMessage("确定要退出Gif微电影吗？")
				.setPositiveButton("确定", new ExitDialogListener(this))
				.setNegativeButton("取消", new NoOpDialogListener(this)).create().show();
	}
}
