/*
 * Reads the network name, auth type, callback URL and auth URL from the starting intent. It then
 * loads a local waiting page into a JavaScript-enabled WebView whose client is an
 * OAuthWebViewClient. startSnsLogin runs a SnsLoginTask with this activity as its listener.
 * onEvent reports success through AddSocialNetworkActivity.loginSucceeded, or else shows a failure
 * dialog.
 */
package com.lorsatec.gif;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.webkit.WebView;

import digu.tech.core.Event;
import digu.tech.core.EventListener;
import digu.tech.task.Task;
import digu.tech.task.TaskScheduler;

/**
 * Shows a network's authorization page; OAuthWebViewClient catches the callback URL and the token
 * it brings logs in (or binds) through SnsLoginTask.
 */
public class OAuthWebViewActivity extends BaseActivity implements EventListener {

	WebView webView;
	String callbackUrl;
	String authUrl;
	String sns;
	String authType;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.oauth_webview);
		setTitleText("授权登录");

		Intent intent = getIntent();
		sns = intent.getStringExtra("sns");
		authType = intent.getStringExtra("authType");
		callbackUrl = intent.getStringExtra("callbackUrl");
		authUrl = intent.getStringExtra("authUrl");

		webView = (WebView) findViewById(R.id.oauth_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new OAuthWebViewClient(this));
		// 先显示本地的等待页面，它加载完后 OAuthWebViewClient 再打开授权页面
		String html = "<html><body>正在打开授权页面，请稍候…</body></html>";
		// Base64 keeps characters like # or % in the page from being read as URL escapes. On
		// Android, getBytes() gives UTF-8, which matches the declared charset.
		webView.loadData(Base64.encodeToString(html.getBytes(), Base64.NO_PADDING),
				"text/html; charset=utf-8", "base64");
	}

	void startSnsLogin(String sns, String authType, String key, String secret) {
		SnsLoginTask task = new SnsLoginTask(this, sns, authType, key, secret, this);
		// A new one-thread scheduler is created for each login.
		TaskScheduler scheduler = new TaskScheduler(1);
		scheduler.submit(task);
	}

	@Override
	public void onEvent(Object sender, Event e) {
		// The sender is the task this activity submitted as listener.
		Task task = (Task) sender;
		if (task.isSuccessful()) {
			AddSocialNetworkActivity.loginSucceeded(this);
		} else {
			new AlertDialog.Builder(this).setMessage("登录失败，请稍后再试")
					.setPositiveButton("确定", null).create().show();
		}
	}
}
