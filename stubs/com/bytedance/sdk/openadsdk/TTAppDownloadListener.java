/*
 * Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk): no real ads and no downloads, so
 * nothing calls this listener.
 */
package com.bytedance.sdk.openadsdk;

/**
 * Progress of the app download behind a download-type ad.
 */
public interface TTAppDownloadListener {
    void onIdle();

    void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName);

    void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName);

    void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName);

    void onInstalled(String fileName, String appName);

    void onDownloadFinished(long totalBytes, String fileName, String appName);
}
