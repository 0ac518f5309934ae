/*
 * Lets the user choose which captured frames go into a GIF and set its playback speed, then builds
 * and saves it. onCreate fills a horizontal gallery from GlobalData.frames with one checkbox per
 * frame, resets GlobalData.frameFlags to one true entry per frame, and hands this activity to the
 * listeners on each control. saveGif refuses an empty selection, stops the preview, shows a modal
 * progress dialog and submits a GifMakingTask to a one-thread scheduler. onEvent closes that
 * dialog and either opens MakeGifDoneActivity or reports failure. The preview animates only
 * between onResume and onPause.
 */
package com.lorsatec.gif;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.stats.agent.Analytics;
import digu.tech.core.Event;
import digu.tech.core.EventListener;
import digu.tech.core.ObjectList;
import digu.tech.task.Task;
import digu.tech.task.TaskScheduler;

public class SelectFrameActivity extends BaseActivity implements EventListener {
    Button saveButton;
    GifAnimator gifPreview;

    TextView speedText;
    SeekBar speedSeekBar;
    CheckBox reverseCheck;
    AlertDialog progressDialog;

    /**
     * Holds the frame checkboxes in the same order as GlobalData.frames and GlobalData.frameFlags,
     * so index i names the same frame in all three.
     */
    ObjectList checkBoxes = new ObjectList();

    /**
     * Expects the finished Task as sender and needs progressDialog to exist, since it is dismissed
     * before the result is checked; saveGif sets it before the task is submitted.
     */
    @Override
    public void onEvent(Object sender, Event e) {
        progressDialog.dismiss();

        Task t = (Task) sender;
        if (t.isSuccessful()) {
            GlobalData.deleted = true;
            Analytics.trackEvent(this, "save_gif_done");
            Toast.makeText(this, "GIF\u5236\u4f5c\u5b8c\u6210\u5e76\u4fdd\u5b58\u5230[\u6211\u7684\u4f5c\u54c1]", Toast.LENGTH_LONG).show();
            // finish runs before MakeGifDoneActivity starts, so this screen is off the back stack
            // and back from the next screen does not return here.
            finish();
            Intent it = new Intent(this, MakeGifDoneActivity.class);
            startActivity(it);
        } else {
            Toast.makeText(this, "\u5236\u4f5cGIF\u5931\u8d25", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Opened by the back key; both buttons get listeners bound to this activity, one per choice.
     */
    public void showUnsavedDialog() {
        AlertDialog dlg = new AlertDialog.Builder(this)
            .setTitle("\u4f5c\u54c1\u672a\u4fdd\u5b58\uff0c\u662f\u5426\u4fdd\u5b58\uff1f")
            .setPositiveButton("\u786e\u5b9a",  new SelectFrameMakeDialogListener(this))
            .setNegativeButton("\u53d6\u6d88", new SelectFrameExitDialogListener(this))
            .create();
        dlg.show();
    }

    public void saveGif() {
        // Only whether the count is zero matters: three frames with none ticked gives 0, so the
        // notice shows and the method returns before any analytics, preview stop or build.
        int count = checkBoxes.size();
        int checked = 0;
        for (int i = 0; i < count; i++) {
            CheckBox cb = (CheckBox) checkBoxes.get(i);
            if (cb.isChecked()) {
                checked++;
            }
        }
        if (checked == 0) {
            AlertDialog dlg = new AlertDialog.Builder(this)
                .setMessage("\u60a8\u9700\u8981\u81f3\u5c11\u9009\u62e9\u4e00\u5f20\u56fe\u7247")
                .setPositiveButton("\u786e\u5b9a", null)
                .create();
            dlg.show();
            return;
        }
        Analytics.trackEvent(this, "save_gif");

        gifPreview.stop();

        // Not cancelable, so back cannot close it; it stays up until onEvent dismisses it.
        progressDialog = new AlertDialog.Builder(this)
            .setMessage("\u6b63\u5728\u751f\u6210GIF\u5e76\u4fdd\u5b58\uff0c\u8bf7\u7a0d\u5019\u2026")
            .setCancelable(false)
            .create();
        progressDialog.show();

        generateGif();
    }

    public void generateGif() {
        // Each call makes a new one-thread scheduler. This activity is passed as both arguments,
        // and onEvent here expects the finished Task as sender.
        GifMakingTask t = new GifMakingTask(this, this);
        TaskScheduler ts = new TaskScheduler(1);
        ts.submit(t);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frame_select);

        setTitleText("\u7f16\u8f91GIF");
        setActionText("\u4fdd\u5b58");

        ImageView gifView = (ImageView) findViewById(R.id.gifPreview);
        gifPreview = new GifAnimator(gifView);

        LinearLayout gallery = (LinearLayout) findViewById(R.id.gallery);
        LayoutInflater inflater = getLayoutInflater();
        ObjectList frames = GlobalData.frames;
        int size = frames.size();

        // Cleared before refilling so a second onCreate does not leave stale entries; after the
        // loop the list holds one true per frame.
        GlobalData.frameFlags.clear();

        checkBoxes.clear();
        for (int i = 0; i < size; i++) {
            Bitmap bmp = (Bitmap) frames.get(i);

            RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.custom_image, null);
            // The custom_image layout must put the ImageView at child 0 and the CheckBox at child
            // 1, or these casts fail.
            ImageView iv = (ImageView) layout.getChildAt(0);
            iv.setImageBitmap(bmp);

            CheckBox cb = (CheckBox) layout.getChildAt(1);
            GlobalData.frameFlags.add(true);

            checkBoxes.add(cb);
            cb.setOnCheckedChangeListener(new FrameCheckedChangeListener(this));
            // ViewGroup.LayoutParams takes raw pixels, so each cell is 100 by 100 pixels whatever
            // the screen density.
            gallery.addView(layout, new ViewGroup.LayoutParams(100, 100));
        }

        speedText = (TextView) findViewById(R.id.speedText);
        reverseCheck = (CheckBox) findViewById(R.id.selectAllCheck);
        speedSeekBar = (SeekBar) findViewById(R.id.speedSeekBar);

        reverseCheck.setOnCheckedChangeListener(new ReverseCheckedChangeListener(this));

        // Clamps the stored delay to 50..1000 ms and turns it into a zero-based seek bar position.
        // A delay of 200 gives 1000/200 = 5 fps, position 4, and the label shows 5. A delay of 30
        // is raised to 50, giving 20 fps and position 19. A delay of 1000 gives 1 fps, position 0.
        int speed = GlobalData.frameDelay;
        if (speed < 50) {
            speed = 50;
        }
        if (speed > 1000) {
            speed = 1000;
        }
        int fps = 1000 / speed;
        fps--;

        speedSeekBar.setProgress(fps);
        speedText.setText("\u64ad\u653e\u901f\u5ea6\uff1a" + (fps + 1) + "\u5e27/\u79d2");

        speedSeekBar.setOnSeekBarChangeListener(new SpeedSeekBarListener(this));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showUnsavedDialog();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        gifPreview.stop();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // The action button comes from the base class and is wired after onCreate; its click
        // starts the save flow.
        saveButton = getActionButton();
        saveButton.setOnClickListener(new SelectFrameStartClickListener(this));
        ((Button) findViewById(R.id.btnNavBack)).setOnClickListener(new SelectFrameBackClickListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Paired with the stop in onPause, so the animation runs only while this screen is in
        // front.
        gifPreview.start();
    }
}
