/*
 * registerWith takes any PluginRegistry and returns without calling it, so nothing is ever added
 * to it.
 */
package io.flutter.plugins;

import io.flutter.plugin.common.PluginRegistry;

/**
 * Registers the app's Flutter plugins. The app uses none, so there is nothing to register.
 */
public final class GeneratedPluginRegistrant {
  public static void registerWith(PluginRegistry registry) {
  }
}
