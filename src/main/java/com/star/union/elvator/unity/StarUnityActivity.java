/*
 * Bridges a Unity game to native account, payment, ad, consent, push and support modules. The game
 * calls this activity's public methods, which forward to singletons such as ElvaTorSDK,
 * StarAccount and the Third* helpers. Results come back through newCallUnity, which stamps an
 * event_name on a JSON object, and callUnityFunc, which sends it to the method StarNativeBack on
 * the game object named by setUnityGameObjectName; until that name is set, outgoing messages are
 * logged and dropped, not queued. The IStarUnionListener registered in requestInit and the shared
 * payListener turn SDK callbacks into those messages, usually with code, message and data keys.
 * Many request methods show one reused loading dialog through showProgress and leave it to a later
 * callback to call closeProgress. Consent decisions are cached in shared preferences under
 * enable_mda and product lists under starskuDetials and starSubsDetials, so later calls can answer
 * from the cache.
 */
package com.star.union.elvator.unity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.star.sdk.share.ShareManage;
import com.star.sdk.share.listener.ShareResultListener;
import com.star.union.network.AdConstants;
import com.star.union.network.ErrorCode;
import com.star.union.network.ElvaTorEvent;
import com.star.union.network.ElvaTorSDK;
import com.star.union.network.entity.response.AccountInfo;
import com.star.union.network.entity.response.GoodIds;
import com.star.union.network.entity.response.MDAResponse;
import com.star.union.network.entity.response.QuestionResponse;
import com.star.union.network.entity.response.ResponseWrapper;
import com.star.union.network.listener.IStarUnionListener;
import com.star.union.network.plugin.StarAccount;
import com.star.union.network.plugin.StarAd;
import com.star.union.network.plugin.interfaces.Callback;
import com.star.union.network.plugin.interfaces.MDAListener;
import com.star.union.network.plugin.interfaces.OnBindListener;
import com.star.union.network.plugin.interfaces.OnPayListener;
import com.star.union.network.plugin.interfaces.QuestionListener;
import com.star.union.network.utils.DeviceUtils;
import com.star.union.network.utils.Logger;
import com.star.union.elvator.R;
import com.star.union.elvator.Utils.Share;
import com.star.union.elvator.Utils.ElvaTorUtil;
import com.star.sdk.share.utils.SystemShareUtils;
import com.star.union.elvator.Utils.TwitterOauth;
import com.star.union.elvator.account.NLoadingDialog;
import com.star.union.elvator.account.TermServiceDialog;
import com.star.union.elvator.third.ThirdChat;
import com.star.union.elvator.third.ThirdCoins;
import com.star.union.elvator.third.ThirdData;
import com.star.union.elvator.third.ThirdDiagnose;
import com.star.union.elvator.third.ThirdEmail;
import com.star.union.elvator.third.ThirdFB;
import com.star.union.elvator.third.ThirdGoogle;
import com.star.union.elvator.third.ThirdIBT;
import com.star.union.starunion.third.ThirdQr;
import com.star.union.starunion.third.ThirdStarWeb;
import com.elvator.imagepicker.OnResultListener;
import com.elvator.imagepicker.SampleHeadActivity;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Unity与SDK交互的基类Activity
 */
public abstract class StarUnityActivity extends UnityPlayerActivity {
    /**
     * 是否是debug模式
     */
    private boolean isDebug = false;
    /**
     * Name of the Unity game object that receives every native message. It stays null until
     * setUnityGameObjectName runs, and callUnityFunc drops messages while it is empty.
     */
    private String gameObjectName;

    /**
     * Set to this in onCreate and used as the Context for analytics and preference calls inside
     * the listener and pay callbacks, where a bare this would refer to the anonymous class.
     */
    private Activity mContext;
    //是否支持PGS
    private boolean supportPGS = false;
    /**
     * Window in milliseconds for isFastClick: a call that comes less than 8000 ms after the
     * previous one counts as fast.
     */
    private static final int FAST_CLICK_DELAY_TIME = 8000;
    /**
     * Static, so one timestamp is shared by every instance of this activity and survives activity
     * recreation within the process. It starts at 0, so the first isFastClick call returns false.
     */
    private static long lastClickTime;

    /**
     * Set to false when requestPay starts and back to true by paySuccess, payFailed, payCancel and
     * payComplete of payListener; coinsPay and iptCoinsPay use their own listeners and leave it
     * alone.
     */
    private boolean is_pay_end = true;//支付是否结束标识符
    /**
     * Wall-clock time in milliseconds at which the latest requestPay began.
     */
    private long LAST_PAY_TIME = 0L;//上一次的支付时间
    /**
     * Filled by the callback of loadQuestionData; requestOpenWebView does nothing while it is
     * null.
     */
    private QuestionResponse questionResponse;

