// Stand-in for the TikTok Business SDK: takes the config and keeps every tracked event for a run to read.
package com.tiktok;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;
import com.tiktok.appevents.base.TTBaseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TikTokBusinessSdk {
  private static final String TAG = "TikTokBusinessSdk";
  private static TTConfig config;
  private static boolean tracking;
  private static final List<TTBaseEvent> pending = new ArrayList<>();
  private static final List<TTBaseEvent> tracked = new ArrayList<>();

  public enum LogLevel { DEBUG }

  public static class TTConfig {
    final Application application;
    String appId;
    String ttAppId;
    LogLevel logLevel;

    public TTConfig(Application application) {
      this.application = application;
    }

    public TTConfig setAppId(String appId) {
      this.appId = appId;
      return this;
    }

    public TTConfig setTTAppId(String ttAppId) {
      this.ttAppId = ttAppId;
      return this;
    }

    /**
     * No effect here; the TikTok SDK then tracks in-app purchases on its own.
     */
    public TTConfig enableAutoIapTrack() {
      return this;
    }

    public TTConfig setLogLevel(LogLevel logLevel) {
      this.logLevel = logLevel;
      return this;
    }

    /**
     * No effect here, unlike the TikTok SDK, which switches to debug mode.
     */
    public TTConfig openDebugMode() {
      return this;
    }
  }

  /** Takes the config; both app ids are required. */
  public static synchronized void initializeSdk(TTConfig ttConfig) {
    if (ttConfig == null || ttConfig.application == null || TextUtils.isEmpty(ttConfig.appId)
        || TextUtils.isEmpty(ttConfig.ttAppId)) {
      throw new IllegalArgumentException("TTConfig needs an application, appId and TTAppId");
    }
    config = ttConfig;
  }

  /** Starts tracking: events tracked since initializeSdk are kept from now on. */
  public static synchronized void startTrack() {
    if (config == null) {
      Log.w(TAG, "startTrack before initializeSdk: ignored");
      return;
    }
    tracking = true;
    tracked.addAll(pending);
    pending.clear();
  }

  /** Keeps the event (held until startTrack); before initializeSdk it is dropped. */
  public static synchronized void trackTTEvent(TTBaseEvent event) {
    if (config == null) {
      Log.w(TAG, "trackTTEvent before initializeSdk: dropped " + event);
      return;
    }
    if (config.logLevel == LogLevel.DEBUG) {
      Log.d(TAG, "track " + event);
    }
    (tracking ? tracked : pending).add(event);
  }

  /** Hook for a run or test: the events tracked so far, in order. */
  public static synchronized List<TTBaseEvent> trackedEvents() {
    return Collections.unmodifiableList(new ArrayList<>(tracked));
  }

  /** Hook for a run or test: back to the state before initializeSdk. */
  public static synchronized void reset() {
    config = null;
    tracking = false;
    pending.clear();
    tracked.clear();
  }
}
