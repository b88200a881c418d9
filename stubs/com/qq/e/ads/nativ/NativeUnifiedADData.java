// Stand-in for the GDT ad SDK, not the SDK itself: see README.md.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.nativ.widget.NativeAdContainer;

import java.util.List;

/**
 * One loaded native ad. Once bound, it reports onADExposed when its container is first shown and
 * onADClicked when one of its click views is clicked.
 */
public class NativeUnifiedADData {
  /** An ad made of a title and one large image. */
  static final int PATTERN_TYPE_LARGE_IMAGE = 1;

  private final String desc;
  private final String imgUrl;
  private NativeADEventListener listener;

  NativeUnifiedADData(String desc, String imgUrl) {
    this.desc = desc;
    this.imgUrl = imgUrl;
  }

  public int getAdPatternType() {
    // This stub always gives large image, unlike GDT, which gives the pattern of the ad served.
    return PATTERN_TYPE_LARGE_IMAGE;
  }

  public String getDesc() {
    return desc;
  }

  public String getImgUrl() {
    return imgUrl;
  }

  public void setNativeAdEventListener(NativeADEventListener listener) {
    this.listener = listener;
  }

  public void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams logoParams,
      List<View> clickViews) {
    // The context and logoParams go unused in this stub, unlike GDT, which places its ad logo in
    // the container at logoParams.
    for (View view : clickViews) {
      view.setOnClickListener(v -> listener.onADClicked());
    }
    container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
      @Override
      public void onViewAttachedToWindow(View v) {
        v.removeOnAttachStateChangeListener(this);
        v.post(() -> listener.onADExposed());
      }

      @Override
      public void onViewDetachedFromWindow(View v) {
      }
    });
  }
}
