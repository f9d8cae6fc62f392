/*
 * Shows the app's About screen inside the MActivity frame. The about_layout view is the center
 * content, there is no bottom view, and the next button is hidden. The version line comes from
 * DeviceParameter.getCurrentVersionName(). Back closes the screen with the unhold/unfade
 * transition.
 */
package com.selratra.fupin.activity.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selratra.fupin.R;
import com.selratra.fupin.utils.DeviceParameter;

public class AboutActivity extends MActivity {

    private TextView versionName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {
        hideNextBtn();
        setTitle(R.string.text_setting_about);
        versionName = (TextView) findViewById(R.id.version_code);
        String version = DeviceParameter.getCurrentVersionName();
        // A literal "v" goes before the name, so a version name of 1.2.0 shows as "版本 : v1.2.0".
        versionName.setText("版本 : v" + version);
    }

    @Override
    protected View getCenterView() {
        return inflater.inflate(R.layout.about_layout, null);
    }

    @Override
    protected View getBottomView() {
        return null;
    }


    @Override
    protected void next() {
    }

    @Override
    protected void back() {
        finish();
        overridePendingTransition(R.anim.unhold, R.anim.unfade);
    }
}
