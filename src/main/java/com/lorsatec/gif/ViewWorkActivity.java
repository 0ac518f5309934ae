/*
 * Adds delete, edit and home buttons to a work screen; delete removes the file at
 * GlobalData.currentPath and closes the screen on success.
 */
package com.lorsatec.gif;

import android.app.AlertDialog;
import android.os.Bundle;
import android.widget.Button;
import android.widget.Toast;

import digu.tech.file.FileUtils;

public class ViewWorkActivity extends WorkActivity {

	Button deleteButton;
	Button editButton;
	Button homeButton;

	/**
	 * On success GlobalData.deleted is set, a toast is shown and the screen finishes; on failure
	 * an alert appears and the screen stays.
	 */
	protected void deleteWork() {
		if(FileUtils.deleteFile(GlobalData.currentPath)) {
			GlobalData.deleted = true;
			System.gc();
			Toast.makeText(this, "删除成功", Toast.LENGTH_LONG).show();
			finish();
		} else {
			AlertDialog dialog = new AlertDialog.Builder(this).setMessage("删除失败").setPositiveButton("确定", null).create();
			dialog.show();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		deleteButton = (Button)findViewById(R.id.deleteButton);
		editButton = (Button)findViewById(R.id.editButton);
		homeButton = (Button)findViewById(R.id.homeButton);
		
		deleteButton.setOnClickListener(new DeleteClickListener(this));
		editButton.setOnClickListener(new OpenFrameSelectListener(this));
		homeButton.setOnClickListener(new FinishClickListener(this));
	}

}
