/*
 * Common base for the app's screens. onCreate sets the status bar style, the enter animation and
 * the subclass layout, then binds views with ButterKnife before calling initData, so views are
 * bound by the time initData runs. It also holds two QMUI dialogs, one for blocking loading and
 * one for short tips, and onDestroy cancels both along with any EventBus registration. finish
 * plays a back animation, and a result carrying XXPermissions' request code is routed to
 * onSystemPermissionBack.
 */
package com.velrizo.video.editing.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.hjq.permissions.XXPermissions;
import com.qmuiteam.qmui.arch.QMUIActivity;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.velrizo.video.editing.R;

public abstract class BaseActivity extends QMUIActivity {

    /**
     * Both are set to this activity in onCreate and are null before that.
     */
    protected Context context;
    protected Activity activity;
    private QMUITipDialog loadingDialog;
    private QMUITipDialog tipDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (useDarkStatusBar()) {
            QMUIStatusBarHelper.setStatusBarDarkMode(this);
        } else {
            QMUIStatusBarHelper.setStatusBarLightMode(this);
        }
        this.context = this;
        this.activity = this;
        // Called in onCreate so that this screen's entry uses the push-in animation instead of the
        // default transition.
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Checked first, so subclasses that never registered with EventBus skip the unregister
        // call.
        if (org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        }
        if (tipDialog != null) {
            tipDialog.cancel();
            tipDialog = null;
        }
        if (loadingDialog != null) {
            loadingDialog.cancel();
            loadingDialog = null;
        }
    }

    protected abstract int getLayoutId();
    protected abstract void initData();

    protected boolean useDarkStatusBar() {
        return false;
    }

    /**
     * Each call builds a new dialog the user can't cancel and keeps only it in loadingDialog, so
     * dismissLoadingDialog acts on the latest one.
     */
    public void showLoadingDialog(String msg) {
        loadingDialog = null;
        QMUITipDialog.Builder builder = new QMUITipDialog.Builder(this);
        builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING);
        builder.setTipWord(msg);
        loadingDialog = builder.create();
        loadingDialog.setCancelable(false);
        loadingDialog.show();
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null)
            loadingDialog.dismiss();
    }

    /**
     * Closes the tip about one second later through a post on the given view, so the view must not
     * be null.
     */
    public void showSuccessTip(View view, String msg) {
        QMUITipDialog.Builder builder = new QMUITipDialog.Builder(this);
        builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_INFO);
        builder.setTipWord(msg);
        tipDialog = builder.create();
        tipDialog.show();
        view.postDelayed(() -> dismissTipDialog(), 1000);
    }

    public void showErrorTip(View view, String msg) {
        QMUITipDialog.Builder builder = new QMUITipDialog.Builder(this);
        builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_SUCCESS);
        builder.setTipWord(msg);
        tipDialog = builder.create();
        tipDialog.show();
        view.postDelayed(() -> dismissTipDialog(), 1000);
    }

    /**
     * The null check matters because onDestroy clears tipDialog, and the delayed post may still
     * run after that.
     */
    private void dismissTipDialog() {
        if (tipDialog != null && tipDialog.isShowing()) {
            tipDialog.dismiss();
        }
    }

    protected void showToast(String msg) {
        Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Hook that subclasses can override. onActivityResult calls it on return from the permission
     * request, and by default it only prints a line.
     */
    protected void onSystemPermissionBack() {
        System.out.println("BaseActivity-turnSystemPermissionBack");
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == XXPermissions.REQUEST_CODE)
            onSystemPermissionBack();
    }
}
