/*
 * Drives LINE login for the ElvaTor account flows: login() records the requested flow and opens
 * the LINE login screen, and onActivityResult() reads the LINE result and passes its access token
 * to the matching server call (bind, unbind, login, verify or a ThirdGPG login). Server replies
 * and LINE cancels or errors are sent to every IStarUnionListener held by ElvaTorSDK, and each
 * loop locks that list. The token and LINE user id of the last success are kept, so a later
 * ENTER_GAME request can log in again without opening LINE. init() must run before login(),
 * because the stored activity is needed to read the channel id and to start the login screen.
 * Before touching LINE classes, login() and onActivityResult() check by class name that the LINE
 * SDK is on the classpath.
 */
package com.star.union.starunion.third;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.linecorp.linesdk.LineIdToken;
import com.linecorp.linesdk.Scope;
import com.linecorp.linesdk.auth.LineAuthenticationParams;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.auth.LineLoginResult;
import com.star.union.network.ElvaTorSDK;
import com.star.union.network.entity.response.AccountInfo;
import com.star.union.network.listener.IStarUnionListener;
import com.star.union.network.plugin.interfaces.OnBindListener;
import com.star.union.network.plugin.interfaces.OnLoginListener;
import com.star.union.network.plugin.interfaces.OnVerifyAccountListener;
import com.star.union.network.utils.Logger;
import com.star.union.elvator.Utils.ElvaTorUtil;
import com.star.union.elvator.third.ThirdData;
import com.star.union.elvator.third.ThirdGPG;

import java.util.Arrays;
import java.util.List;

/**
 * Bridges LINE login into the ElvaTor account flows. The meaning of the pending request is held
 * in type: 1 bind, 2 unbind, 3 login, 4 verify, 5 re-login with the last token, 8 login through
 * ThirdGPG. One shared instance serves every request, so a second login() before the result
 * arrives overwrites type, and the result is then routed to the later flow.
 */
public class ThirdLine {
    /**
     * Request code given to startActivityForResult; onActivityResult drops any result whose code
     * differs, so the host must forward results with this code unchanged.
     */
    public static final int REQUEST_CODE = 0x1388;
    /**
     * Flow chosen by the latest login() call; it is read again when the result arrives and in
     * callback(), and it is replaced even when login() returns early.
     */
    private int type;
    /**
     * Access token of the last successful LINE result; it stays null until one arrives, and it is
     * what an ENTER_GAME login() sends.
     */
    private String newToken;
    /**
     * LINE user id from the last success; it is passed as the user id only on the ENTER_GAME
     * re-login without PGS.
     */
    private String enterUserId;
    /**
     * Activity from init(); login() reads metadata and starts the LINE screen through it, and a
     * successful unbind clears preferences through it.
     */
    private Activity mActivity;

    private static ThirdLine instance;

    /**
     * Lazily creates the one shared instance; synchronized so that two concurrent first calls
     * cannot create two instances.
     */
    public static synchronized ThirdLine getInstance(){
        if (null == instance) {
            instance = new ThirdLine();
        }
        return instance;
    }

    /**
     * Keeps the activity for later calls; a missing LINE SDK is only logged, so init itself never
     * stops early.
     */
    public void init(Activity activity){
        this.mActivity = activity;

        boolean isLine = ElvaTorUtil.isPresent("com.linecorp.linesdk.auth.LineLoginResult");
        if (!isLine) {
            //未集成line依赖，不可用，不影响原来功能。
            Log.e("ElvaTorSDK", "没有找到Line相关的依赖，功能不可用！！");
        }
    }

