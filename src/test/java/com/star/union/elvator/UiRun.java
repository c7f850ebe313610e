package com.star.union.elvator;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import com.star.union.network.ElvaTorApi;
import com.star.union.network.ElvaTorSDK;
import com.star.union.network.listener.IStarUnionListener;
import com.star.union.network.sqlite.SQLiteDB;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import standin.GameServer;
import standin.StandInServer;

/**
 * Test support for the dialog, ad and share tests: the stand-in game server, and a fresh SDK started on a plain
 * activity as StarUnityActivity starts it, with every IStarUnionListener call kept as [name, args...].
 */
public final class UiRun {
  public static StandInServer server;
  public static GameServer game;
  public final List<Object[]> calls = new CopyOnWriteArrayList<>();
  public final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
  public final ElvaTorSDK sdk;

  public UiRun() throws Exception {
    if (server == null) {
      server = StandInServer.start();
      game = GameServer.install(server);
    }
    clear(ElvaTorSDK.class, "instance");
    clear(SQLiteDB.class, "sqliteDB");
    clear(ElvaTorApi.class, "client");
    ElvaTorApi.server_url = null;
    sdk = ElvaTorSDK.getInstance();
    sdk.attachBaseContext(RuntimeEnvironment.getApplication());
    sdk.setListener((IStarUnionListener) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {IStarUnionListener.class},
        (proxy, m, args) -> {
          if (m.getDeclaringClass() == Object.class) return m.getName().equals("equals") ? proxy == args[0] : m.invoke(this, args);
          Object[] call = new Object[args == null ? 1 : args.length + 1];
          call[0] = m.getName();
          if (args != null) System.arraycopy(args, 0, call, 1, args.length);
          calls.add(call);
          return m.getReturnType() == boolean.class ? false : null;
        }));
    sdk.setTServer("Beta");
    ElvaTorApi.SERVER_URL = ElvaTorApi.SERVER_URL_OPEN_GATEWAY = ElvaTorApi.SERVER_URL_SDK_GATEWAY = server.url();
    sdk.init(activity, 1001, 3);
    call("onInit", 20000);
    calls.clear();
  }

  private static void clear(Class<?> owner, String name) throws Exception {
    Field field = owner.getDeclaredField(name);
    field.setAccessible(true);
    field.set(null, null);
  }

  /** Waits for the listener call of that name whose first arguments equal the given ones. */
  public Object[] call(String name, Object... first) {
    return until(() -> calls.stream()
        .filter(c -> c[0].equals(name) && c.length > first.length && Arrays.equals(Arrays.copyOfRange(c, 1, first.length + 1), first))
        .findFirst().orElse(null), name + Arrays.toString(first));
  }

  /** Runs the UI thread until the supplier gives a value (10 s at most). */
  public static <T> T until(Supplier<T> found, String what) {
    for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
      shadowOf(Looper.getMainLooper()).idle();
      T t = found.get();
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
