package com.star.union.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import com.star.union.network.entity.response.AccountInfo;
import com.star.union.network.entity.response.OrderInfo;
import com.star.union.network.entity.response.ResponseWrapper;
import com.star.union.network.entity.response.ShareLinkResult;
import com.star.union.network.entity.response.VerifyResponse;
import com.star.union.network.listener.IStarUnionListener;
import com.star.union.network.plugin.interfaces.Callback;
import com.star.union.network.plugin.interfaces.OnBindListener;
import com.star.union.network.plugin.interfaces.OnBuildOrderListener;
import com.star.union.network.plugin.interfaces.OnLoginListener;
import com.star.union.network.plugin.interfaces.OnVerifyAccountListener;
import com.star.union.network.plugin.interfaces.OnVerifyListener;
import com.star.union.network.sqlite.SQLiteDB;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import standin.GameServer;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ElvaTorSDKTest {
  private static StandInServer server;
  private static GameServer game;
  /** Every callback as [method name, args...], in the order it arrived on the UI thread. */
  private final List<Object[]> calls = new CopyOnWriteArrayList<>();
  private ElvaTorSDK sdk;

  @BeforeClass
  public static void startServer() throws Exception {
    server = StandInServer.start();
    game = GameServer.install(server);
  }

  @AfterClass
  public static void stopServer() {
    server.stop();
  }

  /** A fresh SDK started as StarUnityActivity starts it: listener, server choice, init. */
  @Before
  public void startSdk() throws Exception {
    set(ElvaTorSDK.class, "instance", null);
    set(SQLiteDB.class, "sqliteDB", null);
    set(ElvaTorApi.class, "client", null);
    set(ElvaTorApi.class, "isFormal", false);
    ElvaTorApi.server_url = null;
    sdk = ElvaTorSDK.getInstance();
    sdk.attachBaseContext(RuntimeEnvironment.getApplication());
    sdk.setListener(recorder(IStarUnionListener.class));
    sdk.setTServer("Beta");
    ElvaTorApi.SERVER_URL = ElvaTorApi.SERVER_URL_OPEN_GATEWAY = ElvaTorApi.SERVER_URL_SDK_GATEWAY = server.url();
    sdk.init(Robolectric.buildActivity(Activity.class).setup().get(), 1001, 3);
    Object[] init = await("onInit");
    assertEquals(20000, init[1]);
    calls.clear();
  }

  @Test
  public void guestLoginKeepsTheDeviceAccountAndCoverMakesANewOne() {
    AccountInfo first = login(false);
    assertTrue(first.isIs_new_account());
    assertTrue(first.getDefaultJson().contains("\"account_id\":" + first.getAccount_id()));
    AccountInfo again = login(false);
    assertEquals(first.getAccount_id(), again.getAccount_id());
    assertFalse(again.isIs_new_account());
    AccountInfo cover = login(true);
    assertTrue(cover.isIs_new_account());
    assertNotEquals(first.getAccount_id(), cover.getAccount_id());
  }

  @Test
  public void channelLoginVerifyBindAndUnbind() {
    sdk.loginByThird("tok-a", "fb-1", "Ann", "", "", 3, "facebook", recorder(OnLoginListener.class));
    AccountInfo fb = (AccountInfo) await("onLoginSucceed")[2];
    sdk.verifyAccount("tok-a", "fb-1", "Ann", "", "", 3, "facebook", recorder(OnVerifyAccountListener.class));
    assertEquals(fb.getAccount_id(), ((AccountInfo) await("onLoginSucceed", 2)[2]).getAccount_id());
    assertEquals(fb.getAccount_id(), sdk.getAccountInfo().getAccount_id());

    AccountInfo guest = login(true);
    sdk.bindThird(guest.getAccount_id(), "fb-1", "Ann", "", "", 3, "tok-a", recorder(OnBindListener.class));
    assertEquals(GameServer.BOUND_ELSEWHERE, await("onBindFailed")[1]);
    sdk.bindThird(guest.getAccount_id(), "g-7", "Ann", "", "", 2, "tok-g", recorder(OnBindListener.class));
    assertEquals(2, ((AccountInfo) await("onBindSuccess")[1]).getBind_infos().get(0).getIdentity_type());
    sdk.loadBindInfo(guest.getAccount_id());
    assertEquals(1, ((AccountInfo) await("loadBindInfo")[1]).getBind_infos().size());
    sdk.unbindThird(guest.getAccount_id(), "g-7", "Ann", "", "", 2, "tok-g", recorder(OnBindListener.class));
    AccountInfo unbound = (AccountInfo) await("onBindSuccess", 2)[1];
    assertEquals("g-7", unbound.getUnbind_userid());
    assertTrue(unbound.getBind_infos().isEmpty());
  }

  @Test
  public void pgsLoginAndSwitchToAnotherChannel() {
    sdk.login_PGS("pgs-tok", false, "", "", "", "Ann", "player-1");
    AccountInfo pgs = (AccountInfo) await("loginSuccess")[2];
    sdk.loginByThird("tok-v", "vk-1", "Ann", "", "", 11, "vk", recorder(OnLoginListener.class));
    AccountInfo vk = (AccountInfo) await("onLoginSucceed")[2];
    sdk.switchLogin("pgs-tok", "tok-v", 11, "vk");
    Object[] switched = await("loginSuccess", 2);
    assertEquals("vk", switched[1]);
    assertEquals(vk.getAccount_id(), ((AccountInfo) switched[2]).getAccount_id());
    assertNotEquals(pgs.getAccount_id(), vk.getAccount_id());
  }

  @Test
  public void emailBindLoginPasswordResetUnbindAndDelete() {
    AccountInfo guest = login(false);
    String id = String.valueOf(guest.getAccount_id());
    sdk.getEmailCode("ann@example.org", "en");
    assertEquals(20000, await("getEmailCode")[1]);
    sdk.bindEmail(guest.getAccount_id(), "ann@example.org", "pw1", "000000x", recorder(OnBindListener.class));
    assertEquals(GameServer.WRONG_CODE, await("onBindFailed")[1]);
    sdk.bindEmail(guest.getAccount_id(), "ann@example.org", "pw1", game.emailCodes.get("ann@example.org"), recorder(OnBindListener.class));
    await("onBindSuccess");
    sdk.checkBindEmailStatus(id);
    assertEquals(1, await("checkBindStatus")[1]);
    sdk.checkisBindEmail("ann@example.org");
    assertEquals(1, await("isBindEmail")[1]);

    sdk.getEmailCode("ann@example.org", "en");
    await("getEmailCode", 2);
    sdk.verifyEmailCode("ann@example.org", game.emailCodes.get("ann@example.org"));
    Object[] verified = await("verifyCode");
    assertEquals(20000, verified[1]);
    sdk.updatePassWord((String) verified[2], "pw2");
    assertEquals(20000, await("updatePassWord")[1]);
    sdk.loginByEmail("ann@example.org", "pw1");
    assertEquals(GameServer.WRONG_PASSWORD, await("loginFailed")[1]);
    sdk.loginByEmail("ann@example.org", "pw2");
    assertEquals(guest.getAccount_id(), ((AccountInfo) await("loginSuccess", 2)[2]).getAccount_id());

    sdk.unBindEmail(guest.getAccount_id(), "ann@example.org", recorder(OnBindListener.class));
    await("onBindSuccess", 2);
    sdk.checkisBindEmail("ann@example.org");
    assertEquals(0, await("isBindEmail", 2)[1]);
    sdk.deleteAccount();
    assertEquals(20000, await("deleteResult")[1]);
    assertFalse(game.accounts.containsKey(guest.getAccount_id()));
  }

  @Test
  public void unpaidPurchaseStaysStoredAndIsResentUntilVerified() throws Exception {
    login(false);
    sdk.setRole_id("r1");
    sdk.buildOrder("cp-1", "s1", "r1", "gem_100", 1, "GOOGLE", "$0.99", 990000, "USD", recorder(OnBuildOrderListener.class));
    String orderId = ((OrderInfo) await("success")[1]).getOrder_id();
    sdk.orderVerify("cp-1", orderId, "gem_100", "ptok-1", "{}", 990000, "USD", "$0.99", recorder(OnVerifyListener.class));
    assertEquals(GameServer.NOT_PAID, await("failed")[1]);
    assertEquals(orderId, SQLiteDB.getInstance(sdk.getApplication()).selectLogs(1).getOrder_id());

    game.confirmPurchase("ptok-1", orderId);
    sdk.startTimerVerifyOrder();
    SQLiteDB db = SQLiteDB.getInstance(sdk.getApplication());
    for (long end = System.currentTimeMillis() + 10000; db.selectLogs(1).getLogId() != 0 && System.currentTimeMillis() < end; ) {
      Thread.sleep(50);
    }
    assertEquals(0, db.selectLogs(1).getLogId());
    assertTrue(game.orders.get(orderId).verified);
  }

  @Test
  public void finalVerifyCodesDeleteTheStoredPurchase() {
    login(false);
    sdk.buildOrder("cp-2", "s1", "r1", "gem_100", 1, "GOOGLE", "$0.99", 990000, "USD", recorder(OnBuildOrderListener.class));
    String orderId = ((OrderInfo) await("success")[1]).getOrder_id();
    game.confirmPurchase("ptok-2", orderId);
    sdk.orderVerify("cp-2", orderId, "gem_100", "ptok-2", "{}", 990000, "USD", "$0.99", recorder(OnVerifyListener.class));
    Object[] result = await("result");
    assertEquals(orderId, ((VerifyResponse) result[1]).getOrder_id());
    assertEquals(0.99, ((VerifyResponse) result[1]).getUsd_price(), 1e-9);
    sdk.orderVerify("cp-2", orderId, "gem_100", "ptok-2", "{}", 990000, "USD", "$0.99", recorder(OnVerifyListener.class));
    assertEquals(GameServer.VERIFIED_BEFORE, await("failed")[1]);
    sdk.orderVerify("cp-x", "SO-unknown", "gem_100", "ptok-3", "{}", 990000, "USD", "$0.99", recorder(OnVerifyListener.class));
    assertEquals(GameServer.NO_ORDER, await("failed", 2)[1]);
    assertEquals(0, SQLiteDB.getInstance(sdk.getApplication()).selectLogs(1).getLogId());
  }

  @Test
  public void shareLinkComesFromTheServer() {
    login(false);
    sdk.getShareLink(7, "s1", "r1", recorder(Callback.class));
    ResponseWrapper<?> wrapper = (ResponseWrapper<?>) await("onback")[1];
    assertEquals(20000, wrapper.getCode());
    String url = ((ShareLinkResult) wrapper.getObject()).getUrl();
    assertTrue(url, url.startsWith(server.url() + "share/"));
    assertEquals(7, game.shareLinks.get(url.substring(url.lastIndexOf('/') + 1)).get("activity_id").getAsInt());
  }

  @Test
  public void maintenanceShowsTheServersNotice() {
    game.maintenanceNotice = "Upgrade until ";
    game.maintenanceFinishAt = 3600;
    try {
      sdk.buildAccount(false);
      assertEquals(403, await("loginFailed")[1]);
      AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
      assertTrue(dialog.isShowing());
      assertEquals("Upgrade until 1970-01-01 01:00:00 UTC", shadowOf(dialog).getMessage().toString());
    } finally {
      game.maintenanceNotice = null;
    }
  }

  @Test
  public void noNetworkFailsWithoutARequestButKeepsThePurchase() {
    ConnectivityManager cm = (ConnectivityManager) sdk.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    shadowOf(cm).setActiveNetworkInfo(null);
    int before = server.calls.size();
    sdk.buildAccount(false);
    assertEquals(ErrorCode.Server.NETWORK_ERROR.code, await("loginFailed")[1]);
    sdk.orderVerify("cp-3", "SO-offline", "gem_100", "ptok-4", "{}", 990000, "USD", "$0.99", recorder(OnVerifyListener.class));
    assertEquals(ErrorCode.Server.NETWORK_ERROR.code, await("failed")[1]);
    assertEquals(before, server.calls.size());
    assertEquals("SO-offline", SQLiteDB.getInstance(sdk.getApplication()).selectLogs(1).getOrder_id());
  }

  @Test
  public void formalUsesTheHostListAndSwitchesToTheNextHost() {
    sdk.setIp_address_operation("CN");
    sdk.setTServer("formal");
    assertEquals(4, ElvaTorApi.server_url.length);
    assertEquals(ElvaTorApi.server_url[0], ElvaTorApi.SERVER_URL);
    assertEquals(Constants.OPEN_GATEWAY_BASE_URLS[0], ElvaTorApi.SERVER_URL_OPEN_GATEWAY);

    ElvaTorApi.server_url = new String[] {server.url() + "down/", server.url()};
    ElvaTorApi.SERVER_URL = ElvaTorApi.server_url[0];
    int before = server.calls.size();
    assertTrue(login(false).getAccount_id() > 0);
    assertEquals(List.of("down/operation-api/app/account", "operation-api/app/account"), server.calls.subList(before, server.calls.size()));
  }

  private AccountInfo login(boolean cover) {
    int n = count("loginSuccess");
    sdk.buildAccount(cover);
    Object[] ok = await("loginSuccess", n + 1);
    assertEquals("tourist", ok[1]);
    return (AccountInfo) ok[2];
  }

  /** A listener of the given kind that records each call. */
  private <T> T recorder(Class<T> kind) {
    return kind.cast(Proxy.newProxyInstance(kind.getClassLoader(), new Class<?>[] {kind}, (proxy, method, args) -> {
      if (method.getDeclaringClass() == Object.class) {
        return method.getName().equals("equals") ? proxy == args[0] : method.invoke(this, args);
      }
      Object[] call = new Object[1 + (args == null ? 0 : args.length)];
      call[0] = method.getName();
      if (args != null) System.arraycopy(args, 0, call, 1, args.length);
      calls.add(call);
      return method.getReturnType() == boolean.class ? false : null;
    }));
  }

  private int count(String name) {
    return (int) calls.stream().filter(c -> c[0].equals(name)).count();
  }

  private Object[] await(String name) {
    return await(name, 1);
  }

  /** Runs the UI thread until the nth call of that name arrives. */
  private Object[] await(String name, int nth) {
    for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
      shadowOf(Looper.getMainLooper()).idle();
      int seen = 0;
      for (Object[] c : calls) {
        if (c[0].equals(name) && ++seen == nth) return c;
      }
      try {
        Thread.sleep(20);
      } catch (InterruptedException e) {
        throw new AssertionError(e);
      }
    }
    throw new AssertionError("no " + name + " #" + nth + " in " + calls.stream().map(c -> (String) c[0]).toList());
  }

  private static void set(Class<?> owner, String field, Object value) throws Exception {
    Field f = owner.getDeclaredField(field);
    f.setAccessible(true);
    f.set(null, value);
  }
}
