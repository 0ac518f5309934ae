/*
 * Stand-in for the update SDK's entry points (not rebuilt here): a() records an event, e() shows
 * the update prompt for the latest version. Nothing is downloaded.
 */
package com.a.a;

import android.app.AlertDialog;
import android.content.Context;

import com.analytics.agent.Analytics;

public class a_2 {

	public static void a(Context context, String event) {
		Analytics.onEvent(context, event);
	}

	public static void e(Context context) {
		new AlertDialog.Builder(context).setTitle("发现新版本")
				.setMessage("最新版本：" + Analytics.getLatestVersion(context))
				.setPositiveButton("以后再说", null).create().show();
	}
}
