// Stand-in for the GDT ad SDK, not the SDK itself: see README.md.
package com.qq.e.ads.nativ;

import com.qq.e.comm.util.AdError;

public interface NativeADEventListener {
  void onADExposed();

  void onADClicked();

  void onADError(AdError adError);

  void onADStatusChanged();
}
