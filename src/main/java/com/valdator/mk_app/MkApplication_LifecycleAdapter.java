/*
 * Holds the MkApplication instance it was built with and calls that instance's handlers from
 * callMethods. Any event other than the two it checks is ignored.
 */
package com.valdator.mk_app;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

/**
 * Dispatches ON_START and ON_STOP events to the annotated callbacks of {@link MkApplication}.
 */
public class MkApplication_LifecycleAdapter implements GeneratedAdapter {
    final MkApplication mReceiver;

    MkApplication_LifecycleAdapter(MkApplication receiver) {
        this.mReceiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny,
            MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // Neither handler is registered for ON_ANY, so the any-event pass does nothing.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            // With a logger, the handler runs only if the logger approves the call; with no logger
            // it always runs.
            if (!hasLogger || logger.approveCall("onEnterForeground", 1)) {
                mReceiver.onEnterForeground();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_STOP) {
            if (!hasLogger || logger.approveCall("onEnterBackground", 1)) {
                mReceiver.onEnterBackground();
            }
            return;
        }
    }
}
