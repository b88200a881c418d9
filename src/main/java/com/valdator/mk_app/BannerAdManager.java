/*
 * Manages banner ads in one of two modes chosen by adType. Mode 1 loads express ads through
 * MainActivity.adNative with an AdSlot, and mode 3 drives a single UnifiedBannerView. create
 * returns one shared instance per codeId, adType and size. attachTo puts an ad into a
 * LinearLayout, using a cached rendered view when one exists and otherwise remembering the
 * container until a render finishes. The listener callbacks clear the loading flag, fill the
 * pending container or the view cache, and report show and click events through
 * MainActivity.sendAdEvent tagged with the uuid from the most recent attachTo.
 */
package com.valdator.mk_app;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BannerAdManager implements
        TTAdNative.NativeExpressAdListener, UnifiedBannerADListener {
    /**
     * Built only for adType 1; stays null for every other type.
     */
    private AdSlot adSlot = null;
    /**
     * Created only for adType 3; this one banner view is reused by every attachTo on the instance.
     */
    private UnifiedBannerView bannerView;
    /**
     * Id returned by the latest attachTo. Callbacks read it when they fire, so events carry the
     * latest id, not the one current when the load began.
     */
    private String uuid = null;
    /**
     * True while an express load is in flight, so attachTo starts no second request; each load
     * callback sets it back to false.
     */
    private boolean loading = false;
    /**
     * Container still waiting for an ad. The next successful render fills it and then sets it to
     * null, so later renders go to cachedViews.
     */
    private LinearLayout container = null;
    /**
     * Rendered express views not yet shown; being a HashSet, it gives attachTo a view in no set
     * order.
     */
    private Set<View> cachedViews = new HashSet<>();
    /**
     * Shared across the process and keyed by the string built in create; an entry is added once
     * and then reused.
     */
    private static Map<String, BannerAdManager > adCache = new HashMap<>();
    private String codeId;
    private float width;
    private float height;
    private int adType;

    private BannerAdManager() {
    }

    /**
     * Returns the cached manager for these arguments or builds one. Example: codeId "abc", adType
     * 1, width 300, height 150 gives the key "abc_1_300.0_150.0", because floats concatenate with
     * a decimal part. appId is used only for adType 3 and is not in the key, so a later call with
     * another appId gets the first instance. An adType other than 1 or 3 gets neither an AdSlot
     * nor a banner view.
     */
    static BannerAdManager create(
            String codeId, String appId, int adType, float width, float height) {
        String cacheKey = codeId + "_" + adType + "_" + width + "_" + height;
        BannerAdManager adManager = adCache.get(cacheKey);
        if (adManager == null) {
            adManager = new BannerAdManager();
            if (adType == 1) {
                // The image size is the express size truncated to int, so a width of 320.7 becomes
                // 320.
                adManager.adSlot = new AdSlot.Builder()
                        .setCodeId(codeId)
                        .setSupportDeepLink(true)
                        .setExpressViewAcceptedSize(width, height)
                        .setImageAcceptedSize((int) width, (int) height)
                        .setAdCount(3)
                        .build();
            } else if (adType == 3) {
                // Passing this instance as the listener routes the banner callbacks below to it.
                adManager.bannerView = new UnifiedBannerView(
                        MainActivity.instance, appId, codeId, adManager);
            }
            adManager.codeId = codeId;
            adManager.width = width;
            adManager.height = height;
            adManager.adType = adType;
            adCache.put(cacheKey, adManager);
        }
        return adManager;
    }

    /**
     * Shows an ad in container and returns a fresh uuid used to tag the events reported
     * afterwards.
     */
    public String attachTo(LinearLayout container) {
        uuid = MainActivity.generateUuid();
        if (adType == 1) {
            View view = null;
            // Takes one arbitrary cached view. Breaking right after remove keeps the loop from
            // advancing its iterator over the changed set.
            for (View item : cachedViews) {
                view = item;
                cachedViews.remove(item);
                break;
            }
            if (view != null) {
                // A cached view may still sit in an older container, so it is detached before
                // being added here.
                MainActivity.removeSelfFromParent(view);
                container.addView(view);
                this.container = null;
            } else {
                this.container = container;
            }
            // Refills only when the cache is now empty and no load is running; a pending container
            // is then served by this load's render callback.
            if (cachedViews.isEmpty() && !loading) {
                loading = true;
                MainActivity.adNative.loadBannerExpressAd(adSlot, this);
            }
        } else if (adType == 3) {
            // The same banner view moves to the new container on each call and is then reloaded.
            MainActivity.removeSelfFromParent(bannerView);
            container.addView(bannerView);
            bannerView.loadAD();
            bannerView.setRefresh(30);
        }
        return uuid;
    }

    @Override
    public void onError(int code, String message) {
        // Clears only the flag; a pending container stays set and is served by a later successful
        // render.
        loading = false;
        Log.i("banner_ad", "load banner error : " + code + ", " + message);
    }

    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
        loading = false;
        if (ads == null || ads.size() == 0) {
            return;
        }
        Log.i("banner_ad", "load banner success: " + ads.size());
        // Example with three ads: the first renders at once, the second after 2000 ms and the
        // third after 4000 ms, all on the main looper. Each render success then fills the pending
        // container or the cache.
        for (int i = 0; i < ads.size(); i++) {
            final TTNativeExpressAd ad = ads.get(i);
            setupAd(ad);
            if (i == 0) {
                Log.i("banner_ad", "start to render banner ad");
                ad.render();
            } else {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.i("banner_ad", "start to render banner ad");
                        ad.render();
                    }
                }, i * 2000);
            }
        }
    }

    /**
     * Wires show and click reporting and render handling for one express ad. The download listener
     * below is attached only for the interaction type tested, and all its callbacks are empty.
     */
    private void setupAd(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                Log.i("banner_ad", "banner click: " + uuid);
                MainActivity.sendAdEvent(3, codeId, uuid);
            }

            @Override
            public void onAdShow(View view, int type) {
                Log.i("banner_ad", "banner show: " + uuid);
                MainActivity.sendAdEvent(2, codeId, uuid);
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                Log.e("banner_ad", "banner render fail: " + uuid);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                Log.i("banner_ad", "banner ad render success, width: "
                        + width + ", height: " + height + " " + uuid);
                // Only the first successful render after attachTo goes straight into the waiting
                // container; clearing it sends later renders to the cache.
                if (container != null) {
                    container.addView(view);
                    container = null;
                } else {
                    cachedViews.add(view);
                    Log.i("banner_ad", "add banner " + codeId + " cache");
                }
            }
        });
        // 4: download-type interaction
        if(ad.getInteractionType() != 4){
            return;
        }
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
            }

            @Override
            public void onInstalled(String fileName, String appName) {
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            }
        });
    }

    @Override
    public void onNoAD(AdError adError) {
        loading = false;
        Log.i("banner_ad",
                "onNoAD, error code: " + adError.getErrorCode() + ", error msg: " + adError.getErrorMsg());
    }

    @Override
    public void onADReceive() {
        loading = false;
        // Adds the banner to container only when a container is still pending.
        if (container != null) {
            MainActivity.removeSelfFromParent(bannerView);
            container.addView(bannerView);
        }
        Log.i("banner_ad", "onADReceive " + uuid);
    }

    @Override
    public void onADExposure() {
        Log.i("banner_ad", "onADExposure " + uuid);
        // Exposure is reported with the same event code that the express onAdShow sends.
        MainActivity.sendAdEvent(2, codeId, uuid);
    }

    @Override
    public void onADClosed() {
        Log.i("banner_ad", "onADClosed " + uuid);
    }

    @Override
    public void onADClicked() {
        MainActivity.sendAdEvent(3, codeId, uuid);
        // getExt may return null, in which case an empty string is logged in place of the click
        // URL.
        Log.i("banner_ad", "onADClicked : " + (bannerView.getExt() != null ? bannerView.getExt().get("clickUrl") : "") + " " + uuid);
    }

    @Override
    public void onADLeftApplication() {
        Log.i("banner_ad", "onADLeftApplication " + uuid);
    }

    @Override
    public void onADOpenOverlay() {
        Log.i("banner_ad", "onADOpenOverlay " + uuid);
    }

    @Override
    public void onADCloseOverlay() {
        Log.i("banner_ad", "onADCloseOverlay " + uuid);
    }
}
