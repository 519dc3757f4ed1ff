/*
 * Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk): no real ads. The app only keeps
 * the reference, so the type has no members.
 */
package com.bytedance.sdk.openadsdk;

/**
 * The "personalized ads" notice of a dislike dialog.
 */
public class PersonalizationPrompt {
}
