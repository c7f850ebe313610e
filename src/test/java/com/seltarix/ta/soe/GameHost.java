package com.seltarix.ta.soe;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;
import androidx.test.platform.app.InstrumentationRegistry;
import com.google.android.finsky.externalreferrer.IGetInstallReferrerService;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.star.union.elvator.Utils.TwitterOauth;
import com.star.union.elvator.UiRun;
import com.star.union.network.ElvaTorApi;
import com.tencent.bugly.crashreport.CrashReport;
import com.star.union.network.ElvaTorSDK;
import com.unity3d.player.UnityPlayer;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;
import standin.GameScript;
import standin.SignInScreen;
import standin.TwitterToken;

/**
 * The host side of the start, shared by AppStart and the activity tests: the stand-in servers (UiRun), the launcher activity
 * launched as the manifest declares it (Robolectric has created ElvaTorApplication), and after each game call the
 * server settings pointed at the stand-in and the call's work let finish.
 */
public final class GameHost {
  public final ActivityController<? extends Activity> controller;
  public final MainActivity activity;

  public GameHost() throws Exception {
    // MESSAGES is static; clearing it gives each host an empty message history.
    UnityPlayer.MESSAGES.clear();
    Application app = RuntimeEnvironment.getApplication();
    UiRun.freshSdk();
    String referrer = System.getProperty("referrer");
    // Registered before the launcher activity is built, so any bind the app makes while starting
    // finds the service.
    if (referrer != null) answerInstallReferrer(app, referrer);
    // The launcher class comes from the manifest's launch intent, not from a fixed name.
    Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    Class<? extends Activity> launcher =
        Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
    controller = Robolectric.buildActivity(launcher, launch).setup();
    // Throws ClassCastException if the manifest's launcher is not MainActivity.
    activity = (MainActivity) controller.get();
    InstrumentationRegistry.getInstrumentation().addMonitor(new Instrumentation.ActivityMonitor() {
      @Override
      public Instrumentation.ActivityResult onStartActivity(Context who, Intent intent, Bundle options) {
        // Keyed by the very Intent object, so device() can hand a result back to whoever started
        // it.
        starters.put(intent, who);
        // null means the start is not intercepted; it goes on as usual and is only recorded.
        return null;
      }
    });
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
    // A chained assignment sets all three gateways to the same URL.
    ElvaTorApi.SERVER_URL = ElvaTorApi.SERVER_URL_OPEN_GATEWAY = ElvaTorApi.SERVER_URL_SDK_GATEWAY = url;
    ElvaTorApi.SERVER_URL_WALLET_BROKER = url + "broker/";
    // The list may be unset; when it is set, every entry is overwritten in place and its length
    // kept.
    if (ElvaTorApi.server_url != null) Arrays.fill(ElvaTorApi.server_url, url);
    com.star.sdk.data.network.ApiConstant.INSTANCE.setBASE_URL(url.replaceAll("/$", ""));
    com.elvator.sdk.web.network.ApiConstant.INSTANCE.setOPEN_GATEWAY_BASE_URLS(new String[] {url});
    CrashReport.setServerUrl(url + "bugly");
    TwitterOauth.TOKEN_URL = url + TwitterToken.PATH;
  }

  /**
   * Lets the work finish: runs the main looper until neither the game nor the servers have heard anything new for
   * 0.8 s and the SDK's worker pool is idle (background threads answer meanwhile), at most 20 seconds.
   */
  public static void settle() {
    // Hard cap: after 20 s this returns quietly even if work is still going on.
    long end = System.currentTimeMillis() + 20_000;
    long quietSince = System.currentTimeMillis();
    // -1 can never equal a sum of sizes, so the first pass always counts as new.
    int seen = -1;
    while (System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idle();
      int now = UnityPlayer.MESSAGES.size() + UiRun.server.calls.size();
      // Any new message, any new server call, or a busy pool restarts the quiet window.
      if (now != seen || sdkBusy()) {
        seen = now;
        quietSince = System.currentTimeMillis();
      } else if (System.currentTimeMillis() - quietSince > 800) {
        return;
      }
      try {
        Thread.sleep(50);
      } catch (InterruptedException e) {
        // Restores the interrupt flag and stops waiting, so the caller can see it.
        Thread.currentThread().interrupt();
        return;
      }
    }
  }

