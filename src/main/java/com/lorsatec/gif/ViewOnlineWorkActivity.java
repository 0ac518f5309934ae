/*
 * Shows one online work from GlobalData.currentWork with its funny, lovely and creative vote
 * counts. When GlobalData.cachedCover is set, onPostCreate sizes the frame to the cover, shows it
 * under an overlay, locks the vote, save and delete buttons and starts a DownloadWorkTask for
 * GlobalData.currentWorkId. ProgressEvents shrink the overlay as bytes arrive, and on success
 * showWork loads the cached file into GlobalData and starts the player. A vote needs a logged-in
 * GlobalData.user, raises the local count at once and sends an AddPlusTask in the background.
 */
package com.lorsatec.gif;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorsatec.gif.model.GifItem;
import digu.tech.core.ActivityStack;
import digu.tech.core.DisplayUtil;
import digu.tech.core.Event;
import digu.tech.core.EventListener;
import digu.tech.http.HttpRequester;
import digu.tech.http.ProgressEvent;
import digu.tech.task.TaskScheduler;

public class ViewOnlineWorkActivity extends ViewWorkActivity implements EventListener {

	FrameLayout container;
	TextView authorText;
	ImageView coverImage;
	ImageView coverView;

	LinearLayout funnyButton;
	LinearLayout loveButton;
	LinearLayout creativeButton;

	ImageView funnyIcon;
	ImageView loveIcon;
	ImageView creativeIcon;

	TextView funnyCount;
	TextView loveCount;
	TextView creativeCount;

	GifItem work;
	
	HttpRequester worksLoader;

	/**
	 * Inflates the img_fly_up layout showing resId, places it at the target's window position
	 * raised by 40dp inside a full-size AbsoluteLayout added to contentLayout, then runs the
	 * fly-up animation. setFillAfter keeps the view at the animation's end state.
	 */
	public void flyImageToTarget(View target, int resId) {
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.img_fly_up);
		anim.setFillAfter(true);

		View view = getLayoutInflater().inflate(R.layout.img_fly_up, null);
		ImageView image = (ImageView) view.findViewById(R.id.image);
		image.setImageResource(resId);

		int[] loc = new int[2];
		target.getLocationInWindow(loc);
		new DisplayUtil(this);
		loc[1] -= DisplayUtil.dpToPx(40.0f);
		
