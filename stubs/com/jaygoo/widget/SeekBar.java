/*
 * Stand-in for Jay-Goo RangeSeekBar's SeekBar (com.jaygoo.widget).
 */
package com.jaygoo.widget;

/**
 * One thumb of a RangeSeekBar, with its value and the text drawn above it.
 */
public class SeekBar {

    private final RangeSeekBar owner;
    float progress;
    String indicatorText;

    SeekBar(RangeSeekBar owner) {
        this.owner = owner;
    }

    public void setIndicatorText(String text) {
        indicatorText = text;
        owner.invalidate();
    }
}
