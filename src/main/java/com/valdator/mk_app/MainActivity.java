/*
 * Bridges a Flutter UI to native ad SDKs and device-identifier lookups through two method channels
 * set up in onCreate. Dart calls on the admanager channel load and show reward, splash,
 * full-screen, feed and banner ads. Each call is answered through its Result, while later ad
 * lifecycle events are pushed back to Dart with invokeMethod on the same channel. The channels,
 * TTAdNative/TTAdManager handles and the activity instance are static, so static helpers work once
 * onCreate has run. initAd with type 1 must come before any type-1 load, because adNative is only
 * created there. Overlay ads sit in a container stacked over the content frame and are tracked for
 * screenshots and hiding.
 */
package com.valdator.mk_app;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;
import com.umeng.analytics.MobclickAgent;

import io.flutter.app.FlutterActivity;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugins.GeneratedPluginRegistrant;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class MainActivity extends FlutterActivity {

  private String logTag = "mk_main";

  /**
   * Assigned in onCreate and null before it, which is why the static notify and send helpers check
   * it before use.
   */
  private static MethodChannel appChannel;
  private static MethodChannel adChannel;

  // 穿山甲
  private String preloadedUuid = "";
  /**
   * Set only by loadRewardAd with type 1 and used later by showRewardAd as the code id for the
   * actual load.
   */
  private String rewardPlacement = "";
  /**
   * Created by initTTAdSdk, so it stays null until initAd has run with type 1; every type-1 load
   * dereferences it.
   */
  public static TTAdNative adNative;
  public static TTAdManager adManager;
  /**
   * Holds at most one preloaded full-screen ad; showFullScreenAd clears it after a single show.
   */
  private TTFullScreenVideoAd fullScreenAd;
  private String fullScreenUuid = "";

  // 腾讯
  private RewardVideoAD rewardAd;
  /**
   * Set true in onADLoad and false on close or error; showRewardAd shows the type-3 ad only while
   * it is true.
   */
  private boolean rewardReady;
  public static boolean loaded;
  private String rewardUuid = "";

  // 开屏广告
  private TTSplashAd splashAd;
  private String splashUuid = "";
  private String splashPlacement = "";
  /**
   * Set in onCreate and used as the Context for the IMEI and MAC lookups.
   */
  public static MainActivity instance;
  /**
   * The pending Result of a showSplashAd call that arrived before the load finished. Every path
   * that answers it also nulls it, so no path answers it twice.
   */
  private MethodChannel.Result splashResult = null;
  /**
   * Reset by each loadSplashAd and set on error, timeout or a null ad, so a later showSplashAd can
   * answer at once instead of waiting.
   */
  private boolean splashFailed;

  // 信息流广告
  private FrameLayout rootFrame = null;
  /**
   * A full-size vertical LinearLayout added over the content frame; the splash view and the feed
   * and banner layouts are all placed inside it.
   */
  private LinearLayout adContainer = null;
  private LinearLayout feedAdLayout = null;
  private LinearLayout bannerAdLayout = null;
  /**
   * Holds the feed and banner layouts currently attached, so captureScreenshots knows whether to
   * snapshot and hideOverlayAds knows what to remove.
   */
  private Set<View> overlayViews = new HashSet<>();

  @Override
  public void onResume() {
    super.onResume();
    MobclickAgent.onResume(this);
  }

  @Override
  public void onPause() {
    super.onPause();
    MobclickAgent.onPause(this);
  }

  /**
   * Does nothing when the view is null, already detached or has a parent that is not a ViewGroup.
   * Splash callbacks can therefore call it more than once on the same view.
   */
  public static void removeSelfFromParent(View view) {
    if (view == null) {
      return;
    }
    ViewParent parent = view.getParent();
    if (parent == null
        || !(parent instanceof ViewGroup)) {
      return;
    }
    ((ViewGroup)parent).removeView(view);
  }

  /**
   * Returns quietly before onCreate has created the channel.
   */
  public static void notifyForeground() {
    if (null != appChannel) {
      appChannel.invokeMethod("onForeground", "");
    }
  }

  public static void notifyBackground() {
    if (null != appChannel) {
      appChannel.invokeMethod("onBackground", "");
    }
  }

  /**
   * A random UUID is 36 characters with four dashes; removing them leaves 32 hex characters.
   */
  public static String generateUuid() {
    return UUID.randomUUID().toString().replaceAll("-", "");
  }

  /**
   * Multiplies by screen density and adds 0.5 before truncation, which rounds positive values to
   * the nearest pixel: 10.3 dp at density 2.0 gives 20.6 + 0.5 = 21.1, so 21.
   */
  public static int dpToPx(Context context, float dp) {
    final float scale = context.getResources().getDisplayMetrics().density;
    return (int) (dp * scale + 0.5f);
  }

  /**
   * Two independent try blocks, so a failure in the ad snapshot still lets the Flutter snapshot
   * run. The first captures the content frame only while an overlay ad is shown. The second always
   * reads the Flutter view's bitmap. Each image is JPEG-encoded and pushed on appChannel under its
   * own method name.
   */
  private void captureScreenshots() {
    try {
      if (overlayViews.size() > 0) {
        rootFrame.setDrawingCacheEnabled(true);
        rootFrame.buildDrawingCache(true);
        Bitmap bitmap = rootFrame.getDrawingCache();
        if (bitmap != null) {
          // The copy must be made before the drawing cache is disabled, because disabling it
          // destroys the cache bitmap this reference points to.
          bitmap = Bitmap.createBitmap(bitmap);
          rootFrame.setDrawingCacheEnabled(false);

          if (bitmap != null) {
            // 获取图片转换成byte[]便于传输
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Quality 25 on the 0 to 100 JPEG scale keeps the byte array sent over the channel
            // small.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 25, baos);
            byte[] array = baos.toByteArray();
            baos.close();
            appChannel.invokeMethod("onAdScreenshot", array);
          }
        } else {
          rootFrame.setDrawingCacheEnabled(false);
        }
      }
    } catch (Exception e) {
      Log.e(logTag, "taking ad screenshot: " + e.getMessage());
    }

    try {
      // 截取屏幕截图
      View rootView = getWindow().getDecorView().getRootView();
      rootView.setDrawingCacheEnabled(true);
      // Flutter content is taken from the FlutterView's own bitmap rather than the decor view's
      // drawing cache.
      Bitmap bitmap = getFlutterView().getBitmap();
      rootView.setDrawingCacheEnabled(false);
      if (bitmap != null) {
        // 获取图片转换成byte[]便于传输
        ByteArrayOutputStream baos=new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 25, baos);
        byte[] array = baos.toByteArray();
        baos.close();
        appChannel.invokeMethod("onFlutterScreenshot", array);
      }
    } catch (Exception e) {
      Log.e(logTag, "taking flutter screenshot: " + e.getMessage());
    }
  }

  /**
   * Static, so SDK callbacks can report events without a reference to the activity. The payload
   * holds the event code, placement and uuid. Callers in this class send 2 from show callbacks and
   * 3 from click callbacks. Returns silently before onCreate.
   */
  public static void sendAdEvent(final int event, String placement_id, String uuid) {
    if (null == adChannel) {
      return;
    }
    final Map<String, Object> data = new HashMap<String, Object>();
    data.put("event", event);
    data.put("placement_id", placement_id);
    data.put("uuid", uuid);

    // Posting to the main looper lets callbacks on any thread reach the channel, which must be
    // invoked on the platform thread.
    Handler uiHandler = new Handler(Looper.getMainLooper());
    uiHandler.post(new Runnable() {
      @Override
      public void run() {
        adChannel.invokeMethod("onAdEvent", data);
      }
    });
  }

  /**
   * Only type 1 initializes an SDK; every other type is still answered true without doing
   * anything. The unboxing cast throws if type is missing.
   */
  private void initAd(Map<String, Object> call, final MethodChannel.Result result) {
    // 初始化穿山甲
    String app_id = (String) call.get("app_id");
    int type = (int) call.get("type");
    if (type == 1) {
      initTTAdSdk(app_id);
    }
    result.success(true);
  }

  /**
   * Type 1 only records the placement; the real load happens in showRewardAd. Type 3 builds one
   * RewardVideoAD on the first call, so the app_id and placement_id of that first call stick for
   * the life of the activity. Dart is answered with an empty string at once, whatever the type.
   */
  private void loadRewardAd(Map<String, Object> call, final MethodChannel.Result result) {
    String app_id = (String) call.get("app_id");
    final String placement_id = (String) call.get("placement_id");
    int type = (int) call.get("type");

    if (type == 1) {
      rewardPlacement = placement_id;
    } else if (type == 3) {
      if (null == rewardAd) {
        // The listener captures this call's placement_id, so events from this ad always report the
        // first placement even if later calls pass another.
        rewardAd = new RewardVideoAD(MainActivity.this, app_id, placement_id,
            new RewardVideoADListener() {

              @Override
              public void onADLoad() {
                rewardReady = true;
                // A fresh uuid per successful load ties the later show, click, reward and close
                // messages to this load.
                rewardUuid = generateUuid();
                // The expire timestamp is on the elapsedRealtime clock, so it is moved to
                // wall-clock time as now + (expire − elapsed). For example, elapsed 50,000 and
                // expire 1,850,000 give 1,800,000 ms, 30 minutes from now.
                String msg = "load ad success ! expireTime = " + new Date(
                    System.currentTimeMillis() + rewardAd.getExpireTimestamp() - SystemClock.elapsedRealtime()) + " " + rewardUuid;
                Log.i(logTag, msg);
              }

              @Override
              public void onVideoCached() {
                Log.i(logTag, "onVideoCached  " + rewardUuid);
              }

              @Override
              public void onADShow() {
                sendAdEvent(2, placement_id, rewardUuid);
                Log.i(logTag, "onADShow " + rewardUuid);
              }

              @Override
              public void onADExpose() {
                Log.i(logTag, "onADExpose " + rewardUuid);
              }

              @Override
              public void onReward() {
                Log.i(logTag, "onReward " + rewardUuid);
                MainActivity.adChannel.invokeMethod("onRewardAdVerified", rewardUuid);
              }

              @Override
              public void onADClick() {
                Log.i(logTag, "onADClick " + rewardUuid);
                sendAdEvent(3, placement_id, rewardUuid);
              }

              @Override
              public void onVideoComplete() {
                Log.i(logTag, "onVideoComplete " + rewardUuid);
              }

              @Override
              public void onADClose() {
                Log.i(logTag, "onADClose " + rewardUuid);
                MainActivity.adChannel.invokeMethod("onRewardAdClose", rewardUuid);

                // Cleared before the reload so showRewardAd will not show the ad that just closed.
                rewardReady = false;

                Handler handler = new Handler(getMainLooper());
                Runnable runnable = new Runnable() {
                  @Override
                  public void run() {
                    Log.i(logTag, "start to reload qq reward ad");
                    rewardAd.loadAD();
                  }
                };
                // The next ad is requested one second after close, so one is usually ready for the
                // next show.
                handler.postDelayed(runnable, 1000);
              }

              @Override
              public void onError(AdError error) {
                String msg = "onError, error code: " + error.getErrorCode() + ", error msg: " + error.getErrorMsg();
                Log.i(logTag, msg);

                rewardReady = false;

                Handler handler = new Handler(getMainLooper());
                Runnable runnable = new Runnable() {
                  @Override
                  public void run() {
                    // Checked when the retry fires, two seconds later, so a load that succeeded in
                    // the meantime is not requested again.
                    if (!rewardReady) {
                      Log.i(logTag, "start to reload qq reward ad");
                      rewardAd.loadAD();
                    }
                  }
                };
                handler.postDelayed(runnable, 2000);
              }
            },

            true);
      }

      // Skips the request when an ad is already loaded and waiting.
      if (!rewardReady) {
        rewardAd.loadAD();
      }
    }
    result.success("");
  }

  /**
   * For type 3, shows the loaded ad when it is ready, unshown and more than a second from expiry,
   * and answers with its uuid. Otherwise it requests a reload and falls through to the type-1
   * path. That path starts a fresh load with rewardPlacement and a new uuid; loadRewardVideo shows
   * the ad and answers the Result once it loads.
   */
  private void showRewardAd(Map<String, Object> call, final MethodChannel.Result result) {
    int type = (int) call.get("type");

    if (type == 3) {
      if (rewardReady) {
        if (!rewardAd.hasShown()) {//广告展示检查1
          long delta = 1000;//建议给广告过期时间加一个buffer delta，以避免在广告邻近过期时显示广告
          // Example with delta 1000: if expiry is 100,000 and elapsed time is 99,500, then 99,500
          // < 99,000 is false, so the ad is treated as expired and reloaded.
          if (SystemClock.elapsedRealtime() < (rewardAd.getExpireTimestamp() - delta)) {//广告展示检查2
            rewardAd.showAD();
            result.success(rewardUuid);
            return;
          } else {
            Log.i(logTag, "激励视频广告已过期，请再次请求广告后进行广告展示！");
            rewardAd.loadAD();
          }
        } else {
          Log.i(logTag, "此条广告已经展示过，请再次请求广告后进行广告展示！");
          rewardAd.loadAD();
        }
      } else if (null != rewardAd) {
        rewardAd.loadAD();
      }
    }

    String uuid = generateUuid();
    Log.i(logTag, "start to show: " + uuid);
    loadRewardVideo(result, rewardPlacement, uuid);
  }

  /**
   * Called with a map and Result from Dart, or with two nulls after a splash is skipped or runs
   * out. In the second case the last splashPlacement is reused and nobody is answered. Dart always
   * gets an immediate empty answer; the outcome is kept in splashAd and splashFailed for
   * showSplashAd.
   */
  private void loadSplashAd(Map<String, Object> call, final MethodChannel.Result result) {
    if (null != call) {
      splashPlacement = (String) call.get("placement_id");
    }
    if (null != result) {
      result.success("");
    }
    // A new uuid and cleared state for each load, so a stale ad or earlier failure is never used
    // by the next show.
    splashUuid = generateUuid();
    splashAd = null;
    splashFailed = false;
    AdSlot.Builder builder = new AdSlot.Builder();
    AdSlot adSlot = builder
        .setCodeId(splashPlacement)
        .setSupportDeepLink(true)
        .setImageAcceptedSize(1080, 1920)
        .build();
    // The 3000 passed after the listener is the load timeout in milliseconds; onTimeout handles
    // its expiry.
    adNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
      @Override
      public void onError(int code, String message) {
        Log.i(logTag, message);
        splashFailed = true;
        if (null != splashResult) {
          splashResult.success("");
          splashResult = null;
        }
      }

      @Override
      public void onTimeout() {
        Log.i(logTag, "splash ad timeout");
        splashFailed = true;
        if (null != splashResult) {
          splashResult.success("");
          splashResult = null;
        }
      }

      @Override
      public void onSplashAdLoad(final TTSplashAd ttSplashAd) {
        Log.d(logTag, "开屏广告请求成功");
        if (null == ttSplashAd) {
          splashFailed = true;
          if (null != splashResult) {
            splashResult.success("");
            splashResult = null;
          }
          return;
        }
        // Kept for a later showSplashAd; if Dart is already waiting, the ad is shown immediately
        // instead.
        splashAd = ttSplashAd;
        if (null != splashResult) {
          showSplash();
        }
      }
    }, 3000);
  }

  /**
   * Three outcomes: a loaded ad is shown now, a failed load is answered empty now, and a load
   * still in flight leaves the Result pending until a load listener answers it.
   */
  private void showSplashAd(Map<String, Object> call, final MethodChannel.Result result) {
    int type = (int) call.get("type");
    splashPlacement = (String) call.get("placement_id");

    if (type == 1) {
      splashResult = result;
      if (null != splashAd) {
        showSplash();
      } else if (splashFailed) {
        // The load has already failed or timed out, so Dart gets the empty failure answer now.
        splashResult.success("");
        splashResult = null;
      }
    }
  }

  /**
   * The view goes into adContainer over the Flutter UI. The pending Result is answered with
   * splashUuid when the ad is actually displayed. Skip and time-over remove the view and preload
   * the next splash.
   */
  private void showSplash() {
    // 取TTSplashAd的ContentView
    final View splashView = splashAd.getSplashView();
    if (null != splashView) {
      adContainer.addView(splashView);
    }
    splashAd.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
      @Override
      public void onAdClicked(View view, int type) {
        Log.d(logTag, "onSplashAdClicked");
        sendAdEvent(3, splashPlacement, splashUuid);
        // The view is removed one second after a click rather than at once.
        Handler handler = new Handler(getMainLooper());
        Runnable runnable = new Runnable() {
          @Override
          public void run() {
            removeSelfFromParent(splashView);
          }
        };
        handler.postDelayed(runnable, 1000);
      }

      @Override
      public void onAdShow(View view, int type) {
        Log.i(logTag, "onSplashAdShow");
        if (null != splashResult) {
          splashResult.success(splashUuid);
          splashResult = null;
        }
        sendAdEvent(2, splashPlacement, splashUuid);
      }

      @Override
      public void onAdSkip() {
        Log.i(logTag, "onSplashAdSkip");
        removeSelfFromParent(splashView);
        // Preloads the next splash with the stored placement; the null Result means no Dart call
        // is answered.
        loadSplashAd(null, null);
      }

      @Override
      public void onAdTimeOver() {
        Log.i(logTag, "onSplashAdTimeOver");
        removeSelfFromParent(splashView);
        loadSplashAd(null, null);
      }
    });
  }

  /**
   * Removes from both the container and the tracking set so they stay in step. The null check
   * makes repeated hide calls harmless.
   */
  private void removeFeedAd() {
    if (null != feedAdLayout) {
      adContainer.removeView(feedAdLayout);
      overlayViews.remove(feedAdLayout);
      feedAdLayout = null;
    }
  }

  private void removeBannerAd() {
    if (null != bannerAdLayout) {
      adContainer.removeView(bannerAdLayout);
      overlayViews.remove(bannerAdLayout);
      bannerAdLayout = null;
    }
  }

  /**
   * Clears the tracking set but leaves feedAdLayout and bannerAdLayout set. A later removeFeedAd
   * or removeBannerAd then removes a view that is no longer a child, which removeView ignores.
   */
  private void removeOverlayAds() {
    for (View adView : overlayViews) {
      adContainer.removeView(adView);
    }
    overlayViews.clear();
  }

  /**
   * The ad container is added to the content frame after super.onCreate has set up the Flutter
   * view, so it draws on top of it. Both channels are created last, and the static notify and send
   * helpers depend on them.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    GeneratedPluginRegistrant.registerWith(this);
    instance = this;

    rootFrame = findViewById(android.R.id.content);

    adContainer = new LinearLayout(this);
    adContainer.setOrientation(LinearLayout.VERTICAL);
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.MATCH_PARENT,
        LinearLayout.LayoutParams.MATCH_PARENT);
    rootFrame.addView(adContainer, layoutParams);

    appChannel = new MethodChannel(getFlutterView(), "mk.valdator.com/appmanager");
    appChannel.setMethodCallHandler(new MethodChannel.MethodCallHandler() {
      @Override
      public void onMethodCall(MethodCall call, final MethodChannel.Result result) {
        // takeScreenshot answers true once the screenshots have been pushed as separate calls.
        // Every other method, known or not, is answered false rather than not-implemented.
        switch (call.method) {
          case "takeScreenshot": {
            captureScreenshots();
            result.success(true);
            break;
          }

          case "requestNotification": {
            result.success(false);
            break;
          }

          case "sendNotification": {
            result.success(false);
            break;
          }

          default: {
            result.success(false);
            break;
          }
        }
      }
    });

    adChannel = new MethodChannel(getFlutterView(), "mk.valdator.com/admanager");
    adChannel.setMethodCallHandler(new MethodChannel.MethodCallHandler() {
      @Override
      public void onMethodCall(MethodCall call, final MethodChannel.Result result) {
        // Every admanager call must pass a map, since the cast and the two reads run before
        // dispatch; missing keys read as null.
        Map<String, Object> para = (Map<String, Object>) call.arguments;
        String app_id = (String) para.get("app_id");
        String placement_id = (String) para.get("placement_id");

        switch (call.method) {
          case "request_permission": {
            // Before initAd has run, adManager is null and the request is skipped, but the call is
            // still answered true.
            if (null != adManager) {
              adManager.requestPermissionIfNecessary(getApplication());
            }
            result.success(true);
            break;
          }

          case "loadRewardAd": {
            loadRewardAd(para, result);
            break;
          }

          case "showRewardAd": {
            showRewardAd(para, result);
            break;
          }

          case "loadSplashAd": {
            // The dispatcher and the handler both check for type 1; other types get an empty
            // answer without any SDK work.
            int type = (int) para.get("type");
            if (type == 1) {
              loadSplashAd(para, result);
            } else {
              result.success("");
            }
            break;
          }

          case "initAd": {
            initAd(para, result);
            break;
          }

          case "showSplashAd": {
            int type = (int) para.get("type");
            if (type == 1) {
              showSplashAd(para, result);
            } else {
              result.success("");
            }
            break;
          }

          case "loadFullScreenAd": {
            int type = (int) para.get("type");
            if (type == 1) {
              loadFullScreenAd(placement_id, result);
            } else {
              result.success("");
            }
            break;
          }

          case "showFullScreenAd": {
            int type = (int) para.get("type");
            if (type == 1) {
              showFullScreenAd(placement_id, result);
            } else {
              result.success("");
            }
            break;
          }

          // Replaces any existing feed layout. Width, height, x and y arrive in dp, are converted
          // to pixels and must come as Dart doubles, since casting a boxed Integer to double
          // throws.
          case "showFeedAd": {
            removeFeedAd();

            int ad_type = (int) para.get("type");
            double w = (double) para.get("width");
            double h = (double) para.get("height");
            double x = (double) para.get("x");
            double y = (double) para.get("y");

            String msg = "showFeedAd w " + w + " h " + h + " x " + x + " y " + y;
            Log.i(logTag, msg);

            feedAdLayout = new LinearLayout(MainActivity.this);
            feedAdLayout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dpToPx(getApplicationContext(), (float)w), dpToPx(getApplicationContext(), (float)h));
            // The x and y are applied as left and top margins. In a vertical LinearLayout, each
            // child's top margin counts from the bottom of the child above it.
            layoutParams.setMargins(dpToPx(getApplicationContext(), (float)x), dpToPx(getApplicationContext(), (float)y), 0, 0);

            adContainer.addView(feedAdLayout, layoutParams);
            overlayViews.add(feedAdLayout);

            // The reply to Dart is whatever attachTo returns for the new layout.
            FeedAdManager fam = FeedAdManager.create(placement_id, app_id, ad_type, (float)w, (float)h);
            result.success(fam.attachTo(feedAdLayout));
            break;
          }

          case "showBannerAd": {
            // Same flow as showFeedAd but for the single banner slot; this layout keeps
            // LinearLayout's default orientation.
            removeBannerAd();

            int ad_type = (int) para.get("type");
            double w = (double) para.get("width");
            double h = (double) para.get("height");
            double x = (double) para.get("x");
            double y = (double) para.get("y");

            String msg = "showBannerAd " + placement_id + " w " + w + " h " + h + " x " + x + " y " + y;
            Log.i(logTag, msg);

            bannerAdLayout = new LinearLayout(MainActivity.this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dpToPx(getApplicationContext(), (float)w), dpToPx(getApplicationContext(), (float)h));
            layoutParams.setMargins(dpToPx(getApplicationContext(), (float)x), dpToPx(getApplicationContext(), (float)y), 0, 0);

            adContainer.addView(bannerAdLayout, layoutParams);
            overlayViews.add(bannerAdLayout);

            BannerAdManager bam = BannerAdManager.create(placement_id, app_id, ad_type, (float)w, (float)h);
            result.success(bam.attachTo(bannerAdLayout));

            break;
          }

          case "hideFeedAd": {
            removeFeedAd();
            result.success(true);
            break;
          }

          case "hideBannerAd": {
            removeBannerAd();
            result.success(true);
            break;
          }

          case "hideOverlayAds": {
            removeOverlayAds();
            result.success(true);
            break;
          }

          case "getImei": {
            result.success(getImei(instance));
            break;
          }

          case "getMac": {
            result.success(getMac(instance));
            break;
          }

          case "getOaid": {
            result.success(MkApplication.getOaid());
            break;
          }

          default: {
            // Unlike appChannel, unknown admanager methods are reported as not implemented.
            result.notImplemented();
          }
        }
      }
    });
  }

  /**
   * Tries five sources in order and returns the first non-null, non-empty value: getDeviceId(),
   * getDeviceId(1) by reflection, getImei(0), getImei(1), then getDeviceId(2). The reflective
   * lookup happens first, so if that method is missing, none of the sources are tried. Any
   * exception, including a SecurityException, ends the search with an empty string.
   */
  private static String getImei(Context context) {
    TelephonyManager tm = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
    try {
      Method method = tm.getClass().getMethod("getDeviceId", int.class);
      String imei = tm.getDeviceId();
      if (null != imei && !imei.isEmpty()) return imei;

      imei = (String) method.invoke(tm, 1);
      if (null != imei && !imei.isEmpty()) return imei;

      imei = tm.getImei(0);
      if (null != imei && !imei.isEmpty()) return imei;

      imei = tm.getImei(1);
      if (null != imei && !imei.isEmpty()) return imei;

      imei = (String) method.invoke(tm, 2);
      if (null != imei && !imei.isEmpty()) return imei;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return "";
  }

  /**
   * Returns the placeholder when there is no context or WifiManager, and null when connection info
   * throws or is null. getMac rejects both results and moves on.
   */
  private static String getMacFromWifi(Context context) {
    if (context == null) {
      return "02:00:00:00:00:00";
    }

    WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    if (wifiManager == null) {
      return "02:00:00:00:00:00";
    }

    WifiInfo wifiInfo = null;
    try {
      wifiInfo = wifiManager.getConnectionInfo();
    } catch (Exception e) {
    }
    if (wifiInfo == null) {
      return null;
    } else {
      return wifiInfo.getMacAddress();
    }
  }

  /**
   * Reads the first line of the sysfs address file. An empty file makes readLine return null, and
   * an IOException leaves the placeholder.
   */
  private static String getMacFromFile() {
    String wifiMac = "02:00:00:00:00:00";
    try (BufferedReader reader = new BufferedReader(new FileReader(new File("/sys/class/net/wlan0/address")))) {
      wifiMac = reader.readLine();
    } catch (IOException e) {
      e.printStackTrace();
    }
    return wifiMac;
  }

  /**
   * Only the interface named wlan0 is used. A null hardware address gives an empty string, and no
   * wlan0 gives the placeholder.
   */
  private static String getMacFromInterfaces() {
    String wifiMac = "02:00:00:00:00:00";
    try {
      List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
      for (NetworkInterface nif : all) {
        if (!nif.getName().equalsIgnoreCase("wlan0")) continue;

        byte[] macBytes = nif.getHardwareAddress();
        if (macBytes == null) {
          return "";
        }
        StringBuilder mac = new StringBuilder();
        for (byte b : macBytes) {
          // %X on a negative byte adds 256, so -1 prints as FF. Bytes {0x0A, 0x1B} build "0A:1B:",
          // and the trailing colon is dropped below.
          mac.append(String.format("%02X:", b));
        }

        if (mac.length() > 0) {
          mac.deleteCharAt(mac.length() - 1);
        }
        return mac.toString();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return wifiMac;
  }

  /**
   * Three sources are tried in order. A value is rejected if it is null, empty or equals either
   * placeholder string. If all three fail, the result is an empty string.
   */
  public static String getMac(Context context) {
    String macAddress = getMacFromWifi(context);
    if (null != macAddress && !macAddress.equals("")
        && !macAddress.equals("02:00:00:00:00:00")
        && !macAddress.equals("DU:MM:YA:DD:RE:SS")) {
      return macAddress;
    }
    macAddress = getMacFromFile();
    if (null != macAddress && !macAddress.equals("")
        && !macAddress.equals("02:00:00:00:00:00")
        && !macAddress.equals("DU:MM:YA:DD:RE:SS")) {
      return macAddress;
    }
    macAddress = getMacFromInterfaces();
    // No null check is needed here, because every return in getMacFromInterfaces is a literal or a
    // StringBuilder result.
    if (!macAddress.equals("")
        && !macAddress.equals("02:00:00:00:00:00")
        && !macAddress.equals("DU:MM:YA:DD:RE:SS")) {
      return macAddress;
    }
    return "";
  }

  /**
   * Sets the static adManager and adNative used by every type-1 load and by request_permission.
   * Calling it again initializes again and replaces both handles.
   */
  private void initTTAdSdk(String app_id) {
    // sdk初始化
    TTAdSdk.init(getApplication(),
        new TTAdConfig.Builder()
            .appId(app_id)
            .useTextureView(true) // 使用TextureView控件播放视频,默认为SurfaceView,当有SurfaceView冲突的场景，可以使用TextureView
            .appName("宝石大冒险")
            .titleBarTheme(TTAdConstant.TITLE_BAR_THEME_DARK)
            .allowShowNotify(true) // 是否允许sdk展示通知栏提示
            .allowShowPageWhenScreenLock(true) // 是否在锁屏场景支持展示广告落地页
            .directDownloadNetworkType(TTAdConstant.NETWORK_STATE_WIFI, TTAdConstant.NETWORK_STATE_3G) // 允许直接下载的网络状态集合
            .supportMultiProcess(false) // 是否支持多进程
            .build());

    //获取TTAdManager对象
    adManager = TTAdSdk.getAdManager();
    //创建TTAdNative对象,用于调用广告请求接口
    adNative = TTAdSdk.getAdManager().createAdNative(this);
  }

  /**
   * Answers the Result exactly once: an error with the SDK code as a string on failure, or the
   * uuid on load. Show and click become ad events keyed by this uuid. Dart receives
   * onRewardAdVerified only when the SDK reports the reward as valid, and onRewardAdClose on
   * close.
   */
  private void loadRewardVideo(final MethodChannel.Result result, final String codeId, final String uuid) {
    //创建广告请求参数AdSlot,具体参数含义参考文档
    AdSlot adSlot = new AdSlot.Builder()
        .setCodeId(codeId) //广告位id
        .setSupportDeepLink(true)
        .setAdCount(3) //请求广告数量为1到3条
        .setImageAcceptedSize(1080, 1920) //这个参数设置即可，不影响自试图
        .setRewardName("宝石") //奖励的名称
        .setRewardAmount(100)  //奖励的数量
        .setUserID(uuid)//用户id
        .setOrientation(TTAdConstant.VERTICAL)//设置横竖屏
        .setMediaExtra(codeId) //用户透传的信息，非必传
        .build();

    //请求广告，调用激励视频广告异步请求接口
    adNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
      @Override
      public void onError(int code, String message) {
        Log.e(logTag, "onError: " + code + " " + message + " " + uuid + codeId);
        // The integer SDK code is turned into the string error code that Flutter's Result.error
        // expects.
        result.error("" + code, message, null);
      }

      @Override
      public void onRewardVideoCached() {
        Log.i(logTag, "onRewardVideoCached: " + uuid);
      }

      @Override
      public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
        //展示广告
        ad.setShowDownLoadBar(true);
        ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

          @Override
          public void onAdShow() {
            Log.i(logTag, "onAdShow: " + uuid);
            sendAdEvent(2, codeId, uuid);
          }

          @Override
          public void onAdVideoBarClick() {
            Log.i(logTag, "onAdVideoBarClick: ");
            sendAdEvent(3, codeId, uuid);
          }

          @Override
          public void onAdClose() {
            adChannel.invokeMethod("onRewardAdClose", uuid);
            Log.i(logTag, "onRewardAdClose: " + uuid);
          }

          //视频播放完成回调
          @Override
          public void onVideoComplete() {
            Log.i(logTag, "onVideoComplete: " + uuid);
          }

          @Override
          public void onVideoError() {
            Log.i(logTag, "onVideoError: " + uuid);
          }

          //视频播放完成后，奖励验证回调，rewardVerify：是否有效，rewardAmount：奖励梳理，rewardName：奖励名称
          @Override
          public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
            Log.i(logTag, "onRewardVerify: " + rewardVerify + " " + uuid);
            if (rewardVerify) {
              adChannel.invokeMethod("onRewardAdVerified", uuid);
            }
          }

          @Override
          public void onSkippedVideo() {
            Log.i(logTag, "onSkippedVideo: ");
          }
        });
        ad.setDownloadListener(new TTAppDownloadListener() {
          @Override
          public void onIdle() {
          }

          @Override
          public void onDownloadActive(long totalBytes, long currBytes, String fileName,
                                       String appName) {
          }

          @Override
          public void onDownloadPaused(long totalBytes, long currBytes, String fileName,
                                       String appName) {
          }

          @Override
          public void onDownloadFailed(long totalBytes, long currBytes, String fileName,
                                       String appName) {
          }

          @Override
          public void onDownloadFinished(long totalBytes, String fileName, String appName) {
          }

          @Override
          public void onInstalled(String fileName, String appName) {
          }
        });

        // When uuid matches preloadedUuid, the ad is only loaded and the marker is cleared.
        // Otherwise it is shown at once. In both cases Dart receives the uuid.
        if (uuid.equals(preloadedUuid)) {
          preloadedUuid = "";
          Log.i(logTag, "rewardVideoAd preloaded: " + uuid);
        } else {
          ad.showRewardVideoAd(MainActivity.this);
          Log.i(logTag, "rewardVideoAd start to show: " + uuid);
        }
        result.success(uuid);
      }
    });
  }

  /**
   * Each load gets its own uuid, captured by all callbacks. A null Result marks a background
   * preload. On error, onFullScreenAdError is pushed either way, so Dart still learns that a
   * preload failed.
   */
  private void loadFullScreenAd(final String codeId, final MethodChannel.Result result) {
    final String uuid = generateUuid();
    AdSlot adSlot = new AdSlot.Builder()
        .setCodeId(codeId)
        .setSupportDeepLink(true)
        .setImageAcceptedSize(1080, 1920)
        .setOrientation(TTAdConstant.VERTICAL)
        .build();
    adNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {

      @Override
      public void onError(int code, String message) {
        Log.e(logTag, "fullScreenVideoAd error: " + code + " " + message);
        adChannel.invokeMethod("onFullScreenAdError", uuid);
        if (null != result) {
          result.error("" + code, message, null);
        }
      }

      @Override
      public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
        Log.i(logTag, "fullScreenVideoAd loaded: " + uuid);
        ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
          @Override
          public void onAdShow() {
            Log.i(logTag, "fullScreenVideoAd show: " + uuid);
            sendAdEvent(2, codeId, uuid);
          }

          @Override
          public void onAdVideoBarClick() {
            Log.i(logTag, "fullScreenVideoAd click: " + uuid);
            sendAdEvent(3, codeId, uuid);
          }

          @Override
          public void onAdClose() {
            Log.i(logTag, "fullScreenVideoAd close: " + uuid);
          }

          @Override
          public void onVideoComplete() {
            Log.i(logTag, "fullScreenVideoAd video complete: " + uuid);
          }

          @Override
          public void onSkippedVideo() {
            Log.i(logTag, "fullScreenVideoAd video skipped: " + uuid);
          }
        });

        // Replaces any ad already held, so only the latest load can be shown.
        fullScreenAd = ad;
        // fullScreenUuid holds the uuid of the loaded ad. showFullScreenAd returns it to
        // Dart.
        fullScreenUuid = uuid;
        if (null != result) {
          result.success(uuid);
        }
      }

      @Override
      public void onFullScreenVideoCached() {
        Log.i(logTag, "fullScreenVideoAd cached: " + uuid);
      }
    });
  }

  /**
   * With an ad held, shows it and answers its uuid. Without one, the call is answered with the new
   * uuid after loading, but the ad is only stored; it is shown by the next call.
   */
  private void showFullScreenAd(String codeId, final MethodChannel.Result result) {
    if (null != fullScreenAd) {
      fullScreenAd.showFullScreenVideoAd(MainActivity.this, TTAdConstant.RitScenes.GAME_GIFT_BONUS, null);
      result.success(fullScreenUuid);
      // The ad is cleared after one show so it is never shown twice. A new one is then loaded for
      // the next call, quietly, since this call is answered.
      fullScreenAd = null;
      fullScreenUuid = "";
      loadFullScreenAd(codeId, null);
      return;
    }
    loadFullScreenAd(codeId, result);
  }
}
