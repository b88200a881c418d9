// Stand-in for the Pangle ad SDK, not the SDK itself: see README.md.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads ads. The ad service has an ad for every request with a code id, built from the request;
 * a request without one fails through onError. Every callback comes on the main thread.
 */
public class TTAdNative {
  static final int ERROR_NO_CODE_ID = 1;
  static final String NO_CODE_ID = "the ad slot has no code id";
  static final int BANNER_COLOUR = Color.rgb(0xE6, 0x51, 0x00);
  static final int FEED_COLOUR = Color.rgb(0x2E, 0x7D, 0x32);

  private final Context context;
  private final Handler main = new Handler(Looper.getMainLooper());

  TTAdNative(Context context) {
    this.context = context;
  }

  public interface NativeExpressAdListener {
    void onError(int code, String message);

    void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
  }

  public interface RewardVideoAdListener {
    void onError(int code, String message);

    void onRewardVideoAdLoad(TTRewardVideoAd ad);

    void onRewardVideoCached();
  }

  public interface FullScreenVideoAdListener {
    void onError(int code, String message);

    void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

    void onFullScreenVideoCached();
  }

  public interface SplashAdListener {
    void onError(int code, String message);

    void onTimeout();

    void onSplashAdLoad(TTSplashAd ad);
  }

  public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
    loadExpressAds(slot, listener, BANNER_COLOUR);
  }

  public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) {
    loadExpressAds(slot, listener, FEED_COLOUR);
  }

  /** Gives the slot's ad count of express ads. */
  private void loadExpressAds(final AdSlot slot, final NativeExpressAdListener listener, final int colour) {
    main.post(() -> {
      if (TextUtils.isEmpty(slot.codeId)) {
        listener.onError(ERROR_NO_CODE_ID, NO_CODE_ID);
        return;
      }
      List<TTNativeExpressAd> ads = new ArrayList<>();
      for (int i = 0; i < slot.adCount; i++) {
        ads.add(new TTNativeExpressAd(context, slot, colour));
      }
      listener.onNativeExpressAdLoad(ads);
    });
  }

  public void loadRewardVideoAd(final AdSlot slot, final RewardVideoAdListener listener) {
    main.post(() -> {
      if (TextUtils.isEmpty(slot.codeId)) {
        listener.onError(ERROR_NO_CODE_ID, NO_CODE_ID);
        return;
      }
      listener.onRewardVideoAdLoad(new TTRewardVideoAd(slot));
      listener.onRewardVideoCached();
    });
  }

  public void loadFullScreenVideoAd(final AdSlot slot, final FullScreenVideoAdListener listener) {
    main.post(() -> {
      if (TextUtils.isEmpty(slot.codeId)) {
        listener.onError(ERROR_NO_CODE_ID, NO_CODE_ID);
        return;
      }
      listener.onFullScreenVideoAdLoad(new TTFullScreenVideoAd());
      listener.onFullScreenVideoCached();
    });
  }

  /** The ad is always had at once here, well within the timeout, so onTimeout never comes. */
  public void loadSplashAd(final AdSlot slot, final SplashAdListener listener, int timeout) {
    // The timeout argument is never read here, while in the Pangle SDK it is the wait in
    // milliseconds after which onTimeout comes if no ad has loaded.
    main.post(() -> {
      if (TextUtils.isEmpty(slot.codeId)) {
        listener.onError(ERROR_NO_CODE_ID, NO_CODE_ID);
        return;
      }
      listener.onSplashAdLoad(new TTSplashAd(context));
    });
  }

  /** A plain ad: a word in white on a solid colour. */
  static TextView adView(Context context, String text, int colour) {
    TextView view = new TextView(context);
    view.setText(text);
    view.setTextColor(Color.WHITE);
    view.setBackgroundColor(colour);
    view.setGravity(Gravity.CENTER);
    return view;
  }

  /** Runs shown on the main thread the first time the view is attached to a window. */
  static void onFirstShow(View view, final Runnable shown) {
    view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
      @Override
      public void onViewAttachedToWindow(View v) {
        v.removeOnAttachStateChangeListener(this);
        v.post(shown);
      }

      @Override
      public void onViewDetachedFromWindow(View v) {
      }
    });
  }
}
