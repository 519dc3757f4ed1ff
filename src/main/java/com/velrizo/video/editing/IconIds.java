/*
 * Holds a fixed table of ten int values. The reference is final, but the array contents can still
 * be changed by any caller.
 */
package com.velrizo.video.editing;

public final class IconIds {

    public static final int[] iconIds = new int[]{
            2130903572,
            2130903573,
            2130903574,
            2130903575,
            2130903576,
            2130903577,
            2130903578,
            2130903579,
            2130903580,
            2130903581,
    };
}
