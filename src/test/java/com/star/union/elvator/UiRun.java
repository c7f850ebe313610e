package com.star.union.elvator;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import com.star.union.network.ElvaTorApi;
import com.star.union.network.ElvaTorSDK;
import com.star.union.network.listener.IStarUnionListener;
import com.star.union.network.sqlite.SQLiteDB;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import standin.Collector;
import standin.GameServer;
import standin.Gateway;
import standin.StandInServer;
import standin.TwitterToken;

/**
 * Test support: the stand-in servers, and a fresh SDK started on a plain activity as StarUnityActivity starts it,
 * with every IStarUnionListener call kept as [name, args...].
 */
public final class UiRun {
  public static StandInServer server;
  public static GameServer game;
  public final List<Object[]> calls = new CopyOnWriteArrayList<>();
  public final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
  public final ElvaTorSDK sdk;

  public UiRun() throws Exception {
    sdk = freshSdk();
    sdk.setListener(recorder(IStarUnionListener.class));
    sdk.setTServer("Beta");
    // The chained assignment points all three base URLs at the one server.
    ElvaTorApi.SERVER_URL = ElvaTorApi.SERVER_URL_OPEN_GATEWAY = ElvaTorApi.SERVER_URL_SDK_GATEWAY = server.url();
    ElvaTorApi.SERVER_URL_WALLET_BROKER = server.url() + "broker/";
    sdk.init(activity, 1001, 3);
    // Waits for onInit with first argument 20000. The calls are then cleared so each test sees
    // only its own.
    call("onInit", 20000);
    calls.clear();
  }

  /**
   * Starts the stand-in servers once (game server, collector, web gateway, Twitter's token endpoint) and gives the SDK afresh on this app: a JVM
   * running several tests keeps the SDK's singletons from the last one.
   */
  public static ElvaTorSDK freshSdk() throws Exception {
    // The servers start once per JVM and are reused by every later test.
    if (server == null) {
      server = StandInServer.start();
      game = GameServer.install(server);
      Collector.install(server);
      Gateway.install(server);
      TwitterToken.install(server);
    }
    set(ElvaTorSDK.class, "instance", null);
    set(SQLiteDB.class, "sqliteDB", null);
    set(ElvaTorApi.class, "client", null);
    set(ElvaTorApi.class, "isFormal", false);
    ElvaTorApi.server_url = null;
    // With the statics above cleared, getInstance builds a new SDK on a new database and HTTP
    // client.
    ElvaTorSDK sdk = ElvaTorSDK.getInstance();
    sdk.attachBaseContext(RuntimeEnvironment.getApplication());
    return sdk;
  }

  /** A base URL on this host where nothing listens (a port just freed), so connecting to it fails. */
  public static String deadUrl() throws IOException {
    // Port 0 lets the system pick a free port. Closing the socket frees it, so nothing listens
    // there.
    try (ServerSocket socket = new ServerSocket(0)) {
      return "http://127.0.0.1:" + socket.getLocalPort() + "/";
    }
  }

  public static void set(Class<?> owner, String name, Object value) throws Exception {
    Field field = owner.getDeclaredField(name);
    field.setAccessible(true);
    field.set(null, value);
  }

  /** A listener of that kind that keeps each call in calls as [name, args...]. */
  public <T> T recorder(Class<T> kind) {
    return kind.cast(Proxy.newProxyInstance(kind.getClassLoader(), new Class<?>[] {kind}, (proxy, m, args) -> {
      // For Object methods, equals is identity and the rest go to this UiRun.
      if (m.getDeclaringClass() == Object.class) return m.getName().equals("equals") ? proxy == args[0] : m.invoke(this, args);
      // A call with no arguments gets a null args array and is kept as just [name].
      Object[] call = new Object[args == null ? 1 : args.length + 1];
      call[0] = m.getName();
      if (args != null) System.arraycopy(args, 0, call, 1, args.length);
      calls.add(call);
      // A boolean result needs a primitive value, since null cannot unbox. Every other method gets
      // null.
      return m.getReturnType() == boolean.class ? false : null;
    }));
  }

  /** Waits for the listener call of that name whose first arguments equal the given ones. */
  public Object[] call(String name, Object... first) {
    // The length check makes sure a call has at least as many arguments as are being compared.
    return until(() -> calls.stream()
        .filter(c -> c[0].equals(name) && c.length > first.length && Arrays.equals(Arrays.copyOfRange(c, 1, first.length + 1), first))
        .findFirst().orElse(null), name + Arrays.toString(first));
  }

  /** Waits for the nth call of that name. */
  public Object[] nth(String name, int n) {
    // n counts from 1, so nth(name, 1) is the first call.
    return until(() -> calls.stream().filter(c -> c[0].equals(name)).skip(n - 1).findFirst().orElse(null), name + " #" + n);
  }

  /** Runs the UI thread until the supplier gives a value other than false (12 s at most: a diagnosis takes ~9 s). */
  public static <T> T until(Supplier<T> found, String what) {
    for (long end = System.currentTimeMillis() + 12000; System.currentTimeMillis() < end; ) {
      // Running pending main-looper tasks lets UI-thread callbacks happen between polls.
      shadowOf(Looper.getMainLooper()).idle();
      T t = found.get();
      // Both null and Boolean.FALSE mean the value is not there yet.
      if (t != null && !Boolean.FALSE.equals(t)) return t;
      try {
        Thread.sleep(20);
      } catch (InterruptedException e) {
        throw new AssertionError(e);
      }
    }
    throw new AssertionError("not seen: " + what);
  }
}
