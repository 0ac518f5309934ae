/*
 * Shows the logged-in account with one bind button for each social network it is not yet bound to.
 * With no user, all six buttons show and act as logins. onCreate wires each button to its
 * network's login listener once. onResume rebuilds the text and button visibility from
 * GlobalData.user every time the screen returns, so a login or bind finished on another screen
 * shows up here. It also registers this screen with ActivityStack as the one to come back to, and
 * shows a one-time message when GlobalData.loginResult is set.
 */
package com.lorsatec.gif;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import digu.tech.core.ActivityStack;

/**
 * Shows the account and a bind button for each network not bound yet; with no user the same
 * buttons log in.
 */
public class AccountSettingsActivity extends BaseActivity {

	TextView accountText;
	Button sinaWeiboButton;
	Button qqWeiboButton;
	Button qqZoneButton;
	Button renrenButton;
	Button kaixinButton;
	Button neteaseWeiboButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_settings);
		setTitleText("帐号设置");

		accountText = (TextView) findViewById(R.id.tvwAccount);
		sinaWeiboButton = (Button) findViewById(R.id.btnBindSinaWeibo);
		qqWeiboButton = (Button) findViewById(R.id.btnBindQQWeibo);
		qqZoneButton = (Button) findViewById(R.id.btnBindQzone);
		renrenButton = (Button) findViewById(R.id.btnBindRenren);
		kaixinButton = (Button) findViewById(R.id.btnBindKaixin);
		neteaseWeiboButton = (Button) findViewById(R.id.btnBindNeteaseWeibo);

		sinaWeiboButton.setOnClickListener(new SinaWeiboLoginClickListener(this));
		qqWeiboButton.setOnClickListener(new QqWeiboLoginClickListener(this));
		qqZoneButton.setOnClickListener(new QqZoneLoginClickListener(this));
		renrenButton.setOnClickListener(new RenrenLoginClickListener(this));
		kaixinButton.setOnClickListener(new KaixinLoginClickListener(this));
		neteaseWeiboButton.setOnClickListener(new NeteaseWeiboLoginClickListener(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 登录或绑定完成后回到本界面
		ActivityStack.setMainClass(getClass());

		// With no user, every button is shown and the method returns before any field of
		// GlobalData.user is read.
		if (GlobalData.user == null) {
			accountText.setText("您还没有登录，请选择一个社区帐号登录：");
			setVisible(sinaWeiboButton, true);
			setVisible(qqWeiboButton, true);
			setVisible(qqZoneButton, true);
			setVisible(renrenButton, true);
			setVisible(kaixinButton, true);
			setVisible(neteaseWeiboButton, true);
			return;
		}

		// loginResult is cleared right after it is read, so the dialog shows once per login even
		// if onResume runs again; true means a new account was created, false means an existing
		// one was logged in.
		if (GlobalData.loginResult != null) {
			boolean created = GlobalData.loginResult;
			GlobalData.loginResult = null;
			String message = created ? "系统为您创建了Gif微电影帐号(" + GlobalData.user.uid
					+ ")，您以后可通过任何已绑定的社区帐号来登录该Gif微电影帐号~:)"
					: "系统检测到Gif微电影帐号(" + GlobalData.user.uid + ")已绑定该社区帐号，自动为您登录~:)";
			new AlertDialog.Builder(this).setMessage(message).setPositiveButton("确定", null).create().show();
		}

		accountText.setText("Gif微电影帐号：" + GlobalData.user.nickname + "(" + GlobalData.user.uid
				+ ")\n绑定社区帐号：");
		// A button shows only while that network's id on the user is null; e.g. a user whose
		// sinaWeiboUid is set sees no Sina button.
		setVisible(sinaWeiboButton, GlobalData.user.sinaWeiboUid == null);
		setVisible(qqWeiboButton, GlobalData.user.qqWeiboOpenid == null);
		setVisible(qqZoneButton, GlobalData.user.qqQzoneOpenid == null);
		setVisible(renrenButton, GlobalData.user.renrenUid == null);
		setVisible(kaixinButton, GlobalData.user.kaixinUid == null);
		setVisible(neteaseWeiboButton, GlobalData.user.neteaseWeiboOpenid == null);
	}

	/**
	 * GONE rather than INVISIBLE, so hidden buttons take no space in the layout.
	 */
	static void setVisible(View view, boolean visible) {
		view.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
}
