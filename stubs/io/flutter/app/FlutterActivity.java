// Stand-in for the Flutter engine (v1 embedding), not Flutter itself: see README.md.
package io.flutter.app;

import android.app.Activity;
import android.os.Bundle;

import io.flutter.plugin.common.PluginRegistry;
import io.flutter.view.FlutterView;

/**
 * An Activity whose content view is the FlutterView that the app's channels talk through.
 */
public class FlutterActivity extends Activity implements PluginRegistry {
  private FlutterView flutterView;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Nothing runs Dart in this stub, unlike Flutter's FlutterActivity, which also loads the app
    // bundle.
    flutterView = new FlutterView(this);
    setContentView(flutterView);
  }

  public FlutterView getFlutterView() {
    return flutterView;
  }
}
