package com.velrizo.video.editing.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.qmuiteam.qmui.arch.b;
import com.qmuiteam.qmui.widget.dialog.e_2;
import com.velrizo.video.editing.R;

import g.d.a.o.k_2;

public abstract class BaseActivity extends b {

    protected Context context;
    protected Activity activity;
    private e_2 loadingDialog;
    private e_2 tipDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (useDarkStatusBar()) {
            k_2.m(this);
        } else {
            k_2.l(this);
        }
        this.context = this;
        this.activity = this;
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        setContentView(getLayoutId());
        ButterKnife.a(this);
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (org.greenrobot.eventbus.c.c().j(this)) {
            org.greenrobot.eventbus.c.c().r(this);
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

    public void showLoadingDialog(String msg) {
        loadingDialog = null;
        e_2.a builder = new e_2.a(this);
        builder.f(1);
        builder.g(msg);
        loadingDialog = builder.a();
        loadingDialog.setCancelable(false);
        loadingDialog.show();
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null)
            loadingDialog.dismiss();
    }

    public void showSuccessTip(View view, String msg) {
        e_2.a builder = new e_2.a(this);
        builder.f(4);
        builder.g(msg);
        tipDialog = builder.a();
        tipDialog.show();
        view.postDelayed(() -> dismissTipDialog(), 1000);
    }

    public void showErrorTip(View view, String msg) {
        e_2.a builder = new e_2.a(this);
        builder.f(2);
        builder.g(msg);
        tipDialog = builder.a();
        tipDialog.show();
        view.postDelayed(() -> dismissTipDialog(), 1000);
    }

    private void dismissTipDialog() {
        if (tipDialog != null && tipDialog.isShowing()) {
            tipDialog.dismiss();
        }
    }

    protected void showToast(String msg) {
        Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
    }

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
        if (requestCode == 1025)
            onSystemPermissionBack();
    }
}
