/*
 * Finds MainActivity's views by id and assigns them to its fields. findRequiredView and castView
 * fail with the given description if a view is missing or has the wrong type. The two tabs and the
 * mine button get DebouncingOnClickListeners, which ignore rapid repeat taps, all routed to
 * onViewClick.
 */
package com.velrizo.video.editing;

import android.view.View;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.alpha.QMUIAlphaTextView;

public class MainActivity_ViewBinding implements Unbinder {
    public MainActivity_ViewBinding(MainActivity target, View view) {
        View tab1View = Utils.findRequiredView(view, R.id.qtv_tab1, "field 'tab1' and method 'onViewClick'");
        target.tab1 = Utils.castView(tab1View, R.id.qtv_tab1, "field 'tab1'", QMUIAlphaTextView.class);
        tab1View.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p) {
                target.onViewClick(p);
            }
        });
        View tab2View = Utils.findRequiredView(view, R.id.qtv_tab2, "field 'tab2' and method 'onViewClick'");
        target.tab2 = Utils.castView(tab2View, R.id.qtv_tab2, "field 'tab2'", QMUIAlphaTextView.class);
        tab2View.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p) {
                target.onViewClick(p);
            }
        });
        target.viewPagerMain1 = Utils.findRequiredViewAsType(view, R.id.vp_main1, "field 'viewPagerMain1'", ViewPager.class);
        target.viewPagerMain2 = Utils.findRequiredViewAsType(view, R.id.vp_main2, "field 'viewPagerMain2'", ViewPager.class);
        target.bannerView = Utils.findRequiredViewAsType(view, R.id.bannerView, "field 'bannerView'", FrameLayout.class);
        // Only the listener is attached; this view is not kept in any field.
        View mineView = Utils.findRequiredView(view, R.id.qib_mine, "method 'onViewClick'");
        mineView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p) {
                target.onViewClick(p);
            }
        });
    }

    /**
     * Does nothing, so the target keeps its view references after unbind.
     */
    @Override
    public void unbind() {
    }
}
