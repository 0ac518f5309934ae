/*
 * Finish button for the photo picker: with fewer than two picks it shows an alert asking for at
 * least 2 images. Otherwise it calls a_2.a, shows a non-cancelable progress dialog stored on the
 * activity, and starts the activity's load task.
 */
package com.lorsatec.gif;

import android.app.AlertDialog;
import android.view.View;

import com.a.a.a_2;

class LocalPhotosDoneClickListener implements View.OnClickListener {
	LocalPhotosActivity activity;

	LocalPhotosDoneClickListener(LocalPhotosActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.selectedCount < 2) {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setMessage("您需要至少选择2张图片").setPositiveButton("确定", null).create().show();
		} else {
			a_2.a(activity, "local_photo_done");
			// 用户完成了照片选择，开始生成gif预览图
			activity.progressDialog = new AlertDialog.Builder(activity).setMessage("正在读取图片生成GIF预览，请稍候…").setCancelable(false)
					.create();
			activity.progressDialog.show();
			activity.startLoadTask();
		}
	}
}
