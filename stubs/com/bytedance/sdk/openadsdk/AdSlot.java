// Stand-in for the Pangle ad SDK, not the SDK itself: see README.md.
package com.bytedance.sdk.openadsdk;

/**
 * One ad request: which placement (code id), how many ads and of what size.
 */
public class AdSlot {
  String codeId;
  boolean supportDeepLink;
  float expressViewWidth;
  float expressViewHeight;
  int imageWidth;
  int imageHeight;
  int adCount = 1;
  String rewardName;
  int rewardAmount;
  String userId;
  int orientation;
  String mediaExtra;

  public static class Builder {
    private final AdSlot slot = new AdSlot();

    public Builder setCodeId(String codeId) {
      slot.codeId = codeId;
      return this;
    }

    public Builder setSupportDeepLink(boolean supportDeepLink) {
      slot.supportDeepLink = supportDeepLink;
      return this;
    }

    /** The size in dp that an express ad's view is rendered at. */
    public Builder setExpressViewAcceptedSize(float width, float height) {
      slot.expressViewWidth = width;
      slot.expressViewHeight = height;
      return this;
    }

    public Builder setImageAcceptedSize(int width, int height) {
      slot.imageWidth = width;
      slot.imageHeight = height;
      return this;
    }

    public Builder setAdCount(int adCount) {
      slot.adCount = adCount;
      return this;
    }

    public Builder setRewardName(String rewardName) {
      slot.rewardName = rewardName;
      return this;
    }

    public Builder setRewardAmount(int rewardAmount) {
      slot.rewardAmount = rewardAmount;
      return this;
    }

    public Builder setUserID(String userId) {
      slot.userId = userId;
      return this;
    }

    public Builder setOrientation(int orientation) {
      slot.orientation = orientation;
      return this;
    }

    public Builder setMediaExtra(String mediaExtra) {
      slot.mediaExtra = mediaExtra;
      return this;
    }

    public AdSlot build() {
      return slot;
    }
  }
}
