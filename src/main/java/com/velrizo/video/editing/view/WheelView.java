/*
 * Draws a list of text items across the width and lets a tap choose one. setItems replaces the
 * items and selectIndex sets the choice quietly. A lifted finger maps its x position to a slot,
 * clamps it, redraws and then tells the listener. Neither setItems nor selectIndex checks the
 * index against the list; an out-of-range index simply draws no item as selected.
 */
package com.velrizo.video.editing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal picker of text items spread evenly across the width; the selected one is larger,
 * coloured and underlined. Tapping an item selects it.
 */
public class WheelView extends View {

    private static final int NORMAL_COLOR = 0xFF999999;
    private static final int SELECTED_COLOR = 0xFFFFB300;

    public interface OnWheelItemSelectedListener {
        void onWheelItemSelected(int index);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<String> items = new ArrayList<>();
    private final float density;
    /**
     * Starts at 0, and setItems does not reset it.
     */
    private int selectedIndex;
    private OnWheelItemSelectedListener listener;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        paint.setTextAlign(Paint.Align.CENTER);
        // The text is drawn with the default fill style, so this width affects only the underline.
        paint.setStrokeWidth(2 * density);
    }

    public void setItems(List<String> list) {
        items.clear();
        items.addAll(list);
        invalidate();
    }

    /**
     * Selects an item without telling the listener.
     */
    public void selectIndex(int index) {
        selectedIndex = index;
        invalidate();
    }

    public void setOnWheelItemSelectedListener(OnWheelItemSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width takes what the parent offers. The height asks for 48dp and is limited by the
        // spec through resolveSize.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (48 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (items.isEmpty()) return;
        // Slots are equal in width; a 300-px view with 3 items gives 100-px slots centred at 50,
        // 150 and 250.
        float itemWidth = getWidth() / (float) items.size();
        for (int i = 0; i < items.size(); i++) {
            boolean selected = i == selectedIndex;
            paint.setColor(selected ? SELECTED_COLOR : NORMAL_COLOR);
            paint.setTextSize((selected ? 20 : 15) * density);
            float x = itemWidth * (i + 0.5f);
            // Ascent is negative and descent positive, so subtracting their half-sum centres the
            // glyphs vertically. It is recomputed for each item because the selected item's text
            // size differs.
            float baseline = getHeight() / 2f - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(items.get(i), x, baseline, paint);
            if (selected) {
                // Sits 4dp below the descent and spans half the slot, so a 100-px slot centred at
                // 150 gets a line from 125 to 175.
                float lineY = baseline + paint.descent() + 4 * density;
                canvas.drawLine(x - itemWidth / 4, lineY, x + itemWidth / 4, lineY, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && !items.isEmpty()) {
            // For x = 230 in a 300-px view with 3 items, 230 / 100 = 2. The clamp keeps lifts
            // beyond either edge on the first or last item.
            int index = (int) (event.getX() / (getWidth() / (float) items.size()));
            selectedIndex = Math.max(0, Math.min(items.size() - 1, index));
            invalidate();
            if (listener != null) listener.onWheelItemSelected(selectedIndex);
            performClick();
        }
        // Consuming every event, including ACTION_DOWN, is what lets ACTION_UP reach this view.
        // Moves are ignored, so the item chosen is the one under the finger when it lifts.
        return true;
    }
}
