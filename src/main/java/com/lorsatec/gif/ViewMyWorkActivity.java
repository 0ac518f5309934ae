/*
 * Extends ViewWorkActivity, putting in the play_local layout after the parent's onCreate has run
 * and setting its own title; onPostCreate adds nothing to the parent's.
 */
package com.lorsatec.gif;

import android.os.Bundle;

public class ViewMyWorkActivity extends ViewWorkActivity {
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.play_local);

        setTitleText("\u6211\u7684Gif\u5fae\u7535\u5f71");

    }

    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }
}
