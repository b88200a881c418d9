// Stand-in for the Pangle ad SDK, not the SDK itself: see README.md.
package com.bytedance.sdk.openadsdk;

public interface TTAdConstant {
  int TITLE_BAR_THEME_DARK = 1;

  int NETWORK_STATE_3G = 3;
  int NETWORK_STATE_WIFI = 4;

  int VERTICAL = 1;

  /** The scene in the app that a full-screen video is shown in. */
  enum RitScenes {
    GAME_GIFT_BONUS
  }
}
