/*
 * Drives Google Play Games sign-in for the SDK and sends its result on to account operations.
 * login(type) records the business type and checks that the Play Games SDK class and the client-id
 * metadata are present. It then either handles ENTER_GAME directly or runs authPGS, then
 * requestToken, then businessProcess, which passes the server auth code to bind, login, verify,
 * account-creation, switch or unbind calls on ElvaTorSDK. Most failures along that chain end in
 * notifyResult, which reports failure to the registered listeners or falls back according to type.
 * The singleton keeps type, newToken, the values from setThirdParam and enterUserId between calls,
 * so init must run before login.
 */
package com.star.union.elvator.third;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.games.GamesSignInClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.Player;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.star.union.network.ElvaTorSDK;
import com.star.union.network.entity.response.AccountInfo;
import com.star.union.network.listener.IStarUnionListener;
import com.star.union.network.plugin.interfaces.OnBindListener;
import com.star.union.network.plugin.interfaces.OnLoginListener;
import com.star.union.network.plugin.interfaces.OnVerifyAccountListener;
import com.star.union.network.utils.Logger;
import com.star.union.elvator.Utils.ElvaTorUtil;

import java.util.List;

/**
 * A single shared instance holds the state of the sign-in flow in progress, and every asynchronous
 * callback below reads these fields when it fires, not when login was called.
 */
public class ThirdGPG{
    /**
     * Created lazily by getInstance, so every caller shares the same fields.
     */
    private static ThirdGPG instance;
    /**
     * Stays null until init runs; it is needed for the Play Games clients, the availability check
     * and the SharedPreferences removal after an unbind.
     */
    private Activity mActivity;
    /**
     * Read from manifest metadata in init. If it is empty, login skips Play Games entirely;
     * otherwise it is the server client ID passed to requestServerSideAccess.
     */
    private String googleClientId;

    /**
     * Holds the server auth code from the last successful requestServerSideAccess and is kept
     * across calls, so the ENTER_GAME path reuses it without authenticating again. It is null
     * until a request has succeeded.
     */
    private String newToken;

    /**
     * Overwritten on each login call. Callbacks from an earlier call that finish after a newer
     * call are routed by the newer value.
     */
    private int type; //业务类型

    // 6:第一次绑定  1:绑定  3:正常登录 7:创建游戏内账号 8:切换账号 9:创建快捷账号 4:Token验证 2:解绑

    private int identity_type = 0;
    /**
     * Set only through setThirdParam. The pair identity_type 12 with channel "gpg" selects the
     * Play Games switch route, and 10 with "email" selects the email route.
     */
    private String tChannel;
    /**
     * Previous third-party token, passed as the second token to switchLogin and used as the token
     * in the loginByThird fallback.
     */
    private String thirdToken;

    /**
     * Synchronized so that two first calls racing each other still create only one instance.
     */
    public static synchronized ThirdGPG getInstance(){
        if (instance == null){
            instance = new ThirdGPG();
        }
        return instance;
    }

    /**
     * Meant to be called before login with a switch type, so switchLogin, loginByEmailV2 and the
     * notifyResult fallback know the prior identity and channel.
     */
    public void setThirdParam(String token,int identity_type,String tChannel){
        this.thirdToken = token;
        this.identity_type = identity_type;
        this.tChannel = tChannel;
    }

