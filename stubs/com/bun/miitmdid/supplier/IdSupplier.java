// Stand-in for the MSA device-identifier SDK, not the SDK itself: see README.md.
package com.bun.miitmdid.supplier;

/**
 * The identifiers that the SDK found. shutDown releases them.
 */
public class IdSupplier {
  private String oaid;

  public IdSupplier(String oaid) {
    this.oaid = oaid;
  }

  public String getOAID() {
    return oaid;
  }

  public void shutDown() {
    oaid = null;
  }
}
