/*
 * Stand-in for Jay-Goo RangeSeekBar's OnRangeChangedListener (com.jaygoo.widget).
 */
package com.jaygoo.widget;

/**
 * Told of every change of the range and of the start and end of each drag.
 */
public interface OnRangeChangedListener {

    void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser);

    void onStartTrackingTouch(RangeSeekBar view, boolean isLeft);

    void onStopTrackingTouch(RangeSeekBar view, boolean isLeft);
}