    public void login(int type){
        try {
            // Recorded before the SDK check, so even a call that returns early replaces the
            // pending flow.
            this.type=type;

            boolean isLine = ElvaTorUtil.isPresent("com.linecorp.linesdk.auth.LineLoginResult");
            if (!isLine) {
                //未集成line依赖，不可用，不影响原来功能。
                Log.e("ElvaTorSDK", "没有找到Line相关的依赖，功能不可用！！");
                return;
            }
            // ENTER_GAME reuses the cached token instead of opening LINE; with PGS support it goes
            // through ThirdGPG with the same code 5 and channel name that loginByThird receives,
            // otherwise straight to reLogin.
            if (type == ElvaTorSDK.ENTER_GAME) {
                //使用上次授权得到的token重新登录
                if (!ElvaTorSDK.getInstance().isSupportPgs()) {
                    //不支持playGamesServices
                    reLogin(newToken, enterUserId, "", "", "");
                } else {
                    ThirdGPG.getInstance().setThirdParam(newToken, 5, "line");
                    ThirdGPG.getInstance().login(ElvaTorSDK.PGS_SWITCH);
                }
                return;
            }
            // Channel id comes from the application's meta-data; when it is empty the call ends
            // with only a debug log and no listener is told.
            String channelId = ElvaTorUtil.readMetaDataFromApplication(mActivity, "com.elvator.sdk.line_channel_id");
            if (TextUtils.isEmpty(channelId)) {
                Logger.d("Line渠道参数缺失，功能不可用！！！");
                return;
            }
            // The profile scope is what makes getLineProfile().getUserId() available on success;
            // OpenID Connect gets a fresh ElvaTorUtil.random(16) nonce on each login.
            LineAuthenticationParams params = new LineAuthenticationParams.Builder()
                    // Set the list of required scopes
                    .scopes(Arrays.asList(Scope.PROFILE, Scope.OPENID_CONNECT))
                    // Set a nonce to support OpenID Connect
                    .nonce(ElvaTorUtil.random(16))
                    .botPrompt(LineAuthenticationParams.BotPrompt.aggressive)
                    .build();

            // The intent is built with the application context but launched from the stored
            // activity, so the result returns to that activity, which has to hand it to
            // onActivityResult.
            Intent loginIntent = LineLoginApi.getLoginIntent(mActivity.getApplicationContext(), channelId, params);
            mActivity.startActivityForResult(loginIntent, REQUEST_CODE);
        } catch (Exception e) {
            // Any exception here is only logged; no listener receives a failure.
            Logger.d(e.toString());
        }
    }

