/*
 * Supplies feed ads into LinearLayout containers in one of two modes chosen by adType. Mode 1
 * loads express ads through MainActivity.adNative, and mode 3 loads NativeUnifiedADData through
 * NativeUnifiedAD and inflates its own layout for each item. create keeps one instance per codeId,
 * adType and size. attachTo takes a cached ad when one exists, otherwise records the container as
 * pending, and starts a load once the cache is empty and no load is running. Load and render
 * callbacks clear loading, fill the pending container once and cache the rest. Show and click
 * events go to MainActivity.sendAdEvent with the latest attachTo's uuid.
 */
package com.valdator.mk_app;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FeedAdManager implements
        TTAdNative.NativeExpressAdListener, NativeADUnifiedListener {
    private AdSlot adSlot = null;
    /**
     * Created only for adType 3; its results arrive in onADLoaded and onNoAD.
     */
    private NativeUnifiedAD nativeAd;
    private String uuid = null;
    /**
     * Shared by both modes; it stops a second load from starting while one is running.
     */
    private boolean loading = false;
    /**
     * Pending container for either mode, set to null once an ad is placed in it.
     */
    private LinearLayout container = null;
    /**
     * Rendered express views waiting for an attachTo (adType 1).
     */
    private Set<View> cachedViews = new HashSet<>();
    /**
     * Loaded native ad data not yet rendered (adType 3); an item is rendered only when attachTo
     * takes it.
     */
    private Set<NativeUnifiedADData> cachedNativeAds = new HashSet<>();
    /**
     * Process-wide instances keyed by codeId, adType, width and height.
     */
    private static Map<String, FeedAdManager > cache = new HashMap<>();
    private String codeId;
    private float width;
    private float height;
    private int adType;

    private FeedAdManager() {
    }

    /**
     * Key example: codeId "abc", adType 3, size 360 by 200 gives "abc_3_360.0_200.0". appId is not
     * part of the key, so it only matters on the first call for that key.
     */
    static FeedAdManager create(
            String codeId, String appId, int adType, float width, float height) {
        String cacheKey = codeId + "_" + adType + "_" + width + "_" + height;
        FeedAdManager adManager = cache.get(cacheKey);
        if (adManager == null) {
            adManager = new FeedAdManager();
            if (adType == 1) {
                // Unlike the express size, the image size is fixed at 640 by 320 whatever width
                // and height are.
                adManager.adSlot = new AdSlot.Builder()
                        .setCodeId(codeId)
                        .setSupportDeepLink(true)
                        .setExpressViewAcceptedSize(width, height)
                        .setImageAcceptedSize(640, 320)
                        .setAdCount(3)
                        .build();
            } else if (adType == 3) {
                adManager.nativeAd = new NativeUnifiedAD(
                        MainActivity.instance, appId, codeId, adManager);
            }
            adManager.codeId = codeId;
            adManager.width = width;
            adManager.height = height;
            adManager.adType = adType;
            cache.put(cacheKey, adManager);
        }
        return adManager;
    }

    /**
     * Returns a new uuid. Callbacks that fire later read the field, so they report whichever uuid
     * is the latest.
     */
    public String attachTo(LinearLayout container) {
        uuid = MainActivity.generateUuid();
        if (adType == 1) {
            View view = null;
            // Takes one arbitrary view; breaking right after remove keeps the iterator from
            // advancing over the changed set.
            for (View item : cachedViews) {
                view = item;
                cachedViews.remove(item);
                break;
            }
            // A view from the cache goes in at once, so no container stays pending.
            if (view != null) {
                container.addView(view);
                this.container = null;
            } else {
                this.container = container;
            }
            // If a cached view was used and others remain, no load starts; a load starts only when
            // this call leaves the cache empty.
            if (cachedViews.isEmpty() && !loading) {
                loading = true;
                MainActivity.adNative.loadNativeExpressAd(adSlot, this);
            }
        } else if (adType == 3) {
            NativeUnifiedADData data = null;
            // The same take-one pattern is used for native data; data taken here is rendered into
            // this container straight away.
            for (NativeUnifiedADData item : cachedNativeAds) {
                data = item;
                cachedNativeAds.remove(item);
                break;
            }
            if (data != null) {
               renderNativeAd(data, container);
               this.container = null;
            } else {
                this.container = container;
            }
            // The results of this request arrive in onADLoaded or onNoAD, which clear loading
            // again.
            if (cachedNativeAds.isEmpty() && !loading) {
                loading = true;
                nativeAd.loadData(2);
            }
        }
        return uuid;
    }

    @Override
    public void onError(int code, String message) {
        // Clears only the flag; the pending container waits for a later load.
        loading = false;
        Log.i("feed_ad", "load feed error : " + code + ", " + message);
    }

    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
        loading = false;
        if (ads == null || ads.size() == 0) {
            return;
        }
        Log.i("feed_ad", "load feed success: " + ads.size());
        // Renders are spread out so that ad i starts after i * 2000 ms; with three ads they start
        // at 0, 2000 and 4000 ms.
        for (int i = 0; i < ads.size(); i++) {
            final TTNativeExpressAd ad = ads.get(i);
            setupAd(ad);
            if (i == 0) {
                Log.i("feed_ad", "start to render feed ad");
                ad.render();
            } else {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.i("feed_ad", "start to render feed ad");
                        ad.render();
                    }
                }, i * 2000);
            }
        }
    }

    private void setupAd(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                Log.i("feed_ad", "feed click: " + uuid);
                MainActivity.sendAdEvent(3, codeId, uuid);
            }

            @Override
            public void onAdShow(View view, int type) {
                Log.i("feed_ad", "feed show: " + uuid);
                MainActivity.sendAdEvent(2, codeId, uuid);
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                Log.e("feed_ad", "feed render fail: " + msg);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                // A size of 0.1 or less counts as a failed render. For example, 0.0 by 250.0 is
                // logged and the view is neither shown nor cached.
                if (width <= 0.1 || height <= 0.1) {
                    Log.e("feed_ad", "express feed render fail, width: "
                            + width + ", height: " + height);
                    return;
                }
                Log.i("feed_ad", "feed ad render success, width: " + width + ", height: " + height);
                // The first good render after attachTo fills the waiting container; clearing it
                // sends later renders to the cache.
                if (container != null) {
                    container.addView(view);
                    container = null;
                } else {
                    cachedViews.add(view);
                    Log.i("feed_ad", "add feed " + codeId + " cache");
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
    public void onADLoaded(List<NativeUnifiedADData> ads) {
        loading = false;
        // Example with two ads and a pending container: the first is rendered into it, the
        // container is cleared and the second is cached. With no container pending, both are
        // cached.
        for (int i = 0; i < ads.size(); i++) {
            NativeUnifiedADData data = ads.get(i);
            if (container != null) {
                renderNativeAd(data, container);
                container = null;
            } else {
                cachedNativeAds.add(data);
            }
        }
    }

    @Override
    public void onNoAD(AdError adError) {
        loading = false;
        Log.d("feed_ad",
                "onNoAd error code: " + adError.getErrorCode() + ", error msg: " + adError.getErrorMsg());
    }

    /**
     * Builds the view for one native ad and adds it to container. Only pattern type 1 is handled;
     * any other type is logged and nothing is added.
     */
    private void renderNativeAd(NativeUnifiedADData data, LinearLayout container) {
        Log.e("feed_ad", "start to initQqAd: " + uuid);
        if (data.getAdPatternType() == 1) {
            // Inflated with attachToRoot false, so layout params come from container while the
            // view is added only at the end, after binding.
            View view = LayoutInflater.from(MainActivity.instance).inflate(
                    R.layout.feed_qq_native_large_pic, container, false);
            NativeAdContainer mContainer = view.findViewById(R.id.native_ad_container);
            TextView mTitle = view.findViewById(R.id.tv_ad_title);
            ImageView mImage = view.findViewById(R.id.iv_ad_content);
            View mRootLay = view.findViewById(R.id.rl_container);
            mTitle.setText(data.getDesc());
            // A failed image load is caught and printed, so binding and the add still happen.
            try {
                Glide.with(MainActivity.instance).load(data.getImgUrl()).into(mImage);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // The title, image and root layout are registered with the ad data as click targets.
            List<View> clickableViews = new ArrayList<>();
            clickableViews.add(mTitle);
            clickableViews.add(mImage);
            clickableViews.add(mRootLay);
            data.bindAdToView(MainActivity.instance, mContainer, null, clickableViews);
            data.setNativeAdEventListener(new NativeADEventListener() {
                @Override
                public void onADExposed() {
                    Log.i("feed_ad", "onADExposed: " + uuid);
                    // Exposure is reported with the same event code used for express shows.
                    MainActivity.sendAdEvent(2, codeId, uuid);
                }

                @Override
                public void onADStatusChanged() {

                }

                @Override
                public void onADError(AdError adError) {
                    Log.i("feed_ad", "onADError error code :"
                            + adError.getErrorCode() + "  error msg: " + adError.getErrorMsg());
                }

                @Override
                public void onADClicked() {
                    Log.i("feed_ad", "onADClicked: " + uuid);
                    MainActivity.sendAdEvent(3, codeId, uuid);
                }
            });
            container.addView(view);
        } else {
            Log.i("feed_ad", "unsupport ad pattern type: " + data.getAdPatternType());
        }
    }
}
