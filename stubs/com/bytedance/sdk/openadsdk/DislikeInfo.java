/*
 * Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk): no real ads. Holds the fixed
 * "not interested" options of a placeholder banner.
 */
package com.bytedance.sdk.openadsdk;

import java.util.List;

/**
 * The reasons a user can give for dismissing an ad.
 */
public class DislikeInfo {

    private final List<FilterWord> filterWords;

    DislikeInfo(List<FilterWord> filterWords) {
        this.filterWords = filterWords;
    }

    public List<FilterWord> getFilterWords() {
        return filterWords;
    }

    /**
     * Null: the stand-in has no personalization prompt.
     */
    public PersonalizationPrompt getPersonalizationPrompt() {
        return null;
    }
}
