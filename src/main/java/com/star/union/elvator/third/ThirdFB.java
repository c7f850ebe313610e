/*
 * Wraps the Facebook SDK in one shared instance for login, account bind, unbind and verify, link
 * and photo sharing, and purchase event logging. init reads the app id from application meta-data
 * and creates the callback manager. login registers a callback and opens the SDK login, and the
 * hosting activity must pass its results to onActivityResult so that callback fires. The chosen
 * mode, the last token and the verified user id are kept in fields shared across calls, and
 * businessProcess routes each successful login to the SDK's login, bind, unbind or verify request
 * or to ThirdGPG. Every outcome is sent to each listener held by ElvaTorSDK.
 */
package com.star.union.elvator.third;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.star.union.network.ElvaTorSDK;
import com.star.union.network.entity.response.AccountInfo;
import com.star.union.network.listener.IStarUnionListener;
import com.star.union.network.plugin.interfaces.OnBindListener;
import com.star.union.network.plugin.interfaces.OnLoginListener;
import com.star.union.network.plugin.interfaces.OnVerifyAccountListener;
import com.star.union.network.utils.Logger;
import com.star.union.elvator.Utils.ElvaTorUtil;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class ThirdFB {
    private static ThirdFB instance;
    /**
     * Access token from the latest successful login; ENTER_GAME reuses it, and it is passed to
     * every SDK and ThirdGPG call.
     */
    private String newToken;
    private CallbackManager mCallbackManager;
    private String mAppId;
    /**
     * Set by init; used to open the login flow, to log purchase events and to clear preferences
     * after an unbind.
     */
    private Activity mActivity;
    /**
     * Mode of the latest login call; businessProcess routes on this field when the SDK reports
     * success.
     */
    private int type;
    /**
     * Set to the user id after a successful verify and cleared after a successful relogin;
     * ENTER_GAME logs in again with it.
     */
    private String enterUserId;

    public synchronized static ThirdFB getInstance() {
        if (instance == null) {
            instance = new ThirdFB();
        }
        return instance;
    }

    /**
     * Starts the flow for the given mode; ENTER_GAME skips the login dialog and reuses the stored
     * token and verified user id.
     */
    public void login(final int type) {
        this.type = type;
        // An empty mAppId means init found no app id: each listener gets code 103 for the matching
        // mode, while ENTER_GAME or an unknown type notifies nobody.
        if (TextUtils.isEmpty(mAppId)) {
            List<IStarUnionListener> elvaTorIListeners = ElvaTorSDK.getInstance().getElvaTorListeners();
            synchronized (elvaTorIListeners) {
                for (int i = 0; i < elvaTorIListeners.size(); i++) {
                    if (type == ElvaTorSDK.BIND_ACCOUNT) {
                        elvaTorIListeners.get(i).bindFailed(103, "params is not found");
                    } else if (type == ElvaTorSDK.LOGIN) {
                        elvaTorIListeners.get(i).loginFailed(103, "facebook", "params is not found");
                    } else if (type == ElvaTorSDK.UNBIND_ACCOUNT) {
                        elvaTorIListeners.get(i).unBindFailed(103, "params is not found");
                    } else if (type == ElvaTorSDK.PGS_SWITCH) {
                        elvaTorIListeners.get(i).loginFailed(103, "facebook", "params is not found");
                    } else if (type == ElvaTorSDK.VERIFY) {
                        elvaTorIListeners.get(i).verifyFailed(103, "params is not found");
                    }
                }
            }
            return;
        }
        if (type == ElvaTorSDK.ENTER_GAME) {
            // Without PGS support the stored token goes straight to the SDK login with empty
            // profile fields; otherwise ThirdGPG takes over with the token and code 3.
            if (!ElvaTorSDK.getInstance().isSupportPgs()) {
                reLogin(newToken, enterUserId, "", "", "");
            } else {
                ThirdGPG.getInstance().setThirdParam(newToken, 3, "facebook");
                ThirdGPG.getInstance().login(ElvaTorSDK.PGS_SWITCH);
            }
        } else {
            // Registered again on each call; inside these callbacks type is the captured parameter
            // of this call, while businessProcess reads the field.
            LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    // Only the token and user id are kept from the result; name, email and icon go
                    // on as empty strings.
                    newToken = loginResult.getAccessToken().getToken();
                    businessProcess(loginResult.getAccessToken().getUserId(), "", "", "");
                    // Logging out right after success clears the SDK's current token, so the next
                    // login finds none and opens the login flow again.
                    LoginManager.getInstance().logOut();
                }

                @Override
                public void onCancel() {
                    Logger.d("onCancel");
                    List<IStarUnionListener> elvaTorIListeners = ElvaTorSDK.getInstance().getElvaTorListeners();
                    synchronized (elvaTorIListeners) {
                        for (int i = 0; i < elvaTorIListeners.size(); i++) {
                            // Cancel is mapped per mode; PGS_SWITCH is reported as a cancelled
                            // login, and ENTER_GAME or an unknown type notifies nobody.
                            if (type == ElvaTorSDK.BIND_ACCOUNT) {
                                elvaTorIListeners.get(i).cancelBind();
                            } else if (type == ElvaTorSDK.LOGIN) {
                                elvaTorIListeners.get(i).cancelLogin();
                            } else if (type == ElvaTorSDK.UNBIND_ACCOUNT) {
                                elvaTorIListeners.get(i).cancelUnBind();
                            } else if (type == ElvaTorSDK.PGS_SWITCH) {
                                elvaTorIListeners.get(i).cancelLogin();
                            } else if (type == ElvaTorSDK.VERIFY) {
                                elvaTorIListeners.get(i).verifyCancel();
                            }
                        }
                    }
                }

                @Override
                public void onError(FacebookException exception) {
                    exception.printStackTrace();
                    Logger.d("onError, e=" + exception.getMessage());
                    List<IStarUnionListener> elvaTorIListeners = ElvaTorSDK.getInstance().getElvaTorListeners();
                    synchronized (elvaTorIListeners) {
                        for (int i = 0; i < elvaTorIListeners.size(); i++) {
                            // SDK errors are reported with code 104 and the exception message.
                            if (type == ElvaTorSDK.BIND_ACCOUNT) {
                                elvaTorIListeners.get(i).bindFailed(104, exception.getMessage());
                            } else if (type == ElvaTorSDK.LOGIN) {
                                elvaTorIListeners.get(i).loginFailed(104, "facebook", exception.getMessage());
                            } else if (type == ElvaTorSDK.UNBIND_ACCOUNT) {
                                elvaTorIListeners.get(i).unBindFailed(104, exception.getMessage());
                            } else if (type == ElvaTorSDK.PGS_SWITCH) {
                                elvaTorIListeners.get(i).loginFailed(104, "facebook", exception.getMessage());
                            } else if (type == ElvaTorSDK.VERIFY) {
                                elvaTorIListeners.get(i).verifyFailed(104, exception.getMessage());
                            }
                        }
                    }
                    // Clears any current token after a failure so the next call takes the login
                    // branch below.
                    LoginManager.getInstance().logOut();
                }
            });

            // 已有未过期的token时先登出，否则发起登录
            AccessToken accessToken = AccessToken.getCurrentAccessToken();
            // With a live token this call only logs out and starts no login flow; init clears the
            // token, so the first login after init takes the login branch.
            if (accessToken == null || accessToken.isExpired()) {
                LoginManager.getInstance().logInWithReadPermissions(mActivity, Arrays.asList("public_profile", "email"));
            } else {
                LoginManager.getInstance().logOut();
            }
        }
    }

    /**
     * Routes a successful login by the type field: bind and unbind go to the SDK with the current
     * account id, LOGIN and VERIFY go to reLogin and reVerify, and PGS_SWITCH hands the token to
     * ThirdGPG. ENTER_GAME and unknown types do nothing here.
     */
    private void businessProcess(String uID, String name, String email, String iconUrl) {
        if (type == ElvaTorSDK.BIND_ACCOUNT) {
            // Bind info is recorded before the request is sent, so it stays recorded even when the
            // bind fails.
            ThirdData.getInstance().setBindInfo(uID, "facebook", email);
            AccountInfo accountInfo = ElvaTorSDK.getInstance().getAccountInfo();
            // With no current account the bind is skipped and no listener hears any result.
            if (accountInfo != null) {
                // The request carries the provider user id, profile fields, code 3 and the stored
                // token; the result goes to bindSuccess or bindFailed on each listener.
                ElvaTorSDK.getInstance().bindThird(accountInfo.getAccount_id(), uID, name, email, iconUrl, 3, newToken, new OnBindListener() {
                    @Override
                    public void onBindSuccess(AccountInfo accountInfo) {
                        List<IStarUnionListener> elvaTorIListeners = ElvaTorSDK.getInstance().getElvaTorListeners();
                        synchronized (elvaTorIListeners) {
                            for (int i = 0; i < elvaTorIListeners.size(); i++) {
                                elvaTorIListeners.get(i).bindSuccess(accountInfo);
                            }
                        }
                    }

                    @Override
                    public void onBindFailed(int code, String message) {
                        List<IStarUnionListener> elvaTorIListeners = ElvaTorSDK.getInstance().getElvaTorListeners();
                        synchronized (elvaTorIListeners) {
                            for (int j = 0; j < elvaTorIListeners.size(); j++) {
                                elvaTorIListeners.get(j).bindFailed(code, message);
                            }
                        }
                    }
                });
            }
        } else if (type == ElvaTorSDK.LOGIN) {
            reLogin(newToken, uID, name, email, iconUrl);
        } else if (type == ElvaTorSDK.PGS_SWITCH) {
            ThirdGPG.getInstance().setThirdParam(newToken, 3, "facebook");
            ThirdGPG.getInstance().login(ElvaTorSDK.PGS_SWITCH);
        } else if (type == ElvaTorSDK.VERIFY) {
            reVerify(newToken, uID, name, email, iconUrl);
        } else if (type == ElvaTorSDK.UNBIND_ACCOUNT) {
            AccountInfo accountInfo = ElvaTorSDK.getInstance().getAccountInfo();
            // As with bind, no current account means no request and no listener callback.
            if (accountInfo != null) {
                ElvaTorSDK.getInstance().unbindThird(accountInfo.getAccount_id(), uID, name, email, iconUrl, 3, newToken, new OnBindListener() {
                    @Override
                    public void onBindSuccess(AccountInfo accountInfo) {
                        // The unbound user id, when the server returns one, is removed from shared
                        // preferences before listeners are told.
                        if (!TextUtils.isEmpty(accountInfo.getUnbind_userid())) {
                            ElvaTorUtil.removeToSharedPreferences(mActivity, accountInfo.getUnbind_userid());
                        }
                        List<IStarUnionListener> elvaTorIListeners = ElvaTorSDK.getInstance().getElvaTorListeners();
                        synchronized (elvaTorIListeners) {
                            for (int i = 0; i < elvaTorIListeners.size(); i++) {
                                elvaTorIListeners.get(i).unBindSuccess(accountInfo);
                            }
                        }
                    }

                    @Override
                    public void onBindFailed(int code, String message) {
                        List<IStarUnionListener> elvaTorIListeners = ElvaTorSDK.getInstance().getElvaTorListeners();
                        synchronized (elvaTorIListeners) {
                            for (int j = 0; j < elvaTorIListeners.size(); j++) {
                                elvaTorIListeners.get(j).unBindFailed(code, message);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Sends the token and profile to the SDK login under channel facebook; success clears
     * enterUserId, so a later ENTER_GAME uses an empty id, failure is reported under facebook, and
     * a cancel notifies nobody.
     */
    private void reLogin(String token, String userId, String name, String email, String iconUrl) {
        ElvaTorSDK.getInstance().loginByThird(token, userId, name, email, iconUrl, 3, "facebook", new OnLoginListener() {
            @Override
            public void onLoginSucceed(String thirdType, AccountInfo accountInfo) {
                enterUserId = "";
                List<IStarUnionListener> elvaTorIListeners = ElvaTorSDK.getInstance().getElvaTorListeners();
                synchronized (elvaTorIListeners) {
                    for (int i = 0; i < elvaTorIListeners.size(); i++) {
                        elvaTorIListeners.get(i).loginSuccess(thirdType, accountInfo);
                    }
                }
            }

            @Override
            public void onLoginFailed(String channel, int code, String message) {
                List<IStarUnionListener> elvaTorIListeners = ElvaTorSDK.getInstance().getElvaTorListeners();
                synchronized (elvaTorIListeners) {
                    for (int j = 0; j < elvaTorIListeners.size(); j++) {
                        elvaTorIListeners.get(j).loginFailed(code, "facebook", message);
                    }
                }
            }

            @Override
            public void onLoginCancel(String channel) {
            }
        });
    }

    /**
     * Verifies the token through the SDK; success stores userId in enterUserId for a later
     * ENTER_GAME login, and listeners get verifySuccess with channel facebook. A cancel notifies
     * nobody.
     */
    private void reVerify(String token, String userId, String name, String email, String iconUrl) {
        ElvaTorSDK.getInstance().verifyAccount(token, userId, name, email, iconUrl, 3, "facebook", new OnVerifyAccountListener() {
            @Override
            public void onLoginSucceed(String thirdType, AccountInfo accountInfo) {
                enterUserId = userId;
                List<IStarUnionListener> elvaTorIListeners = ElvaTorSDK.getInstance().getElvaTorListeners();
                synchronized (elvaTorIListeners) {
                    for (int i = 0; i < elvaTorIListeners.size(); i++) {
                        elvaTorIListeners.get(i).verifySuccess("facebook", accountInfo);
                    }
                }
            }

            @Override
            public void onLoginFailed(String channel, int code, String message) {
                List<IStarUnionListener> elvaTorIListeners = ElvaTorSDK.getInstance().getElvaTorListeners();
                synchronized (elvaTorIListeners) {
                    for (int j = 0; j < elvaTorIListeners.size(); j++) {
                        elvaTorIListeners.get(j).verifyFailed(code, message);
                    }
                }
            }

            @Override
            public void onLoginCancel(String channel) {

            }
        });
    }

    /**
     * Must run before login or sharing, because it sets mAppId, mActivity and mCallbackManager,
     * which those rely on.
     */
    public void init(Activity activity) {
        try {
            String facebookId = ElvaTorUtil.readMetaDataFromApplication(activity, "com.facebook.sdk.ApplicationId");
            // A missing meta-data value leaves every field unset, so a later login reports code
            // 103.
            if (TextUtils.isEmpty(facebookId)) {
                Logger.d("facebookId is NULL");
                return;
            }
            mAppId = facebookId;
            mActivity = activity;
            // The app id is given to the SDK before the initialization calls that follow.
            FacebookSdk.setApplicationId(facebookId);
            FacebookSdk.setAutoInitEnabled(true);
            FacebookSdk.fullyInitialize();
            FacebookSdk.sdkInitialize(mActivity.getApplicationContext());
            FacebookSdk.setAutoLogAppEventsEnabled(true);
            mCallbackManager = CallbackManager.Factory.create();
            // Clearing any cached token makes the next login open the login flow instead of only
            // logging out.
            AccessToken.setCurrentAccessToken(null);
        } catch (Throwable throwable) {
            // Any failure, including one thrown during SDK setup, is only printed; fields assigned
            // before it stay set.
            throwable.printStackTrace();
        }
    }

    /**
     * The hosting activity must forward its results here; before init the manager is null and
     * results are dropped.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (mCallbackManager != null) {
            mCallbackManager.onActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * Shows a link share dialog only when the SDK says it can be shown; the outcome is logged and
     * no listener is told.
     */
    public void share(Activity activity, String url) {
        ShareDialog shareDialog = new ShareDialog(activity);
        shareDialog.registerCallback(mCallbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                Logger.d("FaceBook分享onSuccess");
            }

            @Override
            public void onCancel() {
                Logger.d("FaceBook分享onCancel");
            }

            @Override
            public void onError(FacebookException exception) {
                Logger.d("FaceBook分享onError");
            }
        });
        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(url)) // 分享链接
                .build();
        if (shareDialog.canShow(content)) {
            shareDialog.show(content);
        }
    }

    /**
     * Here url is a local file path decoded with BitmapFactory; a path that cannot be decoded
     * gives a null bitmap. As with share, the outcome is only logged.
     */
    public void sharePhoto(Activity activity, String url) {
        ShareDialog shareDialog = new ShareDialog(activity);
        shareDialog.registerCallback(mCallbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                Logger.d("FaceBook分享onSuccess");
            }

            @Override
            public void onCancel() {
                Logger.d("FaceBook分享onCancel");
            }

            @Override
            public void onError(FacebookException exception) {
                Logger.d("FaceBook分享onError");
            }
        });

        Bitmap bitmap = BitmapFactory.decodeFile(url);
        SharePhoto sharePhoto = new SharePhoto.Builder()
                .setBitmap(bitmap)
                .build();
        SharePhotoContent sharePhotoContent = new SharePhotoContent.Builder()
                .addPhoto(sharePhoto)
                .build();

        if (shareDialog.canShow(sharePhotoContent)) {
            shareDialog.show(sharePhotoContent);
        }
    }

    /**
     * Requests the profile fields named in parameters for the token, then passes the user id from
     * the token and the name, email and picture url from the reply to businessProcess. A null
     * reply passes empty strings, and an exception is only printed, so no listener hears of it.
     */
    private void getUserInfo(AccessToken accessToken) {
        Logger.d("获取到了Facebook的token!!");
        Bundle parameters = new Bundle();
        parameters.putString("fields", "id,name,gender,picture,email");

        // 请求Facebook用户信息
        GraphRequest graphRequest = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                try {
                    if (object != null) {
                        String userName = "";
                        String sex = "";
                        String iconUrl = "";
                        String email = "";

                        if (object.has("name")) {
                            userName = object.optString("name");
                        }

                        if (object.has("gender")) {
                            sex = object.optString("gender");
                        }

                        if (object.has("email")) {
                            email = object.optString("email");
                        }

                        // The picture url sits at picture.data.url; if any level is missing,
                        // iconUrl stays empty.
                        if (object.has("picture")) {
                            JSONObject pictureObject = object.optJSONObject("picture");
                            if (pictureObject != null && pictureObject.has("data")) {
                                JSONObject dataObject = pictureObject.optJSONObject("data");
                                if (dataObject != null && dataObject.has("url")) {
                                    iconUrl = dataObject.optString("url");
                                }
                            }
                        }

                        if (object.has("id")) {
                            object.optString("id", "");
                        }

                        Logger.d("name:" + userName + ",gender:" + sex + ",picture:" + iconUrl + ",email:" + email);
                        businessProcess(accessToken.getUserId(), userName, email, iconUrl);
                    } else {
                        businessProcess(accessToken.getUserId(), "", "", "");
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        graphRequest.setParameters(parameters);
        // Runs in the background; onCompleted is called later, so this method returns before
        // businessProcess runs.
        graphRequest.executeAsync();
    }

    /**
     * Logs a purchase app event whose value is price, but only once the SDK is initialized;
     * otherwise it does nothing.
     */
    public void purchase(String currency, String productId, double price, String productName, String purchaseTime) {
        try {
            if (FacebookSdk.isInitialized()) {
                AppEventsLogger logger = AppEventsLogger.newLogger(mActivity);
                Bundle bundle = new Bundle();
                bundle.putString("fb_currency", currency);
                bundle.putString("fb_content_type", "product");
                bundle.putString("fb_content_id", productId);
                bundle.putString("fb_num_items", "1");
                bundle.putString("fb_content_title", productName);
                bundle.putString("fb_iap_product_type", "inapp");
                // purchaseTime must be epoch milliseconds as a decimal string, formatted in the
                // device's default time zone; a non-numeric value throws NumberFormatException,
                // which is caught below, and no event is logged.
                bundle.putString("fb_transaction_date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(Long.parseLong(purchaseTime))));
                logger.logEvent("fb_mobile_purchase", price, bundle);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Has no effect until the SDK is initialized.
     */
    public void setAutoLogAppEventsEnabled(boolean autoLogAppEventsEnabled) {
        if (FacebookSdk.isInitialized()) {
            FacebookSdk.setAutoLogAppEventsEnabled(autoLogAppEventsEnabled);
        }
    }

    private String getChannel() {
        return "facebook";
    }
}
