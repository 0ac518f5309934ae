/*
 * Stand-in for the feedback SDK (not rebuilt here): a() opens a plain feedback dialog; nothing is
 * sent anywhere.
 */
package com.feedback;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.EditText;

public class b_2 {

	public static void a(Context context) {
		EditText input = new EditText(context);
		input.setHint("请输入您的意见和建议");
		new AlertDialog.Builder(context).setTitle("意见反馈").setView(input)
				.setPositiveButton("发送", null).setNegativeButton("取消", null).create().show();
	}
}
