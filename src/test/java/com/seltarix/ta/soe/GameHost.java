package com.seltarix.ta.soe;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import com.google.android.finsky.externalreferrer.IGetInstallReferrerService;
import com.star.union.elvator.UiRun;
import com.star.union.network.ElvaTorApi;
import com.tencent.bugly.crashreport.CrashReport;
import com.star.union.network.ElvaTorSDK;
import com.unity3d.player.UnityPlayer;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;
import standin.GameScript;

/**
 * The host side of the start, shared by AppStart and the activity tests: the stand-in servers (UiRun), the launcher activity
 * launched as the manifest declares it (Robolectric has created ElvaTorApplication), and after each game call the
 * server settings pointed at the stand-in and the call's work let finish.
 */
public final class GameHost {
  public final ActivityController<? extends Activity> controller;
  public final MainActivity activity;

  public GameHost() throws Exception {
    UnityPlayer.MESSAGES.clear();
    Application app = RuntimeEnvironment.getApplication();
    UiRun.freshSdk();
    String referrer = System.getProperty("referrer");
    if (referrer != null) answerInstallReferrer(app, referrer);
    Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    Class<? extends Activity> launcher =
        Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
    controller = Robolectric.buildActivity(launcher, launch).setup();
    activity = (MainActivity) controller.get();
    pointAtStandIn();
    settle();
  }

  /** Play Store's install referrer service as the Install Referrer library binds it, answering the install's referrer. */
  private static void answerInstallReferrer(Application app, String referrer) {
    ComponentName store = new ComponentName("com.android.vending", "com.google.android.finsky.externalreferrer.GetInstallReferrerService");
    Intent bind = new Intent("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE").setComponent(store);
    ShadowPackageManager pm = shadowOf(app.getPackageManager());
    pm.addServiceIfNotPresent(store);
    pm.addIntentFilterForService(store, new IntentFilter(bind.getAction()));
    pm.getInternalMutablePackageInfo(store.getPackageName()).versionCode = 80837300;
    Bundle details = new Bundle();
    details.putString("install_referrer", referrer);
    shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, store, new IGetInstallReferrerService.Stub() {
      @Override
      public Bundle c(Bundle request) {
        return details;
      }
    });
  }

  /** Points every server setting at the stand-in (the game's calls may have chosen a server list). */
  public static void pointAtStandIn() {
    String url = UiRun.server.url();
    ElvaTorApi.SERVER_URL = ElvaTorApi.SERVER_URL_OPEN_GATEWAY = ElvaTorApi.SERVER_URL_SDK_GATEWAY = url;
    ElvaTorApi.SERVER_URL_WALLET_BROKER = url + "broker/";
    if (ElvaTorApi.server_url != null) Arrays.fill(ElvaTorApi.server_url, url);
    com.star.sdk.data.network.ApiConstant.INSTANCE.setBASE_URL(url.replaceAll("/$", ""));
    com.elvator.sdk.web.network.ApiConstant.INSTANCE.setOPEN_GATEWAY_BASE_URLS(new String[] {url});
    CrashReport.setServerUrl(url + "bugly");
  }

  /**
   * Lets the work finish: runs the main looper until neither the game nor the servers have heard anything new for
   * 0.8 s and the SDK's worker pool is idle (background threads answer meanwhile), at most 20 seconds.
   */
  public static void settle() {
    long end = System.currentTimeMillis() + 20_000;
    long quietSince = System.currentTimeMillis();
    int seen = -1;
    while (System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idle();
      int now = UnityPlayer.MESSAGES.size() + UiRun.server.calls.size();
      if (now != seen || sdkBusy()) {
        seen = now;
        quietSince = System.currentTimeMillis();
      } else if (System.currentTimeMillis() - quietSince > 800) {
        return;
      }
      try {
        Thread.sleep(50);
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
        return;
      }
    }
  }

  private static boolean sdkBusy() {
    try {
      Field f = ElvaTorSDK.class.getDeclaredField("pool");
      f.setAccessible(true);
      ThreadPoolExecutor pool = (ThreadPoolExecutor) f.get(ElvaTorSDK.getInstance());
      return pool.getActiveCount() > 0 || !pool.getQueue().isEmpty();
    } catch (ReflectiveOperationException e) {
      return false;
    }
  }

  /** Runs the game's calls (GameScript lines) on the activity, as the engine would. */
  public void run(String calls) throws Exception {
    GameScript.run(activity, new StringReader(calls), () -> {
      pointAtStandIn();
      settle();
    });
  }

  /** One game call with its arguments as the engine passes them (text), then the same as after each run line. */
  public Object call(String method, String... args) throws Exception {
    try {
      return GameScript.call(activity, method, Arrays.asList(args));
    } finally {
      pointAtStandIn();
      settle();
    }
  }

  /** What the game has received so far, in order. */
  public static List<String> messages() {
    return GameScript.messages();
  }
}