    public void init(Activity activity){
        this.mActivity = activity;
        // The client ID must be declared under this metadata key in the application's manifest.
        googleClientId = ElvaTorUtil.readMetaDataFromApplication(mActivity,"com.elvator.sdk.google_CLIENT_ID");
        // Only logs; login later checks the same emptiness and then refuses the Play Games path.
        if (TextUtils.isEmpty(googleClientId)) {
            Logger.d("请在AndroidManifest.xml配置com.elvator.sdk.google_CLIENT_ID的值");
        }
    }
    /**
     * @param type 业务类型
     * 1:绑定  3:正常登录 7:创建游戏内账号 8:切换Token登录或账号 9:创建快捷账号 4:Token验证 2:解绑 6:第一次绑定
     */
    public void login(int type) {
        // Stored before any check, so notifyResult reports for the requested type even when Play
        // Games is unavailable.
        this.type = type;
        // Both conditions must hold before any Play Games API is touched; otherwise the code logs
        // an error and goes straight to notifyResult.
        if(ElvaTorUtil.isPresent("com.google.android.gms.games.PlayGamesSdk") && !TextUtils.isEmpty(googleClientId)){
            // ENTER_GAME does not authenticate again; it reuses newToken from an earlier
            // successful flow.
            if(type == ElvaTorSDK.ENTER_GAME){

                // Without PGS support, it logs in through loginByThird with the stored token and
                // enterUserId, which a successful reVerify has set.
                if (!ElvaTorSDK.getInstance().isSupportPgs()){
                    //使用新Token调用第三方SDK登录逻辑
                    reLogin(newToken,enterUserId,"","","");
                    return;
                }

                // For identity 12 on "gpg", newToken fills both token arguments; any other
                // identity sends thirdToken as the second token.
                if(identity_type == 12 && "gpg".equals(tChannel)){
                    //游戏内主动调用切换登录
                    Logger.d("通过PGS切换登录!!");
                    ElvaTorSDK.getInstance().switchLogin(newToken,newToken,
                            identity_type,tChannel);
                }else{
                    //游戏内主动调用切换登录
                    Logger.d("通过非PGS切换登录!!");
                    ElvaTorSDK.getInstance().switchLogin(newToken,thirdToken,
                            identity_type,tChannel);
                }
            }else{
                // The device check comes first, so a device without working Google Play services
                // gets a failure result instead of a Play Games call.
                if (isGooglePlayServicesAvailable(mActivity)){
                    authPGS();
                }else{
                    notifyResult();
                }
            }
        }else{
            Log.e("ElvaTorSDK","严重警告：没有找到Google Play Games Service相关的依赖/PGS必要参数缺失，相关服务不可用，" +
                    "如果调用相关API可能会出现崩溃！！！！");
            notifyResult();
        }
    }

    /***
     * 判断设备是否安装pgs服务
     */
    public static boolean isGooglePlayServicesAvailable(Activity activity) {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = googleApiAvailability.isGooglePlayServicesAvailable(activity);
        // Any other status code, such as missing, disabled or needing an update, counts as
        // unavailable.
        return resultCode == ConnectionResult.SUCCESS;
    }

    public void authPGS(){
        // The try covers only the synchronous steps of creating the client and registering the
        // listener; exceptions thrown later inside the callbacks are not caught here.
        try {
            GamesSignInClient gamesSignInClient = PlayGames.getGamesSignInClient(mActivity);
            gamesSignInClient.isAuthenticated().addOnCompleteListener(it -> {
                // A failed isAuthenticated task counts as not authenticated, and the && keeps
                // getResult from ever being called on a failed task.
                boolean isAuthenticated = (it.isSuccessful() && it.getResult().isAuthenticated());

                if (isAuthenticated) {
                    // Once the user is signed in, the current player is looked up first, because
                    // its ID and display name travel with the token into businessProcess.
                    PlayGames.getPlayersClient(mActivity).getCurrentPlayer().addOnCompleteListener(new OnCompleteListener<Player>() {
                        @Override
                        public void onComplete(Task<Player> task) {
                            // A failed lookup is handled once, by the failure listener below; a
                            // lookup that returns no player goes to notifyResult.
                            if (task.getException() != null) return;
                            if (task.getResult() == null){
                                notifyResult();
                                return;
                            }
                            String mPlayerId = task.getResult().getPlayerId();
                            String mDisplayName = task.getResult().getDisplayName();
                            Logger.d("PGS用户唯一ID:" + mPlayerId + ",昵称:" + mDisplayName);
                            // The same sign-in client is handed on, so the auth-code request uses
                            // the session that was just checked.
                            requestToken(gamesSignInClient,mPlayerId,mDisplayName);
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            // The failure listener has its own type 7/9 handling.
                            Logger.e("GPG is not isAuthenticated");
                            // These fallbacks mirror notifyResult for the two account-creation
                            // types; all other types get the standard failure report.
                            if(type == ElvaTorSDK.PGS_COVER_LOGIN){
                                //创建快捷账号
                                ElvaTorSDK.getInstance().buildAccount(true);
                            }else if(type == ElvaTorSDK.PGS_LOGIN){
                                ElvaTorSDK.getInstance().buildAccount(false);
                            }else {
                                notifyResult();
                            }
                        }
                    });

                } else {
                    // No interactive sign-in is tried here; an unauthenticated user goes straight
                    // to the failure path.
                    Logger.d("PGS is not isAuthenticated");
                    notifyResult();
                }
            });

        }catch (Throwable throwable){
            throwable.printStackTrace();
            Logger.d("PGS has exception");
            notifyResult();
        }
    }


