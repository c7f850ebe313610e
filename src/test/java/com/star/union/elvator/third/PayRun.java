package com.star.union.elvator.third;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import com.android.billingclient.api.BillingClient;
import com.evrobex.sdk.billing.EvrobexBillingClient;
import com.star.union.elvator.UiRun;
import com.star.union.network.ElvaTorApi;
import com.star.union.network.plugin.interfaces.OnPayListener;
import java.lang.reflect.Field;
import java.util.Map;
import standin.GameServer;
import standin.StandInServer;

/** Payment test support: empty stores, a fresh SDK on a plain activity (UiRun), a guest in server s1 as role r1. */
final class PayRun {
  final UiRun run;
  /** Records every OnPayListener call into run.calls as [name, args...]. */
  final OnPayListener pay;

  PayRun() throws Exception {
    BillingClient.reset();
    EvrobexBillingClient.reset();
    run = new UiRun();
    run.sdk.buildAccount(false);
    run.call("loginSuccess", "tourist");
    run.sdk.setServer_id("s1");
    run.sdk.setRole_id("r1");
    run.calls.clear();
    pay = run.recorder(OnPayListener.class);
  }

  /** Runs the UI thread for a second, for what should not happen. */
  static void settle() {
    long end = System.currentTimeMillis() + 1000;
    UiRun.until(() -> System.currentTimeMillis() > end, "a second");
  }

  /** The order the game server built for that game order id (null if none). */
  static GameServer.Order order(String cpOrderId) {
    return UiRun.game.orders.values().stream()
        .filter(o -> ("\"" + cpOrderId + "\"").equals(String.valueOf(o.request.get("cp_order_id")))).findFirst().orElse(null);
  }

  /** Runs the UI thread's due tasks one at a time until the store holds a bought, unconsumed purchase; gives its token. */
  static String bought(Class<?> store) throws Exception {
    Field f = store.getDeclaredField("owned");
    f.setAccessible(true);
    Map<?, ?> owned = (Map<?, ?>) f.get(null);
    for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(5)) {
      synchronized (store) {
        if (!owned.isEmpty()) return (String) owned.keySet().iterator().next();
      }
      long next = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis();
      if (next != 0 && next <= SystemClock.uptimeMillis()) shadowOf(Looper.getMainLooper()).runOneTask(); // due tasks only

    }
    throw new AssertionError("nothing bought in " + store.getSimpleName());
  }
}
