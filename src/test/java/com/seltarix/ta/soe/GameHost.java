package com.seltarix.ta.soe;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import com.star.union.network.ElvaTorApi;
import com.unity3d.player.UnityPlayer;
import java.io.StringReader;
import java.util.Arrays;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import standin.Collector;
import standin.GameScript;
import standin.GameServer;
import standin.Gateway;
import standin.StandInServer;

/**
 * The host side of the start, shared by AppStart and the activity tests: the stand-in servers, the launcher activity
 * launched as the manifest declares it (Robolectric has created ElvaTorApplication), and after each game call the
 * server settings pointed at the stand-in and the call's work let finish.
 */
public final class GameHost {
  public static StandInServer server;
  public static GameServer game;
  public final ActivityController<? extends Activity> controller;
  public final MainActivity activity;

  public GameHost() throws Exception {
    if (server == null) {
      server = StandInServer.start();
      game = GameServer.install(server);
      Collector.install(server);
      Gateway.install(server);
    }
    UnityPlayer.MESSAGES.clear();
    Application app = RuntimeEnvironment.getApplication();
    Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    Class<? extends Activity> launcher =
        Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
    controller = Robolectric.buildActivity(launcher, launch).setup();
    activity = (MainActivity) controller.get();
    settle();
  }

  /** Points every server setting at the stand-in (the game's calls may have chosen a server list). */
  public static void pointAtStandIn() {
    String url = server.url();
    ElvaTorApi.SERVER_URL = ElvaTorApi.SERVER_URL_OPEN_GATEWAY = ElvaTorApi.SERVER_URL_SDK_GATEWAY = url;
    if (ElvaTorApi.server_url != null) Arrays.fill(ElvaTorApi.server_url, url);
    com.star.sdk.data.network.ApiConstant.INSTANCE.setBASE_URL(url.replaceAll("/$", ""));
    com.elvator.sdk.web.network.ApiConstant.INSTANCE.setOPEN_GATEWAY_BASE_URLS(new String[] {url});
  }

  /**
   * Lets the work finish: runs the main looper until neither the game nor the servers have heard anything new for
   * a second (background threads answer meanwhile), at most 20 seconds.
   */
  public static void settle() {
    long end = System.currentTimeMillis() + 20_000;
    long quietSince = System.currentTimeMillis();
    int seen = -1;
    while (System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idle();
      int now = UnityPlayer.MESSAGES.size() + server.calls.size();
      if (now != seen) {
        seen = now;
        quietSince = System.currentTimeMillis();
      } else if (System.currentTimeMillis() - quietSince > 1000) {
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

  /** Runs the game's calls (GameScript lines) on the activity, as the engine would. */
  public void run(String calls) throws Exception {
    GameScript.run(activity, new StringReader(calls), () -> {
      pointAtStandIn();
      settle();
    });
  }

  /** What the game has received so far, in order. */
  public static List<String> messages() {
    return GameScript.messages();
  }
}
