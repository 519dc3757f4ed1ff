/*
 * Shrinks and fades each page by its distance from the centre.
 */
package com.velrizo.video.editing.view;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Side pages are smaller and fainter than the centred one.
 */
public class MyPageTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.85f;
    private static final float MIN_ALPHA = 0.5f;

    @Override
    public void transformPage(View page, float position) {
        // Clamping stops further change past one page away. For example, position 0.5 gives scale
        // 0.925 and alpha 0.75, and any |position| ≥ 1 gives 0.85 and 0.5.
        float offset = Math.min(Math.abs(position), 1f);
        float scale = 1f - (1f - MIN_SCALE) * offset;
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(1f - (1f - MIN_ALPHA) * offset);
    }
}
