/*
 * Starts MainActivity through Robolectric before each test and takes it down after, giving
 * subclasses its controller, the activity and the FlutterView it shows. Tests reach the app
 * through app and ad, which make a call on one of the two channel names and return the Reply, and
 * through sent, which picks out what the app pushed to Dart. Work the app posts to the main looper
 * runs as idle moves the looper's clock, so tests idle before reading anything that comes later.
 * endApp also clears state kept beyond one test, so tests don't depend on their order.
 */
package com.valdator.mk_app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.ProcessLifecycleOwner;

import io.flutter.plugin.common.MethodCall;
import io.flutter.view.FlutterView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.bytecode.Sandbox;

/**
 * Does the hosts' part: Android starts MkApplication (with the manifest's providers) and
 * MainActivity, and Dart calls the two channels through the Flutter stand-in.
 */
@RunWith(AndroidHost.Runner.class)
public abstract class AndroidHost {
  /**
   * The two channel names the app answers on; AppHost builds the same strings from the shared
   * prefix plus the script's first word.
   */
  static final String APP = "mk.valdator.com/appmanager";
  static final String AD = "mk.valdator.com/admanager";

  /** Robolectric installs no content provider of the manifest unless told to. */
  public static class Runner extends RobolectricTestRunner {
    public Runner(Class<?> testClass) throws InitializationError {
      super(testClass);
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
      Object environment = ((AndroidSandbox) sandbox).getTestEnvironment();
      // This must run before super.beforeTest, which sets up the application for this test; set
      // afterwards, the flag would come after the application was already set up.
      environment.getClass().getMethod("setInstallContentProviders", boolean.class).invoke(environment, true);
      super.beforeTest(sandbox, method, bootstrappedMethod);
    }
  }

  /**
   * Replaced by startApp before each test; endApp takes it through pause, stop and destroy.
   */
  ActivityController<MainActivity> controller;
  MainActivity activity;
  FlutterView flutter;

  @Before
  public void startApp() {
    // setup takes the activity through create, start, post-create, resume and visible, so its
    // views are in a window before the test body runs, and calls to Dart made on the way are
    // already in sentToDart.
    controller = Robolectric.buildActivity(MainActivity.class).setup();
    activity = controller.get();
    flutter = activity.getFlutterView();
  }

  /** Ends the app as its process would end; the statics that outlive a test are reset. */
  @After
  public void endApp() throws Exception {
    // The 1000 ms idle outlasts the 700 ms by which ProcessLifecycleOwner delays its pause and
    // stop events, so the app's background handling ends inside this test.
    controller.pause().stop().destroy();
    idle(1000);
    // ProcessLifecycleOwner.get returns one owner for the whole run, so this test's application is
    // removed as an observer; otherwise later tests' lifecycle changes would also reach it.
    ProcessLifecycleOwner.get().getLifecycle().removeObserver((MkApplication) RuntimeEnvironment.getApplication());
    // oaid is a static of MkApplication and would outlive the test; resetting it to the empty
    // string keeps a DeviceWithAndroidId run from feeding its value to
    // getOaidIsEmptyWhenTheDeviceHasNoAndroidId.
    Field oaid = MkApplication.class.getDeclaredField("oaid");
    oaid.setAccessible(true);
    oaid.set(null, "");
  }

  static void idle(long ms) {
    // Advances the main looper's clock by ms and runs every task due by then; idle(0) runs only
    // what is due now, such as posts with no delay.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
  }

  FlutterView.Reply app(String method) {
    // Sends null as the arguments; the Reply may be answered on return or only after idling.
    return flutter.call(APP, method, null);
  }

  /** An admanager call; its arguments are given as key, value, key, value... */
  FlutterView.Reply ad(String method, Object... keysAndValues) {
    // With no keys and values the call carries an empty map, not null.
    return flutter.call(AD, method, map(keysAndValues));
  }

  /**
   * Pairs the arguments in order into a HashMap: map("type", 1, "app_id", "5001121") gives type 1
   * and app_id "5001121". A repeated key keeps its last value, an odd count throws
   * ArrayIndexOutOfBoundsException on the last key, and a key that is not a String throws
   * ClassCastException.
   */
  static Map<String, Object> map(Object... keysAndValues) {
    Map<String, Object> map = new HashMap<>();
    for (int i = 0; i < keysAndValues.length; i += 2) {
      map.put((String) keysAndValues[i], keysAndValues[i + 1]);
    }
    return map;
  }

  /** The arguments of each call named method that the app has sent to Dart, in order. */
  List<Object> sent(String method) {
    // Matches on the method name only, not on the entry's key, so a name sent on either channel
    // counts; a method never sent gives an empty list, and indexes count from startApp.
    List<Object> arguments = new ArrayList<>();
    for (Map.Entry<String, MethodCall> call : flutter.sentToDart) {
      if (call.getValue().method.equals(method)) {
        arguments.add(call.getValue().arguments);
      }
    }
    return arguments;
  }

  /**
   * Builds the map onAdEvent carries so tests compare it with equals; in these tests event 2
   * follows a show and 3 a click, as in adEvent(3, "948001", uuid).
   */
  static Map<String, Object> adEvent(int event, String placementId, Object uuid) {
    return map("event", event, "placement_id", placementId, "uuid", uuid);
  }
}
