package com.star.union.elvator.third;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.games.PlayersClient;
import com.star.union.elvator.UiRun;
import com.star.union.elvator.Utils.TwitterOauth;
import com.star.union.network.entity.response.AccountInfo;
import com.star.union.network.listener.IStarUnionListener;
import com.star.union.network.plugin.StarAccount;
import com.star.union.network.plugin.interfaces.IStarUnionAccount;
import com.star.union.network.plugin.interfaces.OnBindListener;
import java.lang.reflect.Field;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import standin.SignInScreen;
import standin.TwitterToken;

/** Sign-in jobs as StarUnityActivity starts them through StarAccount, on a plain host, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
  private UiRun run;
  private final StarAccount account = StarAccount.getInstance();

  @Before
  public void start() throws Exception {
    run = new UiRun();
    TwitterOauth.TOKEN_URL = UiRun.server.url() + TwitterToken.PATH;
  }

  @After
  public void forgetUsers() {
    SignInScreen.signInAs("facebook", null);
    SignInScreen.signInAs("vk", null);
    SignInScreen.signInAs("line", null);
    GoogleApiAvailability.setStatus(ConnectionResult.SUCCESS);
  }

  /** The channel's sign-in screen answers; the result reaches StarAccount as StarUnityActivity.onActivityResult hands it on. */
  private IntentForResult answerSignIn() {
    IntentForResult r = UiRun.until(() -> shadowOf(run.activity).getNextStartedActivityForResult(), "sign-in screen");
    Activity screen = Robolectric.buildActivity(SignInScreen.class, r.intent).setup().get();
    account.onActivityResult(r.requestCode, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    return r;
  }

  /** Twitter's authorize page approves that user; its redirect comes back as the manifest routes it. */
  private void approveTwitter(String userId) {
    Intent browser = UiRun.until(() -> shadowOf(run.activity).getNextStartedActivity(), "browser");
    assertEquals(Intent.ACTION_VIEW, browser.getAction());
    String redirect = TwitterToken.approve(browser.getDataString(), userId);
    Intent back = new Intent(Intent.ACTION_VIEW, Uri.parse(redirect)).addCategory(Intent.CATEGORY_BROWSABLE);
    assertEquals("com.seltarix.ta.soe.MainActivity", run.activity.getPackageManager().resolveActivity(back, 0).activityInfo.name);
    TwitterOauth.getInstance().getAuthResult(back);
  }

  private long count(String name) {
    return run.calls.stream().filter(c -> c[0].equals(name)).count();
  }

  private AccountInfo loggedIn(String channel) {
    return (AccountInfo) run.call("loginSuccess", channel)[2];
  }

  private static int onlyBind(AccountInfo info) {
    assertEquals(1, info.getBind_infos().size());
    return info.getBind_infos().get(0).getIdentity_type();
  }

  @Test
  public void googleThroughCredentialManager() {
    GoogleSignIn.setDeviceAccount("ann@example.com");
    account.login("google");
    AccountInfo info = loggedIn("google");
    assertTrue(info.isIs_new_account());
    assertEquals(2, onlyBind(info));
    run.calls.clear();
    account.login("google");
    assertEquals(info.getAccount_id(), loggedIn("google").getAccount_id());
  }

  @Test
  public void googleFallsBackToTheOldPickerWhenNoCredential() {
    GoogleSignIn.setDeviceAccount(null);
    account.login("google");
    IntentForResult r = UiRun.until(() -> shadowOf(run.activity).getNextStartedActivityForResult(), "picker");
    assertEquals(9001, r.requestCode);
    account.onActivityResult(r.requestCode, Activity.RESULT_OK, GoogleSignIn.pickAccount(r.intent));
    assertEquals(2, onlyBind(loggedIn("google")));
  }

  @Test
  public void facebook() {
    SignInScreen.signInAs("facebook", "100000000000042");
    account.login("facebook");
    answerSignIn();
    assertEquals(3, onlyBind(loggedIn("facebook")));
  }

  @Test
  public void vk() {
    account.login("vk");
    answerSignIn();
    assertEquals(11, onlyBind(loggedIn("vk")));
  }

  @Test
  public void line() {
    account.login("line");
    assertEquals(0x1388, answerSignIn().requestCode);
    assertEquals(5, onlyBind(loggedIn("line")));
  }

  @Test
  public void twitterRedirectComesBackToTheActivity() {
    account.login("twitter");
    approveTwitter("tw-77");
    AccountInfo info = loggedIn("twitter");
    assertEquals(6, onlyBind(info));
    assertEquals("tw-77", UiRun.game.accounts.get(info.getAccount_id()).binds.get(6));
  }

  @Test
  public void playGames() {
    account.login("gpg");
    assertEquals(12, onlyBind(loggedIn("gpg")));
  }

  @Test
  public void emailUnderPlayGames() {
    account.loginNewAccount();
    AccountInfo guest = loggedIn("tourist");
    UiRun.game.emailCodes.put("ann@example.com", "123456");
    run.sdk.bindEmail(guest.getAccount_id(), "ann@example.com", "pw-1", "123456", run.recorder(OnBindListener.class));
    UiRun.until(() -> UiRun.game.accounts.get(guest.getAccount_id()).email, "e-mail bound");
    run.calls.clear();
    run.sdk.setSupportPgs(true);
    ThirdEmail.getInstance().login("ann@example.com", "pw-1");
    assertEquals(guest.getAccount_id(), loggedIn("email").getAccount_id());
  }

  @Test
  public void verifyAndEnterGameKeepTheAccount() {
    SignInScreen.signInAs("vk", "7001");
    account.login("vk");
    answerSignIn();
    long id = loggedIn("vk").getAccount_id();
    run.calls.clear();
    account.verify("vk");
    answerSignIn();
    assertEquals(id, ((AccountInfo) run.call("verifySuccess", "vk")[2]).getAccount_id());
    run.calls.clear();
    account.enterGame("vk");
    assertEquals(id, loggedIn("vk").getAccount_id());
  }

  @Test
  public void bindShowsAsBound() {
    account.login("tourist");
    loggedIn("tourist");
    assertFalse(account.isBindChannel("line"));
    account.bind("line");
    answerSignIn();
    assertEquals(5, onlyBind((AccountInfo) run.call("bindSuccess")[1]));
    assertTrue(account.isBindChannel("line"));
  }

  @Test
  public void unbindFreesTheChannel() {
    SignInScreen.signInAs("facebook", "100000000000043");
    account.login("facebook");
    answerSignIn();
    loggedIn("facebook");
    assertTrue(account.isBindChannel("facebook"));
    account.unBind("facebook");
    answerSignIn();
    AccountInfo info = (AccountInfo) run.call("unBindSuccess")[1];
    assertEquals("100000000000043", info.getUnbind_userid());
    assertFalse(account.isBindChannel("facebook"));
  }

  @Test
  public void afterLineOtherResultsAreNotLinesAndACancelIsToldOnce() {
    account.login("line");
    answerSignIn();
    loggedIn("line");
    run.calls.clear();
    ThirdFB.getInstance().share(run.activity, "https://game.example/invite");
    answerSignIn();
    SignInScreen.cancelNext("facebook");
    account.login("facebook");
    answerSignIn();
    run.call("cancelLogin");
    assertEquals(1, run.calls.size());
  }

  /** A Twitter bind with no one signed in is skipped without a crash, and Twitter sign-in works after it. */
  @Test
  public void twitterBindWithNoAccountIsSkipped() {
    account.bind("twitter");
    approveTwitter("tw-78");
    UiRun.until(() -> UiRun.server.calls.contains(TwitterToken.PATH), "token traded");
    PayRun.settle();
    account.login("twitter");
    approveTwitter("tw-78");
    loggedIn("twitter");
    assertEquals(0, count("bindSuccess") + count("bindFailed"));
  }

  /** A LINE verify after the last sign-in was another channel's still gets LINE's answer. */
  @Test
  public void lineVerifyAfterAnotherChannelsSignIn() throws Exception {
    SignInScreen.signInAs("line", "U7002");
    account.login("line");
    answerSignIn();
    long id = loggedIn("line").getAccount_id();
    account.login("tourist");
    loggedIn("tourist");
    run.calls.clear();
    Field plugin = StarAccount.class.getDeclaredField("account");
    plugin.setAccessible(true);
    ((IStarUnionAccount) plugin.get(account)).verifyAccount("line", 4);
    answerSignIn();
    assertEquals(id, ((AccountInfo) run.call("verifySuccess", "line")[2]).getAccount_id());
  }

  /** Without Play services a type 7 Play Games sign-in makes one guest account, whether no listener or two are set. */
  @Test
  public void playGamesMissingBuildsOneAccountWhateverTheListeners() {
    GoogleApiAvailability.setStatus(ConnectionResult.SERVICE_MISSING);
    run.sdk.getElvaTorListeners().clear();
    account.loginV2("gpg", 7);
    UiRun.until(() -> run.sdk.getAccountInfo(), "guest account");
    run.sdk.setListener(run.recorder(IStarUnionListener.class));
    run.sdk.setListener(run.recorder(IStarUnionListener.class));
    account.loginV2("gpg", 7);
    run.nth("loginSuccess", 2);
    PayRun.settle();
    assertEquals(2, count("loginSuccess"));
  }

  /** Play Games says signed in but the player lookup fails: the login fails, once. */
  @Test
  public void playGamesPlayerLookupFailureIsToldOnce() {
    PlayersClient.failNextLookup();
    account.login("gpg");
    run.call("loginFailed", 2002, "gpg");
    PayRun.settle();
    assertEquals(1, count("loginFailed"));
  }

  /** Google sign-in, through Credential Manager or the old picker, with no client id in the manifest reports a failed login. */
  @Test
  public void googleSignInWithoutClientIdFails() throws Exception {
    Bundle meta = shadowOf(run.activity.getPackageManager()).getInternalMutablePackageInfo(run.activity.getPackageName()).applicationInfo.metaData;
    String clientId = meta.getString("com.elvator.sdk.google_APP_ID");
    meta.putString("com.elvator.sdk.google_APP_ID", "");
    try {
      UiRun.set(ThirdGoogleAuth.class, "instance", null);
      ThirdGoogleAuth.Companion.getInstance().init(run.activity);
      account.login("google");
      run.call("loginFailed", -5, "google");
      run.calls.clear();
      UiRun.set(ThirdGoogleOld.class, "instance", null);
      ThirdGoogleOld.getInstance().init(run.activity);
      ThirdGoogleOld.getInstance().login(3);
      run.call("loginFailed", -5, "google");
    } finally {
      meta.putString("com.elvator.sdk.google_APP_ID", clientId);
    }
  }
}
