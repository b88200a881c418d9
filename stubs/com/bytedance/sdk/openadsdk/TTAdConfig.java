// Stand-in for the Pangle ad SDK, not the SDK itself: see README.md.
package com.bytedance.sdk.openadsdk;

/**
 * The settings that TTAdSdk.init starts the SDK with.
 */
public class TTAdConfig {
  String appId;
  boolean useTextureView;
  String appName;
  int titleBarTheme;
  boolean allowShowNotify;
  boolean allowShowPageWhenScreenLock;
  int[] directDownloadNetworkTypes = new int[0];
  boolean supportMultiProcess;

  public static class Builder {
    private final TTAdConfig config = new TTAdConfig();

    public Builder appId(String appId) {
      config.appId = appId;
      return this;
    }

    public Builder useTextureView(boolean useTextureView) {
      config.useTextureView = useTextureView;
      return this;
    }

    public Builder appName(String appName) {
      config.appName = appName;
      return this;
    }

    public Builder titleBarTheme(int titleBarTheme) {
      config.titleBarTheme = titleBarTheme;
      return this;
    }

    public Builder allowShowNotify(boolean allowShowNotify) {
      config.allowShowNotify = allowShowNotify;
      return this;
    }

    public Builder allowShowPageWhenScreenLock(boolean allowShowPageWhenScreenLock) {
      config.allowShowPageWhenScreenLock = allowShowPageWhenScreenLock;
      return this;
    }

    public Builder directDownloadNetworkType(int... networkTypes) {
      config.directDownloadNetworkTypes = networkTypes;
      return this;
    }

    public Builder supportMultiProcess(boolean supportMultiProcess) {
      config.supportMultiProcess = supportMultiProcess;
      return this;
    }

    public TTAdConfig build() {
      return config;
    }
  }
}
