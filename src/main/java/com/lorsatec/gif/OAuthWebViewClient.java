/*
 * Watches every URL the sign-in WebView reaches. Once a URL starts with the activity's callback
 * URL, it reads the verifier and finishes the social login. All four WebView callbacks feed
 * handleUrl, so whichever event sees the callback first handles it. The verifier and
 * AddSocialNetworkActivity.oauthToken go to client.a on a new thread, and a non-null result starts
 * startSnsLogin on the UI thread.
 */
package com.lorsatec.gif;

import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import a.b.d.i;
import a.b.d.k;
import a.b.e.a_2;
import a.b.e.b;
import a.b.e.c;
import digu.tech.core.Logger;

class OAuthWebViewClient extends WebViewClient {
	final OAuthWebViewActivity activity;
	/**
	 * Set while a token is being fetched and after one is obtained, so later callbacks for the same
	 * URL do not log in twice; cleared again when no token comes back.
	 */
	boolean handled = false;

	OAuthWebViewClient(OAuthWebViewActivity activity) {
		this.activity = activity;
	}

	/*
	 * 拦截回调地址，截取其中的参数换取access token。
	 * 
	 * 下面的函数就是用来判断页面是否为目标地址了
	 */
	public boolean handleUrl(String url) {
		// 是否已经处理过回调
		if (handled) {
			return true;
		}
		// 是否为一条回调url
		if (url.startsWith(activity.callbackUrl)) {
			Uri loginUri = Uri.parse(url);
			String oauthVerifier = null;
			c oauthClient = AddSocialNetworkActivity.oauthClient;
			// The query parameter depends on the client's runtime type: oauth_verifier for one
			// type, code for the other. Any other type, or a missing parameter, gives an empty
			// verifier.
			if (oauthClient instanceof a_2) {
				oauthVerifier = loginUri.getQueryParameter("oauth_verifier");
			} else if (oauthClient instanceof b) {
				oauthVerifier = loginUri.getQueryParameter("code");
			}

			final k verifier = new k(oauthVerifier == null ? "" : oauthVerifier);
			final c client = oauthClient;

			// 换取 access token 要联网，在后台线程进行；结果回到界面线程再登录
			handled = true;
			new Thread(new Runnable() {
				public void run() {
					final i accessToken = client.a(AddSocialNetworkActivity.oauthToken, verifier);
					activity.runOnUiThread(new Runnable() {
						public void run() {
							if (accessToken != null) {
								activity.startSnsLogin(activity.sns, activity.authType, accessToken.a(),
										accessToken.b());
							} else {
								handled = false;
							}
						}
					});
				}
			}).start();
			// Returns true for a callback URL, and for every URL once handled is set; none of the
			// callers here use the value.
			return true;
		}

		return false;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		Logger.logMessage("shouldOverrideUrlLoading: " + url);
		handleUrl(url);
		// handleUrl's answer is ignored, so whether the URL loads is left to the superclass.
		return super.shouldOverrideUrlLoading(view, url);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		Logger.logMessage("onPageStarted: " + url);
		handleUrl(url);
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		Logger.logMessage("onPageFinished: " + url);
		handleUrl(url);
		super.onPageFinished(view, url);
		// After a data: page finishes loading, the view moves on to the activity's authUrl.
		if (url.startsWith("data:")) {
			activity.webView.loadUrl(activity.authUrl);
		}
	}

	@Override
	public void onLoadResource(WebView view, String url) {
		Logger.logMessage("onLoadResource: " + url);
		handleUrl(url);
		super.onLoadResource(view, url);
	}
}
