/*
 * Singleton front end that the game calls for SDK startup, account login and binding, payments,
 * ads and a few support features. Nearly every public operation hands a blocking ElvaTorApi
 * request to a two-thread pool and then posts the ResponseWrapper to the main thread through a
 * main-looper Handler. There it updates shared state and notifies either a listener passed to that
 * call or every IStarUnionListener registered through setListener. attachBaseContext must supply
 * the Application before init, which stores the Activity, creates SDKParams, and starts the
 * install-referrer read, the advertising-id lookup that ends in onInit, the event and account
 * plugins, and a 15-second timer that resubmits pending order verifications. The current account
 * lives in accountInfo, which successful login and bind responses replace and which order building
 * and share upload read; orderVerify toggles is_retrying so the timer holds back its own retry
 * while a verification is in flight.
 */
package com.star.union.network;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.google.gson.Gson;
import com.star.union.network.entity.request.QrAuthorizerRq;
import com.star.union.network.entity.response.AccountInfo;
import com.star.union.network.entity.response.BindStatus;
import com.star.union.network.entity.response.InitAdResponse;
import com.star.union.network.entity.response.LogInfo;
import com.star.union.network.entity.response.OrderInfo;
import com.star.union.network.entity.response.OutServiceResponse;
import com.star.union.network.entity.response.PidResponse;
import com.star.union.network.entity.response.QuestionResponse;
import com.star.union.network.entity.response.ResponseWrapper;
import com.star.union.network.entity.response.VerifyResponse;
import com.star.union.network.listener.IStarUnionListener;
import com.star.union.network.plugin.StarAccount;
import com.star.union.network.plugin.StarAd;
import com.star.union.network.plugin.interfaces.Callback;
import com.star.union.network.plugin.interfaces.MDAListener;
import com.star.union.network.plugin.interfaces.OnBindListener;
import com.star.union.network.plugin.interfaces.OnBuildOrderListener;
import com.star.union.network.plugin.interfaces.OnLoginListener;
import com.star.union.network.plugin.interfaces.OnQrAuthorizerListener;
import com.star.union.network.plugin.interfaces.OnQuerySkuListener;
import com.star.union.network.plugin.interfaces.OnVerifyAccountListener;
import com.star.union.network.plugin.interfaces.OnVerifyListener;
import com.star.union.network.plugin.interfaces.QuestionListener;
import com.star.union.network.utils.AdvertisingIdClient;
import com.star.union.network.utils.DeviceUtils;
import com.star.union.network.utils.GetUTCTimeUtil;
import com.star.union.network.utils.Logger;
import com.star.union.network.utils.StarUnionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Only one instance exists, reached through getInstance; the private constructor does nothing, so
 * all state starts at the field defaults and is filled later by attachBaseContext, init, the
 * setters and the network callbacks.
 */
public final class ElvaTorSDK {
    /**
     * Created lazily on the first getInstance call and never replaced afterwards.
     */
    private static ElvaTorSDK instance;

    //登陆接口标记
    public static final int BIND_ACCOUNT = 1;
    public static final int UNBIND_ACCOUNT = 2;
    public static final int LOGIN = 3;
    public static final int VERIFY = 4;
    public static final int ENTER_GAME = 5;
    public static final int BACKGROUND_BIND = 6;

    /**
     * The PGS codes continue the numbering at 7, so they never share a value with the six codes
     * above.
     */
    public static final int PGS_LOGIN = 7;
    public static final int PGS_SWITCH = 8;
    public static final int PGS_COVER_LOGIN = 9;



    /**
     * Account of the current session. It starts null and is replaced on the main thread by
     * successful login, bind, unbind and switch responses. buildOrder, iptCoinsOrder, orderVerify
     * and uploadShareParams read it, some of them on pool threads.
     */
    private AccountInfo accountInfo;
    /**
     * Built once by init from the Application, game id and app version code; a later init never
     * rebuilds it. loadSkuIds, initAdModule and uploadMsgStatus read the game name from it, so
     * they need init to have run first.
     */
    private SDKParams sdkParams;
    private String server_id;
    private String device_id;
    private String role_id;
    /**
     * Zero until setStartTime is called; this class only stores and returns it.
     */
    private long startTime = 0;
    private String cp_account_id = "";
    private boolean needSecondaryPopup = false;
    private QuestionListener questionListener;//提交问卷监听

    /**
     * 用于在debug状态下打印更详细的日志
     */
    public boolean isDebug = false;

    private String userProtocol, privateProtocol;

    /**
     * Listeners are appended by setListener and never removed here. setListener and several
     * notification loops synchronize on this list so that adding and iterating do not overlap
     * inside those blocks.
     */
    private final List<IStarUnionListener> elvaTorListeners = new ArrayList<>();

    /**
     * The scheduled pool serves only as a plain executor through execute. With two threads, at
     * most two requests run at once and later submissions wait in its queue.
     */
    private ExecutorService pool = Executors.newScheduledThreadPool(2);
    /**
     * Becomes true only inside notifyInitSuccess, on the main thread after the advertising-id
     * lookup. It does not become true when init itself returns.
     */
    private boolean initialized = false;
    private Application application;
    public String operation = "";
    public String ip_address_operation = "";
    /**
     * Built on the first 403 notice and kept for reuse, so later notices only change its message
     * instead of stacking new dialogs.
     */
    private AlertDialog outServiceDialog;
    /**
     * Set true on a pool thread just before orderVerify sends its request and false on the main
     * thread when the answer arrives. Meanwhile the timer task in startTimerVerifyOrder skips its
     * background retry.
     */
    private boolean is_retrying = false;
    /**
     * Empty until the install-referrer callback or setReferrer fills it; uploadShareParams does
     * nothing while it is empty.
     */
    private String referrer = "";
    /**
     * Activity given to the latest init call. It serves event tracking, plugin loading and as the
     * owner of the out-of-service dialog.
     */
    private Activity activity;
    public boolean supportPgs = false;//是否支持PGS

    public boolean isSupportPgs() {
        return supportPgs;
    }

    //是否支持PGS登录
    public void setSupportPgs(boolean supportPgs) {
        this.supportPgs = supportPgs;
    }

    public void setReferrer(String referrer) {
        this.referrer = referrer;
    }

