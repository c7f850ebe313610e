package com.star.union.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import com.star.union.elvator.UiRun;
import com.star.union.network.entity.response.AccountInfo;
import com.star.union.network.entity.response.OrderInfo;
import com.star.union.network.entity.response.VerifyResponse;
import com.star.union.network.plugin.interfaces.OnBindListener;
import com.star.union.network.plugin.interfaces.OnBuildOrderListener;
import com.star.union.network.plugin.interfaces.OnLoginListener;
import com.star.union.network.plugin.interfaces.OnVerifyListener;
import com.star.union.network.sqlite.SQLiteDB;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import standin.GameServer;

/**
 * Robolectric supplies the Android framework, including the ConnectivityManager shadow used below
 * to drop the network.
 */
@RunWith(RobolectricTestRunner.class)
public class ElvaTorSDKTest {
  private UiRun run;
  private ElvaTorSDK sdk;

  @Before
  public void startSdk() throws Exception {
    // Each test gets a fresh UiRun; its recorded listener calls are read back by name and
    // occurrence.
    run = new UiRun();
    sdk = run.sdk;
  }

  @Test
  public void guestLoginKeepsTheDeviceAccountAndCoverMakesANewOne() {
    AccountInfo first = login(false);
    assertTrue(first.isIs_new_account());
    assertTrue(first.getDefaultJson().contains("\"account_id\":" + first.getAccount_id()));
    // A second non-cover login must give the same account, now without the new-account flag.
    AccountInfo again = login(false);
    assertEquals(first.getAccount_id(), again.getAccount_id());
    assertFalse(again.isIs_new_account());
    // Cover makes a distinct new account even though the device already has one.
    AccountInfo cover = login(true);
    assertTrue(cover.isIs_new_account());
    assertNotEquals(first.getAccount_id(), cover.getAccount_id());
  }

  @Test
  public void aChannelBoundToAnotherAccountIsRefusedAndBindInfoListsTheBind() {
    sdk.loginByThird("tok-a", "fb-1", "Ann", "", "", 3, "facebook", run.recorder(OnLoginListener.class));
    await("onLoginSucceed");
    // The guest must not be the facebook account, so it is made with cover.
    AccountInfo guest = login(true);
    sdk.bindThird(guest.getAccount_id(), "fb-1", "Ann", "", "", 3, "tok-a", run.recorder(OnBindListener.class));
    assertEquals(GameServer.BOUND_ELSEWHERE, await("onBindFailed")[1]);
    // The refused bind left the guest with no binds, so this bind is entry 0.
    sdk.bindThird(guest.getAccount_id(), "g-7", "Ann", "", "", 2, "tok-g", run.recorder(OnBindListener.class));
    assertEquals(2, ((AccountInfo) await("onBindSuccess")[1]).getBind_infos().get(0).getIdentity_type());
    sdk.loadBindInfo(guest.getAccount_id());
    // Only the identity type 2 bind is listed, since the refused one added nothing.
    assertEquals(1, ((AccountInfo) await("loadBindInfo")[1]).getBind_infos().size());
  }

