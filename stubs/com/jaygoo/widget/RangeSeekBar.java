/*
 * Stand-in for Jay-Goo RangeSeekBar (com.jaygoo.widget).
 */
package com.jaygoo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Two thumbs over a range, kept at least minGap apart, drawn as a track with the selected span,
 * the thumbs and their indicator texts, and dragged by touch.
 */
public class RangeSeekBar extends View {

    private final SeekBar leftSeekBar = new SeekBar(this);
    private final SeekBar rightSeekBar = new SeekBar(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density = getResources().getDisplayMetrics().density;
    private final float radius = 10 * density;
    private float min = 0;
    private float max = 100;
    private float minGap;
    private SeekBar touched;
    private OnRangeChangedListener listener;

    public RangeSeekBar(Context context, AttributeSet attrs) {
        // Only the View superclass sees the XML attributes. The library reads its own attributes,
        // such as mode, bounds and colours, but this stub ignores them. So every bar starts with
        // two thumbs over 0 to 100, drawn in fixed colours and sizes, whatever the layout sets.
        super(context, attrs);
        paint.setTextSize(12 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(3 * density);
        rightSeekBar.progress = max;
    }

    public SeekBar getLeftSeekBar() {
        return leftSeekBar;
    }

    public SeekBar getRightSeekBar() {
        return rightSeekBar;
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Sets the bounds and the smallest distance between the thumbs, moving the thumbs inside.
     */
    public void setRange(float min, float max, float minGap) {
        this.min = min;
        this.max = max;
        this.minGap = minGap;
        apply(leftSeekBar.progress, rightSeekBar.progress, false);
    }

    public void setProgress(float left, float right) {
        apply(left, right, false);
    }

    /**
     * Keeps both values within the bounds and minGap apart (the right thumb gives way), then
     * reports the change and redraws.
     */
    private void apply(float left, float right, boolean fromUser) {
        leftSeekBar.progress = Math.max(min, Math.min(left, max - minGap));
        rightSeekBar.progress = Math.min(max, Math.max(right, leftSeekBar.progress + minGap));
        if (listener != null) {
            listener.onRangeChanged(this, leftSeekBar.progress, rightSeekBar.progress, fromUser);
        }
        invalidate();
    }

    private float toX(float value) {
        return radius + (getWidth() - 2 * radius) * (max > min ? (value - min) / (max - min) : 0);
    }

    private float toValue(float x) {
        return min + (x - radius) / Math.max(1, getWidth() - 2 * radius) * (max - min);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (3 * radius + 20 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() - radius - density;
        float left = toX(leftSeekBar.progress);
        float right = toX(rightSeekBar.progress);
        paint.setColor(0xFFD8D8D8);
        canvas.drawLine(radius, y, getWidth() - radius, y, paint);
        paint.setColor(0xFF3D7EFF);
        canvas.drawLine(left, y, right, y, paint);
        canvas.drawCircle(left, y, radius, paint);
        canvas.drawCircle(right, y, radius, paint);
        paint.setColor(0xFF333333);
        float textY = y - radius - 4 * density;
        drawIndicator(canvas, leftSeekBar.indicatorText, left, textY);
        drawIndicator(canvas, rightSeekBar.indicatorText, right, textY);
    }

    /** Draws the text centred above the thumb, kept inside the view's edges. */
    private void drawIndicator(Canvas canvas, String text, float x, float y) {
        if (text == null) return;
        float half = paint.measureText(text) / 2;
        canvas.drawText(text, Math.max(half, Math.min(x, getWidth() - half)), y, paint);
    }

    /**
     * DOWN picks the nearer thumb and reports the start, MOVE drags it, UP reports the stop.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float value = toValue(event.getX());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float toLeft = Math.abs(value - leftSeekBar.progress);
                float toRight = Math.abs(value - rightSeekBar.progress);
                touched = toLeft < toRight || toLeft == toRight && value < leftSeekBar.progress ? leftSeekBar : rightSeekBar;
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) listener.onStartTrackingTouch(this, touched == leftSeekBar);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (touched == leftSeekBar) {
                    apply(Math.min(value, rightSeekBar.progress - minGap), rightSeekBar.progress, true);
                } else if (touched == rightSeekBar) {
                    apply(leftSeekBar.progress, Math.max(value, leftSeekBar.progress + minGap), true);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null && touched != null) listener.onStopTrackingTouch(this, touched == leftSeekBar);
                touched = null;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
