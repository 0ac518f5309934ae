/*
 * The adapter's items are file path strings. The Intent carries no extras, so the work loaded into
 * GlobalData is the only thing handed to the viewing screen.
 */
package com.lorsatec.gif;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

// 用户点击我的作品的某一项，在GlobalData加载内容后,启动查看Activity
class MyWorksItemClickListener implements AdapterView.OnItemClickListener {
	final MyWorksActivity activity;

	MyWorksItemClickListener(MyWorksActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		String filePath = (String) activity.adapter.getItem(position);
		// 加载作品
		GlobalData.loadWork(filePath);
		// 启动查看作品activity
		Intent intent = new Intent(activity, ViewMyWorkActivity.class);
		activity.startActivity(intent);
	}
}
