package com.star.union.elvator.third;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.evrobex.sdk.billing.EvrobexBillingClient;
import com.facebook.FacebookSdk;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.gson.JsonObject;
import com.star.union.elvator.UiRun;
import com.star.union.elvator.Utils.ElvaTorUtil;
import com.star.union.network.ElvaTorSDK;
import com.star.union.network.ErrorCode;
import com.star.union.network.plugin.StarAccount;
import com.star.union.network.sqlite.SQLiteDB;
import java.lang.reflect.Field;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import standin.GameServer;

/** Payments as StarUnityActivity starts them (requestPay, updateUserInfo, price lists, coinsPay, iptCoinsPay, flexion). */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
  private PayRun p;
  private GameServer game;

  @Before
  public void start() throws Exception {
    p = new PayRun();
    game = UiRun.game;
    game.addProduct("GooglePlay", "gem_100", "play.gem100", 1);
    game.addProduct("GooglePlay", "vip_month", "play.vip", 2);
    BillingClient.addProduct("play.gem100", BillingClient.ProductType.INAPP, "Gems", "100 gems", 990000, "USD");
    BillingClient.addProduct("play.vip", BillingClient.ProductType.SUBS, "VIP", "a month", 4990000, "EUR");
  }

  /** requestPay(product_id, price, currency, cp_order_id): the order carries the game's ids; unpaid is a cancel. */
  @Test
  public void googlePurchaseUnpaidCancelsPaidIsVerifiedConsumedAndReported() throws Exception {
    StarAccount.getInstance().pay("google", "gem_100", "0.99", "USD", "cp-1", p.pay);
    p.run.call("payCancel");
    JsonObject order = PayRun.order("cp-1").request;
    assertEquals("gem_100", order.get("cp_product_id").getAsString());
    assertEquals("s1", order.get("server_id").getAsString());
    assertEquals("r1", order.get("role_id").getAsString());
    assertEquals(990000, order.get("price_amount_micros").getAsLong());

    BillingClient.payNextPurchase();
    StarAccount.getInstance().pay("google", "gem_100", "0.99", "USD", "cp-2", p.pay);
    String token = PayRun.bought(BillingClient.class);
    GameServer.Order paid = PayRun.order("cp-2");
    game.confirmPurchase(token, paid.orderId);
    assertEquals("cp-2", new JSONObject((String) p.run.call("payComplete")[1]).getString("cp_order_id"));
    JSONObject success = new JSONObject((String) p.run.call("paySuccess")[1]);
    assertEquals("gem_100", success.getString("cp_product_id"));
    assertEquals(token, new JSONObject(success.getString("data")).getString("purchaseToken"));
    assertEquals(paid.orderId, new JSONObject(new JSONObject((String) p.run.call("checkOrderResult")[1]).getString("data")).getString("order_id"));
    assertTrue(paid.verified);
    assertEquals(0, SQLiteDB.getInstance(p.run.sdk.getApplication()).selectLogs(1).getLogId());
    BillingClient.payNextPurchase();
    StarAccount.getInstance().pay("google", "gem_100", "0.99", "USD", "cp-3", p.pay);
    PayRun.bought(BillingClient.class); // consumed, so it can be bought again
  }

  @Test
  public void withoutPlayServicesOnlyOneFailureAndNoOrder() {
    GoogleApiAvailability.setStatus(ConnectionResult.SERVICE_MISSING);
    try {
      StarAccount.getInstance().pay("google", "gem_100", "0.99", "USD", "cp-9", p.pay);
      assertEquals(ErrorCode.Server.GOOGLE_SERVICE_IS_NOT_Available.code, p.run.call("payFailed")[1]);
      p.settle();
      assertEquals(1, p.run.calls.size());
      assertNull(PayRun.order("cp-9"));
    } finally {
      GoogleApiAvailability.setStatus(ConnectionResult.SUCCESS);
    }
  }

  @Test
  public void aVerifyTheServerRefusesStaysStoredAndIsResent() throws Exception {
    BillingClient.payNextPurchase();
    StarAccount.getInstance().pay("google", "gem_100", "0.99", "USD", "cp-4", p.pay);
    String token = PayRun.bought(BillingClient.class);
    String orderId = PayRun.order("cp-4").orderId;
    SQLiteDB db = SQLiteDB.getInstance(p.run.sdk.getApplication());
    Field retrying = ElvaTorSDK.class.getDeclaredField("is_retrying");
    retrying.setAccessible(true);
    UiRun.until(() -> {
      try {
        return orderId.equals(db.selectLogs(1).getOrder_id()) && !retrying.getBoolean(p.run.sdk);
      } catch (IllegalAccessException e) {
        throw new AssertionError(e);
      }
    }, "answered verify");
    assertFalse(p.run.calls.stream().anyMatch(c -> c[0].equals("paySuccess")));

    game.confirmPurchase(token, orderId);
    p.run.sdk.startTimerVerifyOrder();
    UiRun.until(() -> db.selectLogs(1).getLogId() == 0, "resent verify");
    assertTrue(PayRun.order("cp-4").verified);
  }

  /** updateUserInfo with server and role: setPayListener + orderBusniss finish a purchase paid while the game was away. */
  @Test
  public void pendingPurchaseIsRecoveredByOrderBusiness() throws Exception {
    StarAccount.getInstance().pay("google", "gem_100", "0.99", "USD", "cp-5", p.pay);
    p.run.call("payCancel");
    String orderId = PayRun.order("cp-5").orderId;
    String account = p.run.sdk.getSdkParams().getGameName() + "_" + p.run.sdk.getAccountInfo().getAccount_id() + "_r1_1";
    Purchase owned = BillingClient.addOwnedPurchase("play.gem100", account, orderId);
    game.confirmPurchase(owned.getPurchaseToken(), orderId);
    ThirdGoogle.getInstance().setPayListener(p.pay);
    ThirdGoogle.getInstance().orderBusniss();
    assertEquals("cp-5", new JSONObject((String) p.run.call("paySuccess")[1]).getString("cp_order_id"));
    assertTrue(PayRun.order("cp-5").verified);
  }

  /** requestSkuDetails / requestSubsDetails / openSubsCenter. */
  @Test
  public void priceListsAndSubscriptionPage() throws Exception {
    StarAccount.getInstance().loadSkuList(List.of("gem_100"));
    JSONObject gem = new JSONObject((String) p.run.call("loadSkuSuccess")[1]).getJSONArray("data").getJSONObject(0);
    assertEquals("gem_100", gem.getString("productId"));
    assertEquals(990000, gem.getLong("price_amount_micros"));
    StarAccount.getInstance().loadSubList(List.of("vip_month"));
    JSONArray subs = new JSONObject((String) p.run.call("loadSubSuccess")[1]).getJSONArray("data");
    assertEquals("vip_month", subs.getJSONObject(0).getString("productId"));
    assertEquals("EUR", subs.getJSONObject(0).getString("price_currency_code"));
    String cached = ElvaTorUtil.getDataFromSharedPreferences(p.run.activity, "productIds");
    assertTrue(cached, cached.contains("play.gem100") && !cached.contains("play.vip"));

    StarAccount.getInstance().loadSkuList(List.of("unknown"));
    p.run.call("loadSkuFailed", ErrorCode.Server.PAY_EXCEPTION.code);

    FacebookSdk.sdkInitialize(p.run.activity); // as ThirdFB.init does once the manifest names a Facebook app
    ThirdGoogle.getInstance().openSubsCenter("play.vip");
    assertEquals(String.format(ThirdGoogle.PLAY_STORE_SUBSCRIPTION_DEEPLINK_URL, "play.vip", p.run.activity.getPackageName()),
        shadowOf(p.run.activity).getNextStartedActivity().getDataString());
  }

  /** coinsPay: a paid purchase is consumed and checked by the server (coinsVerify); an unpaid one ends with nothing. */
  @Test
  public void evrobexPurchase() throws Exception {
    game.addProduct("Catappult", "gem_100", "evx.gem100", 1);
    EvrobexBillingClient.addProduct("evx.gem100", 990000, "USD");
    EvrobexBillingClient.payNextPurchase();
    ThirdIBT.getInstance().startPay(p.run.activity, "s1", "r1", "gem_100", "", "cp-6", p.pay);
    String token = PayRun.bought(EvrobexBillingClient.class);
    game.confirmPurchase(token, PayRun.order("cp-6").orderId);
    assertEquals("cp-6", new JSONObject((String) p.run.call("payComplete")[1]).getString("cp_order_id"));
    assertEquals("cp-6", new JSONObject((String) p.run.call("paySuccess")[1]).getString("cp_order_id"));
    assertTrue(PayRun.order("cp-6").verified);

    ThirdIBT.getInstance().startPay(p.run.activity, "s1", "r1", "gem_100", "", "cp-7", p.pay);
    UiRun.until(() -> PayRun.order("cp-7"), "evrobex order");
    p.settle();
    assertFalse(PayRun.order("cp-7").verified);
    assertEquals(1, p.run.calls.stream().filter(c -> c[0].equals("paySuccess")).count());
  }

  /** iptCoinsPay: the order's payment page opens for result 10003; the wallet's transaction check (the server stand-in)
   * reads an unpaid hash as unpaid, one the test paid for the order as a success. */
  @Test
  public void walletOneStepPayment() throws Exception {
    ThirdCoins.getInstance().startOneStepPayment(p.run.activity, "cp-8", "gem_100", "", "", 1, "CATAPPULT", "", 0L, "", p.pay);
    IntentForResult page = UiRun.until(() -> shadowOf(p.run.activity).getNextStartedActivityForResult(), "payment page");
    assertEquals(10003, page.requestCode);
    GameServer.Order order = PayRun.order("cp-8");
    assertTrue(page.intent.getDataString().endsWith("/pay/" + order.orderId));
    assertEquals("gem_100", order.request.get("cp_product_id").getAsString());

    StarAccount.getInstance().onActivityResult(10003, Activity.RESULT_OK, new Intent().putExtra("transaction_hash", "0xunpaid"));
    UiRun.until(() -> UiRun.server.calls.contains("broker/8.20200101/transactions"), "transaction check");
    p.settle();
    assertEquals(0, p.run.calls.stream().filter(c -> c[0].equals("paySuccess")).count());
    game.confirmPurchase("0xpaid", order.orderId);
    StarAccount.getInstance().onActivityResult(10003, Activity.RESULT_OK, new Intent().putExtra("transaction_hash", "0xpaid"));
    assertEquals("cp-8", new JSONObject((String) p.run.call("paySuccess")[1]).getString("cp_order_id"));
  }

  /** verifyflexionOrder's fields reach the server's Flexion check. */
  @Test
  public void flexionVerifyIsPosted() {
    p.run.sdk.verify_flexion_order("flexion", "tx-1", "payload", "r1", "s1", "cp-9", "USD", 0.99, "gem_100");
    JsonObject b = UiRun.until(() -> game.flexionVerifies.stream()
        .filter(v -> "tx-1".equals(v.get("TransactionId").getAsString())).findFirst().orElse(null), "flexion verify");
    assertEquals("cp-9", b.get("cp_order_id").getAsString());
    assertEquals("gem_100", b.get("cp_product_id").getAsString());
    assertEquals("0.99", b.get("price").getAsString());
    assertEquals("s1", b.get("server_id").getAsString());
  }
}
