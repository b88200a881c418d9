// Stand-in for the GDT ad SDK, not the SDK itself: see README.md.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qq.e.comm.util.AdError;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads native ads of one placement: large-image ads whose image is a file on this device.
 * Callbacks come on the main thread.
 */
public class NativeUnifiedAD {
  static final int IMAGE_COLOUR = Color.rgb(0x00, 0x83, 0x8F);

  private final Context context;
  private final String posId;
  private final NativeADUnifiedListener listener;
  private int loaded;

  public NativeUnifiedAD(Context context, String appId, String posId, NativeADUnifiedListener listener) {
    this.context = context;
    this.posId = posId;
    this.listener = listener;
  }

  /** Gives count ads, or onNoAD when the placement is empty or the image can't be had. */
  public void loadData(final int count) {
    new Handler(Looper.getMainLooper()).post(() -> {
      if (TextUtils.isEmpty(posId)) {
        listener.onNoAD(new AdError(AdError.NO_POSITION_ID, "no posId"));
        return;
      }
      File image = new File(context.getCacheDir(), "gdt_native_ad.png");
      try (FileOutputStream out = new FileOutputStream(image)) {
        Bitmap bitmap = Bitmap.createBitmap(640, 320, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(IMAGE_COLOUR);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
      } catch (IOException e) {
        listener.onNoAD(new AdError(AdError.NO_AD, e.getMessage()));
        return;
      }
      List<NativeUnifiedADData> ads = new ArrayList<>();
      for (int i = 0; i < count; i++) {
        loaded++;
        // The image "URL" is a local file path in this stub, unlike GDT, where getImgUrl gives an
        // address to download from.
        ads.add(new NativeUnifiedADData("Ad " + loaded + " of " + posId, image.getAbsolutePath()));
      }
      listener.onADLoaded(ads);
    });
  }
}
