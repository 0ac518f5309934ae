package com.lorsatec.gif;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import a.b.d.i;
import a.b.e.a_2;
import a.b.e.b;
import a.b.e.c;
import digu.tech.core.ActivityStack;

/**
 * Login screen: one button per social network (OAuth in OAuthWebViewActivity) and one for Digu.
 */
public class AddSocialNetworkActivity extends BaseActivity {

	/**
	 * The client and request token of the OAuth flow in progress; OAuthWebViewClient trades the
	 * verifier with them.
	 */
	static c oauthClient;
	static i oauthToken;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_social_network);
		setTitleText("登录");

		findViewById(R.id.btnBindSinaWeibo).setOnClickListener(new SinaWeiboLoginClickListener(this));
		findViewById(R.id.btnBindQQWeibo).setOnClickListener(new QqWeiboLoginClickListener(this));
		findViewById(R.id.btnBindQzone).setOnClickListener(new QqZoneLoginClickListener(this));
		findViewById(R.id.btnBindRenren).setOnClickListener(new RenrenLoginClickListener(this));
		findViewById(R.id.btnBindKaixin).setOnClickListener(new KaixinLoginClickListener(this));
		findViewById(R.id.btnBindNeteaseWeibo).setOnClickListener(new NeteaseWeiboLoginClickListener(this));
		findViewById(R.id.btnBindDiguWeibo).setOnClickListener(new AddDiguAccountClickListener(this));
	}

	/**
	 * Starts the OAuth flow of a network ("oauth" or "oauth2") and opens its authorization page.
	 */
	static void startOAuth(Activity activity, String sns, String authType) {
		// 从其它界面直接绑定时，完成后回到该界面
		if (!(activity instanceof AddSocialNetworkActivity)) {
			ActivityStack.setMainClass(activity.getClass());
		}
		// Any authType other than "oauth2" takes the other client, so an unknown value does not
		// fail here.
		if (authType.equals("oauth2")) {
			oauthClient = new b(sns);
		} else {
			oauthClient = new a_2(sns);
		}
		// The token is fetched first because the authorization URL is built from it. Both stay in
		// static fields so the callback screen can read them after this call returns.
		oauthToken = oauthClient.a();
		// The same callback URL goes into the authorization URL and the intent extra, so the two
		// always match.
		String callbackUrl = GlobalData.baseUrl + "account/oauth_callback";

		Intent intent = new Intent(activity, OAuthWebViewActivity.class);
		intent.putExtra("sns", sns);
		intent.putExtra("authType", authType);
		intent.putExtra("callbackUrl", callbackUrl);
		intent.putExtra("authUrl", oauthClient.a(oauthToken, callbackUrl));
		activity.startActivity(intent);
	}

	/**
	 * After a login or bind: closes the login screens and opens the screen that asked for it again
	 * (the main menu if none did).
	 */
	static void loginSucceeded(Activity activity) {
		ActivityStack.hasActivityOf(new Class[] { AddSocialNetworkActivity.class,
				AddDiguAccountActivity.class, OAuthWebViewActivity.class });
		Class mainClass = ActivityStack.getMainClass();
		if (mainClass == null) {
			mainClass = DiguGifActivity.class;
		}
		Intent intent = new Intent(activity, mainClass);
		// 若该界面还在，回到它而不是再开一个
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		activity.startActivity(intent);
	}
}
