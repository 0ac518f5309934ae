/*
 * Checks the username and password fields of AddDiguAccountActivity, then shows a progress dialog
 * and passes both values to its startLogin.
 */
package com.lorsatec.gif;

import android.app.AlertDialog;
import android.view.View;

class DiguLoginClickListener implements View.OnClickListener {

	final AddDiguAccountActivity activity;

	DiguLoginClickListener(AddDiguAccountActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String username = activity.usernameEdit.getText().toString().trim();
		String password = activity.passwordEdit.getText().toString().trim();
		// Both values are trimmed first, so input of only spaces also shows the empty-field alert
		// and returns before any login starts.
		if (username.equals("") || password.equals("")) {
			AlertDialog alert = new AlertDialog.Builder(activity)
				.setMessage("用户名和密码不能为空")
				.setPositiveButton("确定", null)
				.create();
			alert.show();
			return;
		}
		activity.progressDialog = new AlertDialog.Builder(activity).setMessage("正在登录嘀咕，请稍候…").create();
		activity.progressDialog.show();
		activity.startLogin(username, password);
	}

}
