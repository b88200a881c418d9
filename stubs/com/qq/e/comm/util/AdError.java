// Stand-in for the GDT ad SDK, not the SDK itself: see README.md.
package com.qq.e.comm.util;

public class AdError {
  /** The request named no placement (posId). */
  public static final int NO_POSITION_ID = 1;
  /** No ad could be made for the request. */
  public static final int NO_AD = 2;

  private final int errorCode;
  private final String errorMsg;

  public AdError(int errorCode, String errorMsg) {
    this.errorCode = errorCode;
    this.errorMsg = errorMsg;
  }

  public int getErrorCode() {
    return errorCode;
  }

  public String getErrorMsg() {
    return errorMsg;
  }
}