    public String getServer_id() {
        return server_id;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public String getRole_id() {
        return role_id;
    }

    public String getCp_account_id() {
        return cp_account_id;
    }

    public void setCp_account_id(String cp_account_id) {
        this.cp_account_id = cp_account_id;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    /**
     * Bound to the main looper, so every runnable given to runOnUIThread or postDelayed here runs
     * on the UI thread, whichever thread posted it.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private ElvaTorSDK() {

    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public boolean isNeedSecondaryPopup() {
        return needSecondaryPopup;
    }

    public void setNeedSecondaryPopup(boolean needSecondaryPopup) {
        this.needSecondaryPopup = needSecondaryPopup;
    }

    public String getReferrer() {
        return referrer;
    }

    public InitAdResponse getInitAdResponse() {
        return initAdResponse;
    }

    public String getUserProtocol() {
        return userProtocol;
    }

    public void setUserProtocol(String userProtocol) {
        this.userProtocol = userProtocol;
    }

    public String getPrivateProtocol() {
        return privateProtocol;
    }

    public void setPrivateProtocol(String privateProtocol) {
        this.privateProtocol = privateProtocol;
    }

    public void setIs_retrying(boolean is_retrying) {
        this.is_retrying = is_retrying;
    }

    /**
     * Returns the live list itself, so a caller that changes it changes who receives the
     * broadcasts in this class.
     */
    public List<IStarUnionListener> getElvaTorListeners() {
        return elvaTorListeners;
    }

    public QuestionListener getQuestionListener() {
        return questionListener;
    }

    public AccountInfo getAccountInfo() {
        return accountInfo;
    }

    /**
     * The class-level lock keeps two threads that call this at the same moment from each creating
     * an instance.
     */
    public static synchronized ElvaTorSDK getInstance() {

        if (ElvaTorSDK.instance == null) {
            ElvaTorSDK.instance = new ElvaTorSDK();
        }

        return ElvaTorSDK.instance;
    }

    public void setIp_address_operation(String ip_address_operation) {
        this.ip_address_operation = ip_address_operation;
    }

    public String getIp_address_operation() {
        return ip_address_operation;
    }

    /**
     * Sets the Logger switch and this flag together, so the Logger state matches isDebug after the
     * call.
     */
    public void setDebug(boolean debug) {
        Logger.setDebug(debug);
        this.isDebug = debug;
    }

    /***
     * 当游戏进程被异常杀死，重新启动后会触发 attachBaseContext接口
     * @param application
     */
    public void attachBaseContext(Application application) {
        // Only stores the Application. init returns early while this has not been called, so it
        // must come first.
        this.application = application;

    }

    /**
     * Needs a non-null Activity and a prior attachBaseContext; either one missing ends the call
     * after a log line. Any Throwable thrown inside is caught, logged and reported as a
     * star_init_sdk_failed event instead of reaching the caller.
     */
    public synchronized void init(Activity activity, int gameId, int appVersionCode) {
        try {
            Logger.d("ElvaTorSDK开始初始化");
            if (activity == null) {
                Logger.d("activity is null");
                return;
            }

            if (application == null) {
                Logger.d("application不能为空！");
                return;
            }

            // The Activity is stored before the initialized check, so even a call rejected as
            // repeated still replaces the stored Activity.
            this.activity = activity;

            // The flag is set later by notifyInitSuccess on the main thread, so it rejects only
            // calls that arrive after onInit has been delivered.
            if (this.initialized) {
                Logger.w("ElvaTor init should be called only once");
                return;
            }

            // Built only when absent, so values set on an earlier SDKParams survive a repeated
            // init.
            if (this.sdkParams == null) {
                this.sdkParams = SDKParams.create(application, gameId, 0, appVersionCode);
            }
            // Returns at once; the referrer arrives later through the client callback.
            readInstallReferrer();

            // Runs on its own thread. onInit reaches listeners only when that lookup finishes,
            // whether it succeeds or fails.
            determineAdvertisingInfo(application.getApplicationContext());


            // Both plugins are named by class-name strings and given the Application and the
            // Activity.
            ElvaTorEvent.getInstance().init("com.star.union.elvator.event.SuEvent", application, activity);
            StarAccount.getInstance().init("com.star.union.elvator.third.SuAccount", application, activity);

            //开启定时器轮询验证订单
            startTimerVerifyOrder();

            // The ad id in this event is whatever sdkParams holds at this moment. The lookup
            // started above runs on another thread and may not have set it yet.
            Map<String, Object> map = new HashMap<>();
            map.put("device_id", DeviceUtils.getDeviceId(activity));
            if (sdkParams != null) {
                map.put("ad_id", sdkParams.getAdID());
            }

            ElvaTorEvent.getInstance().trackEvent(activity, "star_init_sdk", map);


        } catch (Throwable e) {

            // Reached for any Throwable in the steps above; the same device and ad id fields are
            // sent, plus the exception message under error_info.
            Log.e("ElvaTorSDK", "初始化SDK出现未知异常，可能会出现重大bug及功能异常，请联系开发人员重点排查！！！！");

            Log.e("ElvaTorSDK", "初始化异常日志:" + e.getMessage());

            Map<String, Object> map = new HashMap<>();
            map.put("device_id", DeviceUtils.getDeviceId(activity));
            if (sdkParams != null) {
                map.put("ad_id", sdkParams.getAdID());
            }
            // Appending an empty string turns a null message into the text "null", so error_info
            // always holds a string.
            map.put("error_info", e.getMessage() + "");
            ElvaTorEvent.getInstance().trackEvent(activity, "star_init_sdk_failed", map);

            e.printStackTrace();
        }
    }


    /**
     * Reads the install referrer from Google Play's Install Referrer service once and keeps it for
     * uploadShareParams. Without the service (or on any failure) nothing is set.
     */
    private void readInstallReferrer() {
        // A new client is built for each call; it is connected here and closed in the setup
        // callback.
        final InstallReferrerClient client = InstallReferrerClient.newBuilder(application).build();
        client.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                try {
                    if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
                        // Only an OK response code stores a referrer; any other code leaves the
                        // current value untouched.
                        setReferrer(client.getInstallReferrer().getInstallReferrer());
                    }
                    // The connection is ended after any response code, but a Throwable thrown
                    // before this line skips it.
                    client.endConnection();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {
            }
        });
    }

