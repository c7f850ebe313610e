/*
 * Routes Twitter sign-in through the shared ElvaTorSDK account layer using a single shared
 * instance. login either reuses the last OAuth token or starts a new OAuth flow through
 * TwitterOauth. The success callback then dispatches on the request type to login, verify, bind,
 * unbind or a Play Games switch. Every outcome is passed to each registered IStarUnionListener
 * while holding that list's lock. The token from the latest OAuth success is kept so that a later
 * ENTER_GAME call can log in again without user interaction. init must run before any other login
 * type, because the OAuth flow and the unbind cleanup use the stored Activity.
 */
package com.star.union.elvator.third;

import android.app.Activity;
import android.text.TextUtils;

import com.star.union.network.ElvaTorSDK;
import com.star.union.network.entity.response.AccountInfo;
import com.star.union.network.listener.IStarUnionListener;
import com.star.union.network.plugin.interfaces.OnBindListener;
import com.star.union.network.plugin.interfaces.OnLoginListener;
import com.star.union.network.plugin.interfaces.OnVerifyAccountListener;
import com.star.union.network.utils.Logger;
import com.star.union.elvator.Utils.ElvaTorUtil;
import com.star.union.elvator.Utils.TwitterOauth;

import java.util.List;

/**
 * Twitter 跟投
 */
public class ThirdTwitter {
    private static ThirdTwitter instance;

    /**
     * Set by init and handed to TwitterOauth and to the SharedPreferences cleanup after an unbind;
     * it stays null until init is called.
     */
    private Activity mActivity;
    /**
     * Overwritten on each OAuth success and never cleared, so ENTER_GAME always reuses the most
     * recent token; before any success it is null.
     */
    private String newToken;//新的token

    public static synchronized ThirdTwitter getInstance() {
        if (instance == null) {
            instance = new ThirdTwitter();
        }
        return instance;
    }

    /**
     * Keeps the given Activity for later OAuth and cleanup calls; calling init again replaces it.
     */
    public void init(Activity mActivity) {
        this.mActivity = mActivity;
    }