    /**
     * Routes a LINE login result to the flow recorded in type. Results of other requests are
     * ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        if (requestCode != REQUEST_CODE) return;
        boolean isLine = ElvaTorUtil.isPresent("com.linecorp.linesdk.auth.LineLoginResult");
        if (!isLine) {
            //未集成line依赖，不可用，不影响原来功能。
            Log.e("ElvaTorSDK", "没有找到Line相关的依赖，功能不可用！！");
            return;
        }
        // This parses the intent with the LINE SDK and does not check resultCode here.
        LineLoginResult result = LineLoginApi.getLoginResultFromIntent(data);
        Logger.d("ThirdLine---onActivityResult-code:"+result.getResponseCode());
        // Only the listed response codes are handled; any other code falls through with no
        // callback.
        switch (result.getResponseCode()){
            case SUCCESS:
                String strToken = result.getLineCredential().getAccessToken().getTokenString();
                // Cached on every success before branching, whatever the flow, so the next
                // ENTER_GAME login uses this token and user id.
                enterUserId = result.getLineProfile().getUserId();
                newToken = strToken;
                if (type == ElvaTorSDK.BIND_ACCOUNT) {
                    //表示是绑定方法调用
                    ThirdData.getInstance().setBindInfo(enterUserId,"line", "");
                    // With no logged-in account the bind is dropped without telling listeners,
                    // although setBindInfo has already stored the LINE user id.
                    AccountInfo accountInfo = ElvaTorSDK.getInstance().getAccountInfo();
                    if (accountInfo != null) {
                        // The LINE access token and code 5 go to bindThird; each outcome is
                        // repeated to every registered listener while the list's lock is held.
                        ElvaTorSDK.getInstance().bindThird(accountInfo.getAccount_id(), "", "", "", "", 5, strToken, new OnBindListener() {
                            @Override
                            public void onBindSuccess(AccountInfo accountInfo) {
                                //绑定成功
                                List<IStarUnionListener> elvaTorListeners = ElvaTorSDK.getInstance().getElvaTorListeners();
                                synchronized (elvaTorListeners) {
                                    for (int i = 0; i < elvaTorListeners.size(); i++) {
                                        elvaTorListeners.get(i).bindSuccess(accountInfo);
                                    }
                                }
                            }

                            @Override
                            public void onBindFailed(int code, String error) {
                                //绑定失败
                                List<IStarUnionListener> elvaTorListeners = ElvaTorSDK.getInstance().getElvaTorListeners();
                                synchronized (elvaTorListeners) {
                                    for (int i = 0; i < elvaTorListeners.size(); i++) {
                                        elvaTorListeners.get(i).bindFailed(code, error);
                                    }
                                }
                            }
                        });
                    }
                } else if (type == ElvaTorSDK.LOGIN) {
                    //表示是登录方法调用,此时没有唯一标识
                    reLogin(strToken, "", "", "", "");
                } else if (type == ElvaTorSDK.UNBIND_ACCOUNT) {
                    AccountInfo accountInfo = ElvaTorSDK.getInstance().getAccountInfo();
                    if (accountInfo != null) {
                        // Same call shape as the bind branch but through unbindThird; on success,
                        // the preferences entry keyed by the returned unbind user id is removed
                        // before listeners are told.
                        ElvaTorSDK.getInstance().unbindThird(accountInfo.getAccount_id(), "", "", "", "", 5, strToken, new OnBindListener() {
                            @Override
                            public void onBindSuccess(AccountInfo accountInfo) {
                                //解绑定成功，删除上次登录凭证数据
                                if (!TextUtils.isEmpty(accountInfo.getUnbind_userid())) {
                                    ElvaTorUtil.removeToSharedPreferences(mActivity, accountInfo.getUnbind_userid());
                                }
                                List<IStarUnionListener> elvaTorListeners = ElvaTorSDK.getInstance().getElvaTorListeners();
                                synchronized (elvaTorListeners) {
                                    for (int i = 0; i < elvaTorListeners.size(); i++) {
                                        elvaTorListeners.get(i).unBindSuccess(accountInfo);
                                    }
                                }
                            }

                            @Override
                            public void onBindFailed(int code, String error) {
                                //解绑定失败
                                List<IStarUnionListener> elvaTorListeners = ElvaTorSDK.getInstance().getElvaTorListeners();
                                synchronized (elvaTorListeners) {
                                    for (int i = 0; i < elvaTorListeners.size(); i++) {
                                        elvaTorListeners.get(i).unBindFailed(code, error);
                                    }
                                }
                            }
                        });
                    }
                } else if (type == ElvaTorSDK.PGS_SWITCH) {
                    //通过playGamesServices登录
                    ThirdGPG.getInstance().setThirdParam(strToken, 5, "line");
                    // PGS_SWITCH hands the fresh token to ThirdGPG instead of logging in here;
                    // this class sends no listener callback for that path.
                    ThirdGPG.getInstance().login(ElvaTorSDK.PGS_SWITCH);
                } else if (type == ElvaTorSDK.VERIFY) {
                    //表示是账号验证方法调用
                    reVerify(strToken, "", "", "", "");
                }
                // The ID token is only checked for presence; its contents are never logged.
                LineIdToken lineIdToken = result.getLineIdToken();
                if (lineIdToken != null) {Logger.d("id_token received");}
                Logger.d("获取到line到授权token");
                break;
            case CANCEL:
                //手动取消授权/取消登录
                Logger.d("ERRORLINE Login Canceled by user.");
                // Cancel is mapped by flow: LOGIN and PGS_SWITCH both send cancelLogin, and
                // ENTER_GAME or any other type notifies no one.
                List<IStarUnionListener> elvaTorListeners = ElvaTorSDK.getInstance().getElvaTorListeners();
                synchronized (elvaTorListeners) {
                    for (int i = 0; i < elvaTorListeners.size(); i++) {
                        if (type == ElvaTorSDK.BIND_ACCOUNT) {
                            elvaTorListeners.get(i).cancelBind();
                        } else if (type == ElvaTorSDK.LOGIN) {
                            elvaTorListeners.get(i).cancelLogin();
                        } else if (type == ElvaTorSDK.UNBIND_ACCOUNT) {
                            elvaTorListeners.get(i).cancelUnBind();
                        } else if (type == ElvaTorSDK.PGS_SWITCH) {
                            elvaTorListeners.get(i).cancelLogin();
                        } else if (type == ElvaTorSDK.VERIFY) {
                            elvaTorListeners.get(i).verifyCancel();
                        }
                    }
                }
                break;
            // All four failure codes share one path, which reports code 104 with the LINE error
            // data.
            case AUTHENTICATION_AGENT_ERROR:
            case SERVER_ERROR:
            case NETWORK_ERROR:
            case INTERNAL_ERROR:
                //授权/登录失败
                callback(result);
                break;
        }
    }
    /**
     * Reports a LINE-side failure to each listener through the callback that fits type, always
     * with code 104 and the error data's string as message; PGS_SWITCH reports as a login failure,
     * and types without a branch get nothing.
     */
    private void callback(LineLoginResult result) {
        if (result == null) return;
        Logger.d("ERROR"+result.getErrorData().toString());
        List<IStarUnionListener> elvaTorListeners = ElvaTorSDK.getInstance().getElvaTorListeners();
        synchronized (elvaTorListeners) {
            for (int i = 0; i < elvaTorListeners.size(); i++) {
                if (type == ElvaTorSDK.BIND_ACCOUNT) {
                    elvaTorListeners.get(i).bindFailed(104, result.getErrorData().toString());
                } else if (type == ElvaTorSDK.LOGIN) {
                    elvaTorListeners.get(i).loginFailed(104,"line", result.getErrorData().toString());
                } else if (type == ElvaTorSDK.UNBIND_ACCOUNT) {
                    elvaTorListeners.get(i).unBindFailed(104, result.getErrorData().toString());
                } else if (type == ElvaTorSDK.PGS_SWITCH) {
                    elvaTorListeners.get(i).loginFailed(104,"line", result.getErrorData().toString());
                } else if (type == ElvaTorSDK.VERIFY) {
                    elvaTorListeners.get(i).verifyFailed(104, result.getErrorData().toString());
                }
            }
        }
    }
    /**
     * Asks the ElvaTor server to log in with a LINE token as channel "line" and code 5; success
     * and failure reach every listener, while a cancel from loginByThird is dropped.
     */
    private void reLogin(String accessToken, String userId, String userName, String email, String avatar) {
        ElvaTorSDK.getInstance().loginByThird(accessToken, userId, userName, email, avatar, 5, "line", new OnLoginListener() {
            @Override
            public void onLoginSucceed(String channel, AccountInfo accountInfo) {
                List<IStarUnionListener> elvaTorListeners = ElvaTorSDK.getInstance().getElvaTorListeners();
                synchronized (elvaTorListeners) {
                    for (int i = 0; i < elvaTorListeners.size(); i++) {
                        elvaTorListeners.get(i).loginSuccess("line",accountInfo);
                    }
                }
            }

            // Passes the server's own code and message through, unlike the fixed 104 used for
            // LINE-side errors.
            @Override
            public void onLoginFailed(String channel, int code, String error) {
                List<IStarUnionListener> elvaTorListeners = ElvaTorSDK.getInstance().getElvaTorListeners();
                synchronized (elvaTorListeners) {
                    for (int i = 0; i < elvaTorListeners.size(); i++) {
                        elvaTorListeners.get(i).loginFailed(code, "line",error);
                    }
                }
            }

            @Override
            public void onLoginCancel(String channel) {

            }
        });
    }

