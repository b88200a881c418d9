// Stand-in for the Flutter engine (v1 embedding), not Flutter itself: see README.md.
package io.flutter.app;

import android.app.Application;

/**
 * The Flutter application base class. The engine stand-in needs no start-up work, so this is a
 * plain Application.
 */
public class FlutterApplication extends Application {
}
