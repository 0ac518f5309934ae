/*
 * Logs in with a Digu name and password. startLogin runs a DiguLoginTask in the background, and
 * the task reports to onEvent. onEvent closes progressDialog, then either hands over to
 * AddSocialNetworkActivity.loginSucceeded or shows a failure dialog.
 */
package com.lorsatec.gif;

import android.app.AlertDialog;
import android.os.Bundle;
import android.widget.EditText;

import digu.tech.core.Event;
import digu.tech.core.EventListener;
import digu.tech.task.Task;
import digu.tech.task.TaskScheduler;

/**
 * Logs in (or binds) with a Digu account name and password.
 */
public class AddDiguAccountActivity extends BaseActivity implements EventListener {

	EditText usernameEdit;
	EditText passwordEdit;
	AlertDialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_digu_account);
		setTitleText("登录嘀咕");

		usernameEdit = (EditText) findViewById(R.id.etxUsername);
		passwordEdit = (EditText) findViewById(R.id.etxPassword);
		findViewById(R.id.btnLogin).setOnClickListener(new DiguLoginClickListener(this));
	}

	void startLogin(String user, String password) {
		DiguLoginTask task = new DiguLoginTask(this, user, password, this);
		// A new single-thread scheduler is made for each login attempt.
		TaskScheduler scheduler = new TaskScheduler(1);
		scheduler.submit(task);
	}

	@Override
	public void onEvent(Object sender, Event e) {
		// progressDialog is never assigned in this class, so it must be set before the task
		// finishes.
		progressDialog.dismiss();
		Task task = (Task) sender;
		if (task.isSuccessful()) {
			AddSocialNetworkActivity.loginSucceeded(this);
		} else {
			new AlertDialog.Builder(this).setMessage("登录失败，请检查用户名和密码")
					.setPositiveButton("确定", null).create().show();
		}
	}
}
