/*
 * Stand-in for the analytics and update SDK the app was built with (not rebuilt here): events go
 * to the log, and update checks are answered against a latest version that is the app's own unless
 * a test sets another.
 */
package com.analytics.agent;

import android.content.Context;
import android.util.Log;

import com.a.a.d;

public class Analytics {

	public static boolean autoPopupUpdate = true;

	static boolean updateWifiOnly = true;
	static d updateListener;
	static String latestVersion;

	public static void onEvent(Context context, String event) {
		Log.i("Analytics", "event: " + event);
	}

	public static void setUpdateWifiOnly(boolean wifiOnly) {
		updateWifiOnly = wifiOnly;
	}

	public static void setUpdateListener(d listener) {
		updateListener = listener;
	}

	/** Only a test calls this; null goes back to the app's own version. */
	public static void setLatestVersion(String version) {
		latestVersion = version;
	}

	public static String getLatestVersion(Context context) {
		return latestVersion != null ? latestVersion : appVersion(context);
	}

	/**
	 * Reports 0 to the listener when a newer version exists, 1 when the app is up to date.
	 */
	public static void checkUpdate(Context context) {
		int status = compareVersions(getLatestVersion(context), appVersion(context)) > 0 ? 0 : 1;
		if (updateListener != null) {
			updateListener.a(status);
		}
	}

	static String appVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	/** Compares dotted versions part by part as numbers: "1.10" is newer than "1.9". */
	static int compareVersions(String a, String b) {
		String[] pa = a.split("\\.");
		String[] pb = b.split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			int x = i < pa.length ? toInt(pa[i]) : 0;
			int y = i < pb.length ? toInt(pb[i]) : 0;
			if (x != y) {
				return x < y ? -1 : 1;
			}
		}
		return 0;
	}

	private static int toInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
