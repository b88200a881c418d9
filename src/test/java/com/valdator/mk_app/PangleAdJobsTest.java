/*
 * Drives the type 1 reward, splash, full-screen, feed and banner ads and the hide calls over
 * admanager. initPangle sends initAd before every test, so each starts with MainActivity's static
 * adNative and adManager set, and takes the overlay as GdtAdJobsTest does. TTAdNative posts its
 * load callbacks to the main looper, so tests idle before reading events, overlay children or
 * Reply values that those callbacks fill. An empty placement_id is how the tests make a load fail
 * through onError.
 */
package com.valdator.mk_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import io.flutter.view.FlutterView;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;

/** The ad type 1 jobs, through the Pangle SDK stand-in. */
public class PangleAdJobsTest extends AndroidHost {
  ViewGroup overlay;

  @Before
  public void initPangle() {
    assertEquals(true, ad("initAd", "type", 1, "app_id", "5001121").value);
    overlay = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(1);
  }

  @Test
  public void initAdStartsTheSdkAndRequestPermissionAnswersTrue() {
    assertNotNull(MainActivity.adNative);
    assertNotNull(MainActivity.adManager);
    // With no keys, ad sends an empty map rather than null.
    assertEquals(true, ad("request_permission").value);
  }

  @Test
  public void rewardAdIsShownAndRewardedOrAnswersAnError() {
    // loadRewardAd answers the empty string before the posted load has run.
    assertEquals("", ad("loadRewardAd", "type", 1, "placement_id", "945001").value);
    // The show is sent before the ad has loaded; its Reply is read only after idle(0), once the ad
    // has loaded and shown, and holds a 32-character uuid.
    FlutterView.Reply shown = ad("showRewardAd", "type", 1, "placement_id", "945001");
    idle(0);
    String uuid = (String) shown.value;
    assertEquals(32, uuid.length());
    assertEquals(Arrays.asList(adEvent(2, "945001", uuid)), sent("onAdEvent"));
    assertEquals(Arrays.asList(uuid), sent("onRewardAdVerified"));
    assertEquals(Arrays.asList(uuid), sent("onRewardAdClose"));

    // With an empty placement the load fails through onError and the show answers with an error
    // code instead of a uuid.
    ad("loadRewardAd", "type", 1, "placement_id", "");
    FlutterView.Reply failed = ad("showRewardAd", "type", 1, "placement_id", "");
    idle(0);
    assertNotNull(failed.errorCode);
  }

  @Test
  public void splashAdShowsInTheOverlayUntilSkippedOrTimedOut() {
    assertEquals("", ad("loadSplashAd", "type", 1, "placement_id", "887001").value);
    FlutterView.Reply shown = ad("showSplashAd", "type", 1, "placement_id", "887001");
    idle(0);
    // The splash view is the overlay's only child; a click on it gives event 3, the second
    // onAdEvent.
    assertEquals(1, overlay.getChildCount());
    assertEquals(Arrays.asList(adEvent(2, "887001", shown.value)), sent("onAdEvent"));
    ViewGroup splash = (ViewGroup) overlay.getChildAt(0);
    splash.performClick();
    idle(0);
    assertEquals(adEvent(3, "887001", shown.value), sent("onAdEvent").get(1));

    // Child 1 of the splash view is the skip control: clicking it empties the overlay at once,
    // before any idle.
    splash.getChildAt(1).performClick();
    assertEquals(0, overlay.getChildCount());
    idle(0);
    // A new show after the skip puts a splash back with a different uuid.
    FlutterView.Reply next = ad("showSplashAd", "type", 1, "placement_id", "887001");
    idle(0);
    assertEquals(1, overlay.getChildCount());
    assertFalse(next.value.equals(shown.value));
    // After 3000 ms the splash has left the overlay without a click, the timed-out case of the
    // test's name.
    idle(3000);
    assertEquals(0, overlay.getChildCount());
    // A show right after the timeout still answers a 32-character uuid after one idle(0).
    FlutterView.Reply preloaded = ad("showSplashAd", "type", 1, "placement_id", "887001");
    idle(0);
    assertEquals(32, ((String) preloaded.value).length());

    // With an empty placement the show answers the empty string, unlike the reward ad's error, and
    // so does a second show sent without an idle.
    ad("loadSplashAd", "type", 1, "placement_id", "");
    FlutterView.Reply failed = ad("showSplashAd", "type", 1, "placement_id", "");
    idle(0);
    assertEquals("", failed.value);
    assertEquals("", ad("showSplashAd", "type", 1, "placement_id", "").value);
  }

