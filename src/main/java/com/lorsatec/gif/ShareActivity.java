/*
 * Lets a logged-in user write a message, add emoticons and share the current GIF to bound social
 * accounts. onResume sends a missing user to AddSocialNetworkActivity. Otherwise it shows a
 * one-time login notice and, for each account, shows either a bind button or a checkbox. The
 * emoticon panel draws from two static lists loaded in onCreate, one cut from a sprite sheet and
 * one from numbered drawables. switchEmoticons picks the list and records the mode that
 * insertEmoticon uses to choose its code table. shareGif runs a ShareToSnsTask on a one-thread
 * scheduler, and onEvent reports the result.
 */
package com.lorsatec.gif;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.stats.agent.Analytics;
import digu.tech.core.ActivityStack;
import digu.tech.core.Event;
import digu.tech.core.EventListener;
import digu.tech.task.Task;
import digu.tech.task.TaskScheduler;
import emoticons.text.data.EmoticonCodes;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class ShareActivity extends BaseActivity implements EventListener {
    EditText contentEdit;
    TextView bindingLabel;
    Button sendButton;
    Button bindButton;
    CheckBox bindCheck;
    Button qqButton;
    CheckBox qqCheck;
    Button weiboButton;
    CheckBox weiboCheck;
    Button wechatButton;
    CheckBox wechatCheck;
    Button renrenButton;
    CheckBox renrenCheck;
    Button doubanButton;
    CheckBox doubanCheck;
    Button tencentButton;
    CheckBox tencentCheck;
    ShareToSnsTask shareTask;

    private ImageButton emoticonToggle;
    View emoticonPanel;
    View sinaTab;
    private View emojiTab;
    private GridView emoticonGrid;
    /**
     * 1 means the emoji grid and 2 the sina grid; only switchEmoticons sets it and insertEmoticon
     * reads it.
     */
    private int emoticonMode;

    /**
     * Static, so shared by every instance; loadEmoticons replaces both lists on each onCreate.
     */
    static List emojiBitmaps;
    static List sinaEmoticons;

    AdapterView.OnItemClickListener emoticonClickListener = new ShareItemClickListener(this);
    /**
     * One tabClickListener serves both tabs, so it must tell them apart by the view it receives.
     */
    View.OnClickListener tabClickListener = new ShareSelectListener(this);
    View.OnClickListener toggleClickListener = new ToggleVisibilityListener(this);

    // Cuts one square cell out of a sprite sheet laid out 15 cells per row.
    private Bitmap splitEmoji(Bitmap base, int index) {
        try {
            // The cell side is a fifteenth of the sheet width. Index 17 reads column 2, row 1,
            // starting at x = 2*wh and y = wh. Any failure, such as an index past the sheet's
            // height, returns null.
            int wh = base.getWidth() / 15;
            int[] it = new int[wh * wh];
            base.getPixels(it, 0, wh, (index % 15) * wh, (index / 15) * wh, wh, wh);

            // ARGB_4444 stores each pixel in two bytes instead of the four of ARGB_8888, at the
            // cost of color depth.
            return Bitmap.createBitmap(it, wh, wh, Bitmap.Config.ARGB_4444);
        } catch(Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private final void setupEmoticonPanel() {
        emoticonToggle = (ImageButton) findViewById(R.id.emoticonToggle);
        emoticonToggle.setOnClickListener(toggleClickListener);

        sinaTab = findViewById(R.id.sinaTab);
        emojiTab = findViewById(R.id.emojiTab);
        sinaTab.setOnClickListener(tabClickListener);
        emojiTab.setOnClickListener(tabClickListener);

        emoticonPanel = findViewById(R.id.emoticonContainer);
        emoticonGrid = (GridView) emoticonPanel.findViewById(R.id.emoticonGrid);
        emoticonGrid.setOnItemClickListener(emoticonClickListener);

        // Mode 2 (sina) is the default. Mode 1 (emoji) is chosen only when there is no
        // qqWeiboOpenid and either sinaWeiboUid or qqQzoneOpenid is set.
        if (GlobalData.user == null) {
            switchEmoticons(2);
        } else if (GlobalData.user.qqWeiboOpenid != null) {
            switchEmoticons(2);
        } else if (GlobalData.user.sinaWeiboUid != null || GlobalData.user.qqQzoneOpenid != null) {
            switchEmoticons(1);
        } else {
            switchEmoticons(2);
        }
    }

    /**
     * The code goes in at the selection start without replacing any selected text. Because the
     * mode changes only with the adapter in switchEmoticons, the table read matches the grid the
     * index came from.
     */
    void insertEmoticon(int index) {
        Editable ee = contentEdit.getEditableText();
        int caret = contentEdit.getSelectionStart();
        if (emoticonMode == 1) {
            ee.insert(caret, EmoticonCodes.emojiCodes[index]);
        } else {
            ee.insert(caret, EmoticonCodes.sinaCodes[index]);
        }
    }

    /**
     * The lists must load first, because setupEmoticonPanel calls switchEmoticons, which hands one
     * of them to an adapter.
     */
    private final void initPanels() {
        loadEmoticons();
        setupEmoticonPanel();
    }

    // Looks up a drawable id by its resource name.
    private Bitmap loadResourceBitmap(String resName) {
        Bitmap selected = null;
        try {
            // Reflection reads the static int field named resName from R.drawable. A name with no
            // such field throws, the trace is printed and the method returns null.
            Field field = R.drawable.class.getDeclaredField(resName);
            int id = field.getInt(null);
            selected = BitmapFactory.decodeResource(getResources(), id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return selected;
    }

    private final void loadEmoticons() {
        emojiBitmaps = new ArrayList();
        sinaEmoticons = new ArrayList();

        // 105 cells fill seven rows of 15 in emoji_0; any cell that fails to cut is stored as null
        // at its position.
        Bitmap bmpEmoji = BitmapFactory.decodeResource(getResources(), R.drawable.emoji_0);
        for (int i = 0; i < 105; i++) {
            Bitmap emoji = splitEmoji(bmpEmoji, i);
            emojiBitmaps.add(emoji);
        }

        // Drawables sina_1 to sina_60 land at positions 0 to 59; a missing one is stored as null.
        for (int i = 1; i <= 60; i++) {
            Bitmap curr = loadResourceBitmap("sina_" + i);
            sinaEmoticons.add(curr);
        }
    }

    /**
     * Any value other than 2 selects mode 1. Each switch builds a new adapter, gives the active
     * tab com_emoticon_symbol and gives the other tab com_emoticon_name.
     */
    public void switchEmoticons(int i) {
        if (i == 2) {
            emoticonMode = 2;
            emoticonGrid.setAdapter(new EmoticonAdapter(this, this, sinaEmoticons));
            sinaTab.setBackgroundResource(R.drawable.com_emoticon_symbol);
            emojiTab.setBackgroundResource(R.drawable.com_emoticon_name);
        } else {
            emoticonMode = 1;
            emoticonGrid.setAdapter(new EmoticonAdapter(this, this, emojiBitmaps));
            emojiTab.setBackgroundResource(R.drawable.com_emoticon_symbol);
            sinaTab.setBackgroundResource(R.drawable.com_emoticon_name);
        }
    }

    @Override
    public void onEvent(Object sender, Event e) {
        Task t = (Task) sender;

        if (t.isSuccessful()) {
            Analytics.trackEvent(this, "share_gif_done");
            Toast.makeText(this, "\u5206\u4eab\u5230\u793e\u533a\u6210\u529f", Toast.LENGTH_LONG).show();
        } else {
             AlertDialog dlg = new AlertDialog.Builder(ActivityStack.getCurrentActivity())
                .setMessage("\u5206\u4eab\u5230\u793e\u533a\u5931\u8d25")
                .setPositiveButton("\u786e\u5b9a", null)
                .create();
            dlg.show();
        }
    }

    public void shareGif(String socialNetworkAccount) {
        Analytics.trackEvent(this, "share_gif");
        // The text and an epoch-millisecond timestamp are taken when the call is made. Each call
        // builds a new task and scheduler, and shareTask keeps only the latest.
        long timestamp = System.currentTimeMillis();
        String text = contentEdit.getText().toString();
        shareTask = new ShareToSnsTask(this, socialNetworkAccount, text, timestamp, this);
        TaskScheduler ts = new TaskScheduler(1);
        ts.submit(shareTask);
    }

    public void onBackPressed() {
        // emoticonPanel is set during onCreate, so the null branch only matters if back arrives
        // earlier, and then the press does nothing.
        if (emoticonPanel != null) {
            // An open panel is closed first instead of leaving the screen.
            if (emoticonPanel.getVisibility() == View.VISIBLE) {
                emoticonPanel.setVisibility(View.GONE);
            } else {
                super.onBackPressed();
            }
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share);

        // A non-null selectedWork selects the repost title and also clears the message box below.
        if (GlobalData.selectedWork == null) {
            setTitleText("\u5206\u4eab\u5230\u793e\u533a");
        } else {
            setTitleText("\u8f6c\u53d1\u5230\u793e\u533a");
        }

        contentEdit = (EditText) findViewById(R.id.contentEdit);
        sendButton = (Button) findViewById(R.id.sendButton);
        bindingLabel = (TextView) findViewById(R.id.bindingLabel);

        if (GlobalData.selectedWork != null) {
            contentEdit.setText("");
        }

        // Each account has a button and a checkbox; onResume makes exactly one of each pair
        // visible.
        bindButton = (Button) findViewById(R.id.diguButton);
        bindCheck = (CheckBox) findViewById(R.id.diguCheck);
        qqButton = (Button) findViewById(R.id.qqButton);
        qqCheck = (CheckBox) findViewById(R.id.qqCheck);
        weiboButton = (Button) findViewById(R.id.weiboButton);
        weiboCheck = (CheckBox) findViewById(R.id.weiboCheck);
        wechatButton = (Button) findViewById(R.id.wechatButton);
        wechatCheck = (CheckBox) findViewById(R.id.wechatCheck);
        renrenButton = (Button) findViewById(R.id.renrenButton);
        renrenCheck = (CheckBox) findViewById(R.id.renrenCheck);
        doubanButton = (Button) findViewById(R.id.doubanButton);
        doubanCheck = (CheckBox) findViewById(R.id.doubanCheck);
        tencentButton = (Button) findViewById(R.id.tencentButton);
        tencentCheck = (CheckBox) findViewById(R.id.tencentCheck);

        sendButton.setOnClickListener(new SendButtonListener(this));
        bindButton.setOnClickListener(new AddDiguAccountClickListener(this));
        qqButton.setOnClickListener(new QqWeiboLoginClickListener(this));
        weiboButton.setOnClickListener(new SinaWeiboLoginClickListener(this));
        wechatButton.setOnClickListener(new QqZoneLoginClickListener(this));
        renrenButton.setOnClickListener(new RenrenLoginClickListener(this));
        doubanButton.setOnClickListener(new KaixinLoginClickListener(this));
        tencentButton.setOnClickListener(new NeteaseWeiboLoginClickListener(this));

        initPanels();
    }

    protected void onResume() {
        super.onResume();

        // With no user, ActivityStack.setMainClass records this class, then this screen finishes
        // and AddSocialNetworkActivity opens.
        if (GlobalData.user == null) {
            ActivityStack.setMainClass(getClass());
            finish();
            Intent it = new Intent(this, AddSocialNetworkActivity.class);
            startActivity(it);
        } else {
            // loginResult is a one-shot Boolean: it is read and then nulled, so the notice shows
            // once. True gives the new-account message and false the already-bound message, both
            // with the user's uid; null shows nothing.
            if (GlobalData.loginResult != null) {
                boolean autoLogin = GlobalData.loginResult;
                GlobalData.loginResult = null;
                if (autoLogin) {
                    String msg = "\u7cfb\u7edf\u4e3a\u60a8\u521b\u5efa\u4e86Gif\u5fae\u7535\u5f71\u5e10\u53f7(" + GlobalData.user.uid + ")"
                               + "\uff0c\u60a8\u4ee5\u540e\u53ef\u901a\u8fc7\u4efb\u4f55\u5df2\u7ed1\u5b9a\u7684\u793e\u533a\u5e10\u53f7\u6765\u767b\u5f55\u8be5Gif\u5fae\u7535\u5f71\u5e10\u53f7~:)";
                    new AlertDialog.Builder(this).setMessage(msg).setPositiveButton("\u786e\u5b9a", null).create().show();
                } else {
                    String msg = "\u7cfb\u7edf\u68c0\u6d4b\u5230Gif\u5fae\u7535\u5f71\u5e10\u53f7(" + GlobalData.user.uid + ")"
                               + "\u5df2\u7ed1\u5b9a\u8be5\u793e\u533a\u5e10\u53f7\uff0c\u81ea\u52a8\u4e3a\u60a8\u767b\u5f55~:)";
                    new AlertDialog.Builder(this).setMessage(msg).setPositiveButton("\u786e\u5b9a", null).create().show();
                }
            }

            bindingLabel.setText("Gif\u5fae\u7535\u5f71\u5e10\u53f7(" + GlobalData.user.uid + ")\u7ed1\u5b9a\u7684\u793e\u533a\uff1a");
            // For each account id, null shows the bind button and hides the checkbox, and non-null
            // does the reverse. With only sinaWeiboUid set, weiboCheck shows and the other six
            // buttons show.
            bindButton.setVisibility(GlobalData.user.diguWeiboUid == null ? View.VISIBLE : View.GONE);
            bindCheck.setVisibility(GlobalData.user.diguWeiboUid != null ? View.VISIBLE : View.GONE);
            qqButton.setVisibility(GlobalData.user.qqWeiboOpenid == null ? View.VISIBLE : View.GONE);
            qqCheck.setVisibility(GlobalData.user.qqWeiboOpenid != null ? View.VISIBLE : View.GONE);
            weiboButton.setVisibility(GlobalData.user.sinaWeiboUid == null ? View.VISIBLE : View.GONE);
            weiboCheck.setVisibility(GlobalData.user.sinaWeiboUid != null ? View.VISIBLE : View.GONE);
            wechatButton.setVisibility(GlobalData.user.qqQzoneOpenid == null ? View.VISIBLE : View.GONE);
            wechatCheck.setVisibility(GlobalData.user.qqQzoneOpenid != null ? View.VISIBLE : View.GONE);
            renrenButton.setVisibility(GlobalData.user.renrenUid == null ? View.VISIBLE : View.GONE);
            renrenCheck.setVisibility(GlobalData.user.renrenUid != null ? View.VISIBLE : View.GONE);
            doubanButton.setVisibility(GlobalData.user.kaixinUid == null ? View.VISIBLE : View.GONE);
            doubanCheck.setVisibility(GlobalData.user.kaixinUid != null ? View.VISIBLE : View.GONE);
            tencentButton.setVisibility(GlobalData.user.neteaseWeiboOpenid == null ? View.VISIBLE : View.GONE);
            tencentCheck.setVisibility(GlobalData.user.neteaseWeiboOpenid == null ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Activities get touches no child view consumed. A finger-up there closes an open emoticon
     * panel, and false leaves the event unhandled.
     */
    public boolean onTouchEvent(MotionEvent evt) {
        if (evt.getAction() == MotionEvent.ACTION_UP && emoticonPanel != null) {
            if( emoticonPanel.getVisibility() == View.VISIBLE) {
                emoticonPanel.setVisibility(View.GONE);
            }
        }
        return false;
    }
}
