package com.elvator.sdk.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import com.elvator.sdk.web.activity.StarWebActivity;
import com.elvator.sdk.web.listener.DeviceLevelCallbackListener;
import com.elvator.sdk.web.listener.JavaScriptInterface;
import com.elvator.sdk.web.network.ApiConstant;
import com.elvator.sdk.web.network.interceptor.RetryAndChangeUrlInterceptor;
import com.google.gson.JsonObject;
import com.star.union.elvator.R;
import com.star.union.elvator.UiRun;
import java.net.ConnectException;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import standin.Gateway;
import standin.StandInServer;

/** The web plugin as ThirdStarWeb reaches it: StarSdkApi by name, then StarSdkWeb's methods by signature. */
@RunWith(RobolectricTestRunner.class)
public class StarSdkWebTest {
  /**
   * activity_id must reach the posted event, as the assertions on "a-9" check.
   */
  private static final String GAME_JSON = "{\"account_id\":\"u-1\",\"role_id\":\"r-2\",\"server_id\":\"s-3\",\"activity_id\":\"a-9\"}";
  private StandInServer server;
  private Application app;

  @Before
  public void setUp() throws Exception {
    server = StandInServer.start();
    Gateway.install(server);
    // Cleared for each test so events from an earlier test cannot satisfy a later assertion.
    Gateway.submitted.clear();
    app = RuntimeEnvironment.getApplication();
    // Reached by reflection as a caller would reach it. Game id 7 and language "en" come back in
    // the posted event.
    api("init", new Class<?>[] {Context.class, Integer.class, String.class}, app, 7, "en");
    // The asset's gateway is a placeholder; runs and tests point it at the stand-in server.
    ApiConstant.INSTANCE.setOPEN_GATEWAY_BASE_URLS(new String[] {server.url()});
  }

  @After
  public void tearDown() {
    // Stopped after every test, since setUp starts a fresh server.
    server.stop();
  }

  @Test
  public void jumpWebWithUrlOpensThePage() throws Exception {
    // A URL without a scheme is opened as https, and such a page gets no public params.
    StarWebActivity activity = jumpWeb("example.org/news");
    ShadowWebView web = webOf(activity);
    assertEquals("https://example.org/news", web.getLastLoadedUrl());
    assertNull(((JavaScriptInterface) web.getJavascriptInterface("android")).getPublicParams());
  }

  @Test
  public void jumpWebWithGameJsonLoadsTheGatewayPageAndPostsTheEvent() throws Exception {
    StarWebActivity activity = jumpWeb(GAME_JSON);
    ShadowWebView web = webOf(activity);
    // The gateway page loads asynchronously; await pumps the main looper until it does.
    await(() -> web.getLastLoadedUrl() != null);
    assertEquals(server.url() + "web/marketing.html", web.getLastLoadedUrl());
    assertNotNull(web.getJavascriptInterface("android"));
    await(() -> !Gateway.submitted.isEmpty());
    JsonObject sent = Gateway.submitted.get(0);
    assertEquals(1, sent.get("event_type").getAsInt());
    assertEquals("a-9", sent.get("activity_id").getAsString());
    assertEquals("elvator-web", sent.get("key").getAsString());
    assertEquals("7", sent.get("game_id").getAsString());
    assertEquals("en", sent.get("language").getAsString());
  }

