/*
 * Stand-in for the second statistics SDK the app was built with (not rebuilt here): its events go
 * to the analytics stand-in.
 */
package com.stats.agent;

import android.content.Context;

public class Analytics {

	public static void trackEvent(Context context, String event) {
		com.analytics.agent.Analytics.onEvent(context, event);
	}
}
