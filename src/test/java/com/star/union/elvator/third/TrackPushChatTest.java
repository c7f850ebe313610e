package com.star.union.elvator.third;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.appsflyer.AppsFlyerLib;
import com.elvator.chat.sdk.StarChatSdk;
import com.elvator.sdk.web.activity.StarWebActivity;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.seltarix.ta.soe.GameHost;
import com.star.sdk.data.StarDataSdk;
import com.star.union.elvator.ElvaTorApplication;
import com.star.union.elvator.UiRun;
import com.star.union.network.ElvaTorEvent;
import com.star.union.starunion.third.ThirdStarWeb;
import com.tiktok.TikTokBusinessSdk;
import com.tiktok.appevents.base.TTBaseEvent;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import standin.Collector;
import standin.GameServer;
import standin.StandInServer;

/** Tracking, push, customer chat, network diagnosis and the data/web pass-through, as the game's activity calls them
 * (ElvaTorApplication is the manifest application). */
@RunWith(RobolectricTestRunner.class)
public class TrackPushChatTest {
  private UiRun run;
  private GameServer game;
  private Application app;
  private Activity host;

  /** A fresh SDK started as StarUnityActivity.requestInit starts it (listener, server, init, which loads SuEvent). */
  @Before
  public void startSdk() throws Exception {
    app = RuntimeEnvironment.getApplication();
    assertTrue(app instanceof ElvaTorApplication);
    StarChatSdk.reset();
    TikTokBusinessSdk.reset();
    Adjust.reset();
    FirebaseAnalytics.reset();
    run = new UiRun();
    game = UiRun.game;
    host = run.activity;
  }

  @Test
  public void trackingCallsReachTheirPackagesWithTheGamesValues() throws Exception {
    AppsFlyerLib.getInstance().setDebugLog(true); // makes the real SDK's intake visible in the log
    ElvaTorEvent events = ElvaTorEvent.getInstance();
    events.firebaseEvent("level_up", "level", "12"); // requestFireBaseEvent(event, key, value)
    events.firebaseEvent("tutorial", "step_3"); // requestFireBaseEvent(key, value)
    events.adjustEvent("adj-tok", "k-1");
    events.ajPurchase("adj-buy", "ord-9", 4.99, "EUR", "k-2"); // ajPurchase(token, order, price, currency, key)
    events.trackTTEvent("AddToCart", "{\"sku\":\"gem_1\",\"n\":2}");
    events.ttCheckoutEvent("Gems", "gem_1", 1, "USD"); // as ThirdGoogle: (description, product, 1, currency)
    FacebookSdk.sdkInitialize(app);
    events.purchase("USD", "gem_1", 4.99, "", "1700000000000"); // as ElvaTorSDK after a verified order
    Map<String, Object> values = new HashMap<>(Collections.singletonMap("account_id", "42"));
    events.trackEvent(host, "star_login_start", values);

    List<FirebaseAnalytics.Logged> fa = FirebaseAnalytics.loggedEvents();
    assertEquals("level_up", fa.get(0).name);
    assertEquals("12", fa.get(0).params.getString("level"));
    assertEquals("step_3", fa.get(1).params.getString(FirebaseAnalytics.Param.ITEM_NAME));
    assertTrue(Adjust.isStarted());
    List<AdjustEvent> adjust = Adjust.trackedEvents();
    assertEquals("k-1", adjust.get(0).callbackParameters.get("key"));
    AdjustEvent buy = adjust.get(1);
    assertEquals("adj-buy|ord-9|4.99|EUR|k-2",
        buy.eventToken + "|" + buy.orderId + "|" + buy.revenue + "|" + buy.currency + "|" + buy.callbackParameters.get("key"));
    List<TTBaseEvent> tt = TikTokBusinessSdk.trackedEvents();
    assertEquals("AddToCart", tt.get(0).getEventName());
    assertEquals(2, tt.get(0).getProperties().get("n"));
    assertEquals("{description=Gems, content_id=gem_1, currency=USD, quantity=1}", tt.get(1).getProperties().toString());
    AppEventsLogger.Event fb = AppEventsLogger.loggedEvents().get(AppEventsLogger.loggedEvents().size() - 1);
    assertEquals("fb_mobile_purchase gem_1 4.99", fb.name + " " + fb.parameters.getString("fb_content_id") + " " + fb.valueToSum);
    // AppsFlyer is the real SDK, without a dev key here: it takes the event and holds it back.
    assertTrue(afLogged("without providing DevKey"));
    String afId = events.getAppsFlyerId(host);
    assertFalse(afId.isEmpty());
    assertEquals(AppsFlyerLib.getInstance().getAppsFlyerUID(app), afId);
  }

  @Test
  public void fcmTokenAndPushedMessagesReachListenersAppsFlyerAndChat() throws Exception {
    AppsFlyerLib.getInstance().setDebugLog(true);
    FirebaseApp.initializeApp(app); // as MainActivity does
    StarFirebaseMessagingService service = Robolectric.buildService(StarFirebaseMessagingService.class).create().get();
    String token = FirebaseMessaging.getInstance().getToken().getResult(); // as getFireBaseToken asks for it
    assertEquals(token, await("onNewToken")[1]);
    assertEquals(token, StarChatSdk.firebaseToken());
    assertTrue(afLogged("Firebase Refreshed Token = " + token)); // AppsFlyer's uninstall token
    FirebaseMessagingService.handInToken(service);
    assertEquals(token, await("onNewToken", 2)[1]);

    Map<String, String> data = new HashMap<>();
    data.put("body", "{\"badge\":3}");
    FirebaseMessagingService.handIn(service, new RemoteMessage("msg-7", data, null));
    assertEquals(3, new JSONObject((String) await("unReadMessage")[1]).getInt("badge"));
    awaitTrue(() -> game.messageStatus.contains("msg-7/4"));
    FirebaseMessagingService.handIn(service, new RemoteMessage("msg-8", Collections.singletonMap("body", "not json"), "OPEN"));
    awaitTrue(() -> game.messageStatus.contains("msg-8/4"));
    assertEquals(1, run.calls.stream().filter(c -> c[0].equals("unReadMessage")).count());
  }

