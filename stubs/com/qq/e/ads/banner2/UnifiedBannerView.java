// Stand-in for the GDT ad SDK, not the SDK itself: see README.md.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Map;

/**
 * A view that holds one banner of its placement. loadAD puts a new banner into it; the banner
 * reports onADExposure once shown and onADClicked on a click. After setRefresh(n), a banner is
 * replaced by a new one every n seconds. Callbacks come on the main thread.
 */
public class UnifiedBannerView extends FrameLayout {
  static final int BANNER_COLOUR = Color.rgb(0xC6, 0x28, 0x28);

  private final String posId;
  private final UnifiedBannerADListener listener;
  private final Runnable refresh = this::loadAD;
  private int refreshSeconds;
  private Map<String, Object> ext;

  /**
   * The appId goes unused in this stub, unlike GDT, which uses it to identify the app.
   */
  public UnifiedBannerView(Activity activity, String appId, String posId, UnifiedBannerADListener listener) {
    super(activity);
    // The banner fills the layout that it is placed in.
    setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    this.posId = posId;
    this.listener = listener;
  }

  public void loadAD() {
    // In this stub every load with a posId succeeds, unlike GDT, which requests a banner over the
    // network and may answer onNoAD.
    post(() -> {
      if (TextUtils.isEmpty(posId)) {
        listener.onNoAD(new AdError(AdError.NO_POSITION_ID, "no posId"));
        return;
      }
      TextView banner = new TextView(getContext());
      banner.setText("Ad");
      banner.setTextColor(Color.WHITE);
      banner.setBackgroundColor(BANNER_COLOUR);
      banner.setGravity(Gravity.CENTER);
      banner.setOnClickListener(v -> listener.onADClicked());
      banner.addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {
          v.removeOnAttachStateChangeListener(this);
          v.post(listener::onADExposure);
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
        }
      });
      removeAllViews();
      addView(banner);
      ext = new HashMap<>();
      ext.put("clickUrl", "https://ads.invalid/click?posId=" + posId);
      listener.onADReceive();
      removeCallbacks(refresh);
      if (refreshSeconds > 0) {
        postDelayed(refresh, refreshSeconds * 1000L);
      }
    });
  }

  public void setRefresh(int seconds) {
    refreshSeconds = seconds;
  }

  /** Facts about the banner shown, such as its clickUrl; null before one is loaded. */
  public Map<String, Object> getExt() {
    return ext;
  }
}
