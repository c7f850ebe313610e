/*
 * Connects VK sign-in to the shared ElvaTorSDK account layer using a single shared instance. login
 * records the request type and then either reuses saved credentials or opens VK.login. The host
 * Activity has to forward its onActivityResult here so the VK result can be read. A successful VK
 * login stores the access token and passes the user id and email to businessProcess, which
 * dispatches on the saved type to bind, login, verify, unbind or a Play Games switch. The type,
 * token and user id fields carry state between these steps, so calling login again before a result
 * arrives replaces the saved type.
 */
package com.star.union.elvator.third;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.star.union.network.ElvaTorSDK;
import com.star.union.network.entity.response.AccountInfo;
import com.star.union.network.listener.IStarUnionListener;
import com.star.union.network.plugin.interfaces.OnBindListener;
import com.star.union.network.plugin.interfaces.OnLoginListener;
import com.star.union.network.plugin.interfaces.OnVerifyAccountListener;
import com.star.union.network.utils.Logger;
import com.star.union.elvator.Utils.ElvaTorUtil;
import com.vk.api.sdk.VK;
import com.vk.api.sdk.auth.VKAccessToken;
import com.vk.api.sdk.auth.VKAuthCallback;
import com.vk.api.sdk.auth.VKScope;
import com.vk.api.sdk.utils.VKUtils;

import java.util.Arrays;
import java.util.List;

/**
 * VK 跟投
 */
public class ThirdVK {

    private static ThirdVK instance;
    /**
     * Read by the VK callback long after login has returned, so it holds the type of the request
     * still in flight; each login call overwrites it, even one that stops at the dependency check.
     */
    private int type;
    /**
     * Set by init and used to open VK.login, read the certificate fingerprint and clean
     * SharedPreferences after an unbind; it is null until init runs.
     */
    public Activity activity;
    /**
     * The VK access token from the latest successful onLogin, reused by ENTER_GAME; it is null
     * until then.
     */
    private String newToken;
    /**
     * Set to the VK user id by a successful verify and cleared to "" by a successful login.
     * ENTER_GAME therefore logs in with the verified id after a verify, and otherwise sends null
     * or "".
     */
    private String enterUserId;

    public synchronized static ThirdVK getInstance() {
        if (instance == null) {
            instance = new ThirdVK();
        }
        return instance;
    }

    public void init(Activity activity) {
        this.activity = activity;
    }

    /**
     * 登录
     *
     * @param type 登录类型
     */
    public void login(int type) {
        this.type = type;
        // Without the VK classes, the request ends here with no listener callback, although the
        // type above has already been saved.
        if (!ElvaTorUtil.isPresent("com.vk.api.sdk.VK")) {
            Log.e("ElvaTorSDK", "严重警告：没有找到vk相关的依赖，相关服务不可用！！！！");
            return;
        }
        // ENTER_GAME never opens VK, so onActivityResult plays no part and results come only from
        // reLogin or from ThirdGPG.
        if (this.type == ElvaTorSDK.ENTER_GAME) {//切换账号
            if (!ElvaTorSDK.getInstance().isSupportPgs()){
                reLogin(newToken,enterUserId,"","","");
            }else {
                ThirdGPG.getInstance().setThirdParam(newToken,11,"vk");
                ThirdGPG.getInstance().login(ElvaTorSDK.PGS_SWITCH);
            }

        }  else {
            // Requests the email and offline scopes. The outcome does not come back as a return
            // value; it arrives later through onActivityResult. The line after it logs the
            // certificate fingerprint that VKUtils reports for this package.
            VK.login(activity, Arrays.asList(VKScope.EMAIL, VKScope.OFFLINE));
            Logger.d("指纹证书："+ Arrays.toString(VKUtils.getCertificateFingerprint(this.activity, this.activity.getPackageName())));
        }
    }