  @Test
  public void fullScreenAdShowsTheLoadedAd() {
    // The load's Reply carries a uuid and the show answers the same one, so the uuid belongs to
    // the loaded ad, not to a showing.
    FlutterView.Reply loaded = ad("loadFullScreenAd", "type", 1, "placement_id", "946001");
    idle(0);
    FlutterView.Reply shown = ad("showFullScreenAd", "type", 1, "placement_id", "946001");
    idle(0);
    assertEquals(loaded.value, shown.value);
    assertEquals(Arrays.asList(adEvent(2, "946001", shown.value)), sent("onAdEvent"));

    // Shows the ad loaded after the first show; the reload after this show fails quietly.
    ad("showFullScreenAd", "type", 1, "placement_id", "");
    idle(0);
    // The reload that failed is reported to Dart once as onFullScreenAdError.
    assertEquals(1, sent("onFullScreenAdError").size());
    // With the placement back, the next show answers a fresh 32-character uuid after idle.
    FlutterView.Reply loadedByShow = ad("showFullScreenAd", "type", 1, "placement_id", "946001");
    idle(0);
    assertEquals(32, ((String) loadedByShow.value).length());

    // A load with no placement answers an error code and also sends a second onFullScreenAdError,
    // so a failed load is reported both ways.
    FlutterView.Reply failed = ad("loadFullScreenAd", "type", 1, "placement_id", "");
    idle(0);
    assertNotNull(failed.errorCode);
    assertEquals(2, sent("onFullScreenAdError").size());
  }

  @Test
  @Config(qualifiers = "xhdpi")
  public void feedAdFillsAPlacedLayoutAndTakesCachedViewsLater() {
    String uuid = (String) ad("showFeedAd", "type", 1, "placement_id", "948001",
        "width", 300.0, "height", 150.0, "x", 10.0, "y", 20.0).value;
    // The placed layout is in the overlay before any idle; only the ad view inside it waits for
    // the load.
    LinearLayout layout = (LinearLayout) overlay.getChildAt(0);
    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layout.getLayoutParams();
    // xhdpi is density 2, so the dp sizes and offsets double into pixels: width 300 and height 150
    // give 600 and 300, x 10 and y 20 give margins of 20 and 40.
    assertEquals(Arrays.asList(600, 300, 20, 40), Arrays.asList(params.width, params.height, params.leftMargin, params.topMargin));
    idle(0);
    View ad = layout.getChildAt(0);
    // The ad view takes the layout's 600 pixel width.
    assertEquals(600, ad.getLayoutParams().width);
    ad.performClick();
    idle(0);
    assertEquals(Arrays.asList(adEvent(2, "948001", uuid), adEvent(3, "948001", uuid)), sent("onAdEvent"));

    // After idle(4000) a show fills its layout with one view before any idle, so the view comes
    // from ads the app kept, not from a new load, whose callback would need the looper to run.
    idle(4000);
    ad("showFeedAd", "type", 1, "placement_id", "948001", "width", 300.0, "height", 150.0, "x", 0.0, "y", 0.0);
    assertEquals(1, ((ViewGroup) overlay.getChildAt(0)).getChildCount());

    // A width and height of 0 leave the layout empty after idle.
    ad("showFeedAd", "type", 1, "placement_id", "948001", "width", 0.0, "height", 0.0, "x", 0.0, "y", 0.0);
    idle(0);
    assertEquals(0, ((ViewGroup) overlay.getChildAt(0)).getChildCount());
  }

  @Test
  public void bannerAdFillsAPlacedLayoutAndTakesCachedViewsLater() {
    String uuid = (String) ad("showBannerAd", "type", 1, "placement_id", "949001",
        "width", 320.0, "height", 50.0, "x", 0.0, "y", 0.0).value;
    idle(0);
    LinearLayout layout = (LinearLayout) overlay.getChildAt(0);
    // The single idle(4000) after the click lets both events reach Dart; the second show then has
    // its one view in place before any idle.
    layout.getChildAt(0).performClick();
    idle(4000);
    assertEquals(Arrays.asList(adEvent(2, "949001", uuid), adEvent(3, "949001", uuid)), sent("onAdEvent"));
    ad("showBannerAd", "type", 1, "placement_id", "949001", "width", 320.0, "height", 50.0, "x", 0.0, "y", 0.0);
    assertEquals(1, ((ViewGroup) overlay.getChildAt(0)).getChildCount());
  }

  @Test
  public void hideRemovesTheAdLayoutsFromTheOverlay() {
    ad("showFeedAd", "type", 1, "placement_id", "948002", "width", 300.0, "height", 150.0, "x", 0.0, "y", 0.0);
    ad("showBannerAd", "type", 1, "placement_id", "949002", "width", 320.0, "height", 50.0, "x", 0.0, "y", 0.0);
    // hideFeedAd removes only the feed layout: the banner, child 1 before, becomes child 0 and the
    // only one left.
    View banner = overlay.getChildAt(1);
    assertEquals(true, ad("hideFeedAd").value);
    assertEquals(Arrays.asList(banner), Arrays.asList(overlay.getChildAt(0)));
    assertEquals(1, overlay.getChildCount());
    assertEquals(true, ad("hideBannerAd").value);
    assertEquals(0, overlay.getChildCount());

    ad("showFeedAd", "type", 1, "placement_id", "948002", "width", 300.0, "height", 150.0, "x", 0.0, "y", 0.0);
    ad("showBannerAd", "type", 1, "placement_id", "949002", "width", 320.0, "height", 50.0, "x", 0.0, "y", 0.0);
    // hideOverlayAds removes both kinds at once.
    assertEquals(true, ad("hideOverlayAds").value);
    assertEquals(0, overlay.getChildCount());
  }
}
