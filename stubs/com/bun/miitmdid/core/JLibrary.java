// Stand-in for the MSA device-identifier SDK, not the SDK itself: see README.md.
package com.bun.miitmdid.core;

import android.content.Context;

/**
 * Loads the SDK's library. MdidSdkHelper answers only after this has run.
 */
public class JLibrary {
  static Context context;

  public static void InitEntry(Context context) {
    JLibrary.context = context;
  }
}