    /**
     * Must be called by the host Activity with its own result arguments; the result is handed to
     * VK.onActivityResult together with the callback built here.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Throwable is caught, so failures, including Errors, only print a stack trace and never
        // reach the caller or any listener.
        try {
            if (!ElvaTorUtil.isPresent("com.vk.api.sdk.VK")) {
                Log.e("ElvaTorSDK", "严重警告：没有找到vk相关的依赖，相关服务不可用！！！！");
                return;
            }
            final VKAuthCallback callback = new VKAuthCallback() {
                @Override
                public void onLoginFailed(int errorCode) {
                    List<IStarUnionListener> elvaTorListeners = ElvaTorSDK.getInstance().getElvaTorListeners();
                    synchronized (elvaTorListeners) {
                        // An errorCode of 1 is treated as cancellation and mapped to the matching
                        // cancel callback, with PGS_SWITCH reported as a cancelled login.
                        if (1 == errorCode) {//取消
                            for (int i = 0; i < elvaTorListeners.size(); i++) {
                                if (type == ElvaTorSDK.BIND_ACCOUNT) {//绑定
                                    elvaTorListeners.get(i).cancelBind();
                                } else if (type == ElvaTorSDK.LOGIN) {//直接登录
                                    elvaTorListeners.get(i).cancelLogin();
                                } else if (type == ElvaTorSDK.UNBIND_ACCOUNT) {//解绑
                                    elvaTorListeners.get(i).cancelUnBind();
                                } else if (type == ElvaTorSDK.PGS_SWITCH) {//gpg进入游戏
                                    elvaTorListeners.get(i).cancelLogin();
                                } else if (type == ElvaTorSDK.VERIFY) {//验证角色
                                    elvaTorListeners.get(i).verifyCancel();
                                }
                            }
                        } else {//失败
                            // Every other code reaches listeners as 104 with the fixed text "user
                            // cancel". For example, errorCode 2 during a bind arrives as
                            // bindFailed(104, "user cancel").
                            for (int i = 0; i < elvaTorListeners.size(); i++) {
                                if (type == ElvaTorSDK.BIND_ACCOUNT) {//绑定
                                    elvaTorListeners.get(i).bindFailed(104, "user cancel");
                                } else if (type == ElvaTorSDK.LOGIN) {//直接登录
                                    elvaTorListeners.get(i).loginFailed(104,"vk", "user cancel");
                                } else if (type == ElvaTorSDK.UNBIND_ACCOUNT) {//解绑
                                    elvaTorListeners.get(i).unBindFailed(104, "user cancel");
                                }else if (type == ElvaTorSDK.PGS_SWITCH) {//gpg进入游戏
                                    elvaTorListeners.get(i).loginFailed(104,"vk", "user cancel");
                                } else if (type == ElvaTorSDK.VERIFY) {//验证角色
                                    elvaTorListeners.get(i).verifyFailed(104, "user cancel");
                                }
                            }
                        }
                    }
                }

                @Override
                public void onLogin(VKAccessToken vkAccessToken) {
                    // The token is stored before businessProcess runs, because the bind, login,
                    // verify, unbind and ThirdGPG paths all read it from the field.
                    newToken = vkAccessToken.getAccessToken();
                    // The user id is turned into a string by concatenating it with ""; the
                    // nickname and avatar URL are not taken from VK and are passed on as empty
                    // strings.
                    businessProcess(""+ vkAccessToken.getUserId(),"", vkAccessToken.getEmail(),"");
                }
            };
            VK.onActivityResult(requestCode, resultCode, data, callback);

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the Twitter path, this can pass a real VK user id; 11 and "vk" go with every VK
     * account call in this class.
     */
    private void reLogin(String newToken, String userId, String userName, String email, String avatar) {
        ElvaTorSDK.getInstance().loginByThird(newToken, userId, userName, email, avatar, 11, "vk", new OnLoginListener() {
            @Override
            public void onLoginSucceed(String channel, AccountInfo accountInfo) {
                // Clearing the id means a later ENTER_GAME sends "" as the user id unless another
                // successful verify sets it again.
                enterUserId = "";
                List<IStarUnionListener> elvaTorListeners = ElvaTorSDK.getInstance().getElvaTorListeners();
                synchronized (elvaTorListeners) {
                    for (int i = 0; i < elvaTorListeners.size(); i++) {
                        elvaTorListeners.get(i).loginSuccess("vk", accountInfo);
                    }
                }
            }

            @Override
            public void onLoginFailed(String channel, int code, String message) {
                List<IStarUnionListener> elvaTorListeners = ElvaTorSDK.getInstance().getElvaTorListeners();
                synchronized (elvaTorListeners) {
                    for (int i = 0; i < elvaTorListeners.size(); i++) {
                        elvaTorListeners.get(i).loginFailed(code,"vk", message);
                    }
                }
            }

            // A cancel from the account layer is swallowed, so no listener is called.
            @Override
            public void onLoginCancel(String channel) {
            }
        });
    }

