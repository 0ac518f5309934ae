package com.lorsatec.gif;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.GridView;

/**
 * Grid of the works saved in appDir; tapping one opens it in the viewer.
 */
public class MyWorksActivity extends BaseActivity {
	GridView gridView;
	MyWorksAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_works);

		setTitleText("我的作品");

		Bitmap placeholder = BitmapFactory.decodeResource(getResources(), R.drawable.loading_default);
		// placeholder is handed to the adapter's ImageLoader.
		adapter = new MyWorksAdapter(this, placeholder);

		gridView = (GridView) findViewById(R.id.gridview);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new MyWorksItemClickListener(this));
	}

	@Override
	protected void onResume() {
		super.onResume();

		// A work was deleted or saved since the list was read: read the folder again.
		if (GlobalData.deleted) {
			// Cleared before reloading, so each change causes one reread.
			GlobalData.deleted = false;
			adapter.loadPaths();
			adapter.notifyDataSetChanged();
		}
	}
}
