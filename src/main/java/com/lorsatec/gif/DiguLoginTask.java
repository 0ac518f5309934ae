/*
 * Logs in to, or binds, a digu_weibo account with an HTTP POST and stores the returned user. The
 * URL depends on whether GlobalData.user is already set. A successful reply updates GlobalData and
 * SharedPrefs, where later code reads the signed-in user.
 */
package com.lorsatec.gif;

import com.lorsatec.gif.model.UserInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

import digu.tech.core.EventListener;
import digu.tech.core.Logger;
import digu.tech.core.UrlBuilder;
import digu.tech.http.HttpRequester;
import digu.tech.task.Task;

public class DiguLoginTask extends Task {

	String username;
	String password;
	final AddDiguAccountActivity activity;

	public DiguLoginTask(AddDiguAccountActivity activity, String username, String password, EventListener listener) {
		super(listener);
		this.activity = activity;
		this.username = username;
		this.password = password;
	}

	@Override
	public boolean execute() throws JSONException {
		// Stays false unless the reply has result true and carries a user object.
		boolean result = false;
		String url = null;
		// 如果未登录，则使用 login 接口，反之使用 bind 接口
		if (GlobalData.user == null) {
			url = GlobalData.baseUrl
				+ "account/login?sns=digu_weibo&auth_type=xauth";
		} else {
			url = GlobalData.baseUrl
				+ "account/bind_sns_account?sid=" + GlobalData.user.sid
				+ "&sns=digu_weibo&auth_type=xauth";
		}
		url = UrlBuilder.addPlatformParams(url);

		HttpRequester client = new HttpRequester();
		// 帐号和密码放在 POST 正文里，不出现在 URL 中
		String jsonString = client.post(url, "account=" + encode(username) + "&password=" + encode(password));
		Logger.logMessage("Digu Login Result: " + jsonString);
		JSONObject json = new JSONObject(jsonString);
		Boolean status = (Boolean) json.get("result");
		if (status != null && status) {
			JSONObject userJson = json.getJSONObject("user");
			if (userJson == null) {
				result = false;
			} else {
				// The raw user JSON is persisted through SharedPrefs. new_account is copied only
				// when present, so otherwise loginResult keeps its previous value.
				GlobalData.user = UserInfo.fromJson(userJson);
				SharedPrefs.putString("user", "user", userJson.toString());
				if (json.has("new_account")) GlobalData.loginResult = json.getBoolean("new_account");
				result = true;
			}
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * Form-encodes a value, so "a b&c" becomes "a+b%26c". Every Java platform must support UTF-8,
	 * so the wrapped exception is not expected.
	 */
	static String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

}
