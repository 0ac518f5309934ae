package com.lorsatec.gif;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;

import digu.tech.core.ActivityStack;
import digu.tech.core.EventDispatcher;
import digu.tech.core.ObjectList;

/**
 * Puts the app's process-wide state back before each test and waits for its background tasks.
 */
public class TestUtil {

	/** Each test starts like a new process: the app sets itself up again in BaseActivity. */
	public static void reset() {
		ActivityStack.setMainClass(null);
		try {
			// The screen list is a private static field, so it is cleared through reflection. This
			// drops screens left over from earlier tests.
			Field activities = ActivityStack.class.getDeclaredField("activities");
			activities.setAccessible(true);
			((List<?>) activities.get(null)).clear();
			// events a test left queued would lag every later event by one message
			Field queue = EventDispatcher.class.getDeclaredField("queue");
			queue.setAccessible(true);
			// The queue is cleared under the dispatcher's own lock, so a post from another thread
			// cannot interleave with it.
			synchronized (EventDispatcher.getLock()) {
				((ObjectList) queue.get(null)).clear();
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		// Setting this to false makes BaseActivity set the app up again.
		GlobalData.initialized = false;
		EventDispatcher.handler = null;
		GlobalData.user = null;
		GlobalData.loginResult = null;
		GlobalData.currentWork = null;
		GlobalData.currentWorkId = null;
		GlobalData.selectedWork = null;
		GlobalData.cachedCover = null;
		GlobalData.deleted = false;
		GlobalData.loadWork("");
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds; fails after about ten seconds. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// 400 tries with a 25 ms sleep each is about ten seconds, not counting the time spent
		// idling.
		for (int i = 0; i < 400; i++) {
			idle();
			if (condition.call()) {
				return;
			}
			// The sleep gives background threads time to post their results to the main looper.
			Thread.sleep(25);
		}
		throw new AssertionError("condition not met in time");
	}
}