  @Test
  public void pgsLoginAndSwitchToAnotherChannel() {
    sdk.login_PGS("pgs-tok", false, "", "", "", "Ann", "player-1");
    AccountInfo pgs = (AccountInfo) await("loginSuccess")[2];
    sdk.loginByThird("tok-v", "vk-1", "Ann", "", "", 11, "vk", run.recorder(OnLoginListener.class));
    AccountInfo vk = (AccountInfo) await("onLoginSucceed")[2];
    sdk.switchLogin("pgs-tok", "tok-v", 11, "vk");
    // The first loginSuccess came from login_PGS, so the switch is the second one.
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
    sdk.bindEmail(guest.getAccount_id(), "ann@example.org", "pw1", "000000x", run.recorder(OnBindListener.class));
    assertEquals(GameServer.WRONG_CODE, await("onBindFailed")[1]);
    // The code is read from the server's record of sent codes, the only place the test can get it.
    sdk.bindEmail(guest.getAccount_id(), "ann@example.org", "pw1", UiRun.game.emailCodes.get("ann@example.org"), run.recorder(OnBindListener.class));
    await("onBindSuccess");
    sdk.checkBindEmailStatus(id);
    assertEquals(1, await("checkBindStatus")[1]);
    sdk.checkisBindEmail("ann@example.org");
    assertEquals(1, await("isBindEmail")[1]);

    // A second code request, so its callback is the second getEmailCode.
    sdk.getEmailCode("ann@example.org", "en");
    await("getEmailCode", 2);
    sdk.verifyEmailCode("ann@example.org", UiRun.game.emailCodes.get("ann@example.org"));
    Object[] verified = await("verifyCode");
    assertEquals(20000, verified[1]);
    // The third value of the verifyCode callback is what updatePassWord takes with the new
    // password.
    sdk.updatePassWord((String) verified[2], "pw2");
    assertEquals(20000, await("updatePassWord")[1]);
    // The old password must now be refused.
    sdk.loginByEmail("ann@example.org", "pw1");
    assertEquals(GameServer.WRONG_PASSWORD, await("loginFailed")[1]);
    sdk.loginByEmail("ann@example.org", "pw2");
    assertEquals(guest.getAccount_id(), ((AccountInfo) await("loginSuccess", 2)[2]).getAccount_id());

    sdk.unBindEmail(guest.getAccount_id(), "ann@example.org", run.recorder(OnBindListener.class));
    await("onBindSuccess", 2);
    sdk.checkisBindEmail("ann@example.org");
    assertEquals(0, await("isBindEmail", 2)[1]);
    sdk.deleteAccount();
    assertEquals(20000, await("deleteResult")[1]);
    // Deletion removes the account from the server's own store.
    assertFalse(UiRun.game.accounts.containsKey(guest.getAccount_id()));
  }

  @Test
  public void finalVerifyCodesDeleteTheStoredPurchase() {
    login(false);
    // 990000 is micros: 990000 / 1,000,000 = 0.99, the USD price checked below.
    sdk.buildOrder("cp-2", "s1", "r1", "gem_100", 1, "GOOGLE", "$0.99", 990000, "USD", run.recorder(OnBuildOrderListener.class));
    String orderId = ((OrderInfo) await("success")[1]).getOrder_id();
    UiRun.game.confirmPurchase("ptok-2", orderId);
    sdk.orderVerify("cp-2", orderId, "gem_100", "ptok-2", "{}", 990000, "USD", "$0.99", run.recorder(OnVerifyListener.class));
    Object[] result = await("result");
    assertEquals(orderId, ((VerifyResponse) result[1]).getOrder_id());
    assertEquals(0.99, ((VerifyResponse) result[1]).getUsd_price(), 1e-9);
    // Verifying the same order a second time is refused.
    sdk.orderVerify("cp-2", orderId, "gem_100", "ptok-2", "{}", 990000, "USD", "$0.99", run.recorder(OnVerifyListener.class));
    assertEquals(GameServer.VERIFIED_BEFORE, await("failed")[1]);
    // An order id the server never built is refused.
    sdk.orderVerify("cp-x", "SO-unknown", "gem_100", "ptok-3", "{}", 990000, "USD", "$0.99", run.recorder(OnVerifyListener.class));
    assertEquals(GameServer.NO_ORDER, await("failed", 2)[1]);
    // A log id of 0 means no purchase is left stored after these results.
    assertEquals(0, SQLiteDB.getInstance(sdk.getApplication()).selectLogs(1).getLogId());
  }

  @Test
  public void noNetworkFailsWithoutARequestButKeepsThePurchase() {
    ConnectivityManager cm = (ConnectivityManager) sdk.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    // A null active network is how the SDK is made to see no connection.
    shadowOf(cm).setActiveNetworkInfo(null);
    int before = UiRun.server.calls.size();
    sdk.buildAccount(false);
    assertEquals(ErrorCode.Server.NETWORK_ERROR.code, await("loginFailed")[1]);
    sdk.orderVerify("cp-3", "SO-offline", "gem_100", "ptok-4", "{}", 990000, "USD", "$0.99", run.recorder(OnVerifyListener.class));
    assertEquals(ErrorCode.Server.NETWORK_ERROR.code, await("failed")[1]);
    // Nothing reached the server while offline.
    assertEquals(before, UiRun.server.calls.size());
    // The unverified purchase stays stored for a later attempt.
    assertEquals("SO-offline", SQLiteDB.getInstance(sdk.getApplication()).selectLogs(1).getOrder_id());
  }

