package com.lorsatec.gif;

import digu.tech.core.EventListener;
import digu.tech.core.UrlBuilder;
import digu.tech.http.HttpRequester;
import digu.tech.task.Task;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends one vote of the logged-in user (funny, lovely or creative) for a work to the server.
 */
public class AddPlusTask extends Task {
	final ViewOnlineWorkActivity activity;
	String name;
	long workId;

	public AddPlusTask(ViewOnlineWorkActivity activity, String name, long workId,
			EventListener listener) {
		super(listener);
		this.activity = activity;
		this.name = name;
		this.workId = workId;
	}

	@Override
	public boolean execute() throws JSONException {
		String url = GlobalData.baseUrl + "work/add_plus?sid=" + GlobalData.user.sid
				+ "&work_id=" + workId + "&type=" + name;
		url = UrlBuilder.addPlatformParams(url);

		String text = new HttpRequester().get(url);
		// 网络失败时返回空串，new JSONObject 抛出异常，任务即为失败
		JSONObject json = new JSONObject(text);
		return json.getBoolean("result");
	}
}
