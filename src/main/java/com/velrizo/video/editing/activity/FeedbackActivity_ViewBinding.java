/*
 * Binds FeedbackActivity's top bar by id and routes submit-button clicks through a
 * DebouncingOnClickListener to onViewClick, failing with the given description if either view is
 * missing.
 */
package com.velrizo.video.editing.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.velrizo.video.editing.R;

public class FeedbackActivity_ViewBinding implements Unbinder {
    public FeedbackActivity_ViewBinding(FeedbackActivity target, View view) {
        target.topBar = Utils.findRequiredViewAsType(view, R.id.topBar, "field 'topBar'", QMUITopBarLayout.class);
        // The submit view is not stored; only its click listener is set.
        View submitView = Utils.findRequiredView(view, R.id.btnSubmit, "method 'onViewClick'");
        submitView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p) {
                target.onViewClick(p);
            }
        });
    }

    /**
     * Empty, so the target's field keeps its view reference.
     */
    @Override
    public void unbind() {
    }
}
