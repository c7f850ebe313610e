/*
 * Drives ad loading and display through the AppLovin MAX mediation SDK for slots described by the
 * server's init response, reporting each load and play event to ElvaTorSDK under a game slot id.
 * init builds two maps: one from game slot id to mediation unit id, and one from unit id to a
 * StateAd that holds load state and the loaded ad object. It then initializes AppLovin and starts
 * a background handler that, each round and again 5 seconds after it, starts loads for rewarded
 * and interstitial slots still in INIT or LOAD_FAILED. showAd resolves a game slot id through both
 * maps and hands off to the rewarded, interstitial or banner path. Each path's listener moves the
 * StateAd between LOADING, CACHED, PLAYING and LOAD_FAILED, and isReady reads that state. showAd
 * and isReady read the maps that init creates, so init must run first and get past its early
 * returns.
 */
package com.star.union.elvator.ad;

import android.app.Activity;
import android.app.Application;
import android.graphics.Color;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkUtils;
import com.facebook.ads.AdSettings;
import com.star.union.network.AdConstants.RewardLoadState;
import com.star.union.network.AdConstants.RewardPlayState;
import com.star.union.network.ElvaTorSDK;
import com.star.union.network.entity.response.InitAdResponse;
import com.star.union.network.plugin.interfaces.IStarUnionAd;
import com.star.union.network.utils.Logger;
import com.star.union.elvator.R;
import com.star.union.elvator.ResUtils;
import com.star.union.elvator.Utils.ElvaTorUtil;

import java.util.HashMap;
import java.util.Map;

public class AdControl implements IStarUnionAd {
    /**
     * Looper thread the polling handler runs on, so periodic load starts happen off the UI thread.
     */
    private HandlerThread loadThread;
    /**
     * Posts itself a delayed message at the end of each round, which keeps the load loop running
     * for as long as the thread lives.
     */
    private Handler loadHandler;
    /**
     * Per mediation unit state: the load state read by isReady and the polling loop, the loaded
     * rewarded or interstitial object, and the slot config under whose game slot id every event is
     * reported.
     */
    private class StateAd {
        RewardLoadState state;
        MaxRewardedAd rewardVideoAd;
        MaxInterstitialAd atInterstitialAd;
        /**
         * AdControl.showAd reassigns this to the slot being shown when several game slots share
         * one unit id.
         */
        InitAdResponse.Slot slot;

        StateAd(InitAdResponse.Slot slot) {
            // INIT makes the slot eligible for the next polling round.
            this.state = RewardLoadState.INIT;
            this.slot = slot;
        }