    /**
     * Same flow as reLogin but through verifyAccount, mapping results to verifySuccess and
     * verifyFailed; verifyFailed takes no channel name, and a cancel is dropped.
     */
    private void reVerify(String accessToken, String userId, String userName, String email, String avatar) {
        ElvaTorSDK.getInstance().verifyAccount(accessToken, userId, userName, email, avatar, 5, "line", new OnVerifyAccountListener() {
            @Override
            public void onLoginSucceed(String channel, AccountInfo accountInfo) {
                List<IStarUnionListener> elvaTorListeners = ElvaTorSDK.getInstance().getElvaTorListeners();
                synchronized (elvaTorListeners) {
                    for (int i = 0; i < elvaTorListeners.size(); i++) {
                        elvaTorListeners.get(i).verifySuccess("line",accountInfo);
                    }
                }
            }

            @Override
            public void onLoginFailed(String channel, int code, String error) {
                List<IStarUnionListener> elvaTorListeners = ElvaTorSDK.getInstance().getElvaTorListeners();
                synchronized (elvaTorListeners) {
                    for (int i = 0; i < elvaTorListeners.size(); i++) {
                        elvaTorListeners.get(i).verifyFailed(code, error);
                    }
                }
            }

            @Override
            public void onLoginCancel(String channel) {

            }
        });
    }
}