  @Test
  public void bridgeActsOnTheActivity() throws Exception {
    StarWebActivity activity = jumpWeb(GAME_JSON);
    ShadowWebView web = webOf(activity);
    await(() -> web.getJavascriptInterface("android") != null);
    JavaScriptInterface js = (JavaScriptInterface) web.getJavascriptInterface("android");
    String params = js.getPublicParams();
    // Public params carry the plugin key and the game's role id, plus a public_key field.
    assertTrue(params, params.contains("\"key\":\"elvator-web\"") && params.contains("\"role_id\":\"r-2\""));
    assertTrue(params.contains("\"public_key\":\"") && params.contains("MIIBIjAN"));
    js.setTitle("Survey");
    js.hideNavigationBar();
    // The bridge posts its UI changes, so the looper is idled before the views are read.
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("Survey", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
    assertEquals(View.GONE, activity.findViewById(R.id.layout_head).getVisibility());
    js.showNavigationBar();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_head).getVisibility());
    js.close();
    assertTrue(activity.isFinishing());
  }

  @Test
  public void getDeviceLevelAnswersThroughTheListener() throws Exception {
    ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
    memory.totalMem = 7_600_000_000L;
    shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
    // Stand-in points: 8 GB -> 2, 60 Hz screen and no ASTC under Robolectric -> 0.
    assertEquals("20000|null|medium", deviceLevel());
  }

  @Test
  public void gatewayFailuresReachThePlayerAndTheGame() throws Exception {
    // A failing conf code is shown to the player with the code. No page loads and no event is
    // posted.
    server.route("sdk_manager/common/conf/value", r -> StandInServer.Reply.json("{\"code\":50010}"));
    StarWebActivity activity = jumpWeb(GAME_JSON);
    await(() -> ShadowToast.getTextOfLatestToast() != null);
    assertEquals("The page could not be opened (50010)", ShadowToast.getTextOfLatestToast());
    assertNull(webOf(activity).getLastLoadedUrl());
    assertTrue(Gateway.submitted.isEmpty());

    // A gateway error passes its code and message through with level null. An HTTP error passes
    // its status and reason phrase.
    server.route("sdk_manager/device_level/match", r -> StandInServer.Reply.json("{\"code\":40100,\"message\":\"bad sign\"}"));
    assertEquals("40100|bad sign|null", deviceLevel());
    server.route("sdk_manager/device_level/match", r -> new StandInServer.Reply(503, "text/plain", "down"));
    assertEquals("503|Service Unavailable|null", deviceLevel());
  }

  @Test
  public void anUnreachableGatewayReachesTheCallerAsItsError() throws Exception {
    String dead = UiRun.deadUrl();
    ApiConstant.INSTANCE.setOPEN_GATEWAY_BASE_URLS(new String[] {dead});
    // A connection failure reaches the listener as its message, with level null.
    String answer = deviceLevel();
    assertTrue(answer, answer.contains("|Failed to connect to ") && answer.endsWith("|null"));
    // With only the dead URL as fallback, the interceptor lets the ConnectException through to the
    // call.
    OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new RetryAndChangeUrlInterceptor(dead, new String[] {dead})).build();
    assertThrows(ConnectException.class, () -> client.newCall(new Request.Builder().url(dead + ApiConstant.DEVICE_LEVEL).build()).execute());
  }

  private Object api(String method, Class<?>[] types, Object... args) throws Exception {
    Class<?> starSdkApi = Class.forName("com.elvator.sdk.web.StarSdkApi");
    Object sdkApi = starSdkApi.getMethod("getSdkApi").invoke(starSdkApi.newInstance());
    return sdkApi.getClass().getMethod(method, types).invoke(sdkApi, args);
  }

  private StarWebActivity jumpWeb(String jumpInfo) throws Exception {
    api("jumpWeb", new Class<?>[] {Context.class, String.class}, app, jumpInfo);
    // The page must be started from the application context that jumpWeb was given.
    Intent intent = shadowOf(app).getNextStartedActivity();
    assertEquals(StarWebActivity.class.getName(), intent.getComponent().getClassName());
    return Robolectric.buildActivity(StarWebActivity.class, intent).setup().get();
  }

  private String deviceLevel() throws Exception {
    // Capacity 1: a second callback would make add throw on the callback thread.
    BlockingQueue<String> answers = new ArrayBlockingQueue<>(1);
    DeviceLevelCallbackListener listener = (code, msg, level) -> answers.add(code + "|" + msg + "|" + level);
    api("getDeviceLevel", new Class<?>[] {Context.class, DeviceLevelCallbackListener.class}, app, listener);
    // Bounded so a missing callback fails the test instead of hanging it.
    String answer = answers.poll(10, TimeUnit.SECONDS);
    assertNotNull("no device level callback", answer);
    return answer;
  }

  private static ShadowWebView webOf(StarWebActivity activity) {
    return shadowOf((WebView) activity.findViewById(R.id.star_webView));
  }

  /** Runs the main looper until the condition holds (OkHttp answers on pool threads). */
  private static void await(BooleanSupplier condition) {
    UiRun.until(condition::getAsBoolean, "condition");
  }
}
