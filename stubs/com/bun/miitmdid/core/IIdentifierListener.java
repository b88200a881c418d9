// Stand-in for the MSA device-identifier SDK, not the SDK itself: see README.md.
package com.bun.miitmdid.core;

import com.bun.miitmdid.supplier.IdSupplier;

public interface IIdentifierListener {
  void OnSupport(boolean isSupport, IdSupplier idSupplier);
}
