package com.lorsatec.gif;

import digu.tech.core.EventListener;
import digu.tech.http.HttpRequester;
import digu.tech.task.Task;

/**
 * Downloads an online work's file into the cache. The loader is the viewer's own, so its progress
 * listeners see the download and the viewer can cancel it.
 */
public class DownloadWorkTask extends Task {
	final ViewOnlineWorkActivity activity;
	public String url;
	HttpRequester loader;

	public DownloadWorkTask(ViewOnlineWorkActivity activity, String url, HttpRequester loader,
			EventListener listener) {
		super(listener);
		this.activity = activity;
		this.url = url;
		this.loader = loader;
	}

	@Override
	public boolean execute() {
		// The task succeeds exactly when the download into the cache does. A cancel through the
		// shared loader therefore fails the task.
		return ImageCache.downloadWithLoader(url, loader);
	}
}
