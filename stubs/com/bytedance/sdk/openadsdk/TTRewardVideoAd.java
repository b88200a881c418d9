// Stand-in for the Pangle ad SDK, not the SDK itself: see README.md.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * A loaded reward video. Showing it plays it through: show, then video complete, the verified
 * reward of the slot and close.
 */
public class TTRewardVideoAd {
  private final AdSlot slot;
  private boolean showDownLoadBar;
  private RewardAdInteractionListener listener;
  private TTAppDownloadListener downloadListener;

  TTRewardVideoAd(AdSlot slot) {
    this.slot = slot;
  }

  public interface RewardAdInteractionListener {
    void onAdShow();

    void onAdVideoBarClick();

    void onAdClose();

    void onVideoComplete();

    void onVideoError();

    void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);

    void onSkippedVideo();
  }

  public void setShowDownLoadBar(boolean showDownLoadBar) {
    this.showDownLoadBar = showDownLoadBar;
  }

  public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
    this.listener = listener;
  }

  public void setDownloadListener(TTAppDownloadListener downloadListener) {
    this.downloadListener = downloadListener;
  }

  public void showRewardVideoAd(Activity activity) {
    final Handler main = new Handler(Looper.getMainLooper());
    main.post(() -> {
      listener.onAdShow();
      main.post(() -> {
        listener.onVideoComplete();
        // This stub always reports a verified reward with the slot's amount and name, unlike
        // Pangle, which can report false.
        listener.onRewardVerify(true, slot.rewardAmount, slot.rewardName);
        listener.onAdClose();
      });
    });
  }
}
