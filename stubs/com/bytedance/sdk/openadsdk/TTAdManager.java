// Stand-in for the Pangle ad SDK, not the SDK itself: see README.md.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
  final TTAdConfig config;

  TTAdManager(TTAdConfig config) {
    this.config = config;
  }

  public TTAdNative createAdNative(Context context) {
    return new TTAdNative(context);
  }

  /** The SDK needs no device permission on this host, so there is nothing to ask for. */
  public void requestPermissionIfNecessary(Context context) {
  }
}
