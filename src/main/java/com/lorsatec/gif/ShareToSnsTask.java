package com.lorsatec.gif;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import digu.tech.core.EventListener;
import digu.tech.core.Logger;
import digu.tech.core.ObjectMap;
import digu.tech.core.UrlBuilder;
import digu.tech.http.HttpRequester;
import digu.tech.resource.ResourceLoader;
import digu.tech.task.Task;

/**
 * Shares to the community: uploads the current work (GlobalData.currentPath) with the text, or,
 * when an online work is selected, reposts that work instead.
 */
public class ShareToSnsTask extends Task {
	final ShareActivity activity;
	String accounts;
	String text;
	long timestamp;

	public ShareToSnsTask(ShareActivity activity, String accounts, String text, long timestamp,
			EventListener listener) {
		super(listener);
		this.activity = activity;
		this.accounts = accounts;
		this.text = text;
		this.timestamp = timestamp;
	}

	@Override
	public boolean execute() throws JSONException {
		HttpRequester client = new HttpRequester();
		// Values are URL-encoded, so the body stays ASCII whichever way it is sent.
		String fields = "&content=" + DiguLoginTask.encode(text) + "&sns="
				+ DiguLoginTask.encode(accounts) + "&timestamp=" + timestamp;
		String jsonString;
		if (GlobalData.selectedWork == null) {
			String url = UrlBuilder.addPlatformParams(GlobalData.baseUrl + "work/upload");
			// 文件名 -> 文件内容；文件不存在时 upload 改为普通 post，服务器回复失败
			ObjectMap files = new ObjectMap();
			// The form field is named after the file, e.g. 123.gif for a path ending in /123.gif.
			files.put(new File(GlobalData.currentPath).getName(),
					new ResourceLoader(GlobalData.currentPath, false));
			jsonString = client.upload(url, "sid=" + DiguLoginTask.encode(GlobalData.user.sid) + fields,
					files);
		} else {
			String url = UrlBuilder.addPlatformParams(GlobalData.baseUrl + "work/repost");
			// Repost sends no file, only the work's id.
			jsonString = client.post(url, "sid=" + DiguLoginTask.encode(GlobalData.user.sid)
					+ "&work_id=" + GlobalData.selectedWork.id + fields);
		}
		Logger.logMessage("Share Result: " + jsonString);

		// post and upload return null when the request fails.
		if (jsonString == null || jsonString.equals("")) {
			return false;
		}
		// A reply that is not JSON throws JSONException out of execute.
		JSONObject json = new JSONObject(jsonString);
		// A missing result counts as failure.
		return json.optBoolean("result", false);
	}

}
