// Stand-in for the Flutter engine (v1 embedding), not Flutter itself: see README.md.
package io.flutter.plugin.common;

/**
 * Where plugins are registered. The app registers none, so it has no members here.
 */
public interface PluginRegistry {
  interface PluginRegistrantCallback {
    void registerWith(PluginRegistry registry);
  }
}