		AbsoluteLayout container = new AbsoluteLayout(this);
		container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));

		applyThemeToView(view);

		view.setLayoutParams(new AbsoluteLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, loc[0],
				loc[1]));

		container.addView(view);
		contentLayout.addView(container);
		view.startAnimation(anim);
	}

	/**
	 * Disabled buttons lose focus and click and turn opaque gray (0xff808080); enabled ones get
	 * black text back.
	 */
	public void setButtonEnabled(Button button, boolean enabled) {
		if (enabled) {
			button.setFocusable(true);
			button.setEnabled(true);
			button.setTextColor(Color.BLACK);
		} else {
			button.setFocusable(false);
			button.setEnabled(false);
			button.setTextColor(0xff808080);
		}
	}

	/**
	 * With no logged-in user only a login prompt appears, and DismissLoginListener runs when it
	 * closes. Otherwise the matching count and user flag change locally before the server call, so
	 * updateButtons at once locks that button against a second vote. A sender matching none of the
	 * three buttons still submits the task.
	 */
	public void vote(LinearLayout sender, String name) {
		if (GlobalData.user == null) {
			AlertDialog dialog = new AlertDialog.Builder(this)
					.setMessage("您还没有登录，请先登录~").setPositiveButton("确定", null)
					.create();
			dialog.setOnDismissListener(new DismissLoginListener(this));
			dialog.show();
		} else {
			if (sender == funnyButton) {
				work.funny++;
				work.userFunnyPlus = true;
				flyImageToTarget(funnyIcon, R.drawable.funny_plus);
			} else if (sender == loveButton) {
				work.lovely++;
				work.userLovelyPlus = true;
				flyImageToTarget(loveIcon, R.drawable.lovely_plus);
			} else if (sender == creativeButton) {
				work.creative++;
				work.userCreativePlus = true;
				flyImageToTarget(creativeIcon, R.drawable.creative_plus);
			}
			updateButtons();

			// The vote is sent on a new one-thread TaskScheduler, with this activity as listener
			// for its result.
			AddPlusTask task = new AddPlusTask(this, name, work.id, this);
			TaskScheduler scheduler = new TaskScheduler(1);
			scheduler.submit(task);
		}
	}

	/**
	 * Three routes: download progress resizes the overlay, a finished DownloadWorkTask shows or
	 * drops the work, and a SaveGifTask result goes to WorkActivity's handling. Any other sender
	 * or event is ignored.
	 */
	@Override
	public void onEvent(Object sender, Event e) {
		if (e instanceof ProgressEvent) {
			ProgressEvent pe = (ProgressEvent) e;
			int totalHeight = container.getHeight();
			ViewGroup.LayoutParams params = coverView.getLayoutParams();
			// The overlay covers the part not yet loaded, e.g. container 240px, total 1000, loaded
			// 250 gives 240*750/1000 = 180px. Integer maths; a total of 0 throws
			// ArithmeticException.
			params.height = totalHeight * (pe.total - pe.loaded) / pe.total;
			coverView.setLayoutParams(params);
		} else if (sender instanceof DownloadWorkTask) {
			DownloadWorkTask task = (DownloadWorkTask) sender;
			if(task.isSuccessful()) {
				// The result is shown only if it is still the selected work and a
				// ViewOnlineWorkActivity is on top. showWork runs on that top activity, which need
				// not be this instance.
				if(task.url.equals(GlobalData.currentWorkId)) {
					if(ActivityStack.getCurrentActivity() instanceof ViewOnlineWorkActivity) {
						ViewOnlineWorkActivity activity = (ViewOnlineWorkActivity) ActivityStack.getCurrentActivity();
						activity.showWork(task.url);
					}
				}
			} else {
				// On failure the player is stopped and GlobalData's frames are cleared with
				// loadWork(""), so nothing stale plays when it restarts.
				if(ActivityStack.getCurrentActivity() instanceof ViewOnlineWorkActivity) {
					Toast.makeText(this, "下载作品失败", Toast.LENGTH_LONG).show();
					this.resumed = true;
					gifPlayer.stop();
					GlobalData.loadWork("");
				}
			}
		} else if (sender instanceof SaveGifTask) {
			super.onEvent(sender, e);
		}
	}

	public GifItem getWork() {
		return work;
	}

	/**
	 * A null user flag counts as not voted. Unvoted buttons get a fresh click listener on every
	 * call, and voted ones are made unclickable with the disabled background.
	 */
	public void updateButtons() {
		OnlineWorksActivity.setCountText(funnyCount, work.funny, "搞笑");
		OnlineWorksActivity.setCountText(loveCount, work.lovely, "有爱");
		OnlineWorksActivity.setCountText(creativeCount, work.creative, "创意");

		if (work.userFunnyPlus != null && work.userFunnyPlus) {
			funnyButton.setClickable(false);
			funnyButton.setFocusable(false);
			funnyButton
					.setBackgroundResource(R.drawable.btn_white_round_disabled);
		} else {
			funnyButton.setClickable(true);
			funnyButton.setFocusable(true);
			funnyButton.setBackgroundResource(R.drawable.btn_white_round);
			funnyButton.setOnClickListener(new FunnyClickListener(this));
		}

		if (work.userLovelyPlus != null && work.userLovelyPlus) {
			loveButton.setClickable(false);
			loveButton.setFocusable(false);
			loveButton
					.setBackgroundResource(R.drawable.btn_white_round_disabled);
		} else {
			loveButton.setClickable(true);
			loveButton.setFocusable(true);
			loveButton.setBackgroundResource(R.drawable.btn_white_round);
			loveButton.setOnClickListener(new LovelyClickListener(this));
		}

		if (work.userCreativePlus != null && work.userCreativePlus) {
			creativeButton.setClickable(false);
			creativeButton.setFocusable(false);
			creativeButton
					.setBackgroundResource(R.drawable.btn_white_round_disabled);
		} else {
			creativeButton.setClickable(true);
			creativeButton.setFocusable(true);
			creativeButton.setBackgroundResource(R.drawable.btn_white_round);
			creativeButton.setOnClickListener(new CreativeClickListener(this));
		}
	}

	/**
	 * Loads the cached download into GlobalData, switches the image to FIT_CENTER, hides the cover
	 * and overlay, and unlocks voting, save and delete before starting playback. If loading left
	 * no frames, gifPlayer.start does nothing.
	 */
	public void showWork(String url) {
		String filename = ImageCache.cachePath(url);
		GlobalData.loadWork(filename);

		ImageView imageView = (ImageView) findViewById(R.id.imageView);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		coverImage.setVisibility(ImageView.GONE);
		coverView.setVisibility(ImageView.GONE);
		updateButtons();

		setButtonEnabled(saveButton, true);
		setButtonEnabled(deleteButton, true);

		this.resumed = true;
		gifPlayer.start();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_online_work_activity);
		setTitleText("作品精选");
	}
	
	@Override
	protected void onPause() {
		// Stopping the in-flight download here means a paused screen gets no further progress from
		// worksLoader.
		super.onPause();
		if(worksLoader!=null) {
			worksLoader.cancel();
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		// Needs super.onPostCreate first, because it creates gifPlayer, saveButton and
		// deleteButton used below.
		super.onPostCreate(savedInstanceState);

		container = (FrameLayout) findViewById(R.id.container);

		authorText = (TextView) findViewById(R.id.authorText);
		coverImage = (ImageView) findViewById(R.id.coverImage);
		coverView = (ImageView) findViewById(R.id.coverView);

		funnyButton = (LinearLayout) findViewById(R.id.funnyButton);
		loveButton = (LinearLayout) findViewById(R.id.loveButton);
		creativeButton = (LinearLayout) findViewById(R.id.creativeButton);

		funnyIcon = (ImageView) findViewById(R.id.funnyIcon);
		loveIcon = (ImageView) findViewById(R.id.loveIcon);
		creativeIcon = (ImageView) findViewById(R.id.creativeIcon);

		funnyCount = (TextView) findViewById(R.id.funnyCount);
		loveCount = (TextView) findViewById(R.id.loveCount);
		creativeCount = (TextView) findViewById(R.id.creativeCount);

		// GlobalData.currentWork must be set before this screen opens; its fields fill the author
		// line and counts.
		work = GlobalData.currentWork;

		authorText.setText(work.nickname + "：" + work.content);
		OnlineWorksActivity.setCountText(funnyCount, work.funny, "搞笑");
		OnlineWorksActivity.setCountText(loveCount, work.lovely, "有爱");
		OnlineWorksActivity.setCountText(creativeCount, work.creative, "创意");

		// A non-null cachedCover means the work still has to be downloaded; without it only the
		// buttons are refreshed and playback uses whatever GlobalData already holds.
		if (GlobalData.cachedCover != null) {
			final int MAX_SIZE = 240;
			Bitmap bitmap = GlobalData.cachedCover.getBitmap();
			if(bitmap!=null) {
				int w = bitmap.getWidth();
				int h = bitmap.getHeight();
				ViewGroup.LayoutParams params = container.getLayoutParams();
				// The longer side becomes 240 and the other keeps the ratio, e.g. 300x400 gives
				// 180x240, 400x300 gives 240x180, and a square gives 240x240.
				params.width = w < h ? w * MAX_SIZE / h : MAX_SIZE;
				params.height = w < h ? MAX_SIZE : h * MAX_SIZE / w;
				container.setLayoutParams(params);
	
				coverImage.setImageDrawable(GlobalData.cachedCover);
			} else {
				coverImage.setBackgroundColor(0x40ffffff);
			}
			coverImage.setVisibility(ImageView.VISIBLE);

			coverView.setVisibility(ImageView.VISIBLE);

			ImageView imageView = (ImageView) findViewById(R.id.imageView);
			imageView.setScaleType(ImageView.ScaleType.CENTER);

			funnyButton.setClickable(false);
			loveButton.setClickable(false);
			creativeButton.setClickable(false);

			setButtonEnabled(saveButton, false);
			setButtonEnabled(deleteButton, false);

			// The requester is kept in worksLoader so onPause can cancel it, and this activity
			// receives its progress events.
			worksLoader = new HttpRequester();
			worksLoader.getProgressListeners().addListener(this);
			
			String url=GlobalData.currentWorkId;
			DownloadWorkTask task = new DownloadWorkTask(this, url, worksLoader, this);
			TaskScheduler scheduler = new TaskScheduler(1);
			scheduler.submit(task);

			// Clearing the cover makes it apply once, so a later onPostCreate takes the plain
			// branch with no new download.
			GlobalData.cachedCover = null;
		} else {
			updateButtons();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// loginResult is cleared as soon as it is read, so each login result gets one dialog. Both
		// branches include GlobalData.user.uid, so the user must be set whenever loginResult is.
		if (GlobalData.loginResult != null) {
			boolean result = GlobalData.loginResult;
			GlobalData.loginResult = null;

			AlertDialog dialog;

			if (result) {
				String message = "系统为您创建了Gif微电影帐号(" + GlobalData.user.uid
						+ ")，您以后可通过任何已绑定的社区帐号来登录该Gif微电影帐号~:)";
				dialog = new AlertDialog.Builder(this).setMessage(message)
						.setPositiveButton("确定", null).create();
				dialog.show();
			} else {
				String message = "系统检测到Gif微电影帐号(" + GlobalData.user.uid
						+ ")已绑定该社区帐号，自动为您登录~:)";
				dialog = new AlertDialog.Builder(this).setMessage(message)
						.setPositiveButton("确定", null).create();
				dialog.show();
			}
		}
	}

}