  @Test
  public void formalUsesTheHostListAndSwitchesToTheNextHost() {
    sdk.setIp_address_operation("CN");
    sdk.setTServer("formal");
    // With operation CN, formal gives four hosts, and the first becomes the current one.
    assertEquals(4, ElvaTorApi.server_url.length);
    assertEquals(ElvaTorApi.server_url[0], ElvaTorApi.SERVER_URL);
    assertEquals(Constants.OPEN_GATEWAY_BASE_URLS[0], ElvaTorApi.SERVER_URL_OPEN_GATEWAY);

    // The first host sits under down/, so both the call there and the retry on the next host show
    // in the calls list.
    ElvaTorApi.server_url = new String[] {UiRun.server.url() + "down/", UiRun.server.url()};
    ElvaTorApi.SERVER_URL = ElvaTorApi.server_url[0];
    int before = UiRun.server.calls.size();
    assertTrue(login(false).getAccount_id() > 0);
    // One call under down/, then the same endpoint on the next host.
    assertEquals(List.of("down/operation-api/app/account", "operation-api/app/account"), UiRun.server.calls.subList(before, UiRun.server.calls.size()));
  }

  @Test
  public void formalCoverLoginRetriesTheCoverEndpointOnTheNextServer() {
    AccountInfo first = login(false); // the client is built before the host list is set
    sdk.setTServer("formal");
    ElvaTorApi.server_url = new String[] {UiRun.server.url() + "down/", UiRun.server.url()};
    ElvaTorApi.SERVER_URL = ElvaTorApi.server_url[0];
    int before = UiRun.server.calls.size();
    AccountInfo cover = login(true);
    assertTrue(cover.isIs_new_account());
    assertNotEquals(first.getAccount_id(), cover.getAccount_id());
    assertEquals(List.of("down/operation-api/app/account/cover", "operation-api/app/account/cover"), UiRun.server.calls.subList(before, UiRun.server.calls.size()));
  }

  @Test
  public void failedLoginsAfterALoginReachTheListenersWithTheirCause() throws Exception {
    login(false);
    sdk.login_PGS("pgs-tok", false, "", "", "", "Ann", "player-1");
    await("loginSuccess", 2);
    // SERVER_URL and the SDK gateway URL both get a dead URL, so every later login fails to
    // connect.
    ElvaTorApi.SERVER_URL = ElvaTorApi.SERVER_URL_SDK_GATEWAY = UiRun.deadUrl();
    sdk.buildAccount(false);
    // The third value names the login kind: tourist for buildAccount.
    assertEquals("tourist", await("loginFailed")[2]);
    sdk.login_PGS("pgs-tok", false, "", "", "", "Ann", "player-1");
    assertEquals(ErrorCode.Server.NETWORK_ERROR.code, await("loginFailed", 2)[1]);
    sdk.loginByEmail("ann@example.org", "pw1");
    String msg = (String) await("loginFailed", 3)[3];
    // The message is the network error text followed by the connection failure detail.
    assertTrue(msg, msg.startsWith(ErrorCode.Server.NETWORK_ERROR.msg + ",Failed to connect"));
    // None of the failed logins was counted as a success.
    assertEquals(2, count("loginSuccess"));
  }

  /**
   * Counts successes first so that it waits for this login's callback, not an earlier one.
   */
  private AccountInfo login(boolean cover) {
    int n = count("loginSuccess");
    sdk.buildAccount(cover);
    Object[] ok = await("loginSuccess", n + 1);
    assertEquals("tourist", ok[1]);
    return (AccountInfo) ok[2];
  }

  private int count(String name) {
    return (int) run.calls.stream().filter(c -> c[0].equals(name)).count();
  }

  /**
   * The first call recorded under that name.
   */
  private Object[] await(String name) {
    return run.nth(name, 1);
  }

  private Object[] await(String name, int nth) {
    return run.nth(name, nth);
  }
}
