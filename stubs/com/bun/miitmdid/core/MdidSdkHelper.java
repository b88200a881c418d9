// Stand-in for the MSA device-identifier SDK, not the SDK itself: see README.md.
package com.bun.miitmdid.core;

import android.content.Context;
import android.provider.Settings;

import com.bun.miitmdid.supplier.IdSupplier;

/**
 * Hands the device's identifiers to a listener. This device's OAID is its ANDROID_ID.
 */
public class MdidSdkHelper {
  public static final int INIT_OK = 0;
  public static final int INIT_ERROR_LIBRARY_NOT_LOADED = -1;

  /**
   * Returns INIT_ERROR_LIBRARY_NOT_LOADED, and never calls back, before JLibrary.InitEntry.
   */
  public static int InitSdk(Context context, boolean logging, IIdentifierListener listener) {
    if (JLibrary.context == null) {
      return INIT_ERROR_LIBRARY_NOT_LOADED;
    }
    String oaid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    listener.OnSupport(oaid != null, new IdSupplier(oaid));
    return INIT_OK;
  }
}
