// Stand-in for the GDT ad SDK, not the SDK itself: see README.md.
package com.qq.e.ads.rewardvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.qq.e.comm.util.AdError;

/**
 * A reward video of one placement. loadAD loads a new video, which expires EXPIRE_MS after the
 * load on the elapsed-realtime clock; showAD plays it through. Callbacks come on the main thread.
 */
public class RewardVideoAD {
  static final long EXPIRE_MS = 30 * 60 * 1000;

  private final String posId;
  private final RewardVideoADListener listener;
  private final Handler main = new Handler(Looper.getMainLooper());
  private long expireTimestamp;
  private boolean shown;

  public RewardVideoAD(Context context, String appId, String posId, RewardVideoADListener listener,
      boolean volumeOn) {
    // The appId and volumeOn go unused in this stub, which plays no sound.
    this.posId = posId;
    this.listener = listener;
  }

  public void loadAD() {
    main.post(() -> {
      if (TextUtils.isEmpty(posId)) {
        // Only an empty posId fails in this stub, unlike GDT, which requests the video over the
        // network and can report onError for other reasons.
        listener.onError(new AdError(AdError.NO_POSITION_ID, "no posId"));
        return;
      }
      expireTimestamp = SystemClock.elapsedRealtime() + EXPIRE_MS;
      shown = false;
      listener.onADLoad();
      listener.onVideoCached();
    });
  }

  public boolean hasShown() {
    return shown;
  }

  /** When the loaded video expires, on the elapsed-realtime clock. */
  public long getExpireTimestamp() {
    return expireTimestamp;
  }

  /** Plays the video through: show and expose, then the reward, video complete and close. */
  public void showAD() {
    shown = true;
    main.post(() -> {
      listener.onADShow();
      listener.onADExpose();
      main.post(() -> {
        listener.onReward();
        listener.onVideoComplete();
        listener.onADClose();
      });
    });
  }
}