  private static boolean sdkBusy() {
    try {
      // Reads the private field "pool"; if it cannot be read, the SDK counts as idle.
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
    run(calls, false);
  }

  /** The same; with device, after each call the host also plays the device's part ({@link #device}). */
  public void run(String calls, boolean device) throws Exception {
    if (device) { // the device's signed-in users: the same one at each sign-in of a run
      SignInScreen.signInAs("facebook", "100000000002001");
      SignInScreen.signInAs("vk", "2001");
      SignInScreen.signInAs("line", "U2001");
    }
    // After each line, in this order: re-point the servers (a call may have chosen a list), let
    // work finish, then act as the device.
    GameScript.run(activity, new StringReader(calls), () -> {
      pointAtStandIn();
      settle();
      if (device) device();
    });
  }

  /** A screen the app opened and that is still open: its controller, the intent, request code and who started it. */
  private record Screen(ActivityController<? extends Activity> controller, Intent intent, int requestCode, Context from) {}

  private final List<Screen> screens = new ArrayList<>();
  /** Who started each intent (the context Android's instrumentation sees), to hand a result back to it. */
  private final Map<Intent, Context> starters = Collections.synchronizedMap(new IdentityHashMap<>());
  /**
   * How many dialogs and toasts have already been printed; shown() prints only the ones past these
   * counts.
   */
  private int dialogsShown, toastsShown;

  /**
   * What Android and the user's device do after a call: each activity the app started whose class is here is created
   * and run ({@code screen <class>}), in turn for what it starts, and when it finishes its result goes back to the
   * activity that started it for a result; the Google account picker and Twitter's authorize page are answered by
   * their stand-ins; any other intent is printed ({@code intent <action> <data>}); so is each dialog and toast shown.
   */
  private void device() {
    // Repeats while a pass opened or closed a screen, settling after each pass; stops after a pass
    // where nothing moved.
    for (boolean moved = true; moved; settle()) {
      IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
      moved = next != null;
      // Removed so the map does not keep growing; the starter is null if the monitor never saw
      // this intent.
      if (moved) open(next.intent, next.requestCode, starters.remove(next.intent));
      // Iterates over a copy because finished screens are removed inside the loop.
      for (Screen s : new ArrayList<>(screens)) {
        if (!s.controller.get().isFinishing()) continue;
        screens.remove(s);
        Activity done = s.controller.pause().stop().destroy().get();
        // A result is handed back only to an Activity that started this screen for a result
        // (request code of 0 or more); otherwise it is dropped.
        if (s.requestCode >= 0 && s.from instanceof Activity) {
          shadowOf((Activity) s.from).receiveResult(s.intent, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        }
        // A closed screen may have started or finished others, so the loop runs again.
        moved = true;
      }
      shown();
    }
  }

  private void open(Intent intent, int requestCode, Context from) {
    // Answered directly with a picked account; no screen is built.
    if (GoogleSignIn.ACTION_SIGN_IN.equals(intent.getAction()) && from instanceof Activity) {
      System.out.println("screen Google account picker");
      shadowOf((Activity) from).receiveResult(intent, Activity.RESULT_OK, GoogleSignIn.pickAccount(intent));
      return;
    }
    // The page is replaced by its approved redirect, which is then resolved like any other intent.
    if (Intent.ACTION_VIEW.equals(intent.getAction()) && String.valueOf(intent.getData()).contains("/i/oauth2/authorize")) {
      System.out.println("screen Twitter authorize page");
      String approved = TwitterToken.approve(intent.getDataString(), "tw-2001");
      intent = new Intent(Intent.ACTION_VIEW, Uri.parse(approved));
    }
    ResolveInfo to = activity.getPackageManager().resolveActivity(intent, 0);
    // An explicit component wins, then the resolved activity; if neither exists, "null" is looked
    // up and fails, so the intent is printed.
    String name = intent.getComponent() != null ? intent.getComponent().getClassName() : to == null ? null : to.activityInfo.name;
    Class<? extends Activity> screen;
    try {
      screen = Class.forName(String.valueOf(name)).asSubclass(Activity.class);
    } catch (ClassNotFoundException | ClassCastException e) {
      System.out.println("intent " + intent.getAction() + " " + intent.getDataString());
      return;
    }
    System.out.println("screen " + screen.getName());
    if (screen == activity.getClass()) {
      controller.newIntent(intent); // singleTask: the running game gets it
    } else {
      screens.add(new Screen(Robolectric.buildActivity(screen, intent).setup(), intent, requestCode, from));
    }
  }

  /** Prints each dialog (its texts: title, message, buttons) and toast shown since the last time. */
  private void shown() {
    List<Dialog> dialogs = ShadowDialog.getShownDialogs();
    // Continues from the saved count, so each dialog is printed once.
    for (; dialogsShown < dialogs.size(); dialogsShown++) {
      Dialog dialog = dialogs.get(dialogsShown);
      Window window = dialog.getWindow();
      System.out.println("dialog " + dialog.getClass().getSimpleName() + " "
          + (window == null ? "" : String.join(" | ", texts(window.getDecorView(), new ArrayList<>()))));
    }
    List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
    for (; toastsShown < toasts.size(); toastsShown++) {
      Toast toast = toasts.get(toastsShown);
      // A toast with a custom view is read from its visible texts; otherwise from the plain text
      // its shadow keeps.
      Object text = toast.getView() != null ? texts(toast.getView(), new ArrayList<>())
          : ReflectionHelpers.getField(Shadow.extract(toast), "text");
      System.out.println("toast " + text);
    }
  }

  private static List<String> texts(View view, List<String> out) {
    // Views that are invisible or gone are skipped, along with all their children.
    if (view.getVisibility() != View.VISIBLE) return out;
    if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
    }
    return out;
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