  @Test
  public void chatInitUserEntryFaqAndUnreadCountGoThroughThirdChat() throws Exception {
    ThirdChat chat = ThirdChat.getInstance();
    chat.initConfig(host, 1, "", "");
    assertEquals(StarChatSdk.INIT_NO_KEY, await("customerSdkInit")[1]);
    chat.openFAQ();
    assertTrue(StarChatSdk.openedPages().isEmpty());
    chat.initConfig(host, 1, "private-key", "sign-key");
    assertEquals(20000, await("customerSdkInit", 2)[1]);
    chat.updateUserInfo("en", "sdk-1", "cp-2", "role-3", "s-4", "Ann", "http://img");
    assertEquals("[en, sdk-1, cp-2, role-3, s-4, Ann, http://img]", java.util.Arrays.toString(StarChatSdk.userInfo()));
    StarChatSdk.handInMessage("hello");
    StarChatSdk.handInMessage("again");
    chat.queryUnreadMessageNumber();
    assertEquals("{\"badge\":2,\"sdk_account_id\":\"sdk-1\",\"cp_account_id\":\"cp-2\",\"cp_active_player_id\":\"role-3\"}",
        await("unReadMessage")[1]);
    chat.jumpToEntry("vip");
    chat.openFAQ();
    chat.loginCustomer("https://help");
    assertEquals("[entry:vip, faq, conversation:https://help]", StarChatSdk.openedPages().toString());
    chat.queryUnreadMessageNumber();
    assertEquals(0, new JSONObject((String) await("unReadMessage", 2)[1]).getInt("badge"));
  }

  @Test
  public void networkDiagnosisReportsTheDomainThroughNetworkDiagnostics() throws Exception {
    StandInServer server = StandInServer.start();
    String port = server.url().replaceAll(".*:(\\d+)/?$", "$1");
    ThirdDiagnose.getInstance().networkDiagnosis(host, "127.0.0.1:" + port);
    String report = (String) await("networkDiagnostics")[1];
    assertTrue(report, report.startsWith("\nDiagnosing: 127.0.0.1:" + port));
    assertTrue(report, report.endsWith("Result: 127.0.0.1:" + port + " reachable"));
    server.stop();
    ThirdDiagnose.getInstance().networkDiagnosis(host, "localhost:" + port);
    String down = (String) await("networkDiagnostics", 2)[1];
    assertFalse(down, down.contains("Diagnosing: 127.0.0.1")); // a new run starts a new report
    assertTrue(down, down.endsWith(" not reachable"));
  }

  @Test
  public void thirdDataHandsOnToTheDataSdk() throws Exception {
    Collector.KEYS.put("secret-1", "0123456789abcdef0123456789abcdef");
    UiRun.set(StarDataSdk.class, "sdkApi", null);
    UiRun.set(com.star.sdk.data.sqlite.SQLiteDB.class, "sqliteDB", null);
    new GameHost().run("initDataSdk secret-1 0123456789abcdef0123456789abcdef app-1 1 google\n"
        + "updateUserInfo en sdk-1 cp-2 role-3 s-4 Ann '' dev-5\nreportEventData level_up {\"lv\":3}");
    awaitTrue(() -> Collector.eventNames().contains("level_up"));
    JSONObject event = new JSONObject(Collector.EVENTS.get(Collector.eventNames().indexOf("level_up")).get("data").getAsString());
    assertEquals("app-1", event.getString("st_app_id"));
    assertEquals(3, event.getJSONObject("st_event_value").getInt("lv"));
    assertEquals("sdk-1 cp-2 role-3",
        event.getString("st_sdk_account_id") + " " + event.getString("st_cp_account_id") + " " + event.getString("st_cp_player_id"));
  }

  @Test
  public void thirdStarWebHandsOnToTheWebSdk() throws Exception {
    ThirdStarWeb web = ThirdStarWeb.getInstance();
    web.init(host, 7, "en");
    com.elvator.sdk.web.network.ApiConstant.INSTANCE.setOPEN_GATEWAY_BASE_URLS(new String[] {UiRun.server.url()});
    web.jumpWeb(host, "example.org/news");
    Intent page = shadowOf(host).getNextStartedActivity();
    assertEquals(StarWebActivity.class.getName(), page.getComponent().getClassName());
    web.getDeviceLevel(host);
    Object[] level = await("deviceLevelCallback");
    assertEquals(20000, level[1]);
    assertTrue(java.util.Arrays.asList("low", "medium", "high").contains(level[3]));
  }

  private static boolean afLogged(String text) {
    return ShadowLog.getLogs().stream().anyMatch(l -> l.tag.startsWith("AppsFlyer") && l.msg.contains(text));
  }

  private Object[] await(String name) {
    return run.nth(name, 1);
  }

  private Object[] await(String name, int nth) {
    return run.nth(name, nth);
  }

  private static void awaitTrue(BooleanSupplier condition) {
    UiRun.until(condition::getAsBoolean, "condition");
  }
}
