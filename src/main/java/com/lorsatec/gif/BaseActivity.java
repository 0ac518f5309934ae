package com.lorsatec.gif;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import digu.tech.core.ActivityStack;
import digu.tech.core.AppEnvironment;
import digu.tech.core.EventDispatcher;

/**
 * Base of every screen: a title bar (nav_view) above the screen's own layout, which goes into
 * contentLayout.
 */
public class BaseActivity extends Activity {

	protected FrameLayout contentLayout;

	TextView titleView;
	Button backButton;
	Button actionButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The process is set up once, by whichever screen starts first.
		if (!GlobalData.initialized) {
			AppEnvironment.setContext(this);
			EventDispatcher.initHandler();
			GlobalData.loadSettings();
			GlobalData.initialized = true;
		}

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		getLayoutInflater().inflate(R.layout.nav_view, root, true);
		contentLayout = new FrameLayout(this);
		// A height of 0 with weight 1 gives the content all the height left under the title bar.
		root.addView(contentLayout, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, 0, 1.0f));
		// super is called here because this class's own setContentView puts layouts into
		// contentLayout instead of making them the root.
		super.setContentView(root);

		titleView = (TextView) findViewById(R.id.tvwTitle);
		backButton = (Button) findViewById(R.id.btnNavBack);
		actionButton = (Button) findViewById(R.id.btnAction);
		// Back finishes the screen by default. A screen that must not be left this way hides the
		// button, as the main menu does.
		backButton.setOnClickListener(new FinishClickListener(this));
	}

	/**
	 * Puts the screen's layout below the title bar.
	 */
	@Override
	public void setContentView(int layoutResID) {
		// Any earlier content is removed, so a second call replaces the layout instead of stacking
		// both.
		contentLayout.removeAllViews();
		getLayoutInflater().inflate(layoutResID, contentLayout, true);
	}

	public void setTitleText(String title) {
		titleView.setText(title);
	}

	/**
	 * The action button stays hidden until it is given a text.
	 */
	public void setActionText(String text) {
		actionButton.setText(text);
		actionButton.setVisibility(View.VISIBLE);
	}

	public Button getActionButton() {
		return actionButton;
	}

	/**
	 * Gives the text views of a view inflated outside the screen's layout the screen's text colour.
	 */
	public void applyThemeToView(View view) {
		if (view instanceof TextView) {
			((TextView) view).setTextColor(Color.BLACK);
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				applyThemeToView(group.getChildAt(i));
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		ActivityStack.pushActivity(this);
	}
}
