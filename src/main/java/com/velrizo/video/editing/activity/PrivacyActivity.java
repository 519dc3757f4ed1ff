/*
 * Shows the privacy policy or the user agreement from bundled HTML assets in a WebView, under a
 * top bar titled to match. launch puts an int "type" in the intent. initData picks the asset and
 * title from it, defaulting to 0, and any value other than 0 or 1 loads no page and sets no title.
 * Once a page finishes loading, two script calls pass in the company name and the app name from
 * string resources.
 */
package com.velrizo.video.editing.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.velrizo.video.editing.R;
import com.velrizo.video.editing.base.BaseActivity;

@SuppressLint("NonConstantResourceId,SetJavaScriptEnabled")
public class PrivacyActivity extends BaseActivity {
    /**
     * Set directly by PrivacyActivity_ViewBinding, which is why these fields are package-private.
     */
    @BindView(R.id.webView)
    WebView webView;
    @BindView(R.id.topBar)
    QMUITopBarLayout topBar;

    private void onBackClick(View view) {
        finish();
    }

    /**
     * 跳转到该activity
     *
     * @param context 上下文
     * @param type    0：隐私政策 1：用户协议
     */
    public static void launch(Context context, int type) {
        Intent intent = new Intent(context, PrivacyActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void initData() {
        int type = getIntent().getIntExtra("type", 0);
        if (type == 0) {
            topBar.setTitle("隐私政策");
            webView.loadUrl("file:///android_asset/privacy_policy.html");
        } else if (type == 1) {
            topBar.setTitle("用户协议");
            webView.loadUrl("file:///android_asset/user_agreement.html");
        }
        // The back button is added whatever the type, so even a blank page can be closed.
        topBar.addLeftBackImageButton().setOnClickListener(this::onBackClick);
        // Needed for the script calls in onPageFinished to run.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // setCompany and textModify must be defined by the loaded page; the empty
                // callbacks discard their results.
                webView.evaluateJavascript("setCompany('" + getString(R.string.companyname) + "')", value -> {
                });
                webView.evaluateJavascript("textModify('" + getString(R.string.app_name) + "')", value -> {
                });
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_privacy;
    }
}
