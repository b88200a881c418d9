// Stand-in for the Flutter engine (v1 embedding), not Flutter itself: see README.md.
package io.flutter.plugin.common;

/**
 * One call over a method channel: the method's name and its arguments.
 */
public final class MethodCall {
  public final String method;
  public final Object arguments;

  public MethodCall(String method, Object arguments) {
    this.method = method;
    this.arguments = arguments;
  }
}
