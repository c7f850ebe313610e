package com.star.union.elvator.ad;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Gravity;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.google.gson.JsonParser;
import com.star.union.elvator.Utils.ElvaTorUtil;
import com.star.union.elvator.UiRun;
import com.star.union.network.AdConstants.RewardLoadState;
import com.star.union.network.AdConstants.RewardPlayState;
import com.star.union.network.plugin.StarAd;
import java.time.Duration;
import java.util.stream.Collectors;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RewardedAdTest {
  private UiRun run;

  /** As StarUnityActivity.requestInitAdSDK: the server's ad config, two game slots on one rewarded ad unit. */
  @Before
  public void initAds() throws Exception {
    run = new UiRun();
    // Both game slots share unit-r, so one loaded rewarded ad serves either slot id.
    UiRun.game.adConfig = JsonParser.parseString("{\"platform_app_id\":\"app\",\"platform_app_key\":\"key\",\"ad_data\":["
        + "{\"ad_type\":\"REWARD\",\"ad_pango_lin_slot_id\":\"unit-r\",\"ad_games_slot_id\":\"reward_1\"},"
        + "{\"ad_type\":\"REWARD\",\"ad_pango_lin_slot_id\":\"unit-r\",\"ad_games_slot_id\":\"reward_2\"}]}").getAsJsonObject();
    run.sdk.initAdModule();
    // Init is complete once reward_1 reports CACHED.
    run.call("onRewardAdLoadStateChanged", "reward_1", RewardLoadState.CACHED);
  }

  @Test
  public void aRewardedAdLoadedFromTheServersConfigPlaysAndRewards() {
    run.calls.clear();
    StarAd.getInstance().showAd("reward_1", run.activity, Gravity.CENTER);
    run.call("onRewardAdPlayStateChanged", "reward_1", RewardPlayState.PLAY_CLOSE);
    // These are the states one successful show reports, in this order. c[2] is the state.
    assertEquals("[PLAY_SUCCESS, PLAY_END, PLAY_USER_REWARD, PLAY_CLOSE]", run.calls.stream()
        .filter(c -> c[0].equals("onRewardAdPlayStateChanged")).map(c -> String.valueOf(c[2])).collect(Collectors.toList()).toString());
    // After the close, the slot loads again and reports CACHED.
    run.call("onRewardAdLoadStateChanged", "reward_1", RewardLoadState.CACHED);
  }

  @Test
  public void eachGameSlotOnASharedUnitHearsItsOwnRewardAndAnUnknownSlotIsAConfigError() {
    StarAd.getInstance().showAd("reward_2", run.activity, Gravity.CENTER);
    // The reward is told under reward_2, the slot that showed, not under reward_1, which shares
    // the same unit.
    run.call("onRewardAdPlayStateChanged", "reward_2", RewardPlayState.PLAY_USER_REWARD);
    run.call("onRewardAdLoadStateChanged", "reward_2", RewardLoadState.CACHED);
    // A slot missing from the server's config gets only a toast.
    StarAd.getInstance().showAd("reward_9", run.activity, Gravity.CENTER);
    assertEquals("play error-->server ad params config error!", ShadowToast.getTextOfLatestToast());
  }

  /** The activity finishes before the ad can show: the game hears PLAY_FAILED and the slot loads again. */
  @Test
  public void aRewardedAdThatFailsToShowIsToldAndLoadsAgain() {
    run.calls.clear();
    StarAd.getInstance().showAd("reward_1", run.activity, Gravity.CENTER);
    // Finishing the activity before the ad shows makes the show fail.
    run.activity.finish();
    run.call("onRewardAdPlayStateChanged", "reward_1", RewardPlayState.PLAY_FAILED);
    run.call("onRewardAdLoadStateChanged", "reward_1", RewardLoadState.CACHED);
  }

  /** Two interstitial units loaded in one round: each slot shows its own ad, success told once; a load without fill is tried again. */
  @Test
  public void eachInterstitialShowsItsOwnAdAndANoFillIsTriedAgain() {
    UiRun.game.adConfig = JsonParser.parseString("{\"platform_app_id\":\"app\",\"platform_app_key\":\"key\",\"ad_data\":["
        + "{\"ad_type\":\"INTERSTITIAL\",\"ad_pango_lin_slot_id\":\"unit-i1\",\"ad_games_slot_id\":\"inter_1\"},"
        + "{\"ad_type\":\"INTERSTITIAL\",\"ad_pango_lin_slot_id\":\"unit-i2\",\"ad_games_slot_id\":\"inter_2\"}]}").getAsJsonObject();
    run.sdk.initAdModule();
    run.call("onRewardAdLoadStateChanged", "inter_1", RewardLoadState.CACHED);
    run.call("onRewardAdLoadStateChanged", "inter_2", RewardLoadState.CACHED);
    run.calls.clear();
    // Only the reload after inter_1 closes gets no fill, so that slot reports LOAD_FAILED.
    MaxInterstitialAd.failNextLoad();
    StarAd.getInstance().showAd("inter_1", run.activity, Gravity.CENTER);
    run.call("onRewardAdPlayStateChanged", "inter_1", RewardPlayState.PLAY_CLOSE);
    run.call("onRewardAdLoadStateChanged", "inter_1", RewardLoadState.LOAD_FAILED);
    StarAd.getInstance().showAd("inter_2", run.activity, Gravity.CENTER);
    run.call("onRewardAdPlayStateChanged", "inter_2", RewardPlayState.PLAY_CLOSE);
    // Each slot is told PLAY_SUCCESS exactly once, and only for its own ad.
    assertEquals("[inter_1 PLAY_SUCCESS, inter_1 PLAY_CLOSE, inter_2 PLAY_SUCCESS, inter_2 PLAY_CLOSE]", run.calls.stream()
        .filter(c -> c[0].equals("onRewardAdPlayStateChanged")).map(c -> c[1] + " " + c[2]).collect(Collectors.toList()).toString());
    // Advancing the main looper 5 s lets the retry of the failed load run.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    run.call("onRewardAdLoadStateChanged", "inter_1", RewardLoadState.CACHED);
  }

  /** Where consent rules apply (a user in Germany), AppLovin gets the user's answer to the consent dialog, not a granted consent. */
  @Test
  public void whereConsentAppliesOnlyTheUsersAgreementGrantsIt() {
    // A German locale puts the user where consent rules apply.
    RuntimeEnvironment.setQualifiers("de-rDE");
    // Consent is preset to true so that it is seen to be cleared by init.
    AppLovinPrivacySettings.setHasUserConsent(true, run.activity);
    run.sdk.initAdModule();
    UiRun.until(() -> !AppLovinPrivacySettings.hasUserConsent(run.activity), "consent not granted");
    // Storing "true" is what agreeing on the consent dialog does. The next init then grants
    // consent.
    ElvaTorUtil.saveDataToSharedPreferences(run.activity, "enable_mda", "true");
    run.sdk.initAdModule();
    UiRun.until(() -> AppLovinPrivacySettings.hasUserConsent(run.activity), "the user's agreement");
  }
}
