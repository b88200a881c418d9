/*
 * Application that watches the whole process move between foreground and background and forwards
 * each change to MainActivity. At startup it also fetches an OAID into a static field that getOaid
 * reads.
 */
package com.valdator.mk_app;

import android.content.Context;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.bun.miitmdid.core.JLibrary;

import io.flutter.app.FlutterApplication;
import io.flutter.plugin.common.PluginRegistry;

public class MkApplication extends FlutterApplication implements LifecycleObserver, PluginRegistry.PluginRegistrantCallback {
    /**
     * Starts empty and keeps its last value; it stays empty until the helper reports an id.
     */
    private static String oaid = "";
    private OaidHelper.OaidCallback oaidCallback = new OaidHelper.OaidCallback() {
        @Override
        public void onOaidReceived(String value) {
            // A null report is ignored, so any earlier value is kept.
            if (value == null) {
                return;
            }
            oaid = value;
        }
    };

    public static String getOaid() {
        return oaid;
    }

    @Override
    public void registerWith(PluginRegistry registry) {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onEnterForeground() {
        MainActivity.notifyForeground();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onEnterBackground() {
        MainActivity.notifyBackground();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Observing ProcessLifecycleOwner gives app-wide ON_START and ON_STOP events rather than
        // per-activity ones.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        new OaidHelper(oaidCallback).init(getApplicationContext());
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate, so this library is initialised before OaidHelper is started there.
        JLibrary.InitEntry(base);
    }
}
