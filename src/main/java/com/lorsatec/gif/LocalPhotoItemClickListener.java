/*
 * Toggles a gallery photo's pick when it is tapped, numbering picks in the order they were made,
 * with at most 20 at once.
 */
package com.lorsatec.gif;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

// 用户选择照片的点击事件
class LocalPhotoItemClickListener implements AdapterView.OnItemClickListener {
	LocalPhotosActivity activity;

	LocalPhotoItemClickListener(LocalPhotosActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// 已达到最大帧数，且点击的是尚未选择的照片
		if (activity.selectedCount >= 20 && !activity.selectedNumbers.containsKey(position)) {
			Toast.makeText(activity, "你已经选择了最大帧数", Toast.LENGTH_SHORT).show();
			return;
		}
		ImageView imageView = (ImageView) view.findViewById(R.id.image);
		TextView numberView = (TextView) view.findViewById(R.id.selected_number);
		if (activity.selectedNumbers.containsKey(position)) {
			// The stored value is this photo's pick number, which is handed to the activity's
			// onSelectionRemoved.
			int number = activity.selectedNumbers.get(position);
			// 用户选择了已经选择的，则取消
			activity.selectedNumbers.remove(position);
			activity.selectedCount--;
			activity.onSelectionRemoved(number);
		} else {
			// 新选择一张照片
			activity.selectedCount = activity.selectedCount + 1;
			numberView.setText(String.valueOf(activity.selectedCount));
			numberView.setShadowLayer(2, 2, 2, Color.BLACK);
			activity.selectedNumbers.put(position, activity.selectedCount);
		}
	}

}
