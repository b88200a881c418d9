// Stand-in for the Pangle ad SDK, not the SDK itself: see README.md.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

/**
 * A loaded splash ad. Its view reports onAdShow once shown, onAdClicked on a click, onAdSkip from
 * its Skip button, and onAdTimeOver when it has been shown for SHOW_MS.
 */
public class TTSplashAd {
  static final int SPLASH_COLOUR = Color.rgb(0x6A, 0x1B, 0x9A);
  static final long SHOW_MS = 3000;
  static final int INTERACTION_TYPE_BROWSER = 2;

  private final FrameLayout view;
  private AdInteractionListener listener;

  TTSplashAd(Context context) {
    view = new FrameLayout(context);
    view.setLayoutParams(new ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    view.addView(TTAdNative.adView(context, "Ad", SPLASH_COLOUR));
    // This stub always reports the browser type, unlike Pangle, which reports the served ad's
    // interaction type.
    view.setOnClickListener(v -> listener.onAdClicked(v, INTERACTION_TYPE_BROWSER));
    Button skip = new Button(context);
    skip.setText("Skip");
    skip.setOnClickListener(v -> listener.onAdSkip());
    view.addView(skip, new FrameLayout.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    TTAdNative.onFirstShow(view, () -> listener.onAdShow(view, INTERACTION_TYPE_BROWSER));
    final Runnable timeOver = () -> listener.onAdTimeOver();
    view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
      @Override
      public void onViewAttachedToWindow(View v) {
        v.postDelayed(timeOver, SHOW_MS);
      }

      @Override
      public void onViewDetachedFromWindow(View v) {
        v.removeCallbacks(timeOver);
      }
    });
  }

  public interface AdInteractionListener {
    void onAdClicked(View view, int type);

    void onAdShow(View view, int type);

    void onAdSkip();

    void onAdTimeOver();
  }

  public View getSplashView() {
    return view;
  }

  public void setSplashInteractionListener(AdInteractionListener listener) {
    this.listener = listener;
  }
}
