/*
 * Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk): no real ads.
 */
package com.bytedance.sdk.openadsdk;

import java.util.Arrays;
import java.util.List;

/**
 * One dislike reason, optionally with second-level options.
 */
public class FilterWord {

    private final String name;
    private final List<FilterWord> options;

    FilterWord(String name, FilterWord... options) {
        this.name = name;
        this.options = Arrays.asList(options);
    }

    public String getName() {
        return name;
    }

    public boolean hasSecondOptions() {
        return !options.isEmpty();
    }

    public List<FilterWord> getOptions() {
        return options;
    }
}