    /**
     * Copies each map entry into a JSONObject and hands that same object to every registered
     * listener in order. A Throwable thrown by the map, the JSON put or any listener stops the
     * loop and is only printed.
     */
    public void buildAfConversionData(Map<String, Object> conversionData) {
        try {
            JSONObject jsonObject = new JSONObject();
            for (String key : conversionData.keySet()) {
                jsonObject.put(key, conversionData.get(key));
            }

            for (int i = 0; i < elvaTorListeners.size(); i++) {
                elvaTorListeners.get(i).conversionData(jsonObject);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public Context getApplication() {
        return application;
    }

    /**
     * Ignores null and any listener already in the list, so registering the same object twice
     * still gives it one callback per event.
     */
    public void setListener(IStarUnionListener listener) {

        synchronized (elvaTorListeners) {
            if (listener != null && !elvaTorListeners.contains(listener)) {
                elvaTorListeners.add(listener);
            }

        }

    }

    /**
     * Only one question listener is kept; a later call replaces the earlier one.
     */
    public void setQuestionListener(QuestionListener listener) {
        this.questionListener = listener;
    }

    public SDKParams getSdkParams() {
        return sdkParams;
    }

    //轮询查询需要补交验证的单子
    public void startTimerVerifyOrder() {
        // The task body runs on the Timer's own thread. It queries a pending verification log
        // there and hands any retry to the pool, so a slow retry request does not hold up the
        // Timer.
        TimerTask task = new TimerTask() {
            public void run() {
                try {
                    LogInfo info = ElvaTorApi.queryLogInfo();
                    // A retry runs only for a log with a non-zero id and only while no orderVerify
                    // call is in flight. A null result or an id of 0 means there is nothing to
                    // resubmit on this tick.
                    if (info != null && info.getLogId() != 0 && !is_retrying) {
                        pool.execute(new Runnable() {
                            @Override
                            public void run() {
                                // Sends the stored URL, content and order id again; a null wrapper
                                // or an empty body skips the tracking below.
                                ResponseWrapper responseWrapper = ElvaTorApi.backGroundTask(info.getUrl(), info.getLogContent(), info.getOrder_id());

                                if (responseWrapper != null) {
                                    String str = (String) responseWrapper.getObject();
                                    if (!TextUtils.isEmpty(str)) {
                                        // The wrapper's object is the raw JSON string of the
                                        // verify answer, parsed here into a VerifyResponse.
                                        VerifyResponse verifyResponse = new Gson().fromJson(str, VerifyResponse.class);

                                        // Only non-sandbox orders are tracked. The USD price is
                                        // sent both through trackPay, as a string, and through
                                        // purchase, together with the transaction date.
                                        if (!verifyResponse.isSand_box()) {  //不是沙盒订单就需要埋点
                                            ElvaTorEvent.getInstance().trackPay(activity, verifyResponse.getUsd_price() + "", verifyResponse.getProduct_id(), verifyResponse.getProduct_id(), "", "USD", verifyResponse.getOrder_id());
                                            ElvaTorEvent.getInstance().purchase("USD", verifyResponse.getProduct_id(), verifyResponse.getUsd_price(), "", verifyResponse.getTrans_date());
                                        }
                                    }
                                }
                            }
                        });
                    }
                } catch (Throwable e) {
                    // Catches what queryLogInfo or the submit throws, so one failed tick does not
                    // cancel the schedule. Failures inside the pooled retry are not caught here.
                    e.printStackTrace();
                }
            }
        };

        // Each call creates a new Timer with its own thread. With a 1000 ms delay and a 15000 ms
        // period, ticks fall at about 1 s, 16 s, 31 s and so on after the call.
        Timer timer = new Timer();
        timer.schedule(task, 1000, 15000);
    }

    /**
     * Posts to the main-looper handler, so the runnable runs later on the UI thread even when
     * called from that thread.
     */
    public void runOnUIThread(Runnable runnable) {
        mHandler.post(runnable);
    }


    /**
     * Builds or restores a tourist account. The request runs on the pool and the outcome goes to
     * every listener with the channel "tourist".
     */
    public void buildAccount(boolean isCover) {
        pool.execute(new Runnable() {
            @Override
            public void run() {
                final ResponseWrapper responseWrapper = ElvaTorApi.buildAccount(isCover);
                runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        Logger.d("收到登录返回数据");
                        //记录默认账号中心信息
                        if (responseWrapper.getCode() == ErrorCode.Server.SUCCESS.code) {
                            accountInfo = (AccountInfo) responseWrapper.getObject();
                        }

                        // Failure is reported when the code is not SUCCESS. It is also reported
                        // when a successful response carried no account object, because the field
                        // was just set to null in that case.
                        if (responseWrapper.getCode() != ErrorCode.Server.SUCCESS.code || accountInfo == null) {
                            synchronized (elvaTorListeners) {
                                for (int i = 0; i < elvaTorListeners.size(); i++) {
                                    elvaTorListeners.get(i).loginFailed(responseWrapper.getCode(), "tourist", responseWrapper.getMsg());
                                }
                            }
                        } else {
                            synchronized (elvaTorListeners) {
                                if (accountInfo != null) {
                                    // The raw info string from the response is attached to the
                                    // account before listeners see it.
                                    accountInfo.setDefaultJson(responseWrapper.getInfo());
                                }
                                for (int i = 0; i < elvaTorListeners.size(); i++) {
                                    elvaTorListeners.get(i).loginSuccess("tourist", accountInfo);
                                }
                            }
                        }
                    }
                });
            }
        });


    }


    /**
     * The value is kept here and also passed to ElvaTorApi.setDebug, so both sides hold the same
     * operation string.
     */
    public void setTServer(String operation) {
        this.operation = operation;
        ElvaTorApi.setDebug(this.operation);
    }

