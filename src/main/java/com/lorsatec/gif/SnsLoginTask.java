/*
 * Sends a social-network token to the server. With no signed-in user it logs in; with a user it
 * binds the account to that user's session. On success it stores the returned user in GlobalData
 * and in preferences and records whether the account is new.
 */
package com.lorsatec.gif;

import com.lorsatec.gif.model.UserInfo;
import digu.tech.core.EventListener;
import digu.tech.core.Logger;
import digu.tech.core.UrlBuilder;
import digu.tech.http.HttpRequester;
import digu.tech.task.Task;

import org.json.JSONException;
import org.json.JSONObject;

public class SnsLoginTask extends Task {
	final OAuthWebViewActivity activity;
	String sns;
	String authType;
	String tokenKey;
	String tokenSecret;

	public SnsLoginTask(OAuthWebViewActivity activity, String sns, String authType, String tokenKey,
			String tokenSecret, EventListener listener) {
		super(listener);
		this.activity = activity;
		this.sns = sns;
		this.authType = authType;
		this.tokenKey = tokenKey;
		this.tokenSecret = tokenSecret;
	}

	public boolean execute() throws JSONException {
		// The parameters are URL-encoded, so a token with "&", "+" or "=" reaches the server whole.
		String fields = "sns=" + DiguLoginTask.encode(sns) + "&auth_type=" + DiguLoginTask.encode(authType)
				+ "&token_key=" + DiguLoginTask.encode(tokenKey) + "&token_secret=" + DiguLoginTask.encode(tokenSecret);
		// Example: with no user the URL is baseUrl + "account/login?sns=…". With a user it is
		// baseUrl + "account/bind_sns_account?sid=" + the sid as it stands, then "&sns=…".
		String url = (GlobalData.user == null ? GlobalData.baseUrl + "account/login?" + fields : GlobalData.baseUrl
				+ "account/bind_sns_account?sid=" + GlobalData.user.sid + "&" + fields);

		url = UrlBuilder.addPlatformParams(url);
		String text = new HttpRequester().get(url);
		// 返回内容包含用户会话信息，不写入日志
		Logger.logMessage(sns + " Login Result received");
		// A null or non-JSON body throws JSONException to the task runner, and "result" must hold
		// a JSON boolean for the cast to succeed.
		JSONObject result = new JSONObject(text);
		Boolean success = (Boolean) result.get("result");
		if (success == null || !success) {
			return false;
		}
		JSONObject userJson = result.getJSONObject("user");
		if (userJson == null) {
			return false;
		}
		// 获取user对象信息
		GlobalData.user = UserInfo.fromJson(userJson);
		SharedPrefs.putString("user", "user", userJson.toString());

		// loginResult changes only when the server sends new_account; otherwise the earlier value
		// stays.
		if (result.has("new_account")) {
			GlobalData.loginResult = result.getBoolean("new_account");
		}

		return true;
	}

	public String getSns() {
		return sns;
	}
}
