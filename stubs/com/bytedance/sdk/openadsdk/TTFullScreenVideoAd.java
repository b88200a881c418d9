// Stand-in for the Pangle ad SDK, not the SDK itself: see README.md.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * A loaded full-screen video. Showing it plays it through: show, then video complete and close.
 */
public class TTFullScreenVideoAd {
  private FullScreenVideoAdInteractionListener listener;

  public interface FullScreenVideoAdInteractionListener {
    void onAdShow();

    void onAdVideoBarClick();

    void onAdClose();

    void onVideoComplete();

    void onSkippedVideo();
  }

  public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
    this.listener = listener;
  }

  public void showFullScreenVideoAd(Activity activity, TTAdConstant.RitScenes scene, String sceneName) {
    final Handler main = new Handler(Looper.getMainLooper());
    // This stub ignores the activity and plays nothing, unlike Pangle, which opens a video screen
    // that the user closes.
    main.post(() -> {
      listener.onAdShow();
      main.post(() -> {
        listener.onVideoComplete();
        listener.onAdClose();
      });
    });
  }
}
