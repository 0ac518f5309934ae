/*
 * Background task that runs the activity's loadSelectedPhotos, returning true on success and false
 * after logging any exception.
 */
package com.lorsatec.gif;

import digu.tech.core.EventListener;
import digu.tech.core.Logger;
import digu.tech.task.Task;

public class LocalPhotosLoadTask extends Task {
	final LocalPhotosActivity activity;

	public LocalPhotosLoadTask(LocalPhotosActivity activity, EventListener listener) {
		super(listener);
		this.activity = activity;
	}

	@Override
	public boolean execute() {
		try {
			activity.loadSelectedPhotos();
			return true;
		} catch (Exception e) {
			Logger.logObject(e);
			return false;
		}
	}
}
