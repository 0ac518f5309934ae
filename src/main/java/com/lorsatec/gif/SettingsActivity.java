/*
 * Shows the settings screen with two buttons, each given a listener bound to this activity:
 * ac_button gets OpenAccountSettingsListener and ca_button gets OpenCameraSettingsListener.
 */
package com.lorsatec.gif;

import android.os.Bundle;
import android.widget.Button;

public class SettingsActivity extends BaseActivity {
    private Button cacheButton;
    private Button accountButton;
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);

        setTitleText("\u8bbe\u7f6e");

        accountButton = (Button) findViewById(R.id.ac_button);
        cacheButton = (Button) findViewById(R.id.ca_button);

        accountButton.setOnClickListener(new OpenAccountSettingsListener(this));
        cacheButton.setOnClickListener(new OpenCameraSettingsListener(this));
    }
}
