// Stand-in for the GDT ad SDK, not the SDK itself: see README.md.
package com.qq.e.ads.nativ.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The view that a native ad is bound to; it reports the ad's exposure.
 */
public class NativeAdContainer extends FrameLayout {
  public NativeAdContainer(Context context) {
    super(context);
  }

  public NativeAdContainer(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
