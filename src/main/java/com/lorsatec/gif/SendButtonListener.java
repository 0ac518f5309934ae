package com.lorsatec.gif;

import android.view.View;
import android.widget.CheckBox;

import java.util.ArrayList;

import digu.tech.core.UrlBuilder;

/**
 * 发送: shares to every network whose checkbox is shown and checked.
 */
class SendButtonListener implements View.OnClickListener {
	final ShareActivity activity;

	SendButtonListener(ShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Names go in the order of the calls below.
		ArrayList accounts = new ArrayList();
		// A checkbox is shown only while its network is bound, so a hidden one never counts.
		addIfChecked(accounts, activity.bindCheck, "digu_weibo");
		addIfChecked(accounts, activity.qqCheck, "qq_weibo");
		addIfChecked(accounts, activity.weiboCheck, "sina_weibo");
		addIfChecked(accounts, activity.wechatCheck, "qq_qzone");
		addIfChecked(accounts, activity.renrenCheck, "renren");
		addIfChecked(accounts, activity.doubanCheck, "kaixin");
		addIfChecked(accounts, activity.tencentCheck, "netease_weibo");
		// Called even when nothing is checked.
		activity.shareGif(UrlBuilder.join(accounts));
	}

	private static void addIfChecked(ArrayList accounts, CheckBox check, String sns) {
		// Visible and checked are both required.
		if (check.getVisibility() == View.VISIBLE && check.isChecked()) {
			accounts.add(sns);
		}
	}
}
