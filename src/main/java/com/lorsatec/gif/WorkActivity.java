/*
 * Base screen that plays GlobalData's frames with a GifAnimator and saves the work to the album.
 * onResume and onPause start and stop playback and track resumed. saveToAlbum shows a
 * non-cancelable dialog, stops the player and submits a SaveGifTask with this as listener, and
 * onEvent closes the dialog, restarts playback if still resumed and reports the result. Subclasses
 * must call super.onPostCreate before using gifPlayer or the buttons.
 */
package com.lorsatec.gif;

import android.app.AlertDialog;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.analytics.agent.Analytics;
import digu.tech.core.Event;
import digu.tech.core.EventListener;
import digu.tech.task.Task;
import digu.tech.task.TaskScheduler;

public class WorkActivity extends BaseActivity implements EventListener {

	protected Button saveButton;
	protected Button shareButton;

	protected AlertDialog progressDialog;
	AlertDialog confirmDialog;

	protected GifAnimator gifPlayer;

	/**
	 * True between onResume and onPause; onEvent checks it so a finished save does not restart
	 * playback on a paused screen.
	 */
	protected boolean resumed = false;

	/**
	 * Assumes saveToAlbum ran first, since progressDialog must exist, and that sender is a Task; a
	 * non-Task sender throws ClassCastException.
	 */
	@Override
	public void onEvent(Object sender, Event args) {
		progressDialog.dismiss();
		if (resumed) {
			gifPlayer.start();
		}
		if (((Task) sender).isSuccessful()) {
			Analytics.onEvent(this, "save_to_album_done");
			Toast.makeText(this, "转存到手机相册完成", Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(this, "转存到手机相册失败", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Playback is stopped while the task saves the frames; onEvent restarts it.
	 */
	public void saveToAlbum() {
		progressDialog = new AlertDialog.Builder(this).setMessage("正在转存GIF到手机相册，需要一点时间，请稍等片刻…").setCancelable(false).create();
		progressDialog.show();
		gifPlayer.stop();

		startSaveTask();
	}

	public void startSaveTask() {
		SaveGifTask task = new SaveGifTask(this, this);
		TaskScheduler scheduler = new TaskScheduler(1);
		scheduler.submit(task);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onPause() {
		super.onPause();
		resumed = false;
		// Stopping here clears the image, and onResume starts the player again.
		gifPlayer.stop();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		ImageView imageView = (ImageView)findViewById(R.id.imageView);
		gifPlayer = new GifAnimator(imageView);

		saveButton = (Button)findViewById(R.id.saveButton);
		shareButton = (Button)findViewById(R.id.shareButton);

		saveButton.setOnClickListener(new SaveClickListener(this));
		shareButton.setOnClickListener(new ShareClickListener(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
		resumed = true;
		gifPlayer.start();
	}

}
