/*
 * Checks an "agreed" flag in private shared preferences and, when it is unset, shows a
 * non-cancellable dialog whose text has two tappable links that open PrivacyActivity. Agreeing
 * stores the flag and then calls the listener; disagreeing only calls the listener, so the dialog
 * shows again on the next call.
 */
package com.velrizo.video.editing.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.velrizo.video.editing.activity.PrivacyActivity;

/**
 * Consent dialog for the user agreement and privacy policy, shown until the user agrees once.
 */
public class PrivacyDialog {

    private static final String PREFS = "privacy";
    private static final String KEY_AGREED = "agreed";

    public interface OnClickBottomListener {
        void onPositiveClick();

        void onNegativeClick();
    }

    /**
     * @return true when the dialog is shown, false when the user agreed before
     */
    public static boolean showPrivacy(Activity activity, OnClickBottomListener listener) {
        SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Once the flag is stored, no dialog is built and the caller must continue on its own.
        if (prefs.getBoolean(KEY_AGREED, false)) return false;
        TextView message = new TextView(activity);
        // Converts 20dp to pixels; at density 3 this gives 60 px at the sides and 30 px at the
        // top.
        int padding = (int) (20 * activity.getResources().getDisplayMetrics().density);
        message.setPadding(padding, padding / 2, padding, 0);
        message.setText(buildMessage(activity));
        // Without this movement method the clickable spans would not receive taps.
        message.setMovementMethod(LinkMovementMethod.getInstance());
        new AlertDialog.Builder(activity)
                .setTitle("用户协议和隐私政策")
                .setView(message)
                .setCancelable(false)
                .setPositiveButton("同意", (dialog, which) -> {
                    // apply writes asynchronously, but the in-memory value is set at once, so a
                    // check right after the listener already sees agreement.
                    prefs.edit().putBoolean(KEY_AGREED, true).apply();
                    listener.onPositiveClick();
                })
                .setNegativeButton("不同意", (dialog, which) -> listener.onNegativeClick())
                .show();
        return true;
    }

    private static CharSequence buildMessage(Context context) {
        SpannableStringBuilder text = new SpannableStringBuilder("欢迎使用！使用前请仔细阅读");
        // Type 1 opens the user agreement and type 0 the privacy policy, matching appendLink's
        // parameter.
        appendLink(text, context, "《用户协议》", 1);
        text.append("和");
        appendLink(text, context, "《隐私政策》", 0);
        text.append("，了解我们如何收集和使用您的信息。点击“同意”即表示您已阅读并同意上述内容。");
        return text;
    }

    /**
     * @param type 0：隐私政策 1：用户协议
     */
    private static void appendLink(SpannableStringBuilder text, Context context, String label, int type) {
        // Capturing the length before appending makes the span cover exactly the label.
        // EXCLUSIVE_EXCLUSIVE keeps text appended afterwards, such as the joining word, out of the
        // link.
        int start = text.length();
        text.append(label);
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                PrivacyActivity.launch(context, type);
            }
        }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