    /**
     * Created on first need by openMDA and reused afterwards, so a second popup request updates
     * the same dialog with the new response instead of stacking another window.
     */
    private TermServiceDialog termServiceDialog;
    /**
     * The JSON given to loadQuestionData, with device_os added; requestOpenWebView writes title
     * and device_os into it again and sends it as the question_json extra.
     */
    private JSONObject jsonQuestion;
    /**
     * Request code of the most recent requestPermisson call; onRequestPermissionsResult ignores
     * results that carry any other code, so only the latest request is answered.
     */
    private int requetPermissonCode;
    /**
     * Read only by requestLogin, and only for calls with a login type; the login-dialog path and
     * the email and new-account logins show the spinner regardless.
     */
    private boolean needShowLoginLoading = true;
    /**
     * Last data URI seen by onCreate or onNewIntent. An intent without data leaves the previous
     * value in place, and it stays null if no intent ever carried one.
     */
    private String deepLink;//深度链接
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // The launch intent's data URI becomes the deep link returned by getOpenByUrl; the log
        // line below runs even when there is none and then prints null.
        if (getIntent() != null) {
            Uri uri = getIntent().getData();
            if (uri != null) {
                deepLink = uri.toString();
            }
            Logger.d("获取到深度链接：" + deepLink);
            // Hands the launch intent to TwitterOauth so an auth result that started the activity
            // is read; onNewIntent does the same for intents that arrive later.
            TwitterOauth.getInstance().getAuthResult(getIntent());
        }
        // Set on every create, so each questionnaire id the SDK reports is forwarded as
        // finishExamine with a success code, "ok" and the id as data; any exception is printed and
        // the game gets nothing for that id.
        ElvaTorSDK.getInstance().setQuestionListener(new QuestionListener() {
            @Override
            public void onQue(String question_id) {
                try {
                    Log.d("ElvaTorSDK", "通知给unity的问卷调查ID：" + question_id);
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("code", ErrorCode.Server.SUCCESS.code);
                    jsonObject.put("data", question_id);
                    jsonObject.put("message", "ok");
                    newCallUnity(jsonObject, "finishExamine");
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取FireBase token
     */
    public void getFireBaseToken() {
        // getToken completes asynchronously, so the answer reaches Unity later as a fireBaseToken
        // message. The listener's onNewToken uses the same event name and shape, so the game sees
        // requested and refreshed tokens on one channel.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(@NonNull Task<String> task) {
                // A failed task reports a literal code 1 with the exception text as message and no
                // data, then returns without updating ThirdChat.
                if (!task.isSuccessful()) {
                    Logger.d("Fetching FCM registration token failed" + task.getException());
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("code", 1);
                        jsonObject.put("message", task.getException().getMessage());
                        newCallUnity(jsonObject, "fireBaseToken");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return;
                }
                // On success the token goes to Unity first and then to ThirdChat, inside one try
                // block, so a JSON error while building the message also skips the ThirdChat
                // update.
                String token = task.getResult();
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("code", ErrorCode.Server.SUCCESS.code);
                    jsonObject.put("message", "ok");
                    jsonObject.put("data", token);
                    newCallUnity(jsonObject, "fireBaseToken");
                    Logger.d("正常获取到firebase token：" + token);
                    ThirdChat.getInstance().setFireBaseToken(token);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();

    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Push data arrives as intent extras. The latest intent (onNewIntent sets it) is read
            // on each resume; a push is handled once, its message id then taken off the intent.
            if (getIntent() != null) {
                Intent i = getIntent();
                if (i.getExtras() != null) {
                    Logger.d("推送消息内容：" + i.getExtras());
                    // The google.message_id key is tried first and message_id second, so either
                    // form of push payload is accepted. An intent without either returns at the
                    // next check, which covers normal launches and pushes already handled.
                    String messageId = i.getExtras().getString("google.message_id");
                    if (TextUtils.isEmpty(messageId)) {
                        messageId = i.getExtras().getString("message_id");
                    }
                    if (TextUtils.isEmpty(messageId)) {
                        return;
                    }
                    i.removeExtra("google.message_id");
                    i.removeExtra("message_id");
                    // The title is read after the ids are removed, which works because only those
                    // two keys are taken off the intent.
                    String title = i.getExtras().getString("title");
                    // Only pushes whose title starts with s01_ are reported: the SDK gets status 2
                    // for that message id and Unity gets the body as data under
                    // gamecenter_firebase_notificaiton. Other titles are consumed without a
                    // message, and any exception here is caught below after the ids are already
                    // gone, so the push is not handled again.
                    if (title.startsWith("s01_")) {
                        ElvaTorSDK.getInstance().uploadMsgStatus(messageId, 2);

                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("code", ErrorCode.Server.SUCCESS.code);
                        jsonObject.put("data", i.getExtras().getString("body"));
                        jsonObject.put("message", "ok");
                        newCallUnity(jsonObject, "gamecenter_firebase_notificaiton");
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes the new intent the one that onResume reads through getIntent, so push
        // extras delivered to a running activity are handled on the resume that follows.
        setIntent(intent);
        // Only an intent that carries data replaces the stored deep link.
        if (intent != null && intent.getData() != null) {
            deepLink = intent.getData().toString();
        }
        // ThirdData and TwitterOauth receive every new intent, whether or not it has data.
        ThirdData.getInstance().onNewIntent(intent);
        TwitterOauth.getInstance().getAuthResult(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // StarAccount sees every result first. ShareManage is called only when
            // ElvaTorUtil.isPresent finds its class by name, so builds without the share module
            // skip it, and the catch keeps an exception in either handler from leaving this
            // method.
            StarAccount.getInstance().onActivityResult(requestCode, resultCode, data);
            if (ElvaTorUtil.isPresent("com.star.sdk.share.ShareManage")) {
                ShareManage.getInstance().onActivityResult(requestCode, resultCode, data);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void jumpWeb(String msg) {
        try {
            // msg must be a JSON object; game_id falls back to 0 and language to an empty string
            // when absent. ThirdStarWeb is initialised on every call and then given the raw msg,
            // so invalid JSON stops before either step and only prints a trace.
            JSONObject jsonObject = new JSONObject(msg);
            ThirdStarWeb.getInstance().init(this, jsonObject.optInt("game_id", 0), jsonObject.optString("language", ""));
            ThirdStarWeb.getInstance().jumpWeb(this, msg);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // ThirdChat is released after the superclass teardown has run.
        ThirdChat.getInstance().onDestroy();
    }

    /**
     * 请求SDK初始化
     */
    public void requestInit(String platAppId, String channel, boolean openPGS) {
        // supportPGS is stored before the arguments are checked, so even a call rejected for a
        // missing id changes which path requestLogin, requestEmailLogin and requestLoginNewAccount
        // take.
        this.supportPGS = openPGS;
        Log.d("ElvaTorSDK", "requestInit:platAppId=" + platAppId + ",channel=" + channel + ",openPGS=" + openPGS);
        // With an empty id or channel the SDK is never initialised and no onInit callback follows;
        // the caller sees only this log line.
        if (TextUtils.isEmpty(platAppId) || TextUtils.isEmpty(channel)) {
            Log.d("ElvaTorSDK", "初始化参数缺失，初始化失败！！");
            return;
        }
        // The PGS flag, listener and debug flag are set before init, so callbacks fired during
        // init already reach this activity's listener. isDebug is read only here, so requestDebug
        // affects the SDK only if it is called before this method.
        ElvaTorSDK.getInstance().setSupportPgs(openPGS);
        ElvaTorSDK.getInstance().setListener(listener);
        ElvaTorSDK.getInstance().setDebug(isDebug);
        // Both strings must be decimal integers, e.g. "1001" and "2"; Integer.parseInt throws
        // NumberFormatException otherwise, and nothing in this method catches it.
        ElvaTorSDK.getInstance().init(this, Integer.parseInt(platAppId), Integer.parseInt(channel));
    }

    public void requestCountryCode(String countryCode) {
        // The code is passed straight to the SDK; an empty or null value is forwarded as it is.
        ElvaTorSDK.getInstance().setIp_address_operation(countryCode);
    }

    public void getDeviceLevel() {
        ThirdStarWeb.getInstance().getDeviceLevel(this);
    }

    /**
     * 加载绑定信息，参数为空时使用当前账号
     */
    public void requestBindInfo(String accountId) {
        // A non-empty accountId must parse as a long, e.g. "1001" loads bindings for account 1001.
        // An empty one falls back to the logged-in account, and with no account nothing is
        // requested; a parse error is caught and logged.
        try {
            if (!TextUtils.isEmpty(accountId)) {
                long id = Long.parseLong(accountId);
                ElvaTorSDK.getInstance().loadBindInfo(id);
            } else if (ElvaTorSDK.getInstance().getAccountInfo() != null) {
                ElvaTorSDK.getInstance().loadBindInfo(ElvaTorSDK.getInstance().getAccountInfo().getAccount_id());
            }
        } catch (Throwable e) {
            Logger.d("数据转换时出现了异常");
            e.printStackTrace();
        }
    }

    /**
     * Listener handed to the SDK by requestInit. Its callbacks turn SDK results into Unity
     * messages through newCallUnity, most with code, message and data keys; those that end a
     * user-visible operation call closeProgress, and the login, bind, unbind and diagnostics ones
     * also record analytics events through ElvaTorEvent.
     */
    private IStarUnionListener listener = new IStarUnionListener() {
        @Override
        public void mdaResponse(int status, int fromType) {
            // The single status is copied into all four consent fields and fromType goes under
            // step. openMDA reports 1 for granted, 2 for denied and 3 when the state is unknown or
            // the lookup failed, always with step 0.
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("code", ErrorCode.Server.SUCCESS.code);
                jsonObject.put("message", "ok");
                JSONObject data = new JSONObject();
                data.put("analytice_storage", status);
                data.put("ad_storage", status);
                data.put("ad_user_data", status);
                data.put("ad_presonalization", status);
                data.put("step", fromType);
                jsonObject.put("data", data);
                newCallUnity(jsonObject, "dma_auth_result");
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        @Override
        public void needShowDma(boolean need) {
            // Wraps the flag as need_show_dma under data with a success code; requestNeedShowDMA
            // feeds it.
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("code", ErrorCode.Server.SUCCESS.code);
                jsonObject.put("message", "ok");
                JSONObject data = new JSONObject();
                data.put("need_show_dma", need);
                jsonObject.put("data", data);
                newCallUnity(jsonObject, "need_show_result");
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        @Override
        public void cancelUnBind() {
            // The spinner is closed before the message is built, so it goes away even if the JSON
            // step fails.
            closeProgress();
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("code", ErrorCode.Server.SUCCESS.code);
                newCallUnity(jsonObject, "onStarUnBindCancel");
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        @Override
        public void deviceLevelCallback(final int code, final String msg, final String data) {
            // code, msg and data pass through unchanged; putting a null msg or data removes that
            // key in org.json, so the message may lack them.
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("code", code);
                jsonObject.put("message", msg);
                jsonObject.put("data", data);
                newCallUnity(jsonObject, "starDeviceLevelCallback");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void customerSdkInit(final int code, final String msg) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("code", code);
                jsonObject.put("message", msg);
                newCallUnity(jsonObject, "starCustomerSdkInit");
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        @Override
        public void conversionData(JSONObject jsonObject) {
            // The SDK's object is nested unchanged under data, next to a success code and "ok".
            try {
                JSONObject jsonObject1 = new JSONObject();
                jsonObject1.put("code", ErrorCode.Server.SUCCESS.code);
                jsonObject1.put("message", "ok");
                jsonObject1.put("data", jsonObject);
                newCallUnity(jsonObject1, "starConversionData");
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onRewardAdPlayStateChanged(String gameSolt, AdConstants.RewardPlayState state, boolean isComplete, int errorCode, String errorMsg) {
            // The enum is mapped to the PLAY_* strings, e.g. PLAY_USER_REWARD becomes
            // "play_user_reward". A state outside the five checked values leaves state out of the
            // payload, but the message is still sent with a success code.
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("gameSlotId", gameSolt);
                if (state == AdConstants.RewardPlayState.PLAY_CLOSE) {
                    jsonObject.put("state", PLAY_CLOSE);
                } else if (state == AdConstants.RewardPlayState.PLAY_END) {
                    jsonObject.put("state", PLAY_END);
                } else if (state == AdConstants.RewardPlayState.PLAY_FAILED) {
                    jsonObject.put("state", PLAY_FAILED);
                } else if (state == AdConstants.RewardPlayState.PLAY_SUCCESS) {
                    jsonObject.put("state", PLAY_SUCCESS);
                } else if (state == AdConstants.RewardPlayState.PLAY_USER_REWARD) {
                    jsonObject.put("state", PLAY_USER_REWARD);
                }
                JSONObject jsonObject1 = new JSONObject();
                jsonObject1.put("code", ErrorCode.Server.SUCCESS.code);
                jsonObject1.put("message", "ok");
                jsonObject1.put("data", jsonObject);
                newCallUnity(jsonObject1, "onRewardPlayStateChanged");
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onRewardAdLoadStateChanged(String gameSolt, AdConstants.RewardLoadState state) {
            // CACHED is reported as LOADED ("loaded") and any unchecked state leaves state out.
            // The outer code is success even for LOAD_FAILED, so the game has to read state to see
            // a failed load.
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("gameSlotId", gameSolt);
                if (state == AdConstants.RewardLoadState.LOADING) {
                    jsonObject.put("state", LOADING);
                } else if (state == AdConstants.RewardLoadState.CACHED) {
                    jsonObject.put("state", LOADED);
                } else if (state == AdConstants.RewardLoadState.LOAD_FAILED) {
                    jsonObject.put("state", LOAD_FAILED);
                }
                JSONObject jsonObject1 = new JSONObject();
                jsonObject1.put("code", ErrorCode.Server.SUCCESS.code);
                jsonObject1.put("message", "ok");
                jsonObject1.put("data", jsonObject);
                newCallUnity(jsonObject1, "onRewardLoadStateChanged");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onNewToken(String fcmToken) {
            // Same event name and shape as a successful getFireBaseToken, so the game handles both
            // the same way.
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("code", ErrorCode.Server.SUCCESS.code);
                jsonObject.put("message", "ok");
                jsonObject.put("data", fcmToken);
                newCallUnity(jsonObject, "fireBaseToken");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void networkDiagnostics(String msg) {
            // Closes the spinner shown by networkdiagnostics, sends the result as
            // OnNetDiagnoFinished, then records networkDiagnostics with the device id, the account
            // id only when someone is logged in, and the result only when it is non-empty.
            try {
                Logger.d("网络诊断结果：" + msg);
                closeProgress();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("code", ErrorCode.Server.SUCCESS.code);
                jsonObject.put("message", "ok");
                jsonObject.put("data", msg);
                newCallUnity(jsonObject, "OnNetDiagnoFinished");
                Map<String, Object> event = new HashMap<>();
                event.put("device", DeviceUtils.getDeviceId(StarUnityActivity.this));
                if (ElvaTorSDK.getInstance().getAccountInfo() != null) {
                    event.put("account_id", ElvaTorSDK.getInstance().getAccountInfo().getAccount_id());
                }
                if (!TextUtils.isEmpty(msg)) {
                    event.put("network_check_result", msg);
                }
                ElvaTorEvent.getInstance().trackEvent(StarUnityActivity.this, "networkDiagnostics", event);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        @Override
        public void uploadFileResult(int code, String msg) {
            // Putting a null value removes the key in org.json, so data is absent from this
            // message rather than set to null.
            try {
                closeProgress();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("code", code);
                jsonObject.put("message", msg);
                jsonObject.put("data", null);
                newCallUnity(jsonObject, "uploadFileResult");
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        @Override
        public void unReadMessage(String messageNumber) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("code", ErrorCode.Server.SUCCESS.code);
                jsonObject.put("message", "ok");
                jsonObject.put("data", new JSONObject(messageNumber));
                newCallUnity(jsonObject, "starUnReadMessage");
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        @Override
        public void closeAuthRealName() {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("code", ErrorCode.Server.SUCCESS.code);
                newCallUnity(jsonObject, "closeAuthRealName");
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onInit(int code, String msg) {
            try {
                Logger.d("SDK初始化结束，code：" + code + ",msg:" + msg);
                JSONObject jsonObject = new JSONObject();
                if (code == ErrorCode.Server.SUCCESS.code) {
                    //返回SDK初始化成功给unity
                    jsonObject.put("code", ErrorCode.Server.SUCCESS.code);
                    jsonObject.put("message", "ok");
                    newCallUnity(jsonObject, "onInitSuccess");
                } else {
                    //返回SDK初始化失败给unity
                    jsonObject.put("code", code);
                    jsonObject.put("message", msg);
                    newCallUnity(jsonObject, "onInitFailed");
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        @Override
        public void loginSuccess(String channelUrl, AccountInfo accountInfo) {
            closeProgress();
            try {
                // An empty default JSON is treated as a lost connection: the game gets
                // onStarLoginFailed with code 30001 and no analytics event is recorded. Otherwise
                // the account's default JSON itself becomes the payload, with event_name added by
                // newCallUnity.
                if(TextUtils.isEmpty(accountInfo.getDefaultJson())){
                    JSONObject object = new JSONObject();
                    object.put("code", 30001);
                    object.put("message", "network is disConnection");
                    object.put("data", "network is disConnection");
                    newCallUnity(object, "onStarLoginFailed");
                    return;
                }
                JSONObject jsonObject = new JSONObject(accountInfo.getDefaultJson());
                newCallUnity(jsonObject, "onStarLoginSuccess");

                Map<String, Object> event = new HashMap<>();
                // The account id is taken from the callback's accountInfo but only added when the
                // SDK already holds an account; time is in milliseconds.
                if(ElvaTorSDK.getInstance().getAccountInfo()!=null){
                    event.put("account_id",accountInfo.getAccount_id());
                }
                event.put("time", System.currentTimeMillis());
                event.put("device_id", DeviceUtils.getDeviceId(StarUnityActivity.this));
                ElvaTorEvent.getInstance().trackEvent(mContext, "star_login_success", event);

                // A new account also records create_account with device and advertising ids, after
                // the login event.
                if (accountInfo.isIs_new_account()) {
                    Map<String, Object> event1 = new HashMap<>();
                    if(ElvaTorSDK.getInstance().getAccountInfo()!=null){
                        event1.put("account_id",accountInfo.getAccount_id());
                    }
                    event1.put("device_id", DeviceUtils.getDeviceId(StarUnityActivity.this));
                    event1.put("advertising_id", ElvaTorSDK.getInstance().getSdkParams().getAdID());
                    ElvaTorEvent.getInstance().trackEvent(mContext, "create_account", event1);
                }
            } catch (Throwable e) {
                e.printStackTrace();
                // closeProgress already ran at the top; calling it again only queues another
                // dismiss, which has no effect on a hidden dialog.
                closeProgress();
            }
        }

        @Override
        public void loginFailed(int code, String channelUrl, String msg) {
            // msg is mirrored into message and data, then star_login_failed is recorded with desc,
            // code and device id; a JSONException skips the analytics event as well.
            closeProgress();
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("code", code);
                jsonObject.put("message", msg);
                jsonObject.put("data", msg);
                newCallUnity(jsonObject, "onStarLoginFailed");
                Map<String, Object> event = new HashMap<>();
                event.put("desc", msg);
                event.put("code", code);
                event.put("device_id", DeviceUtils.getDeviceId(StarUnityActivity.this));
                ElvaTorEvent.getInstance().trackEvent(mContext, "star_login_failed", event);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void verifySuccess(String channelUrl, AccountInfo accountInfo) {
            // Success and verifyFailed share the verifyResult event, so the game tells them apart
            // by payload: the account's default JSON here, code, message and data there.
            closeProgress();
            try {
                JSONObject jsonObject = new JSONObject(accountInfo.getDefaultJson());
                newCallUnity(jsonObject, "verifyResult");
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        @Override
        public void verifyFailed(int code, String msg) {
            closeProgress();
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("code", code);
                jsonObject.put("message", msg);
                jsonObject.put("data", msg);
                newCallUnity(jsonObject, "verifyResult");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void verifyCancel() {
            // verifyCancel and cancelLogin each send a success code with an empty data string
            // under their own event names.
            closeProgress();
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("code", ErrorCode.Server.SUCCESS.code);
                jsonObject.put("message", "verifyCancel");
                jsonObject.put("data", "");
                newCallUnity(jsonObject, "verifyCancel");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void cancelLogin() {
            closeProgress();
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("code", ErrorCode.Server.SUCCESS.code);
                jsonObject.put("message", "onStarCancelLogin");
                jsonObject.put("data", "");
                newCallUnity(jsonObject, "onStarCancelLogin");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void bindSuccess(AccountInfo accountInfo) {
            try {
                // event_name is put here and then written again by newCallUnity with the same
                // value. The star_bind_success event carries ad id and time, plus the account id
                // when the SDK holds an account.
                closeProgress();
                JSONObject jsonObject = new JSONObject(accountInfo.getDefaultJson());
                jsonObject.put("event_name", "onStarBindSuccess");
                newCallUnity(jsonObject, "onStarBindSuccess");
                Map<String, Object> event = new HashMap<>();
                if(ElvaTorSDK.getInstance().getAccountInfo()!=null){
                    event.put("account_id",accountInfo.getAccount_id());
                }
                event.put("device_id", DeviceUtils.getDeviceId(StarUnityActivity.this));
                event.put("ad_id", ElvaTorSDK.getInstance().getSdkParams().getAdID());
                event.put("time", System.currentTimeMillis());

                ElvaTorEvent.getInstance().trackEvent(mContext, "star_bind_success", event);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        @Override
        public void bindFailed(int code, String msg) {
            // Notifying the game and recording star_bind_failed sit in separate try blocks, so a
            // JSON error while building the message does not skip the analytics event.
            closeProgress();
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("code", code);
                jsonObject.put("message", msg);
                newCallUnity(jsonObject, "onStarBindFailed");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                Map<String, Object> event = new HashMap<>();
                if(ElvaTorSDK.getInstance().getAccountInfo()!=null){
                    event.put("account_id",ElvaTorSDK.getInstance().getAccountInfo().account_id);
                }
                event.put("time", System.currentTimeMillis());
                event.put("code", code);
                event.put("device_id", DeviceUtils.getDeviceId(StarUnityActivity.this));
                event.put("message", msg);
                ElvaTorEvent.getInstance().trackEvent(mContext, "star_bind_failed", event);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        @Override
        public void cancelBind() {
            closeProgress();
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("code", ErrorCode.Server.SUCCESS.code);
                newCallUnity(jsonObject, "onStarBindCancel");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void unBindFailed(int code, String msg) {
            // Same two-block layout as bindFailed, with msg mirrored into message and data under
            // unbindStarFailed.
            closeProgress();
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("code", code);
                jsonObject.put("message", msg);
                jsonObject.put("data", msg);
                newCallUnity(jsonObject, "unbindStarFailed");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                Map<String, Object> event = new HashMap<>();
                if(ElvaTorSDK.getInstance().getAccountInfo()!=null){
                    event.put("account_id",ElvaTorSDK.getInstance().getAccountInfo().account_id);
                }
                event.put("time", System.currentTimeMillis());
                event.put("code", code);
                event.put("message", msg);
                event.put("device_id", DeviceUtils.getDeviceId(StarUnityActivity.this));
                ElvaTorEvent.getInstance().trackEvent(mContext, "star_unbind_failed", event);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        @Override
        public void unBindSuccess(AccountInfo accountInfo) {
            // The account id for the analytics event comes from the SDK's current account, not
            // from the callback argument as in loginSuccess.
            closeProgress();
            try {
                JSONObject jsonObject = new JSONObject(accountInfo.getDefaultJson());
                newCallUnity(jsonObject, "unbindStarSuccess");

                Map<String, Object> event = new HashMap<>();
                if(ElvaTorSDK.getInstance().getAccountInfo()!=null){
                    event.put("account_id",ElvaTorSDK.getInstance().getAccountInfo().account_id);
                }
                event.put("time", System.currentTimeMillis());
                event.put("device_id", DeviceUtils.getDeviceId(StarUnityActivity.this));
                event.put("ad_id", ElvaTorSDK.getInstance().getSdkParams().getAdID());
                ElvaTorEvent.getInstance().trackEvent(mContext, "star_unbind_success", event);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        @Override
        public void loadSkuSuccess(String json) {
            // The raw JSON is cached under starskuDetials before it is parsed, so loadSkuFailed
            // can replay it later; text that fails to parse is cached too.
            closeProgress();
            ElvaTorUtil.saveDataToSharedPreferences(mContext, "starskuDetials", json);
            try {
                newCallUnity(new JSONObject(json), "onStarSkuSuccess");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void loadSkuFailed(int code, String msg) {
            try {
                // A cached list is replayed as onStarSkuSuccess, so the game cannot tell a stale
                // list from a fresh one; only with no cache does onStarSkuFailed go out with code
                // and message. Cached text that is not a JSON object throws and sends nothing.
                String data = ElvaTorUtil.getDataFromSharedPreferences(mContext, "starskuDetials");
                if (!TextUtils.isEmpty(data)) {
                    newCallUnity(new JSONObject(data), "onStarSkuSuccess");
                } else {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("code", code);
                    jsonObject.put("message", msg);
                    newCallUnity(jsonObject, "onStarSkuFailed");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void loadSubSuccess(String json) {
            // Same caching as loadSkuSuccess, under the subscription key starSubsDetials.
            ElvaTorUtil.saveDataToSharedPreferences(mContext, "starSubsDetials", json);
            try {
                newCallUnity(new JSONObject(json), "onStarSubSuccess");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void loadSubFailed(int code, String msg) {
            try {
                // Same replay as loadSkuFailed, read from the subscription cache and sent as
                // onStarSubSuccess.
                String data = ElvaTorUtil.getDataFromSharedPreferences(mContext, "starSubsDetials");
                if (!TextUtils.isEmpty(data)) {
                    newCallUnity(new JSONObject(data), "onStarSubSuccess");
                } else {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("code", code);
                    jsonObject.put("message", msg);
                    newCallUnity(jsonObject, "onStarSubFailed");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void loadBindInfo(AccountInfo accountInfo) {
            try {
                // The account's default JSON is sent as loadBindInfo.
                newCallUnity(new JSONObject(accountInfo.getDefaultJson()), "loadBindInfo");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void verifyCode(int errorCode, String msg) {
            try {
                // Here msg goes under data and no message key is sent.
                closeProgress();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("code", errorCode);
                jsonObject.put("data", msg);
                newCallUnity(jsonObject, "verifyEmailCode");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void getEmailCode(int errorCode) {
            try {
                closeProgress();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("code", errorCode);
                newCallUnity(jsonObject, "getEmailCode");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void checkBindStatus(int errorCode) {
            try {
                // code is always success; the SDK's value is sent under status instead.
                // isBindEmail below does the same under checkBindAccountStatus.
                closeProgress();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("code", ErrorCode.Server.SUCCESS.code);
                jsonObject.put("status", errorCode);
                newCallUnity(jsonObject, "checkBindStatus");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void isBindEmail(int errorCode) {
            try {
                closeProgress();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("code", ErrorCode.Server.SUCCESS.code);
                jsonObject.put("status", errorCode);
                newCallUnity(jsonObject, "checkBindAccountStatus");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void updatePassWord(int errorCode, String msg) {
            try {
                // updatePassWord and deleteResult close the spinner and send the SDK's code as
                // code; requestUpdatePwd and deleteAccount show that spinner.
                closeProgress();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("code", errorCode);
                jsonObject.put("message", msg);
                newCallUnity(jsonObject, "updatePwdResult");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void deleteResult(int errorCode) {
            try {
                closeProgress();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("code", errorCode);
                newCallUnity(jsonObject, "deleteAccountResult");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    public void exitGame() {
        // finish is requested and System.exit(0) then ends the process at once, without waiting
        // for the activity to finish.
        finish();
        System.exit(0);
    }

    /**
     * 通知unity执行的方法
     *
     * @param jsonObject
     * @param eventName
     */
    public void newCallUnity(JSONObject jsonObject, String eventName) {
        // Mutates the given object: event_name is added or overwritten, e.g.
        // {"code":c,"message":"ok"} with "onInitSuccess" becomes
        // {"code":c,"message":"ok","event_name":"onInitSuccess"}. Every message goes to the single
        // Unity method StarNativeBack, which must dispatch on event_name; errors are printed,
        // never thrown.
        try {
            jsonObject.put("event_name", eventName);
            callUnityFunc("StarNativeBack", jsonObject.toString());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 调用unity 监听的方法，针对通用的参数
     */
    public void callUnityFunc(String funcName, String paramStr) {
        // The payload is logged before the target is checked, so messages show in the log even
        // when they are dropped for lack of a game object name.
        Logger.d("通知unity,funcName:" + funcName + ",paramStr:" + paramStr);
        if (TextUtils.isEmpty(gameObjectName)) {
            Logger.d("gameObject is null,no listener is Ready!!!");
            return;
        }
        // UnitySendMessage takes only strings, so each payload travels as serialized JSON text.
        UnityPlayer.UnitySendMessage(gameObjectName, funcName, paramStr);
    }


    public void setUnityGameObjectName(String gameObjectName) {
        // Can be called again to send messages to another object; an empty name stops sending.
        this.gameObjectName = gameObjectName;
        Logger.d("gameObjectName=" + this.gameObjectName);
    }


    /**
     * 进入游戏
     */
    public void enterGame(String info) {
        // The spinner stays up until some callback calls closeProgress.
        showProgress("", true);
        StarAccount.getInstance().enterGame(info);
    }

    /**
     * 打开隐私政策
     */
    public void openMDA(String userProtocolUrl, String privateProtocolUrl, boolean needSecondaryPopup) {
        // Start time, protocol URLs and the secondary-popup flag are stored in the SDK before the
        // consent state is looked up, so they are set whichever branch follows.
        ElvaTorSDK.getInstance().setStartTime(System.currentTimeMillis());
        ElvaTorSDK.getInstance().setUserProtocol(userProtocolUrl);//用户协议
        ElvaTorSDK.getInstance().setNeedSecondaryPopup(needSecondaryPopup);
        ElvaTorSDK.getInstance().setPrivateProtocol(privateProtocolUrl);//隐私协议
        // enable_mda holds "true" or "false" once decided; empty means no decision yet, which
        // triggers a server lookup.
        String isGranted = ElvaTorUtil.getDataFromSharedPreferences(this, "enable_mda");
        if (TextUtils.isEmpty(isGranted)) {
            ElvaTorSDK.getInstance().getMDAInfo(new MDAListener() {

                @Override
                public void mdaResult(ResponseWrapper wrapper) {
                    // A successful lookup that asks for a popup shows the terms dialog, built once
                    // and shown only if not visible; no popup means consent is stored as "true"
                    // and status 1 is reported. A failed lookup reports 3 without storing
                    // anything, so the next call asks again.
                    if (wrapper.getCode() == ErrorCode.Server.SUCCESS.code) {
                        MDAResponse mdaResponse = (MDAResponse) wrapper.getObject();
                        if (mdaResponse.isPopup()) {
                            if (termServiceDialog == null) termServiceDialog = new TermServiceDialog(StarUnityActivity.this);
                            termServiceDialog.setMDAResponse(mdaResponse);
                            if (!termServiceDialog.isShowing()) termServiceDialog.show();

                        } else {
                            ElvaTorUtil.saveDataToSharedPreferences(StarUnityActivity.this, "enable_mda", "true");
                            // Reports go to every listener registered with the SDK, not only this
                            // activity's one.
                            for (int i = 0; i < ElvaTorSDK.getInstance().getElvaTorListeners().size(); i++) {
                                IStarUnionListener listener = ElvaTorSDK.getInstance().getElvaTorListeners().get(i);
                                listener.mdaResponse(1, 0);
                            }

                        }
                    } else {
                    for (int i = 0; i < ElvaTorSDK.getInstance().getElvaTorListeners().size(); i++) {
                            IStarUnionListener listener = ElvaTorSDK.getInstance().getElvaTorListeners().get(i);
                            listener.mdaResponse(3, 0);
                        }
                    }


                }
            });
        } else {
            // A stored decision is replayed without a lookup: "true" gives 1, "false" gives 2 and
            // any other text gives 3, each with step 0.
            for (int i = 0; i < ElvaTorSDK.getInstance().getElvaTorListeners().size(); i++) {
                IStarUnionListener listener = ElvaTorSDK.getInstance().getElvaTorListeners().get(i);
                if ("true".equals(isGranted)) {
                    listener.mdaResponse(1, 0);
                } else if ("false".equals(isGranted)) {
                    listener.mdaResponse(2, 0);
                } else {
                    listener.mdaResponse(3, 0);
                }
            }
        }

    }

    /**
     * 请求是否需要展示隐私政策
     */
    public void requestNeedShowDMA() {
        // Reports true only when nothing is stored yet and the server asks for the popup; a failed
        // lookup, an answer without popup and any stored decision all report false. Nothing is
        // written to preferences here.
        String isGranted = ElvaTorUtil.getDataFromSharedPreferences(this, "enable_mda");
        if (TextUtils.isEmpty(isGranted)) {
            ElvaTorSDK.getInstance().getMDAInfo(new MDAListener() {
                @Override
                public void mdaResult(ResponseWrapper wrapper) {
                    if (wrapper.getCode() == ErrorCode.Server.SUCCESS.code) {
                        MDAResponse mdaResponse = (MDAResponse) wrapper.getObject();
                        if (mdaResponse.isPopup()) {
                            for (int i = 0; i < ElvaTorSDK.getInstance().getElvaTorListeners().size(); i++) {
                                IStarUnionListener listener = ElvaTorSDK.getInstance().getElvaTorListeners().get(i);
                                listener.needShowDma(true);
                            }

                        } else {
                        for (int i = 0; i < ElvaTorSDK.getInstance().getElvaTorListeners().size(); i++) {
                                IStarUnionListener listener = ElvaTorSDK.getInstance().getElvaTorListeners().get(i);
                                listener.needShowDma(false);
                            }
                        }
                    } else {
                    for (int i = 0; i < ElvaTorSDK.getInstance().getElvaTorListeners().size(); i++) {
                            IStarUnionListener listener = ElvaTorSDK.getInstance().getElvaTorListeners().get(i);
                            listener.needShowDma(false);
                        }
                    }

                }
            });
        } else {
            for (int i = 0; i < ElvaTorSDK.getInstance().getElvaTorListeners().size(); i++) {
                IStarUnionListener listener = ElvaTorSDK.getInstance().getElvaTorListeners().get(i);
                listener.needShowDma(false);
            }
        }

    }


    /**
     * 设置DMA的状态
     *
     * @param analytics_state
     * @param ad_storage_state
     * @param ad_user_state
     * @param ad_personal_state
     */
    public void setProtocolState(boolean analytics_state, boolean ad_storage_state, boolean ad_user_state, boolean ad_personal_state) {
        // All four flags go to ElvaTorEvent, but report sends only analytics_state as its auth
        // value, and report rethrows JSON errors unchecked.
        ElvaTorEvent.getInstance().setProtocolState(analytics_state, ad_storage_state, ad_user_state, ad_personal_state);
        //上报授权状态
        report(this, analytics_state);
    }

    /**
     * 登陆
     */
    public void requestLogin(String loginType) {
        Logger.d("开始调用登录，渠道为：" + loginType);
        // star_login_start is recorded before the type is checked, so it fires for the dialog path
        // too.
        Map<String, Object> event = new HashMap<>();
        event.put("device_id", DeviceUtils.getDeviceId(mContext));
        event.put("ad_id", ElvaTorSDK.getInstance().getSdkParams().getAdID());
        ElvaTorEvent.getInstance().trackEvent(mContext, "star_login_start", event);

        // An empty type opens the login dialog with no spinner.
        if (TextUtils.isEmpty(loginType)) {
            StarAccount.getInstance().startLoginDialog(StarUnityActivity.this);
        } else {
            if (needShowLoginLoading) {
                showProgress("", true);
            }
            // Without PGS the type is passed as is. With PGS, "tourist" becomes a "gpg" login in
            // PGS_LOGIN mode and any other type logs in with PGS_SWITCH mode.
            if (!supportPGS) {
                StarAccount.getInstance().login(loginType);
            } else {
                if ("tourist".equals(loginType)) {
                    StarAccount.getInstance().loginV2("gpg", ElvaTorSDK.PGS_LOGIN);
                } else {
                    StarAccount.getInstance().loginV2(loginType, ElvaTorSDK.PGS_SWITCH);
                }
            }
        }
    }

    public void needShowLoginLoading(boolean needShow) {
        this.needShowLoginLoading = needShow;
    }


    /**
     * 请求修改密码
     */
    public void requestUpdatePwd(String authToken, String newPwd) {
        Logger.d("调用了requestUpdatePwd");
        showProgress("", true);
        ElvaTorSDK.getInstance().updatePassWord(authToken, newPwd);

    }

    /**
     * 检查邮箱的绑定状态
     *
     * @param email
     */
    public void checkBindEmailStatus(String email) {
        // No spinner is shown here, although the listener's checkBindStatus calls closeProgress.
        ElvaTorSDK.getInstance().checkBindEmailStatus(email);
    }

    /**
     * 检查账号是否被绑定
     *
     * @param accountId
     */
    public void checkBindAccountStatus(String accountId) {
        // accountId is passed on as a string, without parsing.
        ElvaTorSDK.getInstance().checkisBindEmail(accountId);
    }

    /**
     * 邮箱登陆
     *
     * @param userName
     * @param pwd
     */
    public void requestEmailLogin(String userName, String pwd) {
        showProgress("", true);

        // The PGS flag from requestInit chooses between ThirdEmail and the SDK's own email login;
        // both start after the spinner is shown.
        if (supportPGS) {
            ThirdEmail.getInstance().login(userName, pwd);
        } else {
            ElvaTorSDK.getInstance().loginByEmail(userName, pwd);
        }
    }

    /**
     * 邮箱登陆一键注册
     */
    public void requestLoginNewAccount() {
        showProgress("", true);
        // With PGS the new account is created through a "gpg" login in PGS_COVER_LOGIN mode.
        if (supportPGS) {
            StarAccount.getInstance().loginV2("gpg", ElvaTorSDK.PGS_COVER_LOGIN);
        } else {
            StarAccount.getInstance().loginNewAccount();
        }

    }

    /**
     * 绑定帐号
     */
    public void requestBind(String bindType) {
        Logger.d("将要绑定的第三方渠道为：" + bindType);
        // An empty type returns before the spinner, so nothing is left to close.
        if (TextUtils.isEmpty(bindType)) return;
        showProgress("", true);
        StarAccount.getInstance().bind(bindType);
    }

    /**
     * 显示进度条消息
     */
    public void showProgress(final CharSequence message, final boolean cancelable) {
        try {
            // Posted to the UI thread because calls from Unity arrive on another thread;
            // runOnUiThread runs the block at once when already on the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The dialog is built once and reused; the message is applied only on reuse,
                    // so the first call shows the dialog without setTitle.
                    if (loadingDialog == null) {
                        loadingDialog = new NLoadingDialog(StarUnityActivity.this);
                    } else {
                        loadingDialog.setTitle(message);
                    }
                    // Clearing the listeners drops handlers left by earlier callers, so a cancel
                    // now only dismisses the dialog.
                    loadingDialog.setOnCancelListener(null);
                    loadingDialog.setOnDismissListener(null);
                    loadingDialog.setOnKeyListener(null);
                    loadingDialog.setCancelable(cancelable);
                    loadingDialog.setCanceledOnTouchOutside(cancelable);
                    // A finishing activity must not open a new window, so the dialog is configured
                    // but not shown.
                    if (StarUnityActivity.this.isFinishing()) {
                        return;
                    }
                    // The isShowing check makes repeated calls share one visible spinner, and the
                    // first closeProgress hides it for all of them.
                    if (!loadingDialog.isShowing()) {
                        loadingDialog.show();
                    }
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Created on the UI thread by showProgress; read by closeProgress and payComplete.
     */
    private NLoadingDialog loadingDialog;

    public void closeProgress() {
        try {
            // The null check runs on the calling thread, so a close that arrives before the first
            // showProgress block has built the dialog does nothing. Once it exists, the dismiss is
            // queued for the UI thread, and dismissing a hidden dialog has no effect.
            if (loadingDialog != null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                    }
                });
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 解除绑定
     */
    public void requestUnBind(String bindType) {
        Logger.d("将要解除绑定的第三方渠道为：" + bindType);
        // Same empty-type guard as requestBind.
        if (TextUtils.isEmpty(bindType)) return;
        showProgress("", true);
        StarAccount.getInstance().unBind(bindType);
    }

    /**
     * 添加邮箱
     *
     * @param accountId
     * @param email
     * @param password
     * @param code
     */
    public void bindEmail(String accountId, String email, String password, String code) {
        try {
            // The log line leaves out the password. Results come through the listener given here,
            // not the shared one, yet reuse the event names onStarBindSuccess and
            // onStarBindFailed.
            Logger.d("绑定邮箱：" + accountId + "，" + email + "，" + code);
            showProgress("", true);
            // A non-numeric accountId throws before the request and is caught below, where the
            // spinner shown above is closed.
            ElvaTorSDK.getInstance().bindEmail(Long.parseLong(accountId), email, password, code, new OnBindListener() {
                @Override
                public void onBindSuccess(AccountInfo accountInfo) {
                    closeProgress();
                    try {
                        newCallUnity(new JSONObject(accountInfo.getDefaultJson()), "onStarBindSuccess");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onBindFailed(int code, String message) {
                    closeProgress();
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("code", code);
                        jsonObject.put("message", message);
                        newCallUnity(jsonObject, "onStarBindFailed");
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
            closeProgress();
        }

    }

    /**
     * 验证验证码是否争取
     *
     * @param email
     * @param code
     */
    public void verifyEmailCode(String email, String code) {
        showProgress("", true);
        ElvaTorSDK.getInstance().verifyEmailCode(email, code);
    }

    /**
     * 获取邮箱验证码
     *
     * @param email
     * @param type
     */
    public void getEmailCode(String email, String type) {
        showProgress("", true);
        ElvaTorSDK.getInstance().getEmailCode(email, type);
    }

    /**
     * 解绑邮箱
     *
     * @param email
     */
    public void unBindEmail(String email) {
        showProgress("", true);
        // The spinner is shown before the account check, so with no logged-in account it is closed
        // right away and nothing is sent to the game.
        AccountInfo accountInfo = ElvaTorSDK.getInstance().getAccountInfo();
        if (accountInfo == null) {
            closeProgress();
            return;
        }
        ElvaTorSDK.getInstance().unBindEmail(accountInfo.getAccount_id(), email, new OnBindListener() {
            @Override
            public void onBindSuccess(AccountInfo accountInfo) {
                try {
                    closeProgress();
                    JSONObject jsonObject = new JSONObject(accountInfo.getDefaultJson());
                    // event_name is set here and again by newCallUnity; success and failure reuse
                    // the unbindStarSuccess and unbindStarFailed events that the shared listener
                    // sends.
                    jsonObject.put("event_name", "unbindStarSuccess");
                    newCallUnity(jsonObject, "unbindStarSuccess");
                } catch (Throwable e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onBindFailed(int code, String message) {
                closeProgress();
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("code", code);
                    jsonObject.put("message", message);
                    jsonObject.put("data", message);
                    newCallUnity(jsonObject, "unbindStarFailed");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void startAuthRealName(String auth_real_name_url) {
        Intent intent = new Intent(this, AuthRealNameActivity.class);
        // The URL travels as the auth_real_name_url extra to AuthRealNameActivity.
        intent.putExtra("auth_real_name_url", auth_real_name_url);
        startActivity(intent);

    }

    /**
     * 打开问卷调查页面
     */
    public void requestOpenWebView() {
        // Needs a finished loadQuestionData: its callback sets questionResponse, and jsonQuestion
        // is assigned before that request, so it is non-null here. Link, uuid, title and the
        // enriched JSON reach QuestionActivity as extras.
        if (questionResponse != null) {
            Intent intent = new Intent(mContext, QuestionActivity.class);
            intent.putExtra("link", questionResponse.getLink());
            intent.putExtra("question_id", questionResponse.getUuid());
            intent.putExtra("title", questionResponse.getTitle());
            try {
                // title and device_os are written into the stored object itself, so they stay in
                // it for later calls.
                jsonQuestion.put("title", questionResponse.getTitle());
                jsonQuestion.put("device_os", ElvaTorSDK.getInstance().getDeviceInfo());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            intent.putExtra("question_json", jsonQuestion.toString());

            startActivity(intent);

        }
    }

    /**
     * 加载问券调查的数据
     *
     * @param json
     */
    public void loadQuestionData(String json) {
        Logger.d("加载问卷调查的参数：" + json);
        // jsonQuestion is replaced only if parsing succeeds; invalid JSON keeps the previous
        // object and closes the spinner in the catch.
        showProgress("", true);
        String question_id = null;
        try {
            jsonQuestion = new JSONObject(json);
            // The id comes from sdk_questionnaire_id, e.g. {"sdk_questionnaire_id":"q7"} asks the
            // SDK for "q7"; without it the spinner closes and no message is sent.
            if (jsonQuestion.has("sdk_questionnaire_id")) {
                question_id = jsonQuestion.getString("sdk_questionnaire_id");
            }
            // device_os is added before the id check, so an input without an id is still stored
            // with it.
            jsonQuestion.put("device_os", ElvaTorSDK.getInstance().getDeviceInfo());
            if (TextUtils.isEmpty(question_id)) {
                Logger.d("问卷调查id为空，无法调起问卷页面！！");
                closeProgress();
                return;
            }
            ElvaTorSDK.getInstance().getQuestionInfo(question_id, new Callback() {
                @Override
                public void onback(Object o, String avgs) {
                    closeProgress();
                    try {
                        // The callback closes the spinner, keeps the response for
                        // requestOpenWebView and sends the raw avgs text as data under
                        // loadQuestionDataForResult.
                        questionResponse = (QuestionResponse) o;
                        newCallUnity(new JSONObject().put("code", ErrorCode.Server.SUCCESS.code).put("data", avgs), "loadQuestionDataForResult");
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
            closeProgress();
        }


    }

    /**
     * 发起谷歌支付
     */
    public void requestPay(String product_id, String price, String currency, String cp_order_id) {
        // The pay flags are set before the spinner, and the shared payListener receives the
        // outcome; "google" selects the payment channel.
        is_pay_end = false;
        LAST_PAY_TIME = System.currentTimeMillis();
        showProgress("", true);
        StarAccount.getInstance().pay("google", product_id, price, currency, cp_order_id, payListener);
    }

    /**
     * Facebook分享，只使用链接参数
     */
    public void requestCallSDKShare(String type, String title, String content, String imageUrl, String url,
            String tag, String extra1, String extra2) {
        ThirdFB.getInstance().share(this, url);
    }

    /**
     * 第一方账号是否绑定VK
     *
     * @return true 绑定 false 未绑定
     */
    public boolean requestIsBindVK() {
        // These checks use fixed channel names, "vk", "google", "gpg" and "facebook", as given to
        // isBindChannel.
        return StarAccount.getInstance().isBindChannel("vk");
    }

    /**
     * 第一方账号是否绑定谷歌
     *
     * @return true 绑定 false 未绑定
     */
    public boolean requestIsBindGoogle() {
        return StarAccount.getInstance().isBindChannel("google");
    }

    /**
     * 第一方账号是否绑定GooglePlay游戏
     *
     * @return true 绑定 false 未绑定
     */
    public boolean requestIsBindGPG() {
        return StarAccount.getInstance().isBindChannel("gpg");
    }

    /**
     * 第一方账号是否绑定FaceBook
     *
     * @return true 绑定 false 未绑定
     */
    public boolean requestIsBindFaceBook() {
        return StarAccount.getInstance().isBindChannel("facebook");
    }

    /**
     * 距离上次调用是否不足FAST_CLICK_DELAY_TIME毫秒
     */
    public static boolean isFastClick() {
        // The stored time is updated on every call, fast or not: calls at 10000, 15000 and 20000
        // ms return false, true, true (5000 ms gaps, each under 8000), and a call at 30000 ms
        // returns false.
        long currentTime = System.currentTimeMillis();
        boolean isFast = currentTime - lastClickTime < FAST_CLICK_DELAY_TIME;
        lastClickTime = currentTime;
        return isFast;
    }

    /**
     * 提示信息
     *
     * @param msg信息
     */
    public void showMsg(String msg) {
        Logger.d(msg);
        // Toast.makeText needs a Looper on the calling thread; unlike showProgress this method
        // does not switch to the UI thread.
        Toast.makeText(getBaseContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 校验订单
     */
    public void verifyflexionOrder(String json) {
        // Absent keys leave their value null and price at 0.0; a present key is read with
        // optString, so a number such as 12 becomes "12".
        String store = null, transaction_id = null, payload = null, role_id = null, server_id = null, cp_order_id = null, currency = null, product_id = null;
        double localPriceAmount = 0f;
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.has("Store")) {
                store = jsonObject.optString("Store", "");
            }
            if (jsonObject.has("TransactionID")) {
                transaction_id = jsonObject.optString("TransactionID", "");
            }
            if (jsonObject.has("Payload")) {
                payload = jsonObject.optString("Payload", "");
            }
            if (jsonObject.has("role_id")) {
                role_id = jsonObject.optString("role_id", "");
            }
            if (jsonObject.has("server_id")) {
                server_id = jsonObject.optString("server_id", "");
            }

            if (jsonObject.has("cp_order_id")) {
                cp_order_id = jsonObject.optString("cp_order_id", "");
            }
            if (jsonObject.has("price")) {
                localPriceAmount = jsonObject.optDouble("price", 0.0f);
            }
            if (jsonObject.has("currency")) {
                currency = jsonObject.optString("currency", "");
            }
            // The game's cp_product_id is sent to the SDK as product_id; any parse error is
            // printed and no verification is requested.
            if (jsonObject.has("cp_product_id")) {
                product_id = jsonObject.optString("cp_product_id", "");
            }
            ElvaTorSDK.getInstance().verify_flexion_order(store, transaction_id, payload, role_id, server_id, cp_order_id, currency, localPriceAmount, product_id);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取设备制造商、设备型号、设备语言
     */
    public String requestDeviceManuf() {
        return DeviceUtils.getDeviceManuf();
    }

    public String requestDeviceModel() {
        return DeviceUtils.getDeviceModel();
    }

    public String requestDeviceLanguage() {
        return DeviceUtils.getDeviceLanguage(this);
    }

    /**
     * 检测第三方是否绑定
     *
     * @param bindType
     * @return true已经绑定，false未绑定
     */
    public boolean requestIsBind(String bindType) {
        Logger.d("调用了检测第三方绑定状态：" + bindType);
        // Goes through the synchronized isBind, so checks from several threads run one at a time
        // on this activity's lock.
        boolean isBind = isBind(bindType);
        Logger.d("检测结果：" + isBind);
        return isBind;
    }


    private synchronized boolean isBind(String bindType) {
        return StarAccount.getInstance().isBindChannel(bindType);
    }


    /**
     * 账号ID的字符串形式，未登录时为空字符串
     */
    public String getUserId_2() {
        if (ElvaTorSDK.getInstance().getAccountInfo() == null) {
            return "";
        }
        // String concatenation gives the decimal account id, e.g. 1001 becomes "1001".
        return "" + ElvaTorSDK.getInstance().getAccountInfo().getAccount_id();
    }

    /**
     * 获取设备ID
     */
    public String getDeviceID() {
        return DeviceUtils.getDeviceId(this);
    }

    public String getSDKVersion() {
        return "1.5.18";
    }

    public boolean isReady(String gameObjectName) {
        // Ignores its argument and always answers true, so it does not show whether
        // setUnityGameObjectName has run.
        return true;
    }

    public boolean isWindowsPlatForm() {
        return false;
    }

    /**
     * 埋点统计
     *
     * @param eventName
     * @param key
     * @param value
     */
    public void trackEvent(String eventName, String key, String value) {
        Map<String, Object> map = new HashMap<>();
        // The single key-value pair becomes the whole parameter map of the event.
        map.put(key, value);
        ElvaTorEvent.getInstance().trackEvent(this, eventName, map);
    }

    public void trackEvent(String eventName, String params) {
        try {
            Map<String, Object> map = new HashMap<>();
            // Only top-level keys are copied, each with its parsed value, e.g.
            // {"level":3,"mode":"pvp"} yields level mapped to Integer 3 and mode to "pvp"; nested
            // objects stay JSONObject values. Invalid JSON records nothing.
            JSONObject jsonObject = new JSONObject(params);
            Iterator iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                map.put(key, jsonObject.get(key));
            }
            ElvaTorEvent.getInstance().trackEvent(this, eventName, map);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * firebase事件上报
     *
     * @param eventName
     * @param key
     * @param value
     */
    public void requestFireBaseEvent(String eventName, String key, String value) {
        ElvaTorEvent.getInstance().firebaseEvent(eventName, key, value);
    }

    /**
     * firebase事件
     *
     * @param key
     * @param value
     */
    public void requestFireBaseEvent(String key, String value) {
        ElvaTorEvent.getInstance().firebaseEvent(key, value);
    }

    public void starTrackTTEvent(String eventName, String params) {
        ElvaTorEvent.getInstance().trackTTEvent(eventName, params);
    }

    /**
     * 设置调试模式
     */
    public void requestDebug(String debug) {
        // "1" turns debug on and any other non-empty text turns it off; empty or null changes
        // nothing. ThirdData and ThirdStarWeb get the flag at once, but the SDK reads isDebug only
        // inside requestInit.
        if (!TextUtils.isEmpty(debug)) {
            if (debug.equals("1")) {
                isDebug = true;
            } else {
                isDebug = false;
            }
            ThirdData.getInstance().isShowLog(isDebug);
            ThirdStarWeb.getInstance().setDeBug(isDebug);
        }
    }

    public void setPackageName(String packageName) {
    }

    /**
     * 获取深度链接
     */
    public String getOpenByUrl() {
        // Null until a launch or new intent has carried a data URI.
        return deepLink;
    }

    /**
     * 获得广告id
     */
    public String getAdId() {
        return ElvaTorSDK.getInstance().getSdkParams().getAdID();
    }

    public void showCommunity(int leftMargin, int topMargin, int rightMargin, int bottomMargin, String url) {
        // The url opens in a Custom Tab only when the androidx browser class is present; otherwise
        // only a log line is written.
        if (ElvaTorUtil.isPresent("androidx.browser.customtabs.CustomTabsIntent")) {
            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
            CustomTabsIntent intent = builder.build();
            intent.launchUrl(StarUnityActivity.this, Uri.parse(url));
        } else {
            Logger.d("没有发现必要依赖项");
        }
    }


    public void iptCoinsPay(String product_id, String productPrice, String currency, String cp_order_id) {
        showProgress("", true);
        // Only checkOrderResult reaches the game, as onStarCheckOrderResult; success, failure,
        // cancel and completion just close the spinner.
        ThirdCoins.getInstance().startOneStepPayment(this, cp_order_id, product_id, productPrice, currency, 1, "CATAPPULT", "", 0L, "", new OnPayListener() {
            @Override
            public void paySuccess(String data) {
                //支付成功
                closeProgress();

            }

            @Override
            public void payFailed(int code, String msg) {
                //支付失败
                closeProgress();

            }

            @Override
            public void payCancel() {
                //取消支付
                closeProgress();

            }

            @Override
            public void payComplete(String msg) {
                closeProgress();
            }

            @Override
            public void checkOrderResult(String result) {
                //校验订单的结果
                try {
                    newCallUnity(new JSONObject(result), "onStarCheckOrderResult");
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void share(int channels, String title, String url) {
        Share.shareText(this, channels, title, url);
    }

    public void uploadShareParams(String key, String value) {
        ElvaTorSDK.getInstance().uploadShareParams(key, value);
    }

    /**
     * 初始化广告SDK
     */
    public void requestInitAdSDK() {
        Logger.d("开始初始化广告SDK");
        ElvaTorSDK.getInstance().initAdModule();
    }

    /**
     * 展示广告
     *
     * @param adId
     */
    public void showAd(String adId) {
        Logger.d("展示广告：ID=" + adId);
        // The ad is placed with Gravity.CENTER.
        StarAd.getInstance().showAd(adId, this, Gravity.CENTER);
    }

    //奖励类型广告常量
    public static final String PLAY_END = "play_end";
    /**
     * Values sent as state by onRewardAdPlayStateChanged.
     */
    public static final String PLAY_CLOSE = "play_close";
    public static final String PLAY_FAILED = "play_failed";
    public static final String PLAY_SUCCESS = "play_success";
    public static final String PLAY_USER_REWARD = "play_user_reward";

    /**
     * Values sent as state by onRewardAdLoadStateChanged, where CACHED maps to LOADED.
     */
    public static final String LOADING = "loading";
    public static final String LOADED = "loaded";
    public static final String LOAD_FAILED = "load_failed";

    public void sharePic(String imageUrl) {
        SystemShareUtils.startSystemShare(this, imageUrl);
    }


    public String getAppsFlyerId() {
        return ElvaTorEvent.getInstance().getAppsFlyerId(this);
    }

    /**
     * 通知谷歌订阅页面打开
     *
     * @param skuId
     */
    public void openSubsCenter(String skuId) {
        ThirdGoogle.getInstance().openSubsCenter(skuId);
    }

    /**
     * 请求订阅商品的数据
     *
     * @param json
     */
    public void requestSubsDetails(String json) {
        // The text must be a JSON object: JSONObject parses it first, so arrays and malformed text
        // end in the JSONException catch, and Gson then maps the same text to GoodIds for the
        // product id list. Empty input returns after a log line.
        if (TextUtils.isEmpty(json)) {
            Logger.d("订阅商品id列表为空");
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            Gson gson = new Gson();
            GoodIds goodIds = gson.fromJson(jsonObject.toString(), GoodIds.class);
            StarAccount.getInstance().loadSubList(goodIds.getProductIdList());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载商品的详细信息
     *
     * @param json
     */
    public void requestSkuDetails(String json) {
        // Same parsing as requestSubsDetails, but the ids go to loadSkuList.
        if (TextUtils.isEmpty(json)) {
            Logger.d("普通商品id列表为空");
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            Gson gson = new Gson();
            GoodIds goodIds = gson.fromJson(jsonObject.toString(), GoodIds.class);
            StarAccount.getInstance().loadSkuList(goodIds.getProductIdList());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 删除账号
     */
    public void deleteAccount() {
        showProgress("", true);
        // The listener's deleteResult closes this spinner.
        ElvaTorSDK.getInstance().deleteAccount();
    }

    /**
     * 复制到剪切板
     *
     * @param text
     * @return
     */
    public boolean copy(String text) {
        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // The clip has a null label, and the method returns true without checking anything.
        clipboardManager.setPrimaryClip(ClipData.newPlainText(null, text));
        return true;
    }


    /**
     * 验证帐号
     */
    public void verifyAccount(String json) {
        showProgress("", true);
        // verifySuccess, verifyFailed and verifyCancel in the listener each call closeProgress.
        StarAccount.getInstance().verify(json);
    }


    public void updateUserInfo(String language, String accountId, String openId, String roleId, String serverId, String rolename, String headimgurl, String deviceId) {
        Logger.d("调用了updateUserInfo:languageCode=" + language + "\n sdkAccountId=" + accountId + "\ncpAccountId=" + openId
                + "\nplayerId=" + roleId + "\nserviceId=" + serverId + "\nnickName=" + rolename + "\nheadBase64=" + headimgurl);
        //设置谷歌支持
        if (!TextUtils.isEmpty(serverId) && !TextUtils.isEmpty(roleId)) {
            ThirdGoogle.getInstance().setPayListener(payListener);
            ThirdGoogle.getInstance().orderBusniss();
            // The EvroBex module is resumed only when its billing client class exists, so builds
            // without it do not crash.
            if(ElvaTorUtil.isPresent("com.evrobex.sdk.billing.EvrobexBillingClient")){
                ThirdIBT.getInstance().onResume();
            }
        }
        // The ids are stored in the SDK even when empty, and coinsPay reads server and role ids
        // from there, so this must run before it. deviceId reaches only the SDK, while accountId
        // goes only to ThirdChat and ThirdData.
        ElvaTorSDK.getInstance().setServer_id(serverId);
        ElvaTorSDK.getInstance().setRole_id(roleId);
        ElvaTorSDK.getInstance().setCp_account_id(openId);
        ElvaTorSDK.getInstance().setDevice_id(deviceId);
        ThirdChat.getInstance().updateUserInfo(language, accountId, openId, roleId, serverId, rolename, headimgurl);
        ThirdData.getInstance().setAccountInfo(accountId, openId, roleId);
    }

    public void qrCodeScan(int type, String extraInfo, String serverId) {
        // With no logged-in account an empty id string is sent.
        ThirdQr.openScanCode(this, type, ElvaTorSDK.getInstance().getSdkParams().getGameName(),
                ElvaTorSDK.getInstance().getAccountInfo() != null
                ? "" + ElvaTorSDK.getInstance().getAccountInfo().getAccount_id() : "", serverId, extraInfo);
    }

    public void initConfig(int environmentType, String privateKey, String signKey) {
        Logger.d("调用了initConfig:environmentType=" + environmentType);
        // The keys go to ThirdChat; only environmentType is logged.
        ThirdChat.getInstance().initConfig(this, environmentType, privateKey, signKey);
    }

    public void jumpToEntry(String entryCode) {
        Logger.d("自定义入口跳转：entryCode=" + entryCode);
        ThirdChat.getInstance().jumpToEntry(entryCode);
    }

    public void loginCustomer(String url) {
        Logger.d("打开客诉模块：loginType=" + url);
        ThirdChat.getInstance().loginCustomer(url);
    }

    public void openFAQ() {
        ThirdChat.getInstance().openFAQ();
    }

    public void queryUnreadMessageNumber() {
        ThirdChat.getInstance().queryUnreadMessageNumber();
    }

    /**
     * 初始化数据SDK
     */
    public void initDataSdk(String keyId, String keyMap, String appId, String ourSales, String channelId) {
        ThirdData.getInstance().init(keyId, keyMap, appId, ourSales, channelId);
    }

    public void reportEventData(String json, String jsonData) {
        ThirdData.getInstance().reportEventData(json, jsonData);
    }

    public void share(final String accountList, final int id, final String shareName, final String shareTitle) {
        try {
            Logger.d("shareChannels:" + accountList + "\nshareType:" + id + "\npath:" + shareName + "\ncontent:" + shareTitle);
            // accountList is a comma-separated list of channels. split drops trailing empty
            // strings, so only a string of commas alone, such as ",,", yields zero entries, while
            // an empty string yields one empty entry; a null list throws and is caught below.
            String[] arrays = accountList.split(",");
            if (arrays.length == 0) {
                return;
            }
            // ShareManage is initialised on every call before sharing; its result arrives as
            // star_share_result with status as code and empty data.
            ShareManage.getInstance().init(this);
            ShareManage.getInstance().share(Arrays.asList(arrays), id, shareName, shareTitle, new ShareResultListener() {
                @Override
                public void result(int status, String msg) {
                    try {
                        Logger.d("分享结果回调code：" + status + ">>>msg：" + msg);
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("code", status);
                        jsonObject.put("message", msg);
                        jsonObject.put("data", "");
                        newCallUnity(jsonObject, "star_share_result");
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
            Logger.d(e.getMessage());
        }
    }

    public void requestPermisson(String permission, int requetPermissonCode) {
        // The code is stored first so the result can be matched; below API 23 nothing is requested
        // and no result callback follows.
        this.requetPermissonCode = requetPermissonCode;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{permission}, requetPermissonCode);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first permission and first grant result are examined. Status 3 means granted, 1
        // a denial with no rationale to show, taken as "don't ask again", and 2 a plain denial;
        // the built JSON is written to the log.
        if (requestCode == requetPermissonCode && permissions.length > 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                //同意权限
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("code", ErrorCode.Server.SUCCESS.code);
                        jsonObject.put("message", "agree");
                        JSONObject object = new JSONObject();
                        object.put("status", 3);
                        object.put("permisson", permissions[0]);
                        jsonObject.put("data", object);
                        Logger.d(jsonObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    //点击拒绝
                } else {
                    //拒绝且不再询问
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("code", ErrorCode.Server.SUCCESS.code);
                            jsonObject.put("message", "Deny and don't ask again");
                            JSONObject object = new JSONObject();
                            object.put("status", 1);
                            object.put("permisson", permissions[0]);
                            jsonObject.put("data", object);
                            Logger.d(jsonObject.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        //仅拒绝
                    } else {
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("code", ErrorCode.Server.SUCCESS.code);
                            jsonObject.put("message", "Deny");
                            JSONObject object = new JSONObject();
                            object.put("status", 2);
                            object.put("permisson", permissions[0]);
                            jsonObject.put("data", object);
                            Logger.d(jsonObject.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }
            }
        }
    }

    public void showPermissonDialog() {
        // The positive button opens this app's system settings page so the user can grant the
        // permission by hand; back closes the dialog, touching outside does not.
        AlertDialog dialog =
                new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.star_lackOfAuthority))
                        .setMessage(getString(R.string.star_readPhoneMemoryPermission))
                        .setPositiveButton(getString(R.string.star_goToSettings), (dialog1, which) -> {
                            Intent i = new Intent();
                            i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            i.setData(Uri.parse("package:" + getPackageName()));
                            startActivity(i);
                        })
                        .setNegativeButton(getString(R.string.star_cancel), null)
                        .setCancelable(true)
                        .create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    //支付回调
    public OnPayListener payListener = new OnPayListener() {
        @Override
        public void paySuccess(String msg) {
            // Shared by requestPay and, through updateUserInfo, by ThirdGoogle. Each outcome
            // closes the spinner, marks the payment ended, tells the game and records
            // sdk_payment_event with its own payment_event_name, here st_pay_success.
            Logger.d("支付成功：paySuccess");
            closeProgress();
            //支付结束
            is_pay_end = true;
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("code", ErrorCode.Server.SUCCESS.code);
                jsonObject.put("message", "ok");
                jsonObject.put("data", msg);
                newCallUnity(jsonObject, "onStarPaySuccess");
                Map<String, Object> event = new HashMap<>();
                if(ElvaTorSDK.getInstance().getAccountInfo()!=null){
                    event.put("account_id",ElvaTorSDK.getInstance().getAccountInfo().account_id);
                }
                event.put("time", System.currentTimeMillis());
                event.put("desc", msg);
                event.put("payment_event_name", "st_pay_success");
                ElvaTorEvent.getInstance().trackEvent(mContext, "sdk_payment_event", event);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        @Override
        public void payFailed(int code, String msg) {
            // Failure mirrors msg into message and data and adds code and device id to the event.
            Logger.d("支付失败：payFailed");
            //支付结束
            is_pay_end = true;
            closeProgress();
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("code", code);
                jsonObject.put("message", msg);
                jsonObject.put("data", msg);
                newCallUnity(jsonObject, "onStarPayFailed");
                Map<String, Object> event = new HashMap<>();
                if(ElvaTorSDK.getInstance().getAccountInfo()!=null){
                    event.put("account_id",ElvaTorSDK.getInstance().getAccountInfo().account_id);
                }
                event.put("time", System.currentTimeMillis());
                event.put("desc", msg);
                event.put("code", code);
                event.put("device_id", DeviceUtils.getDeviceId(StarUnityActivity.this));
                event.put("payment_event_name", "st_pay_failed");
                ElvaTorEvent.getInstance().trackEvent(mContext, "sdk_payment_event", event);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        @Override
        public void payCancel() {
            //支付结束
            is_pay_end = true;
            closeProgress();
            try {
                // Cancel sends a success code with empty message and data under onStarPayCancel.
                Logger.d("这里是SDK打印的日志,回调到了支付取消!!!");
                newCallUnity(new JSONObject().put("code", ErrorCode.Server.SUCCESS.code).put("message", "").put("data", ""), "onStarPayCancel");
                Map<String, Object> event = new HashMap<>();
                if(ElvaTorSDK.getInstance().getAccountInfo()!=null){
                    event.put("account_id",ElvaTorSDK.getInstance().getAccountInfo().account_id);
                }
                event.put("time", System.currentTimeMillis());
                event.put("device_id", DeviceUtils.getDeviceId(StarUnityActivity.this));
                event.put("payment_event_name", "st_pay_cancel");
                ElvaTorEvent.getInstance().trackEvent(mContext, "sdk_payment_event", event);
            } catch (Throwable e) {
                e.printStackTrace();
            }

        }

        @Override
        public void payComplete(String msg) {
            Logger.d("支付结束：payComplete");
            //支付结束
            is_pay_end = true;
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("code", ErrorCode.Server.SUCCESS.code);
                jsonObject.put("message", "ok");
                jsonObject.put("data", msg);
                newCallUnity(jsonObject, "onStarPayFinish");
                Map<String, Object> event = new HashMap<>();
                if(ElvaTorSDK.getInstance().getAccountInfo()!=null)
                    event.put("account_id",ElvaTorSDK.getInstance().getAccountInfo().account_id);
                event.put("time", System.currentTimeMillis());
                event.put("desc", msg);
                event.put("payment_event_name", "st_pay_finish");
                ElvaTorEvent.getInstance().trackEvent(mContext, "sdk_payment_event", event);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            // The dialog is dismissed directly rather than through closeProgress; Dialog.dismiss
            // may be called from any thread, and the isShowing check skips one already hidden.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }

        @Override
        public void checkOrderResult(String result) {
            //校验订单的结果
            try {
                // An empty result is not sent to the game but is still recorded as
                // check_order_finish.
                if (!TextUtils.isEmpty(result)) {
                    newCallUnity(new JSONObject(result), "onStarCheckOrderResult");
                }
                Logger.d("收到checkOrderResult");
                Map<String, Object> event = new HashMap<>();
                event.put("check_order_result", result);
                event.put("payment_event_name", "check_order_finish");
                ElvaTorEvent.getInstance().trackEvent(StarUnityActivity.this, "sdk_payment_event", event);
            } catch (Throwable e) {
                e.printStackTrace();
            }

        }
    };

    public void coinsPay(String product_id, String price, String currency, String cp_order_id) {
        showProgress("", true);
        // Server and role ids come from the SDK, where updateUserInfo stored them. This listener
        // sends onStarPaySuccess, onStarPayFailed and onStarPayFinish like payListener but records
        // star_pay_* events with cp_order_id and leaves is_pay_end alone.
        ThirdIBT.getInstance().startPay(this, ElvaTorSDK.getInstance().getServer_id(), ElvaTorSDK.getInstance().getRole_id(), product_id, "", cp_order_id, new OnPayListener() {
            @Override
            public void paySuccess(String data) {
                //支付成功
                closeProgress();
                try {
                    JSONObject object = new JSONObject();
                    object.put("code", ErrorCode.Server.SUCCESS.code);
                    object.put("message", "ok");
                    object.put("data", data);
                    newCallUnity(object, "onStarPaySuccess");
                    Map<String, Object> event = new HashMap<>();
                    if(ElvaTorSDK.getInstance().getAccountInfo()!=null){
                        event.put("account_id",ElvaTorSDK.getInstance().getAccountInfo().account_id);
                    }
                    event.put("time", System.currentTimeMillis());
                    event.put("cp_order_id", cp_order_id);
                    ElvaTorEvent.getInstance().trackEvent(mContext, "star_pay_success", event);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void payFailed(int code, String msg) {
                //支付失败
                closeProgress();
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("code", code);
                    jsonObject.put("message", msg);
                    jsonObject.put("data", msg);
                    newCallUnity(jsonObject, "onStarPayFailed");
                    Map<String, Object> event = new HashMap<>();
                    if(ElvaTorSDK.getInstance().getAccountInfo()!=null){
                        event.put("account_id",ElvaTorSDK.getInstance().getAccountInfo().account_id);
                    }
                    event.put("time", System.currentTimeMillis());
                    event.put("cp_order_id", cp_order_id);
                    event.put("desc", msg);
                    event.put("code", code);
                    event.put("device_id", DeviceUtils.getDeviceId(StarUnityActivity.this));
                    ElvaTorEvent.getInstance().trackEvent(mContext, "star_pay_failed", event);
                } catch (Throwable e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void payCancel() {
                //取消支付
                closeProgress();

            }

            @Override
            public void payComplete(String msg) {
                closeProgress();
                try {
                    JSONObject object = new JSONObject();
                    object.put("code", ErrorCode.Server.SUCCESS.code);
                    object.put("message", "ok");
                    object.put("data", msg);
                    newCallUnity(object, "onStarPayFinish");
                    Map<String, Object> event = new HashMap<>();
                    if(ElvaTorSDK.getInstance().getAccountInfo()!=null){
                        event.put("account_id",ElvaTorSDK.getInstance().getAccountInfo().account_id);
                    }
                    event.put("time", System.currentTimeMillis());
                    event.put("cp_order_id", cp_order_id);
                    ElvaTorEvent.getInstance().trackEvent(mContext, "star_pay_finish", event);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void checkOrderResult(String result) {
                //校验订单的结果
                try {
                    newCallUnity(new JSONObject(result), "onStarCheckOrderResult");
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });

    }


    public void jumpGooglePlayStore(String packageName){
        // Opens the store page by web URL with ACTION_VIEW, leaving the choice of handler to the
        // system.
        startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
    }

    /**
     * 选择图片
     */
    public void selectImage(String channelType){
        // "1" opens the camera and "2" the album, both at 150 by 150; any other value does nothing
        // and sends no message.
        if (TextUtils.isEmpty(channelType)) {
            Logger.d("调用的渠道类型不能为空");
            return;
        }
        if (channelType.equals("1")) {
            camera();
        }else if (channelType.equals("2")) {
            album();
        }
    }


    /**
     * 选择自定义尺寸的图片
     */
    public void selectCustomImage(String channelType, int mWidth, int mHeight){
        if (TextUtils.isEmpty(channelType)) {
            Logger.d("调用的渠道类型不能为空");
            return;
        }
        // Same choice as selectImage, with the caller's width and height.
        if (channelType.equals("1")) {
            camera(mWidth,mHeight);
        }else if (channelType.equals("2")) {
            album(mWidth,mHeight);
        }
    }

    private void camera() {
        // Mode 2 is used for the camera and 1 for the album; a picked image's path is sent as data
        // under customHead, while cancel and refusal send nothing.
        SampleHeadActivity.start(this, 150, 150, 2, new OnResultListener() {
            @Override
            public void onResult(String path, Uri uri) {
                try {
                    JSONObject object = new JSONObject();
                    object.put("code", ErrorCode.Server.SUCCESS.code);
                    object.put("data", path);
                    object.put("message", "ok");
                    newCallUnity(object, "customHead");
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel(String msg) {

            }

            @Override
            public void onRefuse(int code, String msg) {

            }
        });
    }

    private void album() {
        SampleHeadActivity.start(this, 150, 150, 1, new OnResultListener() {
            @Override
            public void onResult(String path, Uri uri) {
                try {
                    JSONObject object = new JSONObject();
                    object.put("code", ErrorCode.Server.SUCCESS.code);
                    object.put("data", path);
                    object.put("message", "ok");
                    newCallUnity(object, "customHead");
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel(String msg) {

            }

            @Override
            public void onRefuse(int code, String msg) {

            }
        });
    }

    private void camera(int mWidth, int mHeight) {
        SampleHeadActivity.start(this, mWidth, mHeight, 2, new OnResultListener() {
            @Override
            public void onResult(String path, Uri uri) {
                try {
                    JSONObject object = new JSONObject();
                    object.put("code", ErrorCode.Server.SUCCESS.code);
                    object.put("data", path);
                    object.put("message", "ok");
                    newCallUnity(object, "customHead");
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel(String msg) {

            }

            @Override
            public void onRefuse(int code, String msg) {

            }
        });
    }

    private void album(int mWidth, int mHeight) {
        SampleHeadActivity.start(this, mWidth, mHeight, 1, new OnResultListener() {
            @Override
            public void onResult(String path, Uri uri) {
                try {
                    JSONObject object = new JSONObject();
                    object.put("code", ErrorCode.Server.SUCCESS.code);
                    object.put("data", path);
                    object.put("message", "ok");
                    newCallUnity(object, "customHead");
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel(String msg) {

            }

            @Override
            public void onRefuse(int code, String msg) {

            }
        });
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch is offered to ThirdData first; its return value is ignored, so it cannot
        // consume the event and normal dispatch always follows.
        ThirdData.getInstance().dispatchTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    //==========Adjust 相关的方法====================
    public void adjustEvent(String eventToken,String key){
        ElvaTorEvent.getInstance().adjustEvent(eventToken,key);
    }

    public void ajPurchase(String eventToken,String orderId,double price,String currency,String key){
        ElvaTorEvent.getInstance().ajPurchase(eventToken,orderId,price,currency,key);
    }

    public void networkdiagnostics(String sdkVersion){
        // The listener's networkDiagnostics closes this spinner.
        showProgress("", true);
        ThirdDiagnose.getInstance().networkDiagnosis(this,sdkVersion);
    }

    //隐私协议接口上报
    public void report(Context context,boolean state) {
        JSONObject content = new JSONObject();
        try {
            content.put("package_name", ElvaTorSDK.getInstance().getSdkParams().getPackageName());
            // Country comes from the resources' current locale, and country and country_code carry
            // the same value.
            Locale locale = context.getResources().getConfiguration().locale;
            String countryCode = locale.getCountry();
            content.put("country", countryCode);
            content.put("country_code", countryCode);
            content.put("device_id", DeviceUtils.getDeviceId(context));
            content.put("ad_id", ElvaTorSDK.getInstance().getSdkParams().getAdID());
            content.put("auth",state);

            // created_at is in whole seconds, e.g. 12345678 ms becomes 12345.
            content.put("created_at", System.currentTimeMillis()/1000);
            ElvaTorSDK.getInstance().dataReport(content,"dma_auth","platform");
        } catch (JSONException e) {
            // A JSON error is rethrown unchecked, so it reaches the caller of setProtocolState.
            throw new RuntimeException(e);
        }
    }

    public void requestABServer(String env_type){
        // An empty environment is not forwarded, and the previous server setting stays in place.
        if(!TextUtils.isEmpty(env_type)){
            ElvaTorSDK.getInstance().setTServer(env_type);
        }else{
            Log.d("ElvaTorSDK","请传入当前出包的服务器环境配置！！");
        }
    }


}
