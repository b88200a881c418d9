/*
 * Drives the type 3 reward, feed and banner ads over admanager and checks what reaches Dart and
 * what lands in the overlay. findOverlay takes child 1 of the content view, the LinearLayout over
 * the FlutterView, before each test. Ads and their events come as the looper runs, so each step is
 * followed by an idle before sent or the overlay is read. Two tests also set up type 1 to check
 * that the reward show falls back to it.
 */
package com.valdator.mk_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.request.Request;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

import io.flutter.view.FlutterView;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

/** The ad type 3 jobs, through the GDT SDK stand-in. */
public class GdtAdJobsTest extends AndroidHost {
  ViewGroup overlay;

  @Before
  public void findOverlay() {
    // The ad layouts the app adds sit in this overlay, and each layout holds the ad's view as its
    // child 0.
    overlay = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(1);
  }

  @Test
  public void rewardAdIsShownRewardedAndReloadedAfterTheClose() {
    // loadRewardAd answers the empty string at once; the load completes with the idle after it.
    assertEquals("", ad("loadRewardAd", "type", 3, "app_id", "1110001", "placement_id", "605001").value);
    idle(0);
    // The show's Reply value is the uuid of this showing: it appears in onAdEvent with event 2 and
    // is the argument of onRewardAdVerified and onRewardAdClose.
    FlutterView.Reply shown = ad("showRewardAd", "type", 3, "placement_id", "605001");
    idle(0);
    assertEquals(Arrays.asList(adEvent(2, "605001", shown.value)), sent("onAdEvent"));
    assertEquals(Arrays.asList(shown.value), sent("onRewardAdVerified"));
    assertEquals(Arrays.asList(shown.value), sent("onRewardAdClose"));
    // After the close the app loads again; after idle(1000) a second show answers a new
    // 32-character uuid, different from the first.
    idle(1000);
    String next = (String) ad("showRewardAd", "type", 3, "placement_id", "605001").value;
    assertEquals(32, next.length());
    assertTrue(!next.equals(shown.value));
  }

  @Test
  public void rewardAdFallsBackToTheType1VideoWhenTheGdtLoadFailed() {
    // Type 1 gets its own reward placement, 945002. A type 3 show before any type 3 load, and one
    // after a type 3 load with an empty placement, both play the type 1 video, so both events
    // carry 945002 and both uuids are closed.
    ad("initAd", "type", 1, "app_id", "5001121");
    ad("loadRewardAd", "type", 1, "placement_id", "945002");
    FlutterView.Reply beforeLoad = ad("showRewardAd", "type", 3, "placement_id", "");
    ad("loadRewardAd", "type", 3, "app_id", "1110001", "placement_id", "");
    idle(0);
    FlutterView.Reply shown = ad("showRewardAd", "type", 3, "placement_id", "");
    idle(0);
    assertEquals(Arrays.asList(adEvent(2, "945002", beforeLoad.value), adEvent(2, "945002", shown.value)), sent("onAdEvent"));
    assertEquals(Arrays.asList(beforeLoad.value, shown.value), sent("onRewardAdClose"));
  }

  @Test
  public void rewardAdFallsBackToTheType1VideoWithinASecondOfTheGdtAdsExpiry() {
    ad("initAd", "type", 1, "app_id", "5001121");
    ad("loadRewardAd", "type", 1, "placement_id", "945003");
    ad("loadRewardAd", "type", 3, "app_id", "1110001", "placement_id", "605003");
    // 30 * 60 * 1000 - 1000 is 1,799,000 ms, one second short of 30 minutes after the load; the
    // show there already takes the type 1 ad, as its event carries 945003, not 605003.
    idle(30 * 60 * 1000 - 1000);
    FlutterView.Reply shown = ad("showRewardAd", "type", 3, "placement_id", "605003");
    idle(0);
    assertEquals(Arrays.asList(adEvent(2, "945003", shown.value)), sent("onAdEvent"));
  }

  @Test
  public void feedAdInflatesTheNativeLayoutAndUsesTheCachedSecondAdLater() {
    // A feed show answers its uuid at once; the ad view is in place after idle(0).
    String uuid = (String) ad("showFeedAd", "type", 3, "app_id", "1110001", "placement_id", "705001",
        "width", 300.0, "height", 200.0, "x", 0.0, "y", 0.0).value;
    idle(0);
    // The first layout in the overlay holds the ad as child 0, a NativeAdContainer inflated from
    // the app's layout, whose title comes from the first ad the SDK loaded.
    ViewGroup layout = (ViewGroup) overlay.getChildAt(0);
    View ad = layout.getChildAt(0);
    assertTrue(ad instanceof NativeAdContainer);
    assertEquals("Ad 1 of 705001", ((TextView) ad.findViewById(R.id.tv_ad_title)).getText().toString());
    // Glide keeps its Request as the target view's tag, so a Request there shows the image was
    // handed to Glide.
    assertTrue(ad.findViewById(R.id.iv_ad_content).getTag() instanceof Request);
    // Clicking the title gives event 3 after the shown event 2, both with the show's uuid.
    ad.findViewById(R.id.tv_ad_title).performClick();
    idle(0);
    assertEquals(Arrays.asList(adEvent(2, "705001", uuid), adEvent(3, "705001", uuid)), sent("onAdEvent"));

    // The second show puts in "Ad 2 of 705001" before any idle, so the first load brought a second
    // ad that the app kept and now uses.
    ad("showFeedAd", "type", 3, "app_id", "1110001", "placement_id", "705001",
        "width", 300.0, "height", 200.0, "x", 0.0, "y", 0.0);
    View cached = ((ViewGroup) overlay.getChildAt(0)).getChildAt(0);
    assertEquals("Ad 2 of 705001", ((TextView) cached.findViewById(R.id.tv_ad_title)).getText().toString());
  }

  @Test
  public void bannerAdMovesTheOneBannerViewIntoEachNewLayout() {
    // After the click a second show puts the same UnifiedBannerView object into the new layout,
    // which assertSame checks.
    String uuid = (String) ad("showBannerAd", "type", 3, "app_id", "1110001", "placement_id", "805001",
        "width", 320.0, "height", 50.0, "x", 0.0, "y", 0.0).value;
    idle(0);
    UnifiedBannerView banner = (UnifiedBannerView) ((ViewGroup) overlay.getChildAt(0)).getChildAt(0);
    banner.getChildAt(0).performClick();
    idle(0);
    assertEquals(Arrays.asList(adEvent(2, "805001", uuid), adEvent(3, "805001", uuid)), sent("onAdEvent"));
    ad("showBannerAd", "type", 3, "app_id", "1110001", "placement_id", "805001",
        "width", 320.0, "height", 50.0, "x", 0.0, "y", 0.0);
    assertSame(banner, ((ViewGroup) overlay.getChildAt(0)).getChildAt(0));
  }

  @Test
  public void bannerAdWithoutPlacementHoldsNoBanner() {
    // With an empty placement the banner view is still placed but holds no child and sends no
    // onAdEvent, even after idle.
    ad("showBannerAd", "type", 3, "app_id", "1110001", "placement_id", "",
        "width", 320.0, "height", 50.0, "x", 0.0, "y", 0.0);
    idle(0);
    UnifiedBannerView banner = (UnifiedBannerView) ((ViewGroup) overlay.getChildAt(0)).getChildAt(0);
    assertEquals(0, banner.getChildCount());
    assertEquals(0, sent("onAdEvent").size());
  }
}
