/*
 * Process-wide singleton that fronts an account implementation chosen at runtime by class name and
 * adds analytics around it. init loads and instantiates that class, hands it the application and
 * activity, and keeps the activity for the event calls. The login, bind, pay and lifecycle methods
 * forward only once an implementation exists, so before a successful init they do nothing. login,
 * loginV2 and enterGame still report events through ElvaTorEvent even without one, reading the
 * current account id from ElvaTorSDK, while loginNewAccount reports only after forwarding.
 */
package com.star.union.network.plugin;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.star.union.network.ElvaTorEvent;
import com.star.union.network.ElvaTorSDK;
import com.star.union.network.plugin.interfaces.IStarUnionAccount;
import com.star.union.network.plugin.interfaces.OnPayListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StarAccount extends ElvaTorBase {

    /**
     * Activity given to init; it is passed to every tracking call and is null until init succeeds.
     */
    private Activity mActivity;
    private IStarUnionAccount account;

    private static final StarAccount instance = new StarAccount();

    public static StarAccount getInstance() {
        return instance;
    }

    /**
     * The reflective load needs a class implementing IStarUnionAccount with a public no-argument
     * constructor. Any failure there is printed and reported as false, and the implementation's
     * own init runs only on success.
     */
    @Override
    public boolean init(String className, Application application, Activity context) {
        try {
            Class clazz = Class.forName(className);
            account = (IStarUnionAccount) clazz.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        account.init(application, context);
        mActivity = context;

        return true;
    }

    public void login(String loginType) {
        if (account != null) {
            // Plain login passes the ElvaTorSDK.LOGIN mode; the other entry points reuse the same
            // implementation call with their own mode constant.
            account.login(loginType, ElvaTorSDK.LOGIN);
        }
        ElvaTorEvent.getInstance().trackLogin(mActivity);
        // Both login and register events are sent on every call, with no check of what the login
        // produced.
        ElvaTorEvent.getInstance().firebaseEvent("login", "", "");
        ElvaTorEvent.getInstance().firebaseEvent("register", "", "");
        ElvaTorEvent.getInstance().trackRegister(mActivity, loginType);

        try {
            // switch_account is reported only when ElvaTorSDK already holds account info. The
            // block is guarded so a tracking failure cannot escape login.
            if (ElvaTorSDK.getInstance().getAccountInfo() != null) {
                Map<String, Object> properties = new HashMap<>();
                if (ElvaTorSDK.getInstance().getAccountInfo() != null) {
                    properties.put("account_id", ElvaTorSDK.getInstance().getAccountInfo().account_id);
                }
                properties.put("time", System.currentTimeMillis());
                ElvaTorEvent.getInstance().trackEvent(mActivity, "switch_account", properties);
                ElvaTorEvent.getInstance().firebaseEvent("switch_account", "account_id",
                        ElvaTorSDK.getInstance().getAccountInfo().account_id + "");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * Same as login, but the caller picks the sub-mode and the firebase switch_account event is
     * sent before the tracked one.
     */
    public void loginV2(String loginType, int loginSubType) {
        if (account != null) {
            account.login(loginType, loginSubType);
        }
        ElvaTorEvent.getInstance().trackLogin(mActivity);
        ElvaTorEvent.getInstance().firebaseEvent("login", "", "");
        ElvaTorEvent.getInstance().firebaseEvent("register", "", "");
        ElvaTorEvent.getInstance().trackRegister(mActivity, loginType);

        try {
            if (ElvaTorSDK.getInstance().getAccountInfo() != null) {
                ElvaTorEvent.getInstance().firebaseEvent("switch_account", "account_id",
                        ElvaTorSDK.getInstance().getAccountInfo().account_id + "");
                Map<String, Object> properties = new HashMap<>();
                if (ElvaTorSDK.getInstance().getAccountInfo() != null) {
                    properties.put("account_id", ElvaTorSDK.getInstance().getAccountInfo().account_id);
                }
                properties.put("time", System.currentTimeMillis());
                ElvaTorEvent.getInstance().trackEvent(mActivity, "switch_account", properties);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    public void enterGame(String loginType) {
        if (account != null) {
            account.login(loginType, ElvaTorSDK.ENTER_GAME);
        }

        ElvaTorEvent.getInstance().trackLogin(mActivity);

        try {
            // Guest entries skip switch_account. Other types send it with account_id only when
            // account info exists, leaving just time otherwise.
            if (!"tourist".equals(loginType)) {
                Map<String, Object> properties = new HashMap<>();
                if (ElvaTorSDK.getInstance().getAccountInfo() != null) {
                    properties.put("account_id", ElvaTorSDK.getInstance().getAccountInfo().account_id);
                }
                properties.put("time", System.currentTimeMillis());
                ElvaTorEvent.getInstance().trackEvent(mActivity, "switch_account", properties);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void verify(String loginType) {
        if (account != null) {
            account.login(loginType, ElvaTorSDK.VERIFY);
        }
    }

    public void backgroundBind(String loginType) {
        if (account != null) {
            account.login(loginType, ElvaTorSDK.BACKGROUND_BIND);
        }
    }

    /**
     * Forwards and reports return_life only when an implementation exists, unlike login, which
     * tracks regardless.
     */
    public void loginNewAccount() {
        if (account != null) {
            account.loginNewAccount();
            try {
                Map<String, Object> properties = new HashMap<>();
                if (ElvaTorSDK.getInstance().getAccountInfo() != null) {
                    properties.put("account_id", ElvaTorSDK.getInstance().getAccountInfo().account_id);
                }
                properties.put("time", System.currentTimeMillis());
                ElvaTorEvent.getInstance().trackEvent(mActivity, "return_life",
                        properties);
                ElvaTorEvent.getInstance().firebaseEvent("return_life", "account_id",
                        ElvaTorSDK.getInstance().getAccountInfo().account_id + "");
            } catch (Throwable e) {
                e.printStackTrace();
            }

        }
    }

    public void bind(String loginType) {
        if (account != null) {
            account.login(loginType, ElvaTorSDK.BIND_ACCOUNT);
        }
    }

    public void unBind(String loginType) {
        if (account != null) {
            account.login(loginType, ElvaTorSDK.UNBIND_ACCOUNT);
        }
    }

    /**
     * Forwards the purchase; with no implementation the listener is never called.
     */
    public void pay(String goodsId, String goodsName, String price, String outTradeNo, String accountIds, OnPayListener listener) {
        if (account != null) {
            account.pay(goodsId, goodsName, price, outTradeNo, accountIds, listener);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (account != null) {
            account.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void startLoginDialog(Activity activity) {
        if (account != null) {
            account.showLoginDialog(activity);
        }
    }

    public void onResume() {
        if (account != null) {
            account.onResume();
        }
    }

    public boolean isBindChannel(String loginType) {
        // Example: "vk" maps to 11 and "line" to 5. Any unmatched or null type keeps 0 and is
        // still passed to the implementation.
        int platform = 0;
        if ("google".equals(loginType)) {
            platform = 2;
        } else if ("facebook".equals(loginType)) {
            platform = 3;
        } else if ("vk".equals(loginType)) {
            platform = 11;
        } else if ("gpg".equals(loginType)) {
            platform = 12;
        } else if ("line".equals(loginType)) {
            platform = 5;
        }
        else if ("email".equals(loginType)) {
            platform = 10;
        }
        else if ("twitter".equals(loginType)) {
            platform = 6;
        }

        if (account != null) {
            return account.isBindChannel(platform);
        }
        return false;
    }

    /**
     * Product and subscription lists go to separate implementation calls; both are dropped
     * silently before init.
     */
    public void loadSkuList(List<String> skuList) {
        if (account != null) {
            account.loadAllSku(skuList);
        }
    }

    public void loadSubList(List<String> subList) {
        if (account != null) {
            account.loadSubsDetail(subList);
        }
    }
}