    /**
     * Reports only to the given listener. On success it replaces the stored account when the
     * response carries one, and keeps the old account when the object is null.
     */
    public void bindThird(long account, String userId, String userName, String email, String avatar, int identity_type, String auth_token, OnBindListener bindListener) {
        pool.execute(new Runnable() {
            @Override
            public void run() {
                ResponseWrapper responseWrapper = ElvaTorApi.bindThirdAccount(account, userId, userName, email, avatar, identity_type, auth_token);
                runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (responseWrapper.getCode() == ErrorCode.Server.SUCCESS.code) {
                            if (responseWrapper.getObject() != null) {
                                accountInfo = (AccountInfo) responseWrapper.getObject();
                                if (accountInfo != null) {
                                    accountInfo.setDefaultJson(responseWrapper.getInfo());
                                }
                            }
                            // The listener receives the stored account, which is the previous one
                            // when the response held no object.
                            if (bindListener != null) {
                                bindListener.onBindSuccess(accountInfo);
                            }

                            //Mark registration event.
                            ElvaTorEvent.getInstance().trackTTEvent("Registration", null);

                        } else if (bindListener != null) {
                            bindListener.onBindFailed(responseWrapper.getCode(), responseWrapper.getMsg());
                        }

                    }
                });
            }
        });
    }

    /**
     * Results go to every listener, and only on success with a non-null object. Failures are not
     * reported.
     */
    public void loadBindInfo(long account_id) {
        pool.execute(new Runnable() {
            @Override
            public void run() {
                ResponseWrapper responseWrapper = ElvaTorApi.loadBindInfo(account_id);
                runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (responseWrapper.getCode() == ErrorCode.Server.SUCCESS.code) {
                            if (responseWrapper.getObject() != null) {
                                for (int i = 0; i < elvaTorListeners.size(); i++) {
                                    // This local shadows the field, so bind info never replaces
                                    // the stored account. The same response object is cast and has
                                    // its default JSON set once per listener.
                                    AccountInfo accountInfo = (AccountInfo) responseWrapper.getObject();
                                    accountInfo.setDefaultJson(responseWrapper.getInfo());
                                    elvaTorListeners.get(i).loadBindInfo(accountInfo);
                                }
                            }
                        }

                    }
                });
            }
        });
    }

    /**
     * Same flow as bindThird through the unbind endpoint, but no registration event is tracked on
     * success.
     */
    public void unbindThird(long account, String userId, String userName, String email, String avatar, int identity_type, String auth_token, OnBindListener bindListener) {
        pool.execute(new Runnable() {
            @Override
            public void run() {
                ResponseWrapper responseWrapper = ElvaTorApi.unbindThird(account, userId, userName, email, avatar, identity_type, auth_token);
                runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (responseWrapper.getCode() == ErrorCode.Server.SUCCESS.code) {
                            if (responseWrapper.getObject() != null) {
                                accountInfo = (AccountInfo) responseWrapper.getObject();
                                if (accountInfo != null) {
                                    accountInfo.setDefaultJson(responseWrapper.getInfo());
                                }
                            }
                            if (bindListener != null) {
                                bindListener.onBindSuccess(accountInfo);
                            }

                        } else if (bindListener != null) {
                            bindListener.onBindFailed(responseWrapper.getCode(), responseWrapper.getMsg());
                        }

                    }
                });
            }
        });
    }


    /**
     * Unlike the tourist and email logins, the result goes only to the listener passed in,
     * together with the caller's channel string, and not to the registered listeners.
     */
    public void loginByThird(String authToken, String userId, String userName, String email, String avatar, int identity_type, String channel, OnLoginListener onLoginListener) {
        pool.execute(new Runnable() {
            @Override
            public void run() {
                ResponseWrapper responseWrapper = ElvaTorApi.login(authToken, userId, userName, email, avatar, identity_type);
                runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (responseWrapper.getCode() == ErrorCode.Server.SUCCESS.code) {
                            if (responseWrapper.getObject() != null) {
                                accountInfo = (AccountInfo) responseWrapper.getObject();
                                if (accountInfo != null) {
                                    accountInfo.setDefaultJson(responseWrapper.getInfo());
                                }
                            }
                            if (onLoginListener != null) {
                                onLoginListener.onLoginSucceed(channel, accountInfo);
                            }
                        } else {
                            if (onLoginListener != null) {
                                onLoginListener.onLoginFailed(channel, responseWrapper.getCode(), responseWrapper.getMsg());
                            }
                        }

                    }
                });

            }
        });
    }


    /**
     * Checks the third-party credentials the way loginByThird does, but the account stays in a
     * local variable, so the stored session account is never changed. Success with no object
     * passes null to the listener.
     */
    public void verifyAccount(String authToken, String userId, String userName, String email, String avatar, int identity_type, String channel, OnVerifyAccountListener onVerifyAccountListener) {
        pool.execute(new Runnable() {
            @Override
            public void run() {
                ResponseWrapper responseWrapper = ElvaTorApi.verifyAccount(authToken, userId, userName, email, avatar, identity_type);
                runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (responseWrapper.getCode() == ErrorCode.Server.SUCCESS.code) {
                            AccountInfo accountInfo = null;
                            if (responseWrapper.getObject() != null) {
                                accountInfo = (AccountInfo) responseWrapper.getObject();
                                if (accountInfo != null) {
                                    accountInfo.setDefaultJson(responseWrapper.getInfo());
                                }
                            }
                            if (onVerifyAccountListener != null) {
                                onVerifyAccountListener.onLoginSucceed(channel, accountInfo);
                            }
                        } else {
                            if (onVerifyAccountListener != null) {
                                onVerifyAccountListener.onLoginFailed(channel, responseWrapper.getCode(), responseWrapper.getMsg());
                            }
                        }

                    }
                });

            }
        });

    }


    /**
     * 构建订单
     */
    public void buildOrder(String cp_orderId, String serverId, String roleId, String productId, int payType, String channel, String price, long price_amount_micros, String price_currency_code, OnBuildOrderListener onBuildOrderListener) {
        // Without a logged-in account the call ends after a log line, and the listener is never
        // called.
        if (accountInfo == null) {
            Logger.d("you are not login...");
            return;
        }
        pool.execute(new Runnable() {
            @Override
            public void run() {
                // accountInfo is read again here on the pool thread, so a login that changes it
                // after the check above changes the account id used.
                ResponseWrapper responseWrapper = ElvaTorApi.buildOrderNum(accountInfo.getAccount_id(), cp_orderId, serverId, roleId, productId, payType, channel, price, price_amount_micros, price_currency_code);

                runOnUIThread(new Runnable() {

                    @Override
                    public void run() {
                        // Success here is the literal code 20000, and the object is cast to
                        // OrderInfo; any other code goes to failed with the server message.
                        if (responseWrapper.getCode() == 20000) {
                            if (onBuildOrderListener != null) {
                                onBuildOrderListener.success((OrderInfo) responseWrapper.getObject());
                            }
                        } else {
                            if (onBuildOrderListener != null) {
                                onBuildOrderListener.failed(responseWrapper.getCode(), responseWrapper.getMsg());
                            }
                        }
                    }
                });
            }
        });
    }


    /**
     * The game name comes from sdkParams, so init must have built it first. Code 20000 gives a
     * PidResponse, anything else the failure callback.
     */
    public void loadSkuIds(String ids, String storeName, OnQuerySkuListener onQuerySkuListener) {
        pool.execute(new Runnable() {
            @Override
            public void run() {
                final ResponseWrapper responseWrapper = ElvaTorApi.getSkuIds(sdkParams.getGameName(), storeName, ids);
                runOnUIThread(new Runnable() {
                    @Override
                    public void run() {

                        if (responseWrapper.getCode() == 20000) {
                            if (onQuerySkuListener != null) {
                                onQuerySkuListener.result((PidResponse) responseWrapper.getObject());
                            }
                        } else {
                            if (onQuerySkuListener != null) {
                                onQuerySkuListener.failed(responseWrapper.getCode(), responseWrapper.getMsg());
                            }
                        }

                    }
                });
            }
        });
    }


    /**
     * Broadcasts a product-query failure to every listener, skipping null entries while holding
     * the list lock.
     */
    public void notifyLoadSkuFailed(int code, String msg) {
        synchronized (elvaTorListeners) {
            for (int i = 0; i < elvaTorListeners.size(); i++) {
                if (elvaTorListeners.get(i) != null) {
                    elvaTorListeners.get(i).loadSkuFailed(code, msg);
                }
            }
        }
    }

    /**
     * Same as notifyLoadSkuFailed but for subscription queries, routed to loadSubFailed.
     */
    public void notifyLoadSubFailed(int code, String msg) {
        synchronized (elvaTorListeners) {
            for (int i = 0; i < elvaTorListeners.size(); i++) {
                if (elvaTorListeners.get(i) != null) {
                    elvaTorListeners.get(i).loadSubFailed(code, msg);
                }
            }
        }
    }


    /**
     * Sends a purchase to the server for verification. Without a stored account the account id
     * sent is 0.
     */
    public void orderVerify(String cp_orderId, String orderId, String sku, String purchase_token, String receipt, long amount_micros, String price_currency_code, String price, OnVerifyListener onVerifyListener) {
        pool.execute(new Runnable() {
            @Override
            public void run() {

                long accountId = 0;
                if (accountInfo != null) {
                    accountId = accountInfo.getAccount_id();
                }
                // Raised before the request so the timer task skips its background retry while
                // this verification is under way.
                is_retrying = true;
                ResponseWrapper responseWrapper = ElvaTorApi.orderVerify(accountId, cp_orderId, orderId, sku, purchase_token, receipt, amount_micros, price_currency_code, price);

                runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // Cleared on the main thread before the result is checked, so it is
                        // lowered on success and failure alike.
                        is_retrying = false;
                        if (responseWrapper.getCode() == 20000) {
                            if (onVerifyListener != null) {
                                String str = (String) responseWrapper.getObject();
                                // A successful answer with an empty body calls neither result nor
                                // failed, so the listener hears nothing.
                                if (!TextUtils.isEmpty(str)) {
                                    VerifyResponse verifyResponse = new Gson().fromJson(str, VerifyResponse.class);
                                    onVerifyListener.result(verifyResponse, str, responseWrapper.getInfo());
                                }
                            }
                        } else {
                            if (onVerifyListener != null) {
                                onVerifyListener.failed(responseWrapper.getCode(), responseWrapper.getMsg());
                            }
                        }

                    }
                });

            }
        });
    }


    /**
     * Delivers onInit with the SUCCESS code to every listener on the main thread and only then
     * marks the SDK initialized.
     */
    private void notifyInitSuccess() {
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                synchronized (elvaTorListeners) {
                    for (int i = 0; i < elvaTorListeners.size(); i++) {
                        elvaTorListeners.get(i).onInit(ErrorCode.Server.SUCCESS.code, "初始化成功");
                    }
                }
                // Set after the listeners return, so a listener that calls init from onInit still
                // passes the initialized check.
                initialized = true;
            }
        });
    }


    /**
     * Finds the advertising id, caching it in shared preferences under "advertisingId" so later
     * launches skip the lookup, then reports init success.
     */
    private void determineAdvertisingInfo(final Context context) {
        // A single-thread executor made for this one task, so the lookup does not take a pool
        // thread from network requests.
        ExecutorService adIdExecutor = Executors.newSingleThreadExecutor();
        adIdExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String advertisingId = StarUnionUtil.getDataFromSharedPreferences(context, "advertisingId");
                    // An empty cache means a first launch or cleared data, so the id is fetched
                    // live.
                    if (TextUtils.isEmpty(advertisingId)) {//说明是清除数据或者初次安装

                        advertisingId = AdvertisingIdClient.getGoogleAdId(context);//获取google 广告id

                        if (TextUtils.isEmpty(advertisingId)) {//说明没有获取到广告id
                            // A failed lookup is recorded as the "no-advertisingId" marker so
                            // later launches do not fetch again.
                            StarUnionUtil.saveDataToSharedPreferences(context, "advertisingId", "no-advertisingId");
                        } else {//正常获取了广告id
                            StarUnionUtil.saveDataToSharedPreferences(context, "advertisingId", advertisingId);
                        }
                    } else {//说明没有清除数据或者重装过游戏
                        // The stored marker is turned into an empty id, so the marker text itself
                        // never reaches sdkParams.
                        if ("no-advertisingId".equals(advertisingId)) {//即使一开始没有获取到或者意外情况下没有获取到广告id也不会影响用户正常使用，只是不能做数据归因
                            advertisingId = "";
                        }
                    }
                    // On a first launch whose lookup came back empty, that empty value is stored
                    // even though the marker was saved.
                    sdkParams.setAdID(advertisingId);

                    notifyInitSuccess();
                } catch (Throwable e) {
                    // Init is reported as successful even when the lookup throws, and the marker
                    // is saved so the next launch does not try again.
                    notifyInitSuccess();
                    StarUnionUtil.saveDataToSharedPreferences(context, "advertisingId", "no-advertisingId");
                    Logger.d("获取google广告id失败,但是依然通知游戏初始化成功,不能因为没有获取到广告id阻塞游戏进程");
                }
            }
        });
        // Shutdown lets the submitted task finish and then ends the executor's thread; no further
        // work can be given to it.
        adIdExecutor.shutdown();
    }

    /**
     * Acts only on code 403; any other code leaves the dialog untouched. The work is posted to the
     * main thread because it touches the dialog.
     */
    public void showOutServiceDialog(final int code, final Object object) {
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (code == 403) {
                    String msg = "";
                    if (object != null) {
                        OutServiceResponse outServiceResponse = (OutServiceResponse) object;

                        msg += outServiceResponse.getNotifies();
                        // finish_at is in seconds and is scaled to milliseconds for the time
                        // formatter; 3600 becomes 3,600,000 ms. The formatted time is appended
                        // right after the notice text.
                        msg += GetUTCTimeUtil.getUTCTimeStr(outServiceResponse.getFinish_at() * 1000L);
                    }


                    // The dialog is built only once and then reused, with the latest notice's
                    // message.
                    if (outServiceDialog == null) {

                        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setMessage(msg);
                        builder.setCancelable(true);
                        builder.setPositiveButton("I know", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        });
                        outServiceDialog = builder.create();
                    }
                    // The message is set on every call, so a reused dialog shows the newest notice
                    // even if it is already on screen.
                    outServiceDialog.setMessage(msg);
                    // show is skipped while the dialog is visible, so a second notice never opens
                    // a second window.
                    if (!outServiceDialog.isShowing()) {
                        outServiceDialog.show();
                    }
                }

            }
        });
    }


    /**
     * Calls back only when the code is SUCCESS and the object is a non-null QuestionResponse.
     * Failures produce no callback at all.
     */
    public void getQuestionInfo(String uuid, Callback callback) {
        pool.execute(new Runnable() {
            @Override
            public void run() {
                final ResponseWrapper responseWrapper = ElvaTorApi.getQuestionInfo(uuid);

                runOnUIThread(new Runnable() {
                    @Override
                    public void run() {

                        if (responseWrapper.getCode() == ErrorCode.Server.SUCCESS.code) {
                            QuestionResponse questionResponse = (QuestionResponse) responseWrapper.getObject();
                            if (questionResponse != null && callback != null) {
                                callback.onback(questionResponse, responseWrapper.getInfo());
                            }
                        }
                    }
                });
            }

        });
    }


    /**
     * Sends the purchase data on the pool without any callback, so the caller never learns the
     * outcome.
     */
    public void verify_flexion_order(final String Store, final String TransactionId, final String Payload, final String role_id, final String server_id, final String cp_order_id, final String currency, final double price, final String cp_product_id) {
        pool.execute(new Runnable() {
            @Override
            public void run() {
                ElvaTorApi.flex_Verify(Store, TransactionId, Payload, role_id, server_id, cp_order_id, currency, price, cp_product_id);
            }
        });
    }

    /**
     * Joins manufacturer and model with no separator; manufacturer "B" with model "M1" gives
     * "BM1".
     */
    public String getDeviceInfo() {
        String model = DeviceUtils.getDeviceModel();
        String brand = DeviceUtils.getDeviceManuf();

        String deviceInfo = brand + model;
        return deviceInfo;
    }

    /**
     * Binds an email and password with a verification code. On success it replaces the stored
     * account when the response carries one, then reports to the given listener.
     */
    public void bindEmail(long account, String email, String password, String code, OnBindListener bindListener) {
        pool.execute(new Runnable() {
            @Override
            public void run() {
                ResponseWrapper responseWrapper = ElvaTorApi.bindEmail(account, email, password, code);
                runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (responseWrapper.getCode() == ErrorCode.Server.SUCCESS.code) {
                            if (responseWrapper.getObject() != null) {
                                accountInfo = (AccountInfo) responseWrapper.getObject();
                                if (accountInfo != null) {
                                    accountInfo.setDefaultJson(responseWrapper.getInfo());
                                }
                            }
                            if (bindListener != null) {
                                bindListener.onBindSuccess(accountInfo);
                            }

                        } else if (bindListener != null) {
                            bindListener.onBindFailed(responseWrapper.getCode(), responseWrapper.getMsg());
                        }

                    }
                });
            }
        });
    }

    //获取邮箱验证码
    public void getEmailCode(String email, String language) {
        // Every registered listener gets only the result code of the send request.
        pool.execute(new Runnable() {
            @Override
            public void run() {
                ResponseWrapper responseWrapper = ElvaTorApi.getEmailCode(email, language);
                runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < elvaTorListeners.size(); i++) {
                            elvaTorListeners.get(i).getEmailCode(responseWrapper.getCode());
                        }
                    }
                });
            }
        });
    }

    //校验邮箱验证码是否正确
    public void verifyEmailCode(String email, String code) {
        pool.execute(new Runnable() {
            @Override
            public void run() {
                ResponseWrapper responseWrapper = ElvaTorApi.verifyEmailCode(email, code);
                runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // The response object is cast to String before it goes to each listener
                        // together with the code.
                        for (int i = 0; i < elvaTorListeners.size(); i++) {
                            elvaTorListeners.get(i).verifyCode(responseWrapper.getCode(), (String) responseWrapper.getObject());
                        }
                    }
                });
            }
        });
    }

    //检测邮箱绑定状态
    public void checkBindEmailStatus(String account_id) {
        // Each listener gets 1 when the server says the email is bound and 0 otherwise. A failed
        // request also gives 0, so callers cannot tell "not bound" from "request failed".
        pool.execute(new Runnable() {
            @Override
            public void run() {
                ResponseWrapper response = ElvaTorApi.checkEmailBind(account_id);
                runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < elvaTorListeners.size(); i++) {
                            if (response.getCode() == ErrorCode.Server.SUCCESS.code) {
                                BindStatus bindStatus = (BindStatus) response.getObject();
                                if (bindStatus.is_bind) {//成功
                                    elvaTorListeners.get(i).checkBindStatus(1);
                                } else {
                                    elvaTorListeners.get(i).checkBindStatus(0);
                                }

                            } else {
                                elvaTorListeners.get(i).checkBindStatus(0);
                            }
                        }
                    }
                });
            }
        });
    }

    //登陆邮箱
    public void loginByEmail(String email, String password) {
        // Email login broadcast to every registered listener with the channel "email"; on success
        // the stored account is replaced when the response carries one.
        pool.execute(new Runnable() {
            @Override
            public void run() {
                ResponseWrapper responseWrapper = ElvaTorApi.loginByEmail(email, password);
                runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (responseWrapper.getCode() == ErrorCode.Server.SUCCESS.code) {
                            if (responseWrapper.getObject() != null) {
                                accountInfo = (AccountInfo) responseWrapper.getObject();
                                if (accountInfo != null) {
                                    accountInfo.setDefaultJson(responseWrapper.getInfo());
                                }
                            }
                            for (int i = 0; i < elvaTorListeners.size(); i++) {
                                elvaTorListeners.get(i).loginSuccess("email", accountInfo);
                            }
                        } else {

                            for (int i = 0; i < elvaTorListeners.size(); i++) {
                                elvaTorListeners.get(i).loginFailed(responseWrapper.getCode(), "email", responseWrapper.getMsg());
                            }
                        }
                    }
                });
            }

        });
    }

    //email 登陆 2.0
    public void loginByEmailV2(String email, String password, String thirdToken, int identity_type) {
        // Same flow and the same "email" channel as loginByEmail, but the request also carries a
        // third-party token and identity type.
        pool.execute(new Runnable() {
            @Override
            public void run() {
                ResponseWrapper responseWrapper = ElvaTorApi.loginByEmail_PGS(email, password, thirdToken, identity_type);
                runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (responseWrapper.getCode() == ErrorCode.Server.SUCCESS.code) {
                            if (responseWrapper.getObject() != null) {
                                accountInfo = (AccountInfo) responseWrapper.getObject();
                                if (accountInfo != null) {
                                    accountInfo.setDefaultJson(responseWrapper.getInfo());
                                }
                            }
                            for (int i = 0; i < elvaTorListeners.size(); i++) {
                                elvaTorListeners.get(i).loginSuccess("email", accountInfo);
                            }
                        } else {

                            for (int i = 0; i < elvaTorListeners.size(); i++) {
                                elvaTorListeners.get(i).loginFailed(responseWrapper.getCode(), "email", responseWrapper.getMsg());
                            }
                        }
                    }
                });
            }

        });
    }

    //绑定邮箱后重置密码
    public void updatePassWord(String update_auth_token, String password) {
        // Every listener gets the code and message of the password reset; the stored account is
        // not touched.
        pool.execute(new Runnable() {
            @Override
            public void run() {
                ResponseWrapper responseWrapper = ElvaTorApi.updatePassWord(update_auth_token, password);
                runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < elvaTorListeners.size(); i++) {
                            elvaTorListeners.get(i).updatePassWord(responseWrapper.getCode(), responseWrapper.getMsg());
                        }
                    }
                });
            }
        });
    }

    //删除账户
    public void deleteAccount() {
        // Every listener gets the result code. The stored account is left in place even after a
        // successful deletion.
        pool.execute(new Runnable() {
            @Override
            public void run() {
                ResponseWrapper responseWrapper = ElvaTorApi.deleteAccount();
                runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < elvaTorListeners.size(); i++) {
                            elvaTorListeners.get(i).deleteResult(responseWrapper.getCode());
                        }
                    }
                });
            }
        });
    }

    //校验该邮箱是否被绑定,用于注册校验
    public void checkisBindEmail(String email) {
        // Same 1 or 0 mapping as checkBindEmailStatus, but for an email before registration,
        // delivered through isBindEmail.
        pool.execute(new Runnable() {
            @Override
            public void run() {
                ResponseWrapper response = ElvaTorApi.emailIsBind(email);
                runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < elvaTorListeners.size(); i++) {
                            if (response.getCode() == ErrorCode.Server.SUCCESS.code) {
                                BindStatus bindStatus = (BindStatus) response.getObject();
                                if (bindStatus.is_bind) {//成功
                                    elvaTorListeners.get(i).isBindEmail(1);
                                } else {
                                    elvaTorListeners.get(i).isBindEmail(0);
                                }
                            } else {
                                elvaTorListeners.get(i).isBindEmail(0);
                            }
                        }
                    }
                });
            }
        });
    }


    /***
     * 构建IptCoins订单
     * */
    public void iptCoinsOrder(String cp_orderId, String serverId, String roleId, String productId, int payType, String channel, String price, long price_amount_micros, String price_currency_code, OnBuildOrderListener onBuildOrderListener) {
        // Without a login the order fails at once; accountInfo is read again on the pool thread.
        if (accountInfo == null) {
            if (onBuildOrderListener != null) {
                onBuildOrderListener.failed(ErrorCode.Server.BUILD_ORDER_FAILED.code, ErrorCode.Server.BUILD_ORDER_FAILED.msg);
            }
            return;
        }
        pool.execute(new Runnable() {
            @Override
            public void run() {
                final ResponseWrapper responseWrapper = ElvaTorApi.abtCoinsOrder(accountInfo.getAccount_id(), cp_orderId, serverId, roleId, productId, payType, channel, price, price_amount_micros, price_currency_code);
                runOnUIThread(new Runnable() {
                    @Override
                    public void run() {

                        if (responseWrapper.getCode() == ErrorCode.Server.SUCCESS.code) {
                            if (onBuildOrderListener != null) {
                                onBuildOrderListener.success((OrderInfo) responseWrapper.getObject());
                            }
                        } else {
                            if (onBuildOrderListener != null) {
                                onBuildOrderListener.failed(responseWrapper.getCode(), responseWrapper.getMsg());
                            }
                        }

                    }
                });
            }
        });
    }

    /*查询IptCoins支付状态*/
    public void checkIptCoinsPayStatus(String hash, Callback callback) {
        // The raw result string is passed as the callback's second argument with a null object,
        // and the callback is called whatever the result is.
        pool.execute(new Runnable() {
            @Override
            public void run() {
                final String result = ElvaTorApi.getIptCoinsPayResponse(hash);
                runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onback(null, result);
                        }
                    }
                });

            }
        });
    }

    /**
     * Null until initAdModule succeeds; getInitAdResponse returns null before that.
     */
    private InitAdResponse initAdResponse;

    //广告模块初始化
    public void initAdModule() {

        // The ad library is loaded only after the server's ad configuration arrives. Any failure
        // code schedules another attempt.
        pool.execute(new Runnable() {
            @Override
            public void run() {
                ResponseWrapper responseWrapper = ElvaTorApi.initAdModule(sdkParams.getGameName() + "");
                runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (responseWrapper.getCode() == ErrorCode.Server.SUCCESS.code) {
                            // Stored before the ad library loads, so getInitAdResponse already
                            // holds the configuration while the library starts.
                            initAdResponse = (InitAdResponse) responseWrapper.getObject();

                            //加载广告库
                            StarAd.getInstance().init("com.star.union.elvator.ad.AdControl", application, activity);
                        }else {
                            // Each failure schedules exactly one more attempt, so attempts repeat
                            // every 5 seconds until one succeeds, with no upper limit.
                            startRetryInitAdModuleTask();//请求失败后延时重新请求
                        }
                    }
                });
            }
        });

    }


    //邮箱解绑
    public void unBindEmail(long account_id, String auth_token, OnBindListener bindListener) {
        // Removes the email binding. On success it replaces the stored account when the response
        // carries one, then reports to the given listener.
        pool.execute(new Runnable() {
            @Override
            public void run() {
                ResponseWrapper responseWrapper = ElvaTorApi.unbindEmail(account_id, auth_token);
                runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (responseWrapper.getCode() == ErrorCode.Server.SUCCESS.code) {
                            if (responseWrapper.getObject() != null) {
                                accountInfo = (AccountInfo) responseWrapper.getObject();
                                if (accountInfo != null) {
                                    accountInfo.setDefaultJson(responseWrapper.getInfo());
                                }
                            }
                            if (bindListener != null) {
                                bindListener.onBindSuccess(accountInfo);
                            }

                        } else if (bindListener != null) {
                            bindListener.onBindFailed(responseWrapper.getCode(), responseWrapper.getMsg());
                        }

                    }
                });
            }
        });
    }

    /***
     * 当广告模块初始化失败后 ，重新询问服务器
     */
    private void startRetryInitAdModuleTask(){
        // Posted on the main handler with a 5 * 1000 = 5000 ms delay; initAdModule then moves the
        // request back onto the pool.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Logger.i("retry initAdModule remote, after 5 seconds");
                initAdModule();
                ///如果初始化成功，会自动停止定时任务
            }
        }, 5 * 1000);
    }


    /**
     * 广告上报
     * @param gameSlotId
     * @param event
     * @param desc
     */
    public void adEvent(String gameSlotId, String event, int code, String desc) {
        // The event name passed in becomes the tracked event name, and the slot id, description
        // and code travel as its parameters.
        Map<String, Object> map = new HashMap<>();
        map.put("gameSlotId", gameSlotId);
        map.put("desc", desc);
        map.put("code", code);
        ElvaTorEvent.getInstance().trackEvent(activity, event, map);
    }

    /**
     * Forwards a reward-ad load state to every listener while holding the list lock, on whatever
     * thread calls it.
     */
    public void onRewardAdLoadStateChanged(String gameSlotId, AdConstants.RewardLoadState state) {
        synchronized (elvaTorListeners) {
            for (int i = 0; i < elvaTorListeners.size(); i++) {
                elvaTorListeners.get(i).onRewardAdLoadStateChanged(gameSlotId, state);
            }
        }
    }



    /**
     * Forwards a reward-ad play state, with the reward flag, code and description, to every
     * listener while holding the list lock.
     */
    public void onRewardAdPlayStateChanged(String gameSlotId, AdConstants.RewardPlayState state, boolean hasReward, int code, String desc) {
        synchronized (elvaTorListeners) {
            for (int i = 0; i < elvaTorListeners.size(); i++) {
                elvaTorListeners.get(i).onRewardAdPlayStateChanged(gameSlotId, state, hasReward, code, desc);
            }
        }
    }



    //获取引流分享链接。
    public void getShareLink(int activity_id, String server_id, String role_id, Callback callback) {
        // The callback gets the whole wrapper with an empty string whatever the result code, so
        // callers must check the code themselves.
        pool.execute(new Runnable() {
            @Override
            public void run() {
                final ResponseWrapper response = ElvaTorApi.getShareLink(activity_id, server_id, role_id);
                runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onback(response, "");
                        }
                    }
                });
            }
        });
    }

    /**
     * Reports the install referrer with the current account, server and role once login has
     * happened.
     */
    public void uploadShareParams(String server_id, String role_id) {
        pool.execute(new Runnable() {
            @Override
            public void run() {


                // Nothing is sent while the referrer is still empty, for example before the
                // Install Referrer callback has arrived or after a non-OK response.
                if (TextUtils.isEmpty(referrer)) {
                    Logger.d("没有获取到归因数据！！　");
                    return;
                }

                Logger.d("referrer：" + referrer);
                // The account id is read from the stored account, so a logged-in account is needed
                // by the time this runs.
                final ResponseWrapper response = ElvaTorApi.uploadShareParams(referrer, accountInfo.getAccount_id(), server_id, role_id);
                runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only logs the result code; no listener hears about this upload.
                        Logger.d("上报分享数据：" + response.getCode());
                    }
                });
            }
        });
    }

    /**
     * Passes the unread-message JSON string to every listener unchanged while holding the list
     * lock.
     */
    public void queryUnreadMessageResult(String jsonStr) {
        Logger.d("接收到主动查询未读消息数量的通知！！");
        synchronized (elvaTorListeners) {
            for (int i = 0; i < elvaTorListeners.size(); i++) {
                elvaTorListeners.get(i).unReadMessage(jsonStr);
            }
        }
    }

    /**
     * 扫码登录确认
     *
     * @param qrAuthorizerRq
     * @param onQrAuthorizerListener
     **/
    public void qrAuthorizer(QrAuthorizerRq qrAuthorizerRq, OnQrAuthorizerListener onQrAuthorizerListener) {
        // Sends the QR confirmation on the pool and hands the code and message to the listener on
        // the main thread. The listener is called without a null check, so it must not be null.
        pool.execute(() -> {
            ResponseWrapper responseWrapper = ElvaTorApi.qrAuthorizer(qrAuthorizerRq);

            runOnUIThread(() -> {
                onQrAuthorizerListener.onBack(responseWrapper.getCode(), responseWrapper.getMsg());
            });
        });
    }

    /*PGS游客登录*/
    public void login_PGS(String auth_token,boolean isCover,String avatar,String email,String gender,String name,String user_id) {

        // Same flow as buildAccount, with the "tourist" channel broadcast, but sends the PGS
        // profile fields and the cover flag through login_V2.
        pool.execute(new Runnable() {
            @Override
            public void run() {
                final ResponseWrapper responseWrapper = ElvaTorApi.login_V2(auth_token, isCover, avatar, email, gender, name, user_id);
                runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        //记录默认账号中心信息
                        Logger.d("收到登录返回数据");
                        // The field is replaced only on success. A failure is reported as
                        // loginFailed even when an earlier account is still stored.
                        if (responseWrapper.getCode() == ErrorCode.Server.SUCCESS.code) {
                            accountInfo = (AccountInfo) responseWrapper.getObject();
                        }

                        if (responseWrapper.getCode() != ErrorCode.Server.SUCCESS.code || accountInfo == null) {
                            synchronized (elvaTorListeners) {
                                for (int i = 0; i < elvaTorListeners.size(); i++) {
                                    elvaTorListeners.get(i).loginFailed(responseWrapper.getCode(), "tourist", responseWrapper.getMsg());
                                }
                            }
                        } else {
                            synchronized (elvaTorListeners) {
                                if (accountInfo != null) {
                                    accountInfo.setDefaultJson(responseWrapper.getInfo());
                                }
                                for (int i = 0; i < elvaTorListeners.size(); i++) {
                                    elvaTorListeners.get(i).loginSuccess("tourist", accountInfo);
                                }
                            }
                        }
                    }
                });
            }
        });
    }


    public void switchLogin(String auth_token, String thirdToken, int identity_type, String channel) {

        // On success the stored account is replaced when the response carries one, and the
        // caller's channel is passed to every listener on success and failure.
        pool.execute(() -> {
            ResponseWrapper responseWrapper = ElvaTorApi.switchLogin(auth_token, thirdToken, identity_type);

            runOnUIThread(() -> {

                if (responseWrapper.getCode() == ErrorCode.Server.SUCCESS.code) {
                    if (responseWrapper.getObject() != null) {
                        accountInfo = (AccountInfo) responseWrapper.getObject();
                        if (accountInfo != null) {
                            accountInfo.setDefaultJson(responseWrapper.getInfo());
                        }
                    }
                    for (int i = 0; i < getElvaTorListeners().size(); i++) {
                        getElvaTorListeners().get(i).loginSuccess(channel, accountInfo);
                    }
                } else {
                    for (int i = 0; i < getElvaTorListeners().size(); i++) {
                        getElvaTorListeners().get(i).loginFailed(responseWrapper.getCode(), channel, responseWrapper.getMsg());
                    }
                }

            });

        });

    }

    /*获取MDA地址*/
    public void getMDAInfo(MDAListener mdaListener) {

        // Passes the whole wrapper to the listener, if there is one, whatever its code.
        pool.execute(new Runnable() {
            @Override
            public void run() {
                ResponseWrapper responseInfo = ElvaTorApi.getMDAInfo();
                runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mdaListener != null) {
                            mdaListener.mdaResult(responseInfo);
                        }
                    }
                });
            }
        });

    }


    //ADS数据统计上报
    public void dataReport(JSONObject data, String event, String prefix) {

        // Sends the report on the pool without any callback or result handling.
        pool.execute(new Runnable() {
            @Override
            public void run() {
                ElvaTorApi.dataReport(data, event, prefix);
            }
        });
    }


    //上报消息状态
    public void uploadMsgStatus(String message_id, int status) {
        // The game name comes from sdkParams, so init must have built it. The call sends without
        // any callback.
        pool.execute(new Runnable() {
            @Override
            public void run() {
                ElvaTorApi.messageStatus(message_id, sdkParams.getGameName() + "", status);
            }
        });
    }



    /**
     * Same result handling as orderVerify, but it does not set is_retrying and sends no account
     * id. Code 20000 with an empty body calls neither result nor failed.
     */
    public void coinsVerify(String sku, String purchase_token, OnVerifyListener onVerifyListener) {
        pool.execute(new Runnable() {
            @Override
            public void run() {
                final ResponseWrapper coinsResponse = ElvaTorApi.coinsVerify(sku, purchase_token);

                runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (coinsResponse.getCode() == 20000) {
                            if (onVerifyListener != null) {
                                String str = (String) coinsResponse.getObject();
                                if (!TextUtils.isEmpty(str)) {
                                    VerifyResponse verifyResponse = new Gson().fromJson(str, VerifyResponse.class);
                                    onVerifyListener.result(verifyResponse, str, coinsResponse.getInfo());
                                }
                            }
                        } else {
                            if (onVerifyListener != null) {
                                onVerifyListener.failed(coinsResponse.getCode(), coinsResponse.getMsg());
                            }
                        }
                    }
                });
            }
        });
    }

}
