/*
 * Background task that GETs a works URL and parses the body as JSON; getResponse returns that
 * object after a true result.
 */
package com.lorsatec.gif;

import digu.tech.core.EventListener;
import digu.tech.http.HttpRequester;
import digu.tech.task.Task;

import org.json.JSONException;
import org.json.JSONObject;

public class OnlineWorksFetchTask extends Task {
	final OnlineWorksActivity activity;
	String url;
	JSONObject response;

	public OnlineWorksFetchTask(OnlineWorksActivity activity, String url, EventListener listener) {
		super(listener);
		this.activity = activity;
		this.url = url;
	}

	@Override
	public boolean execute() throws JSONException {
		HttpRequester requester = new HttpRequester();
		String text = requester.get(url);

		// A null or empty body counts as failure and leaves response unset; malformed text throws
		// JSONException to the task runner.
		if (text == null || text.equals("")) {
			return false;
		}

		response = new JSONObject(text);
		return true;
	}

	public JSONObject getResponse() {
		return response;
	}
}
