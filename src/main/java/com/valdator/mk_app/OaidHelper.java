/*
 * Requests the OAID through MdidSdkHelper and passes it to an OaidCallback. init starts the SDK
 * with this object as the listener, and OnSupport later reads the id and hands it on.
 */
package com.valdator.mk_app;

import android.content.Context;

import com.bun.miitmdid.core.IIdentifierListener;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.supplier.IdSupplier;

public class OaidHelper implements IIdentifierListener {
    private OaidCallback callback;

    public interface OaidCallback {
        public void onOaidReceived(String value);
    }

    public OaidHelper(OaidCallback callback) {
        this.callback = callback;
    }

    public void init(Context context) {
        initSdk(context);
    }

    private int initSdk(Context context) {
        // init discards the returned status.
        return MdidSdkHelper.InitSdk(context, true, this);
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier idSupplier) {
        // Without a supplier, no callback is made.
        if (idSupplier == null){
            return;
        }
        String oaid = idSupplier.getOAID();
        // The supplier is shut down after the read and before the callback, which may receive
        // null.
        idSupplier.shutDown();
        if (callback != null) {
            callback.onOaidReceived(oaid);
        }
    }
}
