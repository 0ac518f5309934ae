/*
 * Shows the about screen: it sets the title, writes a "V" prefix plus the installed package's
 * versionName into the version label, and gives the button a click listener bound to this
 * activity.
 */
package com.lorsatec.gif;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import digu.tech.core.Logger;

public class AboutActivity extends BaseActivity {
    TextView versionText;
    Button updateButton;
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);

        setTitleText("@\u597d\u53cb");

        versionText = (TextView) findViewById(R.id.versonText);
        updateButton = (Button) findViewById(R.id.backButton);

        try {
            // Flags 0 asks for no extra package details, since only versionName is read; a failed
            // lookup is logged and leaves the label with its layout text.
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionText.setText("\u7248\u672c\u53f7\uff1a" + "V" + info.versionName);
        } catch(Exception e) {
            Logger.logObject(e);
        }
        // The update button starts the update check through AboutClickListener.
        updateButton.setOnClickListener(new AboutClickListener(this));
    }
}