    /**
     * 登录
     * @param type  登录类型
     */
    public void login(final int type) {
        // ENTER_GAME skips OAuth entirely, so neither onSuccess nor onFail runs for it, and
        // results come only from reLogin or from ThirdGPG.
        if (type == ElvaTorSDK.ENTER_GAME) {//切换账号
            if (!ElvaTorSDK.getInstance().isSupportPgs()){
                // Only the token is passed; the user id, name, email and avatar are empty for
                // Twitter.
                reLogin(newToken,"","","","");
            }else {
                // setThirdParam is called before ThirdGPG.login, the same order the PGS_SWITCH
                // branch uses after a new OAuth; 6 and "twitter" are the values every Twitter
                // account call in this class passes.
                ThirdGPG.getInstance().setThirdParam(newToken,6,"twitter");
                ThirdGPG.getInstance().login(ElvaTorSDK.PGS_SWITCH);
            }

        } else {
            // The listener captures this call's final type, so each callback answers the request
            // that started it, even if login is called again before the OAuth result arrives.
            TwitterOauth.getInstance().startOauth(mActivity, new TwitterOauth.TwitterOAuthListener() {
                @Override
                public void onSuccess(String token) {
                    Logger.d("Twitter授权成功\ntype:" + type);
                    // Stored before the dispatch so that every branch below, and any later
                    // ENTER_GAME call, uses this token.
                    newToken = token;
                    // As with unbind, with no current account bind is skipped and no listener is told.
                    if (type == ElvaTorSDK.BIND_ACCOUNT && ElvaTorSDK.getInstance().getAccountInfo() != null) {//绑定登录
                        // Binds the Twitter token to the current account, sending the user id,
                        // name, email and avatar as empty strings and passing the same number 6 as
                        // the other Twitter account calls.
                        ElvaTorSDK.getInstance().bindThird(ElvaTorSDK.getInstance().getAccountInfo().account_id,"", "", "", "",6,
                                newToken, new OnBindListener() {
                                    @Override
                                    public void onBindSuccess(AccountInfo accountInfo) {
                                        List<IStarUnionListener> elvaTorListeners = ElvaTorSDK.getInstance().getElvaTorListeners();
                                        // Listeners are notified while holding the list's own
                                        // monitor, so other code that changes the list under the
                                        // same lock cannot alter it mid-loop.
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
                    }else if (type == ElvaTorSDK.LOGIN) {//直接登录
                        reLogin(newToken,"","","","");
                    } else if (type == ElvaTorSDK.VERIFY) {//验证角色
                        reVerify(newToken,"","","","");
                    } else if (type == ElvaTorSDK.UNBIND_ACCOUNT) {//解绑
                        AccountInfo accountInfo = ElvaTorSDK.getInstance().getAccountInfo();
                        if (accountInfo != null) {
                            ElvaTorSDK.getInstance().unbindThird(accountInfo.getAccount_id(),"", "", "", "",6,
                                    newToken, new OnBindListener() {
                                        @Override
                                        public void onBindSuccess(AccountInfo accountInfo) {
                                            // After an unbind, the stored entry for the unbound
                                            // user id is removed from SharedPreferences. An empty
                                            // id skips the removal, but listeners are told in
                                            // either case.
                                            if (!TextUtils.isEmpty(accountInfo.getUnbind_userid())) {
                                                ElvaTorUtil.removeToSharedPreferences(mActivity,accountInfo.getUnbind_userid());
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
                    }else if (type == ElvaTorSDK.PGS_SWITCH) {//gpg进入游戏
                        ThirdGPG.getInstance().setThirdParam(newToken,6,"twitter");
                        ThirdGPG.getInstance().login(ElvaTorSDK.PGS_SWITCH);
                    }
                }

                @Override
                public void onFail(Integer code, String msg) {
                    Logger.d("Twitter授权失败-code："+code + "\nmsg:" + msg + "\ntype:" + type);
                    List<IStarUnionListener> elvaTorListeners = ElvaTorSDK.getInstance().getElvaTorListeners();
                    synchronized (elvaTorListeners) {
                        // -99 is treated as user cancellation and mapped to the matching cancel
                        // callback, with PGS_SWITCH reported as a cancelled login. A type outside
                        // these five reaches no listener.
                        if (-99 == code) {//取消
                            for (int i = 0; i < elvaTorListeners.size(); i++) {
                                if (type == ElvaTorSDK.BIND_ACCOUNT) {//绑定
                                    elvaTorListeners.get(i).cancelBind();
                                } else if (type == ElvaTorSDK.LOGIN) {//直接登录
                                    elvaTorListeners.get(i).cancelLogin();
                                } else if (type == ElvaTorSDK.VERIFY) {//验证角色
                                    elvaTorListeners.get(i).verifyCancel();
                                } else if (type == ElvaTorSDK.UNBIND_ACCOUNT) {//解绑
                                    elvaTorListeners.get(i).cancelUnBind();
                                } else if (type == ElvaTorSDK.PGS_SWITCH) {//gpg进入游戏
                                    elvaTorListeners.get(i).cancelLogin();
                                }
                            }
                        } else {//失败
                            // Any other code reaches listeners as 104 together with the OAuth
                            // message. For example, a code of 401 during a bind arrives as
                            // bindFailed(104, msg), and the original code is only logged above.
                            for (int i = 0; i < elvaTorListeners.size(); i++) {
                                if (type == ElvaTorSDK.BIND_ACCOUNT) {//绑定
                                    elvaTorListeners.get(i).bindFailed(104, msg);
                                } else if (type == ElvaTorSDK.LOGIN) {//直接登录
                                    elvaTorListeners.get(i).loginFailed(104,"twitter", msg);
                                } else if (type == ElvaTorSDK.VERIFY) {//验证角色
                                    elvaTorListeners.get(i).verifyFailed(104, msg);
                                } else if (type == ElvaTorSDK.UNBIND_ACCOUNT) {//解绑
                                    elvaTorListeners.get(i).unBindFailed(104, msg);
                                }else if (type == ElvaTorSDK.PGS_SWITCH) {//gpg进入游戏
                                    elvaTorListeners.get(i).loginFailed(104,"twitter", msg);
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Exchanges the token for an account through loginByThird and reports the outcome to every
     * listener under the name "twitter"; the channel value passed back by the callback is not
     * used.
     */
    private void reLogin(String newToken, String userId, String userName, String email, String avatar) {
        ElvaTorSDK.getInstance().loginByThird(newToken, userId, userName, email, avatar,6, "twitter", new OnLoginListener() {
            @Override
            public void onLoginSucceed(String channel, AccountInfo accountInfo) {
                List<IStarUnionListener> elvaTorListeners = ElvaTorSDK.getInstance().getElvaTorListeners();
                synchronized (elvaTorListeners) {
                    for (int i = 0; i < elvaTorListeners.size(); i++) {
                        elvaTorListeners.get(i).loginSuccess("twitter", accountInfo);
                    }
                }
            }

            @Override
            public void onLoginFailed(String channel, int code, String message) {
                List<IStarUnionListener> elvaTorListeners = ElvaTorSDK.getInstance().getElvaTorListeners();
                synchronized (elvaTorListeners) {
                    for (int i = 0; i < elvaTorListeners.size(); i++) {
                        elvaTorListeners.get(i).loginFailed(code,"twitter", message);
                    }
                }
            }

            // A cancel from the account layer is swallowed, so no listener hears about it.
            @Override
            public void onLoginCancel(String channel) {
            }
        });
    }

    /**
     * Same shape as reLogin but goes through verifyAccount and reports verifySuccess or
     * verifyFailed. A cancel is again ignored.
     */
    private void reVerify(String newToken, String userId, String userName, String email, String avatar) {
        ElvaTorSDK.getInstance().verifyAccount(newToken, userId, userName, email, avatar,6, "twitter",new OnVerifyAccountListener() {
            @Override
            public void onLoginSucceed(String channel, AccountInfo accountInfo) {
                List<IStarUnionListener> elvaTorListeners = ElvaTorSDK.getInstance().getElvaTorListeners();
                synchronized (elvaTorListeners) {
                    for (int i = 0; i < elvaTorListeners.size(); i++) {
                        elvaTorListeners.get(i).verifySuccess("twitter", accountInfo);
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

            // No listener is called here, so a cancelled verification produces no callback at all.
            @Override
            public void onLoginCancel(String channel) {

            }
        });
    }
}
