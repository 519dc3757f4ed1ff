/*
 * Feedback screen. initData sets the top-bar title and a back button that finishes the activity.
 * Tapping the submit button shows a tip on the top bar and then finishes; this class does nothing
 * else with the input.
 */
package com.velrizo.video.editing.activity;

import android.annotation.SuppressLint;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.velrizo.video.editing.R;
import com.velrizo.video.editing.base.BaseActivity;

@SuppressLint("NonConstantResourceId")
public class FeedbackActivity extends BaseActivity {

    @BindView(R.id.topBar)
    QMUITopBarLayout topBar;

    private void onBackClick(View v) {
        finish();
    }

    @Override
    protected void initData() {
        topBar.setTitle("建议反馈");
        // The back button only closes this screen.
        topBar.addLeftBackImageButton().setOnClickListener(v -> onBackClick(v));
    }

    @OnClick
    public void onViewClick(View v) {
        // Only the submit button's id is handled; clicks from any other bound view are ignored.
        if (v.getId() == R.id.btnSubmit) {
            showErrorTip(topBar, "提交成功");
            finish();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }
}
