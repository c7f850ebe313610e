package com.star.union.elvator.third;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.star.union.elvator.UiRun;
import com.star.union.elvator.Utils.TwitterOauth;
import com.star.union.network.entity.response.AccountInfo;
import com.star.union.network.plugin.StarAccount;
import com.star.union.network.plugin.interfaces.OnBindListener;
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
  }

  /** The channel's sign-in screen answers; the result reaches StarAccount as StarUnityActivity.onActivityResult hands it on. */
  private IntentForResult answerSignIn() {
    IntentForResult r = UiRun.until(() -> shadowOf(run.activity).getNextStartedActivityForResult(), "sign-in screen");
    Activity screen = Robolectric.buildActivity(SignInScreen.class, r.intent).setup().get();
    account.onActivityResult(r.requestCode, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    return r;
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
    Intent browser = UiRun.until(() -> shadowOf(run.activity).getNextStartedActivity(), "browser");
    assertEquals(Intent.ACTION_VIEW, browser.getAction());
    String redirect = TwitterToken.approve(browser.getDataString(), "tw-77");
    Intent back = new Intent(Intent.ACTION_VIEW, Uri.parse(redirect)).addCategory(Intent.CATEGORY_BROWSABLE);
    assertEquals("com.seltarix.ta.soe.MainActivity", run.activity.getPackageManager().resolveActivity(back, 0).activityInfo.name);
    TwitterOauth.getInstance().getAuthResult(back);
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
}