        //展示激励视频
        void showAd(Activity activity,final StateAd stateAd,final String gameSlotId) {
            // rewardVideoAd is stored by loadAd only once a load completes, so while it is null an
            // object is fetched here to give the UI-thread check below something to test.
            if (rewardVideoAd == null) {
                rewardVideoAd = genAdSlot(activity, stateAd);
            }
            // The readiness check, show call and state change all run in one runnable posted to
            // the UI thread, so state changes when that runnable executes, not when this method
            // returns.
            ElvaTorSDK.getInstance().runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    if (rewardVideoAd.isReady()) {
                        // Show success is reported once, by onRewardedVideoStarted.
                        rewardVideoAd.showAd();
                        // PLAYING is neither INIT nor LOAD_FAILED, so the polling loop skips this
                        // slot, and it is not CACHED, so isReady returns false; the listener's
                        // close and display-failure handlers move it on by reloading.
                        state = RewardLoadState.PLAYING;
                    } else {
                        state = RewardLoadState.LOAD_FAILED;
                        // A show request on an unready ad starts a load at once instead of waiting
                        // for the next polling round; this branch sends no play event to the game.
                        loadAd(activity,stateAd);
                    }
                }
            });
        }

        //展示插页广告
        void showInAd(Activity activity,StateAd stateAd,String gameSlotId) {
            // atInterstitialAd is set only by a successful load in loadInAd, so until one
            // completes the show request is dropped without any event.
            if(stateAd.atInterstitialAd == null){
                return;
            }
            ElvaTorSDK.getInstance().runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    if (atInterstitialAd.isReady()) {
                        // Show success is reported once, by onAdDisplayed.
                        atInterstitialAd.showAd();
                        state = RewardLoadState.PLAYING;
                    } else {
                        state = RewardLoadState.LOAD_FAILED;
                        // loadInAd reuses the stored interstitial instance and calls loadAd on it
                        // again.
                        loadInAd(stateAd,activity);
                    }
                }
            });
        }
    }




    /**
     * Gates adView.loadAd in showBannerAd; while it is false, every showBannerAd call requests a
     * load.
     */
    private boolean isLoadBanner = false;
    /**
     * One banner view shared by all banner slots, created with the unit id of the first banner
     * slot shown; later calls reuse it with a new listener.
     */
    private MaxAdView adView;//横幅广告视图

    /**
     * Keyed by mediation unit id; the load and show paths change the StateAd values in place.
     */
    private Map<String, StateAd> ads;//视频任务池
    /**
     * Game slot id to mediation unit id for every configured slot, so several game ids may map to
     * one unit id.
     */
    private Map<String, String> pangolinAppIds;
    /**
     * Game slot id from the latest showAd call; rewarded listeners drop events whose StateAd slot
     * differs from it.
     */
    private String showGameSlotId = "";
    /**
     * Container added once to the activity's content view and reused for every banner.
     */
    private FrameLayout nativeBannerLayout;


    /**
     * Returns before creating the maps when there is no init response or the AppLovin SDK class is
     * absent, so later showAd and isReady calls depend on init getting past both checks.
     */
    @Override
    public void init(Application application, Activity activity) {
        Logger.d("进入广告模块逻辑，准备进行广告预加载");
        InitAdResponse initAdResponse = ElvaTorSDK.getInstance().getInitAdResponse();
        if (initAdResponse == null) {
            return;
        }
        //先判断APPLOVIN视频广告适配SDK是否存在
        if(!ElvaTorUtil.isPresent("com.applovin.sdk.AppLovinSdk")){
            Log.e("ElvaTorSDK","严重警告：没有找到广告相关的依赖，相关服务不可用，如果调用相关API可能会出现崩溃！！！！");
            return;
        }
        //初始化资源管理
        ResUtils.getInstance(activity);
        //创建广告、插页代码ID与广告配置映射
        ads = new HashMap<>();
        pangolinAppIds = new HashMap<>();

        // With no slots the maps stay empty, and neither the AppLovin SDK nor the polling thread
        // is started.
        if (initAdResponse.getSlots() == null) return;

        //遍历云端广告配置，创建APPLOVIN_CODE_ID与广告配置之间的映射关系
        for (int i = 0; i < initAdResponse.getSlots().size(); i++) {
            // Example: slots g1->u1 and g2->u1 give pangolinAppIds {g1:u1, g2:u1} and one StateAd
            // under u1 built from g1's slot; a later slot with an existing game slot id overwrites
            // that mapping.
            pangolinAppIds.put(initAdResponse.getSlots().get(i).getAd_games_slot_id(), initAdResponse.getSlots().get(i).getAd_pango_lin_slot_id());
            // Slots are keyed by their mediation unit id, so two game slots sharing one unit id
            // share a single StateAd; the first slot's config is used until showAd hands it the
            // config of the game slot being shown.
            if (!ads.containsKey(initAdResponse.getSlots().get(i).getAd_pango_lin_slot_id())) {
                ads.put(initAdResponse.getSlots().get(i).getAd_pango_lin_slot_id(), new StateAd(initAdResponse.getSlots().get(i)));
            }
        }
        // The mediation provider is set on the SDK instance before initializeSdk runs.
        AppLovinSdk.getInstance(activity).setMediationProvider("max");
        AppLovinSdk.initializeSdk(activity, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration)
            {
                //判断是否需要请求用户的GDPR协议
                if(configuration.getConsentDialogState() == AppLovinSdkConfiguration.ConsentDialogState.APPLIES){
                    // Consent is granted only where the user agreed in the SDK's consent dialog (enable_mda).
                    AppLovinPrivacySettings.setHasUserConsent("true".equals(ElvaTorUtil.getDataFromSharedPreferences(activity,"enable_mda")),activity);
                }else if (configuration.getConsentDialogState() == AppLovinSdkConfiguration.ConsentDialogState.DOES_NOT_APPLY){
                    // Where GDPR does not apply, consent is set to false; a dialog state matching
                    // neither branch leaves the consent flag as it was.
                    AppLovinPrivacySettings.setHasUserConsent(false,activity);
                }
            }
        });


        //设置FACEBOOK数据处理选项
        AdSettings.setDataProcessingOptions(new String[] {});

        //初始化加载线程
        loadThread = new HandlerThread(getClass().getSimpleName());
        // getLooper on the next line needs a started thread; on an unstarted HandlerThread it
        // returns null.
        loadThread.start();
        loadHandler = new Handler(loadThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Example: with five REWARD slots in INIT, the first round starts three loads and
                // stops; five seconds later those three are LOADING or CACHED, so the next round
                // starts the other two. HashMap iteration order decides which three go first.
                int count = 0;
                for (StateAd stateAd : ads.values()) {
                    // BANNER slots match neither branch here and load only through showBannerAd.
                    if("REWARD".equals(stateAd.slot.getAd_type())){
                        if(stateAd.state == RewardLoadState.INIT || stateAd.state == RewardLoadState.LOAD_FAILED){
                            loadAd(activity, stateAd);
                            // count rises for every load call, including one that returns early
                            // because the ad is already ready.
                            count++;
                        }
                    }else if("INTERSTITIAL".equals(stateAd.slot.getAd_type())){
                        if(stateAd.state == RewardLoadState.INIT || stateAd.state == RewardLoadState.LOAD_FAILED){
                            loadInAd(stateAd,activity);
                            count++;
                        }
                    }
                    //每轮最多加载3个广告
                    if (count == 3) {
                        break;
                    }
                }
                // The next round is scheduled whatever the count, so polling continues while the
                // thread lives.
                loadHandler.sendEmptyMessageDelayed(0, 5000);//5秒
            }
        };
        // The first round runs as soon as the load thread handles this message.
        loadHandler.sendEmptyMessage(0);
    }

    /**
     * Records the game slot id, resolves its StateAd and dispatches by ad_type; a type other than
     * REWARD, INTERSTITIAL or BANNER does nothing. showGameSlotId changes before the lookup, so
     * even a failed lookup changes which game slot the rewarded listeners accept.
     */
    @Override
    public void showAd(String ad_games_slot_id, Activity activity, int gravity) {
        Logger.d("调用了展示广告！！");
        this.showGameSlotId = ad_games_slot_id;
        String pangID = "";
        // The scan compares keys with equals, so it finds the same entry a direct get would; when
        // no key matches, pangID keeps its initial value for the lookup below.
        for(String key : pangolinAppIds.keySet()){
            if(ad_games_slot_id.equals(key)){
                pangID = pangolinAppIds.get(key);
                break;
            }
        }
        StateAd ad = ads.get(pangID);
        if (ad == null) {
            // The toast is the only feedback; no ad event is reported for an unresolved slot.
            Toast.makeText(activity, "play error-->server ad params config error!", Toast.LENGTH_SHORT).show();
            return;
        }
        // A StateAd shared by several game slots reports for the one being shown.
        for (InitAdResponse.Slot slot : ElvaTorSDK.getInstance().getInitAdResponse().getSlots()) {
            // Example: after showAd("g2") on the u1 StateAd built from g1, ad.slot becomes g2's
            // slot and showGameSlotId is "g2", so the listener filters pass and events go out
            // under g2. If several slots share a game slot id, the last one wins.
            if (ad_games_slot_id.equals(slot.getAd_games_slot_id())) ad.slot = slot;
        }
        if ("REWARD".equals(ad.slot.getAd_type())) {
            ad.showAd(activity, ad,ad_games_slot_id);
        }else if("INTERSTITIAL".equals(ad.slot.getAd_type())){
            ad.showInAd(activity,ad,ad_games_slot_id);
        }else if("BANNER".equals(ad.slot.getAd_type())){
            // Only the banner path uses the gravity argument.
            showBannerAd(activity,ad,gravity);
        }

    }

    /**
     * Returns true only while the slot's StateAd is CACHED, so a LOADING, PLAYING or LOAD_FAILED
     * slot reads as not ready; game slots sharing a unit id get the same answer.
     */
    @Override
    public boolean isReady(String gameId) {
        String pangId = pangolinAppIds.get(gameId);
        StateAd ad = ads.get(pangId);
        if (ad == null) {
            return false;
        }
        return ad.state == RewardLoadState.CACHED;
    }

    /**
     * 根据广告配置加载插页广告
     *
     * @param stateAd
     * @param activity
     */

    private void loadInAd(final StateAd stateAd,Activity activity) {
        // Starts an interstitial load unless the stored instance is already ready. After a close
        // or a display failure, the listener calls loadInAd again, so the slot refills without
        // waiting for polling.
        if (stateAd.atInterstitialAd != null && stateAd.atInterstitialAd.isReady()) {
            //不需要重复下载
            return;
        }
        stateAd.state = RewardLoadState.LOADING;//开启加载流程
        // Kept per load, so the listener below stores this slot's own instance even when another
        // slot's load starts before this one finishes.
        final MaxInterstitialAd maxInterstitialAd = stateAd.atInterstitialAd != null ? stateAd.atInterstitialAd : genInAdSlot(activity,stateAd);
        // The listener is attached right after loadAd on the same object, and each call replaces
        // the listener from any earlier load of that instance.
        maxInterstitialAd.loadAd();
        maxInterstitialAd.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                stateAd.atInterstitialAd = maxInterstitialAd;
                stateAd.state = RewardLoadState.CACHED;//加载完成
                // Written under the unit id the entry was created with, so the map keeps pointing
                // at this StateAd.
                ads.put(stateAd.slot.getAd_pango_lin_slot_id(), stateAd);
                // Load state is reported under whichever game slot id stateAd.slot holds at that
                // moment.
                ElvaTorSDK.getInstance().onRewardAdLoadStateChanged(stateAd.slot.getAd_games_slot_id(), RewardLoadState.CACHED);//广告加载成功
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                ElvaTorSDK.getInstance().adEvent(stateAd.slot.getAd_games_slot_id(),"AD_SHOW_SUCCESS",0,null);
                ElvaTorSDK.getInstance().onRewardAdPlayStateChanged(stateAd.slot.getAd_games_slot_id(),RewardPlayState.PLAY_SUCCESS,false,0,null);
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                ElvaTorSDK.getInstance().adEvent(stateAd.slot.getAd_games_slot_id(),"AD_CLOSE",0,null);
                ElvaTorSDK.getInstance().onRewardAdPlayStateChanged(stateAd.slot.getAd_games_slot_id(),RewardPlayState.PLAY_CLOSE,false,0,null);
                // Reloading moves state from PLAYING to LOADING, which is how the slot becomes
                // available again after a close.
                loadInAd(stateAd,activity);
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                ElvaTorSDK.getInstance().adEvent(stateAd.slot.getAd_games_slot_id(),"AD_CLICK",0,null);
                ElvaTorSDK.getInstance().onRewardAdPlayStateChanged(stateAd.slot.getAd_games_slot_id(),RewardPlayState.PLAY_CLICK,false,0,null);
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                // LOAD_FAILED lets the polling loop retry the slot.
                stateAd.state = RewardLoadState.LOAD_FAILED;
                // The event carries 0 as its code here; the rewarded path passes error.getCode().
                ElvaTorSDK.getInstance().adEvent(stateAd.slot.getAd_games_slot_id(),"AD_REQ_FAIL",0,null);
                ElvaTorSDK.getInstance().onRewardAdLoadStateChanged(stateAd.slot.getAd_games_slot_id(), RewardLoadState.LOAD_FAILED);//广告加载失败
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                ElvaTorSDK.getInstance().adEvent(stateAd.slot.getAd_games_slot_id(),"AD_SHOW_FAIL",0,null);
                ElvaTorSDK.getInstance().onRewardAdPlayStateChanged(stateAd.slot.getAd_games_slot_id(),RewardPlayState.PLAY_FAILED,false,0,null);
                // A failed display leaves PLAYING through a fresh load, as a close does.
                loadInAd(stateAd,activity);
            }
        });
    }

    /**
     * Puts the shared banner view in a transparent full-width container on the activity's content
     * view and starts auto refresh. The listener is replaced on every call and bound to the given
     * StateAd, so banner events go to the banner slot shown last.
     */
    public void showBannerAd(Activity activity,final StateAd stateAd,int gravity){
        if(adView == null){
            adView = new MaxAdView(stateAd.slot.getAd_pango_lin_slot_id(), MaxAdFormat.BANNER,activity);
        }
        //监听广告事件
        adView.setListener(new MaxAdViewAdListener() {
            @Override
            public void onAdExpanded(MaxAd ad) {
                Logger.d("banner onAdExpanded");
            }

            @Override
            public void onAdCollapsed(MaxAd ad) {
                Logger.d("banner onAdCollapsed");
            }

            @Override
            public void onAdLoaded(MaxAd ad) {
                //广告缓存完成
                stateAd.state = RewardLoadState.CACHED;
                ads.put(stateAd.slot.getAd_pango_lin_slot_id(), stateAd);
                ElvaTorSDK.getInstance().onRewardAdLoadStateChanged(stateAd.slot.getAd_games_slot_id(), RewardLoadState.CACHED);//准备完成
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {

            }

            @Override
            public void onAdHidden(MaxAd ad) {
                //广告已关闭
                ElvaTorSDK.getInstance().adEvent(stateAd.slot.getAd_games_slot_id(),"AD_CLOSE",0,null);
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                //广告被点击
                ElvaTorSDK.getInstance().adEvent(stateAd.slot.getAd_games_slot_id(),"AD_CLICK",0,null);
                ElvaTorSDK.getInstance().onRewardAdPlayStateChanged(stateAd.slot.getAd_games_slot_id(),RewardPlayState.PLAY_CLICK,false,0,null);
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                // This leaves stateAd.state unchanged, and the polling loop does not retry
                // banners.
                ElvaTorSDK.getInstance().adEvent(stateAd.slot.getAd_games_slot_id(),"AD_REQ_FAIL",0,null);
                ElvaTorSDK.getInstance().onRewardAdLoadStateChanged(stateAd.slot.getAd_games_slot_id(), RewardLoadState.LOAD_FAILED);
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                //广告展示失败
                ElvaTorSDK.getInstance().adEvent(stateAd.slot.getAd_games_slot_id(),"AD_SHOW_FAIL",error.getCode(),null);
            }
        });
        // Built on the first call only, so that call's gravity and 20-pixel side margins apply to
        // every later banner.
        if(nativeBannerLayout == null){
            FrameLayout rootView = activity.getWindow().getDecorView().findViewById(ResUtils.id(activity, android.R.id.content));
            nativeBannerLayout = new FrameLayout(activity);
            nativeBannerLayout.setBackgroundColor(Color.TRANSPARENT);
            FrameLayout.LayoutParams layoutParamBanner = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParamBanner.gravity = gravity;
            layoutParamBanner.setMargins(20,0,20,0);
            rootView.addView(nativeBannerLayout,layoutParamBanner);
        }
        // Removing the old children detaches adView from the previous call, so adding it again
        // below does not fail on a view that already has a parent.
        nativeBannerLayout.removeAllViews();
        nativeBannerLayout.setVisibility(View.VISIBLE);

        // 设置广告规格高度
        int heightPx = AppLovinSdkUtils.dpToPx( activity, (int) (activity.getResources().getDimension(R.dimen.banner_height) ));

        // The height starts from R.dimen.banner_height: getDimension returns pixels, which are
        // truncated to int and passed to dpToPx as a dp count.
        FrameLayout.LayoutParams adlayout = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightPx);
        adlayout.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;

        // 将广告视图放于广告布局以保持其广告尺寸约束
        nativeBannerLayout.addView( adView, adlayout );

        // 背景透明
        adView.setBackgroundColor( Color.TRANSPARENT );

        // 设置广告视图可见性
        adView.setVisibility( View.VISIBLE );
        // 开启自动刷新
        adView.startAutoRefresh();

        // Auto refresh is already started above; while isLoadBanner stays false, each call also
        // requests a load.
        if(!isLoadBanner){
            adView.loadAd();
        }
    }

    /**
     * 根据广告配置加载广告
     *
     * @param activity
     * @param stateAd
     */
    private synchronized void loadAd(final Activity activity,final StateAd stateAd) {
        // Starts a rewarded load unless the stored object is already ready. synchronized
        // serializes loadAd calls from the polling thread, the UI-thread show path and the
        // listener's reload calls.
        if (stateAd.rewardVideoAd != null && stateAd.rewardVideoAd.isReady()) {
            //不需要重复下载
            return;
        }
        Logger.d("开始加载激励视频广告");
        stateAd.state = RewardLoadState.LOADING;//开启加载流程
        // Unlike loadInAd, this fetches an object on every load and stores it in stateAd only once
        // onAdLoaded fires.
        final MaxRewardedAd adSlot = genAdSlot(activity, stateAd);
        adSlot.loadAd();//广告加载

        // A new listener bound to this stateAd and activity is set on each load, and its reload
        // calls re-enter loadAd.
        adSlot.setListener(new MaxRewardedAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                Logger.d("激励视频加载完成");
                stateAd.rewardVideoAd = adSlot;
                // Readiness is checked again before CACHED is set; a loaded but unready ad counts
                // as a failure and is left for the polling loop.
                if(stateAd.rewardVideoAd.isReady()){
                    stateAd.state = RewardLoadState.CACHED;//加载完成
                    ads.put(stateAd.slot.getAd_pango_lin_slot_id(), stateAd);
                    ElvaTorSDK.getInstance().onRewardAdLoadStateChanged(stateAd.slot.getAd_games_slot_id(), RewardLoadState.CACHED);//广告加载成功
                }else{
                    //广告加载失败
                    stateAd.state = RewardLoadState.LOAD_FAILED;//广告加载失败，准备重新下载广告
                    ElvaTorSDK.getInstance().onRewardAdLoadStateChanged(stateAd.slot.getAd_games_slot_id(), RewardLoadState.LOAD_FAILED);//广告加载失败
                }
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                Logger.d("加载广告失败：code=" + error.getCode() + ",message=" + error.getMessage());
                stateAd.state = RewardLoadState.LOAD_FAILED;//广告加载失败，准备重新下载广告
                // This request failure event carries the MaxError code.
                ElvaTorSDK.getInstance().adEvent(stateAd.slot.getAd_games_slot_id(),"AD_REQ_FAIL",error.getCode(),"");
                ElvaTorSDK.getInstance().onRewardAdLoadStateChanged(stateAd.slot.getAd_games_slot_id(), RewardLoadState.LOAD_FAILED);//广告加载失败
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                // The rewarded callbacks below, apart from the load callbacks, apply this filter:
                // reporting is skipped unless the latest showAd call was for this StateAd's game
                // slot. If showAd for another unit has run since this ad was shown, its later
                // callbacks are dropped.
                if(!showGameSlotId.equals(stateAd.slot.getAd_games_slot_id())){
                    //若展示广告的ID与当前监听的ID不一致，则不处理
                    return;
                }
                Logger.d("onAdDisplayed");
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                Logger.d("ad close");
                if(!showGameSlotId.equals(stateAd.slot.getAd_games_slot_id())){
                    //若展示广告的ID与当前监听的ID不一致，则不处理
                    return;
                }
                ElvaTorSDK.getInstance().adEvent(stateAd.slot.getAd_games_slot_id(),"AD_CLOSE",0,null);
                ElvaTorSDK.getInstance().onRewardAdPlayStateChanged(stateAd.slot.getAd_games_slot_id(),RewardPlayState.PLAY_CLOSE,false,0,null);
                // The reload comes after the filter, so it runs only when the closed ad belongs to
                // the game slot shown last.
                loadAd(activity,stateAd);
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                if(!showGameSlotId.equals(stateAd.slot.getAd_games_slot_id())){
                    //若展示广告的ID与当前监听的ID不一致，则不处理
                    return;
                }
                ElvaTorSDK.getInstance().adEvent(stateAd.slot.getAd_games_slot_id(),"AD_CLICK",0,null);
                ElvaTorSDK.getInstance().onRewardAdPlayStateChanged(stateAd.slot.getAd_games_slot_id(),RewardPlayState.PLAY_CLICK,false,0,null);
            }

            @Override
            public void onRewardedVideoStarted(MaxAd ad) {
                if(!showGameSlotId.equals(stateAd.slot.getAd_games_slot_id())){
                    //若展示广告的ID与当前监听的ID不一致，则不处理
                    return;
                }
                ElvaTorSDK.getInstance().adEvent(stateAd.slot.getAd_games_slot_id(),"AD_SHOW_SUCCESS",0,null);
                ElvaTorSDK.getInstance().onRewardAdPlayStateChanged(stateAd.slot.getAd_games_slot_id(),RewardPlayState.PLAY_SUCCESS,false,0,null);
            }

            @Override
            public void onRewardedVideoCompleted(MaxAd ad) {
                Logger.d("onRewardedVideoCompleted");
                if(!showGameSlotId.equals(stateAd.slot.getAd_games_slot_id())){
                    //若展示广告的ID与当前监听的ID不一致，则不处理
                    return;
                }
                //展示结束
                ElvaTorSDK.getInstance().adEvent(stateAd.slot.getAd_games_slot_id(),"AD_SHOW_END",0,null);
                ElvaTorSDK.getInstance().onRewardAdPlayStateChanged(stateAd.slot.getAd_games_slot_id(),RewardPlayState.PLAY_END,false,0,null);
            }

            @Override
            public void onUserRewarded(MaxAd ad, MaxReward reward) {
                // The reward is reported as an event and PLAY_USER_REWARD only; the MaxReward
                // amount and label are not passed on.
                if(!showGameSlotId.equals(stateAd.slot.getAd_games_slot_id())){
                    //若展示广告的ID与当前监听的ID不一致，则不处理
                    return;
                }
                Logger.d("onUserRewarded");
                ElvaTorSDK.getInstance().adEvent(stateAd.slot.getAd_games_slot_id(),"AD_USER_REWARD",0,null);
                ElvaTorSDK.getInstance().onRewardAdPlayStateChanged(stateAd.slot.getAd_games_slot_id(),RewardPlayState.PLAY_USER_REWARD,false,0,null);
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                if(!showGameSlotId.equals(stateAd.slot.getAd_games_slot_id())){
                    //若展示广告的ID与当前监听的ID不一致，则不处理
                    return;
                }
                ElvaTorSDK.getInstance().adEvent(stateAd.slot.getAd_games_slot_id(),"AD_SHOW_FAIL",error.getCode(),null);
                ElvaTorSDK.getInstance().onRewardAdPlayStateChanged(stateAd.slot.getAd_games_slot_id(),RewardPlayState.PLAY_FAILED,false,0,null);
                // A failed display leaves PLAYING through a fresh load, as a close does.
                loadAd(activity,stateAd);
            }
        });
    }

    /**
     * 根据现有广告配置，创建广告加载器
     *
     * @param activity
     * @param stateAd
     * @return
     */
    private MaxRewardedAd genAdSlot(Activity activity, StateAd stateAd) {
        // Fetches the rewarded object for the slot's unit id through MaxRewardedAd.getInstance; no
        // load is started here, and callers decide whether to load it.
        Logger.d("激励视频广告位：" + stateAd.slot.getAd_pango_lin_slot_id());
        return MaxRewardedAd.getInstance(stateAd.slot.getAd_pango_lin_slot_id(), activity);
    }

    /**
     * Builds a new interstitial object for the slot's unit id without loading it; loadInAd calls
     * this only when the StateAd has no stored instance.
     */
    private MaxInterstitialAd genInAdSlot(Activity activity, StateAd stateAd){
        return new MaxInterstitialAd(stateAd.slot.getAd_pango_lin_slot_id(),activity);
    }
}
