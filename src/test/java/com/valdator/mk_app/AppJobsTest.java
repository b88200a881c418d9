/*
 * Checks what the start builds, the foreground and background calls, screenshots, refused methods
 * and the device identifiers that admanager answers, on the app that AndroidHost starts. Each test
 * drives the app through app, ad, the controller or Robolectric shadows of system services, then
 * reads the Reply or sent. DeviceWithAndroidId is put in place of the application through @Config
 * so that ANDROID_ID exists before MkApplication's own code runs.
 */
package com.valdator.mk_app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import io.flutter.view.FlutterView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWifiInfo;

public class AppJobsTest extends AndroidHost {
  /** A device that has an ANDROID_ID from the start, before the app is created. */
  public static class DeviceWithAndroidId extends MkApplication {
    @Override
    protected void attachBaseContext(Context base) {
      // Written to the base context's settings before super.attachBaseContext, the earliest point
      // the application has a context, so MkApplication finds it from its first step on.
      Settings.Secure.putString(base.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
      super.attachBaseContext(base);
    }
  }

  @Test
  public void startPutsTheOverlayAboveTheFlutterViewAndOpensBothChannels() {
    assertTrue(RuntimeEnvironment.getApplication() instanceof MkApplication);
    ViewGroup content = activity.findViewById(android.R.id.content);
    // A ViewGroup draws its children in index order, so the FlutterView at 0 is drawn first and
    // the LinearLayout at 1 over it; the ad tests take that LinearLayout as the overlay.
    assertEquals(2, content.getChildCount());
    assertTrue(content.getChildAt(0) instanceof FlutterView);
    assertTrue(content.getChildAt(1) instanceof LinearLayout);
    // answered shows each channel has a handler; what the replies hold is checked in other tests.
    assertTrue(app("takeScreenshot").answered);
    assertTrue(ad("getImei").answered);
  }

  @Test
  public void foregroundAndBackgroundReachDart() {
    // One onForeground, with the empty string as its argument, was sent during startApp's setup,
    // before the test body.
    assertEquals(Arrays.asList(""), sent("onForeground"));
    controller.pause().stop();
    // Without this idle, ProcessLifecycleOwner's 700 ms delay would hold back the stop and
    // onBackground would not be sent yet.
    idle(1000);
    assertEquals(Arrays.asList(""), sent("onBackground"));
    // Restart and resume send onForeground again with no idle, two in all.
    controller.restart().resume();
    assertEquals(Arrays.asList("", ""), sent("onForeground"));
  }

  @Test
  public void takeScreenshotSendsTheFlutterViewAndTheShownAdLayoutsAsJpeg() {
    // With no ad shown only the Flutter view is captured, so there is no onAdScreenshot.
    assertEquals(true, app("takeScreenshot").value);
    assertEquals(0, sent("onAdScreenshot").size());
    assertJpeg(sent("onFlutterScreenshot").get(0));

    // A type 2 feed ad adds an ad layout to the overlay, after which the same call also sends
    // onAdScreenshot; the Flutter image is index 1 because sent keeps every call since startApp.
    ad("showFeedAd", "type", 2, "placement_id", "screenshot", "width", 100.0, "height", 50.0, "x", 0.0, "y", 0.0);
    assertEquals(true, app("takeScreenshot").value);
    assertJpeg(sent("onAdScreenshot").get(0));
    assertJpeg(sent("onFlutterScreenshot").get(1));
  }

  private static void assertJpeg(Object bytes) {
    // A JPEG stream starts with the FF D8 start-of-image marker, so two bytes show the format
    // without decoding; copyOf pads a shorter array with zeros, which fails the check.
    assertArrayEquals(new byte[] {(byte) 0xFF, (byte) 0xD8}, Arrays.copyOf((byte[]) bytes, 2));
  }

  @Test
  public void notificationsAndUnknownMethodsAreRefused() {
    // appmanager answers false to both notification methods and to an unknown name, while
    // admanager answers an unknown name with notImplemented.
    assertEquals(false, app("requestNotification").value);
    assertEquals(false, app("sendNotification").value);
    assertEquals(false, app("somethingElse").value);
    assertTrue(ad("somethingElse").notImplemented);
  }

  @Test
  public void getOaidIsEmptyWhenTheDeviceHasNoAndroidId() {
    // Under the default application nothing writes ANDROID_ID, and endApp has cleared oaid, so the
    // answer is the empty string, not null.
    assertEquals("", ad("getOaid").value);
  }

  @Test
  @Config(application = DeviceWithAndroidId.class)
  public void getOaidAnswersTheOaidThatTheMsaSdkHandedOver() {
    // MdidSdkHelper reads ANDROID_ID as the OAID and hands it to the app's listener, so getOaid
    // answers the value written in attachBaseContext.
    assertEquals("9774d56d682e549c", ad("getOaid").value);
  }

  @Test
  public void getImeiAnswersTheImeiOnlyWithPhoneStatePermission() {
    // The IMEI is set for slot 0 but withheld while the shadow denies the phone-state permission,
    // so the same call answers empty first and the number after.
    TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
    shadowOf(telephony).setImei(0, "490154203237518");
    shadowOf(telephony).setReadPhoneStatePermission(false);
    assertEquals("", ad("getImei").value);
    shadowOf(telephony).setReadPhoneStatePermission(true);
    assertEquals("490154203237518", ad("getImei").value);
  }

  @Test
  public void getMacAnswersTheWifiMacOrEmptyWhenNoSourceHasAValidOne() {
    // With no connection info set, getMac answers the empty string rather than failing.
    assertEquals("", ad("getMac").value);
    WifiInfo info = ShadowWifiInfo.newInstance();
    Application app = RuntimeEnvironment.getApplication();
    // A WifiInfo whose MAC is null must also give the empty string.
    shadowOf(info).setMacAddress(null);
    shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
    assertEquals("", ad("getMac").value);
    shadowOf(info).setMacAddress("3C:5A:B4:01:02:03");
    shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
    assertEquals("3C:5A:B4:01:02:03", ad("getMac").value);
  }

  /** Umeng's real MobclickAgent runs in onPause and onResume; it must not fail the activity. */
  @Test
  public void analyticsRunsThroughUmengOnPauseAndResume() {
    // No assertion follows: the test fails only if pause or resume throws.
    controller.pause().resume();
  }
}
