// Stand-in for the Pangle ad SDK, not the SDK itself: see README.md.
package com.bytedance.sdk.openadsdk;

/**
 * Progress of an app download that a download-type ad starts.
 */
public interface TTAppDownloadListener {
  void onIdle();

  void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName);

  void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName);

  void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName);

  void onDownloadFinished(long totalBytes, String fileName, String appName);

  void onInstalled(String fileName, String appName);
}
