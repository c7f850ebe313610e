package com.star.sdk.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.star.sdk.data.network.ApiConstant;
import com.star.sdk.data.sqlite.SQLiteDB;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import standin.Collector;
import standin.StandInServer;

/** The data SDK as ThirdData drives it, against the collector stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StarDataSdkTest {
  private static final String ID = "secret-1";
  private static final String KEY = "0123456789abcdef0123456789abcdef";
  private StandInServer server;
  private Application app;

  @Before
  public void setUp() throws Exception {
    server = StandInServer.start();
    Collector.install(server);
    Collector.KEYS.put(ID, KEY);
    Collector.RULES.clear();
    Collector.EVENTS.clear();
    ApiConstant.INSTANCE.setBASE_URL(server.url().replaceAll("/$", ""));
    // Clearing both singletons gives each test its own SDK and database helper, not the ones an
    // earlier test in this JVM left behind.
    setStatic(StarDataSdk.class, "sdkApi", null);
    setStatic(SQLiteDB.class, "sqliteDB", null);
    app = RuntimeEnvironment.getApplication();
  }

  @After
  public void tearDown() {
    server.stop();
  }

  @Test
  public void customStartEndAndTouchEventsReachTheCollectorAndLeaveTheQueue() throws Exception {
    rule("c1", "st_app_start", 0, 0);
    rule("c2", "st_app_end", 0, 0);
    // Rule c3 covers touches with a limit of 1, so the single touch after init is collected with
    // clickRnk 1.
    rule("c3", "st_app_screen_touch", 0, 1);
    StarDataSdk sdk = StarDataSdk.getSdkApi();
    sdk.dispatchTouchEvent(touch()); // before init: nothing
    sdk.init(app, ID, KEY, "app-1", "1", "google");
    await(() -> Collector.eventNames().contains("st_app_start"));

    sdk.reportEventData("level_up", "{\"lv\":3}");
    sdk.dispatchTouchEvent(touch());
    // Finishing and destroying an activity is what this test expects to produce st_app_end.
    ActivityController<Activity> game = Robolectric.buildActivity(Activity.class).setup();
    game.get().finish();
    game.pause().stop().destroy();

    // Delivery alone is not enough: both queues must also be empty. The touch queue is kept per
    // config id, here c3.
    await(() -> Collector.eventNames().containsAll(Arrays.asList("level_up", "st_app_screen_touch", "st_app_end"))
        && db().queryAllEventData().isEmpty() && db().queryAllScreenEventData("c3").isEmpty());
    // The four events are start, level_up, one touch and end. The touch sent before init added
    // none.
    assertEquals(4, Collector.EVENTS.size());
    JsonObject custom = data(Collector.eventNames().indexOf("level_up"));
    assertEquals(3, custom.getAsJsonObject("st_event_value").get("lv").getAsInt());
    assertEquals("app-1", custom.get("st_app_id").getAsString());
    // clickRnk sits on the collected record itself, not inside its data string.
    assertEquals(1, Collector.EVENTS.get(Collector.eventNames().indexOf("st_app_screen_touch")).get("clickRnk").getAsInt());
  }

  @Test
  public void eventsStayWhileTheCollectorIsDownAndGoOnTheNextRetry() throws Exception {
    String up = ApiConstant.INSTANCE.getBASE_URL();
    // Nothing listens on port 1, so every upload fails and the event stays queued.
    ApiConstant.INSTANCE.setBASE_URL("http://127.0.0.1:1");
    StarDataSdk sdk = StarDataSdk.getSdkApi();
    sdk.init(app, ID, KEY, "app-1", "1", "google");
    Object controls = getField(sdk, "dataControls");
    // A 300 ms retry delay lets the 800 ms sleep below span several failed retries.
    setField(controls, "postDelayed", 300L);

    sdk.reportEventData("buy", "{\"sku\":\"gem\"}");
    // A set timer shows that a retry is scheduled.
    await(() -> db().queryAllEventData().size() == 1 && getField(controls, "timer") != null);
    Thread.sleep(800); // retries while still down
    assertEquals(1, db().queryAllEventData().size());

    // With the URL restored, the next scheduled retry delivers the queued event without a new
    // report.
    ApiConstant.INSTANCE.setBASE_URL(up);
    await(() -> Collector.eventNames().contains("buy") && db().queryAllEventData().isEmpty());
  }

  @Test
  public void ruleCountersPersistAndStopEventsPastTheLimit() throws Exception {
    rule("c1", "st_app_start", 0, 0);
    // Rule c9 allows two level_up events, at interval 1.
    rule("c9", "level_up", 1, 2);
    StarDataSdk sdk = StarDataSdk.getSdkApi();
    sdk.init(app, ID, KEY, "app-1", "1", "google");
    await(() -> Collector.eventNames().contains("st_app_start"));

    for (int i = 0; i < 3; i++) sdk.reportEventData("level_up", null);
    // The counter counts all three reports, including the one past the limit. Passing the limit
    // switches the rule off.
    assertEquals(Long.valueOf(3), db().queryEventConfig("c9").getClickRnk());
    assertEquals(Boolean.FALSE, db().queryEventConfig("c9").getStatus());
    // Three events means st_app_start plus two level_up; the third level_up is never sent.
    await(() -> db().queryAllEventData().isEmpty() && Collector.EVENTS.size() == 3);
    assertEquals(2, Collector.eventNames().stream().filter("level_up"::equals).count());
  }

  /**
   * Adds an enabled rule for the collector to serve, with the given interval and collection limit.
   */
  private static void rule(String id, String event, int interval, long limit) {
    JsonObject r = new JsonObject();
    r.addProperty("config_id", id);
    r.addProperty("event", event);
    r.addProperty("status", true);
    r.addProperty("interval", interval);
    r.addProperty("collection_limit", limit);
    Collector.RULES.add(r);
  }

  private static MotionEvent touch() {
    long now = SystemClock.uptimeMillis();
    return MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 40f, 60f, 0);
  }

  private SQLiteDB db() {
    return SQLiteDB.Companion.getInstance(app);
  }

  private static JsonObject data(int i) {
    return JsonParser.parseString(Collector.EVENTS.get(i).get("data").getAsString()).getAsJsonObject();
  }

  private static void await(BooleanSupplier done) throws InterruptedException {
    // Polls every 50 ms and fails the test once 10 s have passed.
    long end = System.currentTimeMillis() + 10_000;
    while (!done.getAsBoolean()) {
      assertTrue("timed out", System.currentTimeMillis() < end);
      Thread.sleep(50);
    }
  }

  private static Object getField(Object o, String name) {
    try {
      Field f = o.getClass().getDeclaredField(name);
      f.setAccessible(true);
      return f.get(o);
    } catch (ReflectiveOperationException e) {
      throw new AssertionError(e);
    }
  }

  private static void setField(Object o, String name, Object value) throws Exception {
    Field f = o.getClass().getDeclaredField(name);
    f.setAccessible(true);
    f.set(o, value);
  }

  private static void setStatic(Class<?> c, String name, Object value) throws Exception {
    Field f = c.getDeclaredField(name);
    f.setAccessible(true);
    f.set(null, value);
  }
}
