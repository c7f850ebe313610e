/*
 * Runs Google Sign-In for several account operations, passes the resulting ID token to ElvaTorSDK
 * backend calls, and reports each outcome to every registered IStarUnionListener. init builds the
 * sign-in client. login records the requested mode in type and signs out so the account picker
 * opens. The host activity forwards the picker result to onActivityResult, which hands it to
 * handleSignInResult; that method then calls bindThird, unbindThird, reLogin, reVerify or ThirdGPG
 * depending on the stored type. The singleton's fields carry state between these asynchronous
 * steps, so a second login call made before a result arrives overwrites type, and that result is
 * then handled under the newer mode.
 */
package com.star.union.elvator.third;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.star.union.network.ErrorCode;
import com.star.union.network.ElvaTorSDK;
import com.star.union.network.entity.response.AccountInfo;
import com.star.union.network.listener.IStarUnionListener;
import com.star.union.network.plugin.interfaces.OnBindListener;
import com.star.union.network.plugin.interfaces.OnLoginListener;
import com.star.union.network.plugin.interfaces.OnVerifyAccountListener;
import com.star.union.network.utils.Logger;
import com.star.union.elvator.Utils.ElvaTorUtil;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class ThirdGoogleOld {
    /**
     * Created lazily by getInstance; this one shared helper holds all sign-in state.
     */
    private static ThirdGoogleOld instance;
    /**
     * Set only by init; also used as the Context when the backend callbacks save or remove
     * preference entries.
     */
    private Activity mActivity;
    /**
     * Null until init succeeds with Play services present and a non-empty client id in the
     * manifest.
     */
    private GoogleSignInClient mGoogleSignInClient;
    /**
     * ID token from the latest successful sign-in result; ENTER_GAME reuses it without showing the
     * picker, and reLogin and reVerify store it.
     */
    private String newToken;
    /**
     * Written by login and read when the asynchronous sign-in result arrives, where it selects
     * both the backend call and the listener callbacks.
     */
    private int type;//1=绑定,2=解绑定,3=登录
    /**
     * Set to the verified user id when reVerify succeeds and cleared to empty when reLogin
     * succeeds; ENTER_GAME passes it as the user id.
     */
    private String enterUserId;
    /**
     * A single thread, so sign-out completions run one after another and off the caller's thread.
     */
    private final Executor signOutExecutor = Executors.newSingleThreadExecutor();

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized ThirdGoogleOld getInstance() {
        if (instance == null) {
            instance = new ThirdGoogleOld();
        }
        return instance;
    }

    /**
     * Must run before login or signOut, since both use mActivity and the client. If Play services
     * are missing or the manifest meta-data is empty, the client stays unset, the error is logged
     * and login reports the failure.
     */
    public void init(Activity activity) {
        this.mActivity = activity;
        if (!isGooglePlayServicesAvailable(activity)) {
            Logger.d("google service is not available");
        } else {
            // This meta-data value is the server client id sent with the ID-token request; without
            // it the client is never built.
            String web_client_id = ElvaTorUtil.readMetaDataFromApplication(activity, "com.elvator.sdk.google_APP_ID");
            if (TextUtils.isEmpty(web_client_id)) {
                Logger.d("请在AndroidManifest.xml配置com.elvator.sdk.google_APP_ID的值");
            } else {
                // Asks for email and an ID token, both of which handleSignInResult reads and
                // forwards.
                GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestEmail()
                        .requestIdToken(web_client_id)
                        .build();
                mGoogleSignInClient = GoogleSignIn.getClient(activity, gso);
            }
        }
    }

    /**
     * Starts the flow for the given mode. ENTER_GAME skips the picker and logs in with the stored
     * newToken and enterUserId, either directly through reLogin or through ThirdGPG when PGS is
     * supported. The other listed modes go through signOut and the picker. A mode that matches
     * none of the checks does nothing.
     */
    public void login(int type) {
        // Stored before any async work so that handleSignInResult can route the picker result.
        this.type = type;
        // Without Play services, or without the client init builds from the manifest's client id
        // (which all but type 5 need), each mode reports its own failure; type 5 fires no callback
        // on this path.
        if (!isGooglePlayServicesAvailable(mActivity) || (mGoogleSignInClient == null && type != ElvaTorSDK.ENTER_GAME)) {
            // Listeners are iterated while holding the list's own lock, like every other
            // notification loop in this class.
            List<IStarUnionListener> listeners = ElvaTorSDK.getInstance().getElvaTorListeners();
            synchronized (listeners) {
                for (int i = 0; i < listeners.size(); i++) {
                    if (type == ElvaTorSDK.BIND_ACCOUNT) {//1=绑定,2=解绑定,3=登录
                        listeners.get(i).bindFailed(ErrorCode.Server.GOOGLE_SERVICE_IS_NOT_Available.code,
                                ErrorCode.Server.GOOGLE_SERVICE_IS_NOT_Available.msg);
                    } else if (type == ElvaTorSDK.LOGIN) {
                        listeners.get(i).loginFailed(ErrorCode.Server.GOOGLE_SERVICE_IS_NOT_Available.code,
                                "google", ErrorCode.Server.GOOGLE_SERVICE_IS_NOT_Available.msg);
                    } else if (type == ElvaTorSDK.UNBIND_ACCOUNT) {
                        listeners.get(i).unBindFailed(ErrorCode.Server.GOOGLE_SERVICE_IS_NOT_Available.code,
                                ErrorCode.Server.GOOGLE_SERVICE_IS_NOT_Available.msg);
                    } else if (type == ElvaTorSDK.PGS_SWITCH) {
                        // PGS_SWITCH failures are reported through loginFailed, the same way as
                        // LOGIN.
                        listeners.get(i).loginFailed(ErrorCode.Server.GOOGLE_SERVICE_IS_NOT_Available.code,
                                "google", ErrorCode.Server.GOOGLE_SERVICE_IS_NOT_Available.msg);
                    } else if (type == ElvaTorSDK.VERIFY) {
                        listeners.get(i).verifyFailed(ErrorCode.Server.GOOGLE_SERVICE_IS_NOT_Available.code,
                                ErrorCode.Server.GOOGLE_SERVICE_IS_NOT_Available.msg);
                    }
                }
            }
        } else {
            if (type == ElvaTorSDK.ENTER_GAME) {//用已有的token登录
                if (!ElvaTorSDK.getInstance().isSupportPgs()) {
                    reLogin(newToken, enterUserId);
                } else {
                    // Hands the stored token to ThirdGPG, which then runs its own login in
                    // PGS_SWITCH mode.
                    ThirdGPG.getInstance().setThirdParam(newToken, 2, "google");
                    ThirdGPG.getInstance().login(ElvaTorSDK.PGS_SWITCH);
                }
            }
            if (type == ElvaTorSDK.BIND_ACCOUNT || type == ElvaTorSDK.LOGIN || type == ElvaTorSDK.VERIFY || type == ElvaTorSDK.UNBIND_ACCOUNT || type == ElvaTorSDK.PGS_SWITCH) {//1=绑定,2=解绑定,3=登录 4=验证
                signOut();
            }
        }
    }

    //注销
    public void signOut() {
        // Every sign-in flow signs out first and only opens the account picker once sign-out
        // completes, so the picker is shown each time instead of silently reusing the cached
        // account. The completion listener runs on this helper's one single-thread executor, not on
        // the calling thread.
        mGoogleSignInClient.signOut().addOnCompleteListener(signOutExecutor, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                Intent signInIntent = mGoogleSignInClient.getSignInIntent();
                // Request code 9001 must match the check in onActivityResult; results that carry
                // any other code are ignored there.
                mActivity.startActivityForResult(signInIntent, 9001);
            }
        });
    }

    /**
     * True only for ConnectionResult.SUCCESS; any other status, such as a service that needs an
     * update, counts as unavailable.
     */
    public static boolean isGooglePlayServicesAvailable(Activity activity) {
        final GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        final int status = googleApiAvailability.isGooglePlayServicesAvailable(activity);
        return status == ConnectionResult.SUCCESS;
    }

    /**
     * The hosting activity must forward its results here; otherwise no picker outcome is processed
     * and no listener is notified.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 9001) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }
    }

    /**
     * Reads the picked account, stores its ID token, id and email, then acts on type. getResult
     * throws ApiException when sign-in fails or is cancelled, and the catch block turns that into
     * cancel or failure callbacks for the current mode.
     */
    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            // Returns before storing anything or notifying any listener.
            if (account.getAccount() == null) {
                return;
            }
            newToken = account.getIdToken();
            String usid = account.getId();
            String email = account.getEmail();
            // Records the Google id and email in ThirdData before any mode-specific call.
            ThirdData.getInstance().setBindInfo(usid, "google", email);
            if (type == ElvaTorSDK.BIND_ACCOUNT) {//1=绑定,2=解绑定,3=登录
                AccountInfo accountInfo = ElvaTorSDK.getInstance().getAccountInfo();
                if (accountInfo != null) {
                    // Runs only when the SDK holds a current account, whose id is the target of
                    // the bind.
                    ElvaTorSDK.getInstance().bindThird(accountInfo.getAccount_id(), usid, "", "", "", 2, account.getIdToken(), new OnBindListener() {
                        @Override
                        public void onBindSuccess(AccountInfo accountInfo) {
                            List<IStarUnionListener> listeners = ElvaTorSDK.getInstance().getElvaTorListeners();
                            synchronized (listeners) {
                                for (int i = 0; i < listeners.size(); i++) {
                                    listeners.get(i).bindSuccess(accountInfo);
                                }
                            }
                        }

                        @Override
                        public void onBindFailed(int code, String errorMsg) {
                            List<IStarUnionListener> listeners = ElvaTorSDK.getInstance().getElvaTorListeners();
                            synchronized (listeners) {
                                for (int i = 0; i < listeners.size(); i++) {
                                    listeners.get(i).bindFailed(code, errorMsg);
                                }
                            }
                        }
                    });
                }
            } else if (type == ElvaTorSDK.LOGIN) {//1=绑定,2=解绑定,3=登录
                // Uses the id of the account just picked, while ENTER_GAME uses the stored
                // enterUserId.
                reLogin(newToken, usid);
            } else if (type == ElvaTorSDK.PGS_SWITCH) {
                ThirdGPG.getInstance().setThirdParam(newToken, 2, "google");
                ThirdGPG.getInstance().login(ElvaTorSDK.PGS_SWITCH);
            } else if (type == ElvaTorSDK.VERIFY) {//1=绑定,2=解绑定,3=登录 4=验证
                reVerify(newToken, usid);
            } else if (type == ElvaTorSDK.UNBIND_ACCOUNT) {//1=绑定,2=解绑定,3=登录
                AccountInfo accountInfo = ElvaTorSDK.getInstance().getAccountInfo();
                if (accountInfo != null) {
                    // Like bind, this runs only when a current SDK account exists; the token sent
                    // is the one just stored in newToken.
                    ElvaTorSDK.getInstance().unbindThird(accountInfo.getAccount_id(), usid, "", "", "", 2, newToken, new OnBindListener() {
                        @Override
                        public void onBindSuccess(AccountInfo accountInfo) {
                            // When the server names the unbound user id, that id's stored
                            // preference entry is removed.
                            if (!TextUtils.isEmpty(accountInfo.getUnbind_userid())) {
                                ElvaTorUtil.removeToSharedPreferences(mActivity, accountInfo.getUnbind_userid());
                            }
                            List<IStarUnionListener> listeners = ElvaTorSDK.getInstance().getElvaTorListeners();
                            synchronized (listeners) {
                                for (int i = 0; i < listeners.size(); i++) {
                                    listeners.get(i).unBindSuccess(accountInfo);
                                }
                            }
                        }

                        @Override
                        public void onBindFailed(int code, String errorMsg) {
                            List<IStarUnionListener> listeners = ElvaTorSDK.getInstance().getElvaTorListeners();
                            synchronized (listeners) {
                                for (int i = 0; i < listeners.size(); i++) {
                                    listeners.get(i).unBindFailed(code, errorMsg);
                                }
                            }
                        }
                    });
                }
            }
        } catch (ApiException e) {
            List<IStarUnionListener> listeners = ElvaTorSDK.getInstance().getElvaTorListeners();
            synchronized (listeners) {
                int code = e.getStatusCode();
                String errorMsg = e.getMessage();
                // Status 12501 goes to the cancel callbacks and every other status goes to the
                // failure callbacks with the exception message. For example, a LOGIN flow with
                // code 12501 calls cancelLogin, while code 7 would call loginFailed(7, "google",
                // message).
                if (12501 == code) {
                    for (int i = 0; i < listeners.size(); i++) {
                        if (type == ElvaTorSDK.BIND_ACCOUNT) {//1=绑定,2=解绑定,3=登录
                            listeners.get(i).cancelBind();
                        } else if (type == ElvaTorSDK.LOGIN) {
                            listeners.get(i).cancelLogin();
                        } else if (type == ElvaTorSDK.UNBIND_ACCOUNT) {
                            listeners.get(i).cancelUnBind();
                        } else if (type == ElvaTorSDK.PGS_SWITCH) {
                            // PGS_SWITCH cancellation is reported as a login cancel, matching how
                            // its failures are reported.
                            listeners.get(i).cancelLogin();
                        } else if (type == ElvaTorSDK.VERIFY){
                            listeners.get(i).verifyCancel();
                        }
                    }
                } else {
                    for (int i = 0; i < listeners.size(); i++) {
                        if (type == ElvaTorSDK.BIND_ACCOUNT) {//1=绑定,2=解绑定,3=登录
                            listeners.get(i).bindFailed(code, errorMsg);
                        } else if (type == ElvaTorSDK.LOGIN) {
                            listeners.get(i).loginFailed(code, "google", errorMsg);
                        } else if (type == ElvaTorSDK.UNBIND_ACCOUNT) {
                            listeners.get(i).unBindFailed(code, errorMsg);
                        } else if (type == ElvaTorSDK.PGS_SWITCH) {
                            listeners.get(i).loginFailed(code, "google", errorMsg);
                        } else if (type == ElvaTorSDK.VERIFY){
                            listeners.get(i).verifyFailed(code, errorMsg);
                        }
                    }
                }
            }
        }

    }

    /**
     * Logs into the backend with a Google token and user id. On success it stores the id with the
     * field newToken and clears enterUserId, so ENTER_GAME has no stored user id until another
     * verify succeeds.
     */
    private void reLogin(String token, String usid) {//1=绑定,2=解绑定,3=登录
        ElvaTorSDK.getInstance().loginByThird(token, usid, "", "", "", 2, "google", new OnLoginListener() {
            @Override
            public void onLoginSucceed(String platform, AccountInfo info) {
                // Saves the field newToken, which equals token on both call paths because each
                // caller passes newToken.
                ElvaTorUtil.saveDataToSharedPreferences(mActivity, usid, newToken);
                enterUserId = "";
                List<IStarUnionListener> listeners = ElvaTorSDK.getInstance().getElvaTorListeners();
                synchronized (listeners) {
                    for (int i = 0; i < listeners.size(); i++) {
                        listeners.get(i).loginSuccess("google", info);
                    }
                }
            }

            @Override
            public void onLoginFailed(String platform, int code, String errorMsg) {
                List<IStarUnionListener> listeners = ElvaTorSDK.getInstance().getElvaTorListeners();
                synchronized (listeners) {
                    for (int i = 0; i < listeners.size(); i++) {
                        listeners.get(i).loginFailed(code, "google", errorMsg);
                    }
                }
            }

            @Override
            public void onLoginCancel(String platform) {
                List<IStarUnionListener> listeners = ElvaTorSDK.getInstance().getElvaTorListeners();
                synchronized (listeners) {
                    for (int i = 0; i < listeners.size(); i++) {
                        listeners.get(i).cancelLogin();
                    }
                }
            }
        });
    }

    /**
     * The parameter newToken shadows the field, so the success callback names
     * ThirdGoogleOld.this.newToken explicitly; at the one call site both hold the same value.
     */
    private void reVerify(String newToken, String usid) {
        ElvaTorSDK.getInstance().verifyAccount(newToken, usid, "", "", "", 2, "google", new OnVerifyAccountListener(){

            @Override
            public void onLoginSucceed(String platform, AccountInfo info) {
                ElvaTorUtil.saveDataToSharedPreferences(mActivity, usid, ThirdGoogleOld.this.newToken);
                // Storing the verified user id lets a later ENTER_GAME login reuse this id and
                // token without showing the picker.
                enterUserId = usid;
                // The verified token is also handed to ThirdGoogleAuth.
                ThirdGoogleAuth.Companion.getInstance().setAuthToken(ThirdGoogleOld.this.newToken);
                List<IStarUnionListener> listeners = ElvaTorSDK.getInstance().getElvaTorListeners();
                synchronized (listeners) {
                    for (int i = 0; i < listeners.size(); i++) {
                        listeners.get(i).verifySuccess("google", info);
                    }
                }
            }

            @Override
            public void onLoginFailed(String platform, int code, String errorMsg) {
                List<IStarUnionListener> listeners = ElvaTorSDK.getInstance().getElvaTorListeners();
                synchronized (listeners) {
                    for (int i = 0; i < listeners.size(); i++) {
                        listeners.get(i).verifyFailed(code, errorMsg);
                    }
                }
            }

            @Override
            public void onLoginCancel(String platform) {
                List<IStarUnionListener> listeners = ElvaTorSDK.getInstance().getElvaTorListeners();
                synchronized (listeners) {
                    for (int i = 0; i < listeners.size(); i++) {
                        listeners.get(i).verifyCancel();
                    }
                }
            }
        });
    }

}
