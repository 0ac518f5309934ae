/*
 * Reports the result of a status check, using the activity of the AboutClickListener that created
 * this listener.
 */
package com.lorsatec.gif;

import android.app.AlertDialog;

import com.a.a.a_2;
import com.a.a.d;

class UpdateResultListener implements d {
	final AboutClickListener listener;

	UpdateResultListener(AboutClickListener listener) {
		this.listener = listener;
	}

	// 根据检查更新的结果提示用户
	@Override
	public void a(int updateStatus) {
		// Status 0 hands the activity to a_2.e; 1 and 2 show the same up-to-date alert, 3 shows a
		// timeout alert, and other values show nothing.
		switch (updateStatus) {
		case 0:
			a_2.e(listener.activity);
			break;
		case 1:
			new AlertDialog.Builder(listener.activity).setMessage("您的版本是最新的").setPositiveButton("确定", null).create()
					.show();
			break;
		case 2:
			new AlertDialog.Builder(listener.activity).setMessage("您的版本是最新的").setPositiveButton("确定", null).create()
					.show();
			break;
		case 3:
			new AlertDialog.Builder(listener.activity).setMessage("网络连接超时").setPositiveButton("确定", null).create()
					.show();
			break; 
		}
	}
}
