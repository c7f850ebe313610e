package com.star.union.elvator.ad;

import static org.junit.Assert.assertEquals;

import android.view.Gravity;
import com.google.gson.JsonParser;
import com.star.union.elvator.UiRun;
import com.star.union.network.AdConstants.RewardLoadState;
import com.star.union.network.AdConstants.RewardPlayState;
import com.star.union.network.plugin.StarAd;
import java.util.stream.Collectors;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RewardedAdTest {
  private UiRun run;

  /** As StarUnityActivity.requestInitAdSDK: the server's ad config, two game slots on one rewarded ad unit. */
  @Before
  public void initAds() throws Exception {
    run = new UiRun();
    UiRun.game.adConfig = JsonParser.parseString("{\"platform_app_id\":\"app\",\"platform_app_key\":\"key\",\"ad_data\":["
        + "{\"ad_type\":\"REWARD\",\"ad_pango_lin_slot_id\":\"unit-r\",\"ad_games_slot_id\":\"reward_1\"},"
        + "{\"ad_type\":\"REWARD\",\"ad_pango_lin_slot_id\":\"unit-r\",\"ad_games_slot_id\":\"reward_2\"}]}").getAsJsonObject();
    run.sdk.initAdModule();
    run.call("onRewardAdLoadStateChanged", "reward_1", RewardLoadState.CACHED);
  }

  @Test
  public void aRewardedAdLoadedFromTheServersConfigPlaysAndRewards() {
    run.calls.clear();
    StarAd.getInstance().showAd("reward_1", run.activity, Gravity.CENTER);
    run.call("onRewardAdPlayStateChanged", "reward_1", RewardPlayState.PLAY_CLOSE);
    assertEquals("[PLAY_SUCCESS, PLAY_END, PLAY_USER_REWARD, PLAY_CLOSE]", run.calls.stream()
        .filter(c -> c[0].equals("onRewardAdPlayStateChanged")).map(c -> String.valueOf(c[2])).distinct().collect(Collectors.toList()).toString());
    run.call("onRewardAdLoadStateChanged", "reward_1", RewardLoadState.CACHED);
  }

  @Test
  public void eachGameSlotOnASharedUnitHearsItsOwnRewardAndAnUnknownSlotIsAConfigError() {
    StarAd.getInstance().showAd("reward_2", run.activity, Gravity.CENTER);
    run.call("onRewardAdPlayStateChanged", "reward_2", RewardPlayState.PLAY_USER_REWARD);
    run.call("onRewardAdLoadStateChanged", "reward_2", RewardLoadState.CACHED);
    StarAd.getInstance().showAd("reward_9", run.activity, Gravity.CENTER);
    assertEquals("play error-->server ad params config error!", ShadowToast.getTextOfLatestToast());
  }
}
