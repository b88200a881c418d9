// Stand-in for the Pangle ad SDK, not the SDK itself: see README.md.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

/**
 * Starts the SDK. getAdManager answers null until init has run.
 */
public final class TTAdSdk {
  private static TTAdManager adManager;

  public static void init(Context context, TTAdConfig config) {
    // The context is unused in this stub, unlike Pangle's init, which needs it to start the SDK.
    adManager = new TTAdManager(config);
  }

  public static TTAdManager getAdManager() {
    return adManager;
  }
}
