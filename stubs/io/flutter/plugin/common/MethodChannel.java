// Stand-in for the Flutter engine (v1 embedding), not Flutter itself: see README.md.
package io.flutter.plugin.common;

import java.util.AbstractMap;

import io.flutter.view.FlutterView;

/**
 * A named channel between the app and Dart. Calls from Dart reach the handler set here; calls
 * that the app invokes are kept by the FlutterView for the Dart side to read.
 */
public class MethodChannel {
  private final FlutterView view;
  private final String name;

  public MethodChannel(FlutterView view, String name) {
    this.view = view;
    this.name = name;
  }

  public void setMethodCallHandler(MethodCallHandler handler) {
    view.handlers.put(name, handler);
  }

  public void invokeMethod(String method, Object arguments) {
    // This stub only records the call for the view's readers, unlike Flutter, which encodes it and
    // sends it to Dart.
    view.sentToDart.add(new AbstractMap.SimpleEntry<>(name, new MethodCall(method, arguments)));
  }

  public interface Result {
    void success(Object result);

    void error(String errorCode, String errorMessage, Object errorDetails);

    void notImplemented();
  }

  public interface MethodCallHandler {
    void onMethodCall(MethodCall call, Result result);
  }
}