    private void reVerify(String newToken, String userId, String userName, String email, String avatar) {
        ElvaTorSDK.getInstance().verifyAccount(newToken, userId, userName, email, avatar,11, "vk", new OnVerifyAccountListener() {
            @Override
            public void onLoginSucceed(String channel, AccountInfo accountInfo) {
                // Keeps the verified user id for the ENTER_GAME path in login.
                enterUserId = userId;
                List<IStarUnionListener> elvaTorListeners = ElvaTorSDK.getInstance().getElvaTorListeners();
                synchronized (elvaTorListeners) {
                    for (int i = 0; i < elvaTorListeners.size(); i++) {
                        elvaTorListeners.get(i).verifySuccess("vk", accountInfo);
                    }
                }
            }

            @Override
            public void onLoginFailed(String channel, int code, String message) {
                List<IStarUnionListener> elvaTorListeners = ElvaTorSDK.getInstance().getElvaTorListeners();
                synchronized (elvaTorListeners) {
                    for (int i = 0; i < elvaTorListeners.size(); i++) {
                        elvaTorListeners.get(i).verifyFailed(code, message);
                    }
                }
            }

            @Override
            public void onLoginCancel(String channel) {
            }
        });
    }

    /**
     * Called only from onLogin and dispatches on the saved type. A type that matches no branch, or
     * a bind or unbind with no current account, ends without any listener callback.
     */
    private void businessProcess(String userId, String nickName, String email, String bitmapUrl) {
        if (type == ElvaTorSDK.BIND_ACCOUNT) {//绑定登录
            // setBindInfo runs before the account check, so it is called even when there is no
            // current account and the bind itself is skipped.
            ThirdData.getInstance().setBindInfo(userId, "vk", email);
            AccountInfo accountInfo = ElvaTorSDK.getInstance().getAccountInfo();
            if (accountInfo != null) {
                ElvaTorSDK.getInstance().bindThird(accountInfo.getAccount_id(), userId, nickName, email, bitmapUrl,11,
                        newToken, new OnBindListener() {
                    @Override
                    public void onBindSuccess(AccountInfo accountInfo) {
                        List<IStarUnionListener> elvaTorListeners = ElvaTorSDK.getInstance().getElvaTorListeners();
                        synchronized (elvaTorListeners) {//绑定成功
                            for (int i = 0; i < elvaTorListeners.size(); i++) {
                                elvaTorListeners.get(i).bindSuccess(accountInfo);
                            }
                        }
                    }

                    @Override
                    public void onBindFailed(int code, String message) {
                        List<IStarUnionListener> elvaTorListeners = ElvaTorSDK.getInstance().getElvaTorListeners();
                        synchronized (elvaTorListeners) {//绑定失败
                            for (int i = 0; i < elvaTorListeners.size(); i++) {
                                elvaTorListeners.get(i).bindFailed(code, message);
                            }
                        }
                    }
                });
            }
        } else if (type == ElvaTorSDK.LOGIN) {//直接登录
            reLogin(newToken, userId, nickName, email, bitmapUrl);
        } else if (type == ElvaTorSDK.PGS_SWITCH) {//gpg进入游戏
            // Same handoff as the ENTER_GAME path with Play Games support, but reached only after
            // a successful VK login.
            ThirdGPG.getInstance().setThirdParam(newToken, 11, "vk");
            ThirdGPG.getInstance().login(ElvaTorSDK.PGS_SWITCH);
        } else if (type == ElvaTorSDK.VERIFY) {//验证角色
            reVerify(newToken, userId, nickName, email, bitmapUrl);
        } else if (type == ElvaTorSDK.UNBIND_ACCOUNT) {//解绑
            AccountInfo accountInfo = ElvaTorSDK.getInstance().getAccountInfo();
            if (accountInfo != null) {
                ElvaTorSDK.getInstance().unbindThird(accountInfo.getAccount_id(), userId, nickName, email, bitmapUrl,11,
                        newToken, new OnBindListener() {
                    @Override
                    public void onBindSuccess(AccountInfo accountInfo) {
                        // An empty unbound user id skips the SharedPreferences removal, but
                        // listeners are still told that the unbind succeeded.
                        if (!TextUtils.isEmpty(accountInfo.getUnbind_userid())) {
                            ElvaTorUtil.removeToSharedPreferences(activity,accountInfo.getUnbind_userid());
                        }
                        List<IStarUnionListener> elvaTorListeners = ElvaTorSDK.getInstance().getElvaTorListeners();
                        synchronized (elvaTorListeners) {//解绑成功
                            for (int i = 0; i < elvaTorListeners.size(); i++) {
                                elvaTorListeners.get(i).unBindSuccess(accountInfo);
                            }
                        }
                    }

                    @Override
                    public void onBindFailed(int code, String message) {
                        List<IStarUnionListener> elvaTorListeners = ElvaTorSDK.getInstance().getElvaTorListeners();
                        synchronized (elvaTorListeners) {//解绑失败
                            for (int i = 0; i < elvaTorListeners.size(); i++) {
                                elvaTorListeners.get(i).unBindFailed(code, message);
                            }
                        }
                    }
                });
            }
        }
    }
}
