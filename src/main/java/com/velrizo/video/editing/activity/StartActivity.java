/*
 * Entry screen that shows the privacy dialog when PrivacyDialog.showPrivacy asks for it, and
 * otherwise goes straight to LauncherActivity. Accepting opens LauncherActivity and closes this
 * screen; declining only closes it.
 */
package com.velrizo.video.editing.activity;

import android.content.Intent;

import com.velrizo.video.editing.R;
import com.velrizo.video.editing.base.BaseActivity;
import com.velrizo.video.editing.view.PrivacyDialog;

public class StartActivity extends BaseActivity {
    @Override
    protected void initData() {
        boolean showPrivacy = PrivacyDialog.showPrivacy(this, new PrivacyDialog.OnClickBottomListener() {
            @Override
            public void onPositiveClick() {
                startActivity(new Intent(StartActivity.this, LauncherActivity.class));
                finish();
            }

            @Override
            public void onNegativeClick() {
                finish();
            }
        });
        // A false return is taken to mean no dialog is showing, so navigation happens here instead
        // of in the listener.
        if (!showPrivacy) {
            startActivity(new Intent(StartActivity.this, LauncherActivity.class));
            finish();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_start;
    }
}
