// Stand-in for the Pangle ad SDK, not the SDK itself: see README.md.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * An express ad: render() makes its view at the slot's express size.
 */
public class TTNativeExpressAd {
  /** The ad opens a page when clicked; it downloads no app. */
  static final int INTERACTION_TYPE_BROWSER = 2;

  private final Context context;
  private final AdSlot slot;
  private final int colour;
  private ExpressAdInteractionListener listener;
  private TTAppDownloadListener downloadListener;

  TTNativeExpressAd(Context context, AdSlot slot, int colour) {
    this.context = context;
    this.slot = slot;
    this.colour = colour;
  }

  public interface ExpressAdInteractionListener {
    void onAdClicked(View view, int type);

    void onAdShow(View view, int type);

    void onRenderFail(View view, String msg, int code);

    void onRenderSuccess(View view, float width, float height);
  }

  public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
    this.listener = listener;
  }

  public void setDownloadListener(TTAppDownloadListener downloadListener) {
    this.downloadListener = downloadListener;
  }

  public int getInteractionType() {
    // This stub always gives the browser type, unlike Pangle, whose value depends on the ad
    // served.
    return INTERACTION_TYPE_BROWSER;
  }

  /** Reports onRenderSuccess with the view; it reports onAdShow once shown, onAdClicked on a click. */
  public void render() {
    final TextView view = TTAdNative.adView(context, "Ad", colour);
    float density = context.getResources().getDisplayMetrics().density;
    view.setLayoutParams(new ViewGroup.LayoutParams((int) (slot.expressViewWidth * density + 0.5f),
        (int) (slot.expressViewHeight * density + 0.5f)));
    view.setOnClickListener(v -> listener.onAdClicked(v, INTERACTION_TYPE_BROWSER));
    TTAdNative.onFirstShow(view, () -> listener.onAdShow(view, INTERACTION_TYPE_BROWSER));
    // This stub never fails to render and never calls the download listener, unlike Pangle, which
    // may report onRenderFail.
    new Handler(Looper.getMainLooper()).post(
        () -> listener.onRenderSuccess(view, slot.expressViewWidth, slot.expressViewHeight));
  }
}