    public void requestToken(GamesSignInClient gamesSignInClient,String mPlayerId,String mDisplayName){
        gamesSignInClient.requestServerSideAccess(
                googleClientId,
                /* forceRefreshToken= */ false).addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> it) {
                if (it.isSuccessful()) {
                    // Written to the field, not passed as an argument, because businessProcess and
                    // a later ENTER_GAME call both read newToken.
                    newToken = it.getResult();
                    businessProcess(mPlayerId,mDisplayName,"","");
                } else {
                    // A failed or cancelled request goes to notifyResult, and businessProcess does
                    // not run.
                    notifyResult();
                }
            }
        });
    }

    /**
     * Always uses identity type 12 and channel "gpg", whatever type the flow started with, and
     * reports the channel as "gpg" to listeners.
     */
    private void reLogin(String thirdToken,String thirdUid,String thirdName,String email,String avatar){
        ElvaTorSDK.getInstance().loginByThird(thirdToken, thirdUid, thirdName,email,avatar,
                12, "gpg",new OnLoginListener() {
                    @Override
                    public void onLoginSucceed(String channelId, AccountInfo accountInfo) {
                        // Cleared after a successful login, so a later ENTER_GAME without a new
                        // verify passes an empty user ID.
                        enterUserId = "";
                        List<IStarUnionListener> elvaTorListeners = ElvaTorSDK.getInstance().getElvaTorListeners();
                        // The list is locked while iterating, so other code that locks the same
                        // list cannot change it mid-loop.
                        synchronized (elvaTorListeners){
                            for (int i = 0; i < elvaTorListeners.size(); i++) {
                                elvaTorListeners.get(i).loginSuccess("gpg",accountInfo);
                            }
                        }
                    }

                    // A cancelled login notifies no listener.
                    @Override
                    public void onLoginCancel(String channelId) {
                    }

                    @Override
                    public void onLoginFailed(String channelId, int errorCode, String errorInfo) {
                        List<IStarUnionListener> elvaTorListeners = ElvaTorSDK.getInstance().getElvaTorListeners();
                        synchronized (elvaTorListeners){
                            for (int i = 0; i < elvaTorListeners.size(); i++) {
                                elvaTorListeners.get(i).loginFailed(errorCode,"gpg",errorInfo);
                            }
                        }
                    }
                });
    }

    /**
     * Set by a successful reVerify and read by the ENTER_GAME path in login when PGS is not
     * supported.
     */
    private String enterUserId;

    /**
     * Works like reLogin, but through verifyAccount, and reports success or failure through the
     * verify callbacks.
     */
    private void reVerify(String thirdToken,String thirdUid,String thirdName,String email,String avatar){

        ElvaTorSDK.getInstance().verifyAccount(thirdToken, thirdUid, thirdName,email,avatar,
                12, "gpg",new OnVerifyAccountListener() {
                    @Override
                    public void onLoginSucceed(String channelId, AccountInfo accountInfo) {
                        // Keeps the verified player ID so a following ENTER_GAME login can use it
                        // as the third-party UID.
                        enterUserId = thirdUid;
                        List<IStarUnionListener> elvaTorListeners = ElvaTorSDK.getInstance().getElvaTorListeners();
                        synchronized (elvaTorListeners){
                            for (int i = 0; i < elvaTorListeners.size(); i++) {
                                elvaTorListeners.get(i).verifySuccess("gpg",accountInfo);
                            }
                        }
                    }

                    @Override
                    public void onLoginCancel(String channelId) {
                    }

                    @Override
                    public void onLoginFailed(String channelId, int errorCode, String errorInfo) {
                        List<IStarUnionListener> elvaTorListeners = ElvaTorSDK.getInstance().getElvaTorListeners();
                        synchronized (elvaTorListeners){
                            for (int i = 0; i < elvaTorListeners.size(); i++) {
                                elvaTorListeners.get(i).verifyFailed(errorCode,errorInfo);
                            }
                        }
                    }
                });

    }

    /**
     * Dispatches on type once a server auth code has been obtained. The last two string arguments
     * are passed through as the email and avatar, and callers here always pass them empty.
     */
    private void businessProcess(String mPlayerId, String mDisplayName, String email, String avatar) {
        // Records the bind details in ThirdData before the bind request is sent.
        if (type == ElvaTorSDK.BIND_ACCOUNT){
            ThirdData.getInstance().setBindInfo(mPlayerId,"gpg",email);
            AccountInfo currentAccountInfo = ElvaTorSDK.getInstance().getAccountInfo();
            // With no current account, no request is made and no listener is called.
            if(currentAccountInfo != null){
                ElvaTorSDK.getInstance().bindThird(currentAccountInfo.getAccount_id(), mPlayerId, mDisplayName,
                        email, avatar, 12,newToken,new OnBindListener() {
                            @Override
                            public void onBindSuccess(AccountInfo accountInfo) {
                                List<IStarUnionListener> elvaTorListeners = ElvaTorSDK.getInstance().getElvaTorListeners();
                                synchronized (elvaTorListeners){
                                    for (int i = 0; i < elvaTorListeners.size(); i++) {
                                        elvaTorListeners.get(i).bindSuccess(accountInfo);
                                    }
                                }
                            }

                            @Override
                            public void onBindFailed(int errorCode, String errorInfo) {
                                List<IStarUnionListener> elvaTorListeners = ElvaTorSDK.getInstance().getElvaTorListeners();
                                synchronized (elvaTorListeners){
                                    for (int i = 0; i < elvaTorListeners.size(); i++) {
                                        elvaTorListeners.get(i).bindFailed(errorCode,errorInfo);
                                    }
                                }
                            }
                        });
            }
        }else if (type == ElvaTorSDK.LOGIN){
            reLogin(newToken, mPlayerId, mDisplayName, email, avatar);
        }else if(type == ElvaTorSDK.VERIFY){
            reVerify(newToken, mPlayerId, mDisplayName, email, avatar);
        }else if(type == ElvaTorSDK.PGS_LOGIN){
            //创建游戏内账号
            ElvaTorSDK.getInstance().login_PGS(newToken, false,"","","", mDisplayName,mPlayerId);
        }else if(type == ElvaTorSDK.PGS_COVER_LOGIN){
            //创建快捷账号
            ElvaTorSDK.getInstance().login_PGS(newToken, true,"","","", mDisplayName,mPlayerId);
        }else if (type == ElvaTorSDK.PGS_SWITCH){
            // Same choice as the ENTER_GAME branch in login, plus an email route for identity 10.
            if(identity_type == 12 && "gpg".equals(tChannel)){
                //游戏内主动调用切换登录
                Logger.d("通过PGS切换登录!!");
                ElvaTorSDK.getInstance().switchLogin(newToken,newToken,
                        identity_type,tChannel);
            }else if(identity_type == 10 && "email".equals(tChannel)){
                // The email route sends the stored email and password together with the Play Games
                // token and identity type 12.
                ElvaTorSDK.getInstance().loginByEmailV2(ThirdEmail.getInstance().getEmail(),
                        ThirdEmail.getInstance().getPassword(),newToken,12);
            }
            else{
                //游戏内主动调用切换登录
                Logger.d("通过非PGS切换登录!!");
                ElvaTorSDK.getInstance().switchLogin(newToken,thirdToken,
                        identity_type,tChannel);
            }
        }else if (type == ElvaTorSDK.UNBIND_ACCOUNT){
            // As with binding, nothing is sent when no account is current.
            AccountInfo currentAccountInfo = ElvaTorSDK.getInstance().getAccountInfo();
            if(currentAccountInfo != null){
                ElvaTorSDK.getInstance().unbindThird(currentAccountInfo.getAccount_id(), mPlayerId, mDisplayName,
                        email, avatar, 12,newToken, new OnBindListener() {
                            @Override
                            public void onBindSuccess(AccountInfo accountInfo) {
                                // When the server returns the user ID that was unbound, its stored
                                // entry is removed from SharedPreferences before the listeners are
                                // told.
                                if(!TextUtils.isEmpty(accountInfo.getUnbind_userid())){
                                    ElvaTorUtil.removeToSharedPreferences(mActivity,accountInfo.getUnbind_userid());
                                }
                                List<IStarUnionListener> elvaTorListeners = ElvaTorSDK.getInstance().getElvaTorListeners();
                                synchronized (elvaTorListeners){
                                    for (int i = 0; i < elvaTorListeners.size(); i++) {
                                        elvaTorListeners.get(i).unBindSuccess(accountInfo);
                                    }
                                }
                            }

                            @Override
                            public void onBindFailed(int errorCode, String errorInfo) {
                                List<IStarUnionListener> elvaTorListeners = ElvaTorSDK.getInstance().getElvaTorListeners();
                                synchronized (elvaTorListeners){
                                    for (int i = 0; i < elvaTorListeners.size(); i++) {
                                        elvaTorListeners.get(i).unBindFailed(errorCode,errorInfo);
                                    }
                                }
                            }
                        });
            }
        }else if (type == ElvaTorSDK.BACKGROUND_BIND){
            //第一次绑定
            AccountInfo currentAccountInfo = ElvaTorSDK.getInstance().getAccountInfo();
            // Sends the same request as BIND_ACCOUNT but skips the ThirdData record; only a
            // successful bind reaches the listeners.
            if(currentAccountInfo != null){
                ElvaTorSDK.getInstance().bindThird(currentAccountInfo.getAccount_id(), mPlayerId, mDisplayName,
                        email, avatar, 12,newToken,new OnBindListener() {
                            @Override
                            public void onBindSuccess(AccountInfo accountInfo) {
                                List<IStarUnionListener> elvaTorListeners = ElvaTorSDK.getInstance().getElvaTorListeners();
                                synchronized (elvaTorListeners){
                                    for (int i = 0; i < elvaTorListeners.size(); i++) {
                                        elvaTorListeners.get(i).bindSuccess(accountInfo);
                                    }
                                }
                            }

                            @Override
                            public void onBindFailed(int errorCode, String errorInfo) {

                            }
                        });
            }
        }
    }

    /**
     * Reports that the flow could not finish, choosing per type between a failure callback to
     * listeners and a fallback action on the SDK.
     */
    private void notifyResult(){
        List<IStarUnionListener> elvaTorListeners = ElvaTorSDK.getInstance().getElvaTorListeners();
        synchronized (elvaTorListeners){
            Logger.e("本次业务type="+type);
            // Types 7, 8 and 9 act once, not once per listener, and also with no listener set.
            int rounds = (type == ElvaTorSDK.PGS_LOGIN || type == ElvaTorSDK.PGS_SWITCH || type == ElvaTorSDK.PGS_COVER_LOGIN) ? 1 : elvaTorListeners.size();
            for (int i = 0; i < rounds; i++) {
                // Every listener failure reported here uses error code 2002 with the same message.
                if (type == ElvaTorSDK.BIND_ACCOUNT){
                    elvaTorListeners.get(i).bindFailed(2002,"google games service has exception");
                }else if (type == ElvaTorSDK.LOGIN){
                    elvaTorListeners.get(i).loginFailed(2002,"gpg","google games service has exception");
                }else if (type == ElvaTorSDK.UNBIND_ACCOUNT){
                    elvaTorListeners.get(i).unBindFailed(2002,"google games service has exception");
                }else if(type == ElvaTorSDK.VERIFY){
                    elvaTorListeners.get(i).verifyFailed(2002,"google games service has exception");
                }else if(type == ElvaTorSDK.PGS_COVER_LOGIN){
                    //创建快捷账号
                    ElvaTorSDK.getInstance().buildAccount(true);
                }else if(type == ElvaTorSDK.PGS_LOGIN){
                    //创建游戏内账号
                    ElvaTorSDK.getInstance().buildAccount(false);
                }else if (type == ElvaTorSDK.PGS_SWITCH){
                    // When Play Games fails during a switch, it falls back to the previous
                    // identity: email and password for the email channel, otherwise loginByThird
                    // with thirdToken and an empty UID and name.
                    if ("email".equals(tChannel)){
                        ElvaTorSDK.getInstance().loginByEmail(ThirdEmail.instance.getEmail(),ThirdEmail.instance.getPassword());
                    }else{
                        ElvaTorSDK.getInstance().loginByThird(thirdToken, "", "",
                                "","", identity_type, tChannel,
                                new OnLoginListener() {
                                    // Unlike reLogin, this listener passes on the channelId from
                                    // the callback and also reports cancellation to listeners.
                                    @Override
                                    public void onLoginSucceed(String channelId, AccountInfo accountInfo) {
                                        List<IStarUnionListener> elvaTorListeners = ElvaTorSDK.getInstance().getElvaTorListeners();
                                        synchronized (elvaTorListeners){
                                            for (int i = 0; i < elvaTorListeners.size(); i++) {
                                                elvaTorListeners.get(i).loginSuccess(channelId,accountInfo);
                                            }
                                        }
                                    }

                                    @Override
                                    public void onLoginCancel(String channelId) {
                                        List<IStarUnionListener> elvaTorListeners = ElvaTorSDK.getInstance().getElvaTorListeners();
                                        synchronized (elvaTorListeners){
                                            for (int i = 0; i < elvaTorListeners.size(); i++) {
                                                elvaTorListeners.get(i).cancelLogin();
                                            }
                                        }
                                    }

                                    @Override
                                    public void onLoginFailed(String channelId, int errorCode, String errorInfo) {
                                        List<IStarUnionListener> elvaTorListeners = ElvaTorSDK.getInstance().getElvaTorListeners();
                                        synchronized (elvaTorListeners){
                                            for (int i = 0; i < elvaTorListeners.size(); i++) {
                                                elvaTorListeners.get(i).loginFailed(errorCode,channelId,errorInfo);
                                            }
                                        }
                                    }
                                });
                    }
                }
            }
        }
    }
}
