/*
 * Wraps the SDK's backend calls as static methods that each build a request entity, pick a base
 * URL and hand both to one of a few private transport helpers. Request bodies are serialized with
 * Gson, passed through RSAUtil.buildSign, and sent as JSON through one of two lazily built OkHttp
 * clients; the open-gateway client is chosen by the openGatewayTag tag. Replies are parsed into
 * ResponseWrapper, whose payload is re-serialized and read again as the caller's class, and most
 * failures come back as NETWORK_ERROR wrappers rather than exceptions. setDebug picks the base
 * URLs and has to run before the first request, because each client captures its addresses when it
 * is built. Purchase verifications are also written to a local SQLite log, removed when the server
 * answers with certain codes, and can be replayed through backGroundTask.
 */
package com.star.union.network;

import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.star.union.network.entity.request.BindEmailRequest;
import com.star.union.network.entity.request.BindInfoRequest;
import com.star.union.network.entity.request.BindOrderRequest;
import com.star.union.network.entity.request.BindThirdRequest;
import com.star.union.network.entity.request.BuildAccountRequest;
import com.star.union.network.entity.request.CheckBindEmail;
import com.star.union.network.entity.request.CheckisBindEmail;
import com.star.union.network.entity.request.DataReport;
import com.star.union.network.entity.request.DeleteAccountRequest;
import com.star.union.network.entity.request.DeviceRequest;
import com.star.union.network.entity.request.EmailCodeRequest;
import com.star.union.network.entity.request.GetShareLinkRequest;
import com.star.union.network.entity.request.InitAdRequest;
import com.star.union.network.entity.request.LoginEmailRequest;
import com.star.union.network.entity.request.LoginRequestV2;
import com.star.union.network.entity.request.QrAuthorizerRq;
import com.star.union.network.entity.request.QuestionRequest;
import com.star.union.network.entity.request.ShareParamsRequest;
import com.star.union.network.entity.request.SkuIdRequest;
import com.star.union.network.entity.request.ThirdLoginRequest;
import com.star.union.network.entity.request.ThirdLoginV2Request;
import com.star.union.network.entity.request.UnBindEmailRequest;
import com.star.union.network.entity.request.UpdatePwdRequest;
import com.star.union.network.entity.request.VerifyEcRequest;
import com.star.union.network.entity.request.VerifyFlexRequest;
import com.star.union.network.entity.request.VerifyOrderRequest;
import com.star.union.network.entity.response.AccountInfo;
import com.star.union.network.entity.response.BindStatus;
import com.star.union.network.entity.response.InitAdResponse;
import com.star.union.network.entity.response.LogInfo;
import com.star.union.network.entity.response.MDAResponse;
import com.star.union.network.entity.response.OrderInfo;
import com.star.union.network.entity.response.PidResponse;
import com.star.union.network.entity.response.QuestionResponse;
import com.star.union.network.entity.response.ResponseWrapper;
import com.star.union.network.entity.response.ShareLinkResult;
import com.star.union.network.interceptor.RetryAndChangeUrlInterceptor;
import com.star.union.network.sqlite.SQLiteDB;
import com.star.union.network.utils.Logger;
import com.star.union.network.utils.NetUtils;
import com.star.union.network.utils.RSAUtil;

import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONObject;

public class ElvaTorApi {

    /**
     * Base URL for the operation-api paths and several sdk-gateway paths. setDebug overwrites it
     * for each mode, and buildAccount_by_retry rewrites it when a formal account call moves to the
     * next server.
     */
    public static String SERVER_URL = "http://node-dev.alpha.example:30010/";
    /**
     * Base URL of the open gateway. getMDAInfo, dataReport, qrAuthorizer and messageStatus build
     * their URLs from it.
     */
    public static String SERVER_URL_OPEN_GATEWAY = "https://gw-dev.alpha.example/";
    /**
     * Base URL used by login_V2, switchLogin and coinsVerify. The Beta branch of setDebug does not
     * assign it, so in that mode it keeps its earlier value.
     */
    public static String SERVER_URL_SDK_GATEWAY = "https://rel-b.alpha.example/";
    /** The wallet's transaction broker that getIptCoinsPayResponse asks. */
    public static String SERVER_URL_WALLET_BROKER = "https://api.catappult.io/broker/";
    /**
     * post compares the tag to this value to choose clientOpenGateway. The same tag is also passed
     * on to BuildRequest.getRequest.
     */
    public static String openGatewayTag = "openGateway";
    /**
     * Main client, built on first use by getHttpClient and then reused for every later call.
     * delete, put, postVerify, backGroundTask and the account helpers always go through it.
     */
    private static OkHttpClient client;
    private static OkHttpClient clientOpenGateway;
    /**
     * Set to true only by the formal branch of setDebug and never set back in this class.
     * firstAccount reads it to decide whether a non-200 reply moves on to the next address in
     * server_url.
     */
    private static boolean isFormal = false;
    /**
     * Ordered list of formal server addresses. Only the formal branch assigns it, so it stays null
     * unless that branch has run. firstAccount walks it for fail-over, and getHttpClient hands it
     * to the retry interceptor.
     */
    public static String[] server_url;

    /**
     * Chooses the base URLs from a mode tag: "formal", "Release" or "Beta", with every other value
     * (including null) falling to the last branch. The comparisons are case-sensitive, so
     * "release" or "beta" also take the last branch.
     */
    public static void setDebug(String server_tag) {
        if ("formal".equals(server_tag)) {
            isFormal = true;
            // Any operation value other than "cn" or "CN" gets three formal addresses, and those
            // two values get a fourth appended. SERVER_URL is set to the first entry below, so the
            // later entries come into play only through firstAccount's fail-over and the retry
            // interceptor.
            if (!"cn".equals(ElvaTorSDK.getInstance().getIp_address_operation())
                    && !"CN".equals(ElvaTorSDK.getInstance().getIp_address_operation())) {
                server_url = new String[] {
                        "https://prod-a.alpha.example/",
                        "https://prod-b.beta.example/",
                        "https://prod-c.cdn.example/"
                };
            } else {
                server_url = new String[] {
                        "https://prod-a.alpha.example/",
                        "https://prod-b.beta.example/",
                        "https://prod-c.cdn.example/",
                        "https://prod-d.gamma.example/",
                };
            }
            SERVER_URL = server_url[0];
            // The open gateway's first address comes from Constants.OPEN_GATEWAY_BASE_URLS, the
            // same array getHttpClientOpenGateway hands to its retry interceptor.
            SERVER_URL_OPEN_GATEWAY =  Constants.OPEN_GATEWAY_BASE_URLS[0];
            SERVER_URL_SDK_GATEWAY = "https://sdkgw.alpha.example/";

            Logger.d("当前服务器地址集合length："+server_url.length);
        }else if ("Release".equals(server_tag)) {
            SERVER_URL = "https://rel-a.gamma.example/";
            SERVER_URL_OPEN_GATEWAY = "https://gw-rel.gamma.example/";
            SERVER_URL_SDK_GATEWAY = "https://rel-b.alpha.example/";
        } else if ("Beta".equals(server_tag)) {
            SERVER_URL = "http://node-dev.alpha.example:30010/";
            SERVER_URL_OPEN_GATEWAY = "https://gw-dev.alpha.example/";
        } else {
            SERVER_URL = "https://pre.alpha.example/";
            SERVER_URL_OPEN_GATEWAY = "https://gw-rel.gamma.example/";
            SERVER_URL_SDK_GATEWAY = "https://pre.alpha.example/";
        }
        initListUrls();
    }

    private static void initListUrls(){

    }

    /**
     * Creates or covers the device account through firstAccount. coverServer selects the "/cover"
     * path. firstAccount tests for that suffix with endsWith, so a fail-over stays on the same
     * endpoint.
     */
    static ResponseWrapper<AccountInfo> buildAccount(boolean coverServer) {
        if (coverServer) {
            return firstAccount(SERVER_URL + "operation-api/app/account/cover", BuildAccountRequest.create(), AccountInfo.class);
        }
        return firstAccount(SERVER_URL + "operation-api/app/account", BuildAccountRequest.create(), AccountInfo.class);
    }

    /**
     * Incremented on each firstAccount request to build a distinct request tag, such as "i:0" and
     * then "i:1" on the next call. It is never reset and has no lock.
     */
    private static int requestCounter = 0;


    /**
     * Posts the device details. The helper never reads the reply body, so success is only a blank
     * wrapper, while a failure carries the URL that was tried.
     */
    static ResponseWrapper<String> uploadDeviceInfo() {
        return uploadDeviceInfo(SERVER_URL + "operation-api/app/account/v2", DeviceRequest.create(), String.class);
    }

    /**
     * Fetches an account's binding info by id through the generic post path. The payload is
     * re-read as AccountInfo.
     */
    static ResponseWrapper<AccountInfo> loadBindInfo(long account_id) {
        Type type = new TypeToken<ResponseWrapper<AccountInfo>>() {
        }.getType();
        return post(SERVER_URL + "operation-api/app/account/info", BindInfoRequest.create(account_id), AccountInfo.class, type);
    }

    /**
     * Retry entry point for firstAccount. The parameter shadows the static field, so the first
     * line writes the next address into ElvaTorApi.SERVER_URL. From then on, every call in this
     * class that reads SERVER_URL uses that address, not only this retry.
     */
    static ResponseWrapper<AccountInfo> buildAccount_by_retry(boolean coverServer, String SERVER_URL) {
        ElvaTorApi.SERVER_URL = SERVER_URL;
        if (coverServer) {
            return firstAccount(ElvaTorApi.SERVER_URL + "operation-api/app/account/cover", BuildAccountRequest.create(), AccountInfo.class);
        }
        return firstAccount(ElvaTorApi.SERVER_URL + "operation-api/app/account", BuildAccountRequest.create(), AccountInfo.class);
    }

    /**
     * Posts the third-party binding. unbindThird sends the same BindThirdRequest body to the same
     * path through PUT.
     */
    static ResponseWrapper<AccountInfo> bindThirdAccount(long account_id, String user_id, String name, String email, String avatar, int identity_type, String auth_token) {
        Type type = new TypeToken<ResponseWrapper<AccountInfo>>() {
        }.getType();
        return post(SERVER_URL + "operation-api/app/bind", BindThirdRequest.create(account_id, user_id, name, email, avatar, identity_type, auth_token), AccountInfo.class, type);
    }

    /**
     * Asks the operation-api for the product ids of a channel and installation. The payload is
     * converted to PidResponse.
     */
    static ResponseWrapper<PidResponse> getSkuIds(int platform_channel_id, String installationId, String business_key) {
        Type type = new TypeToken<ResponseWrapper<PidResponse>>() {
        }.getType();
        return post(SERVER_URL + "operation-api/app/payment/product/cp", SkuIdRequest.create(platform_channel_id, installationId, business_key), PidResponse.class, type);
    }

    static ResponseWrapper<MDAResponse> getMDAInfo() {
        Type type = new TypeToken<ResponseWrapper<MDAResponse>>() {
        }.getType();
        // Goes to the open gateway with the account-creation request body and the gateway tag, so
        // post sends it through clientOpenGateway.
        return post(SERVER_URL_OPEN_GATEWAY + "sdk_manager/dma/popup", BuildAccountRequest.create(), MDAResponse.class, type, openGatewayTag);
    }

    /**
     * Reports an event to the open gateway. The payload class is Object, so the converted payload
     * is whatever Gson builds for untyped JSON, such as a map for an object reply.
     */
    static ResponseWrapper<Object> dataReport(JSONObject data, String event, String prefix) {
        Type type = new TypeToken<ResponseWrapper<Object>>() {
        }.getType();
        return post(SERVER_URL_OPEN_GATEWAY + "report", DataReport.create(data, event, prefix), Object.class, type, openGatewayTag);
    }

    /**
     * Only the HTTP verb differs from bindThirdAccount. put parses the reply with an AccountInfo
     * wrapper type built from the class argument.
     */
    static ResponseWrapper<AccountInfo> unbindThird(long account_id, String user_id, String name, String email, String avatar, int identity_type, String auth_token) {
        return put(SERVER_URL + "operation-api/app/bind", BindThirdRequest.create(account_id, user_id, name, email, avatar, identity_type, auth_token), AccountInfo.class);
    }

    /**
     * Creates an order record on the operation-api path. abtCoinsOrder sends the same ten
     * BindOrderRequest fields to an sdk-gateway path instead.
     */
    static ResponseWrapper<OrderInfo> buildOrderNum(long userId, String productId, String google_account, String purchase_token, String sku_id, int s_cost, String channel_id, String subscriptionId, long cost, String business_key) {
        Type type = new TypeToken<ResponseWrapper<OrderInfo>>() {
        }.getType();
        return post(SERVER_URL + "operation-api/app/payment/inapp", BindOrderRequest.create(userId, productId, google_account, purchase_token, sku_id, s_cost, channel_id, subscriptionId, cost, business_key), OrderInfo.class, type);
    }

    /**
     * login and verifyAccount send the same ThirdLoginRequest. Only the path differs:
     * "account/channel" here and "account/channel/account" in verifyAccount.
     */
    static ResponseWrapper<AccountInfo> login(String auth_token, String user_id, String name, String email, String avatar, int identity_type) {
        Type type = new TypeToken<ResponseWrapper<AccountInfo>>() {
        }.getType();
        return post(SERVER_URL + "operation-api/app/account/channel", ThirdLoginRequest.create(auth_token, user_id, name, email, avatar, identity_type), AccountInfo.class, type);
    }

    static ResponseWrapper<AccountInfo> verifyAccount(String auth_token, String user_id, String name, String email, String avatar, int identity_type) {
        Type type = new TypeToken<ResponseWrapper<AccountInfo>>() {
        }.getType();
        return post(SERVER_URL + "operation-api/app/account/channel/account", ThirdLoginRequest.create(auth_token, user_id, name, email, avatar, identity_type), AccountInfo.class, type);
    }

    /**
     * Verifies a purchase through postVerify with saveToLocalSql set and purchase_token as the
     * key. The signed request is logged locally before sending and is removed only when the server
     * replies with one of the final codes.
     */
    static ResponseWrapper<String> orderVerify(long user_id, String product_id, String purchase_token, String purchase_time, String signature_data, String signature, long amount, String currency, String group_key) {
        return postVerify(SERVER_URL + "operation-api/app/payment/verify", VerifyOrderRequest.create(user_id, product_id, purchase_token, purchase_time, signature_data, signature, amount, currency, group_key), String.class, purchase_token, true);
    }

    /**
     * Fetches questionnaire data for the given uuid. The payload is converted to QuestionResponse.
     */
    static ResponseWrapper<QuestionResponse> getQuestionInfo(String uuid) {
        Type type = new TypeToken<ResponseWrapper<QuestionResponse>>() {
        }.getType();
        return post(SERVER_URL + "operation-api/app/questionnaire", QuestionRequest.create(uuid), QuestionResponse.class, type);
    }

    /**
     * Fetches the ad configuration for ad_game. The payload is converted to InitAdResponse.
     */
    static ResponseWrapper<InitAdResponse> initAdModule(String ad_game) {
        Type type = new TypeToken<ResponseWrapper<InitAdResponse>>() {
        }.getType();
        return post(SERVER_URL + "operation-api/app/ad_cfg", InitAdRequest.create(ad_game), InitAdResponse.class, type);
    }

    /**
     * Both share calls append an sdk-gateway path to SERVER_URL, not to SERVER_URL_SDK_GATEWAY, so
     * they follow whatever address setDebug or a fail-over left in SERVER_URL.
     */
    static ResponseWrapper<ShareLinkResult> getShareLink(int activity_id, String server_id, String role_id) {
        Type type = new TypeToken<ResponseWrapper<ShareLinkResult>>() {
        }.getType();
        return post(SERVER_URL + "sdk-gateway/app/activity/url", GetShareLinkRequest.create(activity_id, server_id, role_id), ShareLinkResult.class, type);
    }

    static ResponseWrapper<String> uploadShareParams(String referrer, long account_id, String server_id, String role_id) {
        Type type = new TypeToken<ResponseWrapper<String>>() {
        }.getType();
        return post(SERVER_URL + "sdk-gateway/app/activity/share", ShareParamsRequest.create(referrer, account_id, server_id, role_id), String.class, type);
    }

    /**
     * Verifies through postflex_Verify, which logs the signed request under purchase_sign. amount
     * is a double here, unlike the long used by orderVerify.
     */
    static ResponseWrapper<String> flex_Verify(String product_id, String order_id, String purchase_token, String purchase_time, String signature, String purchase_sign, String payment_platform, double amount, String currency) {
        return postflex_Verify(SERVER_URL + "operation-api/app/payment/flexion/verify", VerifyFlexRequest.create(product_id, order_id, purchase_token, purchase_time, signature, purchase_sign, payment_platform, amount, currency), String.class, purchase_sign);
    }

    static ResponseWrapper<String> coinsVerify(String purchase_sign, String business_key) {
        Type type = new TypeToken<ResponseWrapper<String>>() {
        }.getType();
        // Reuses VerifyOrderRequest. purchase_sign and business_key go in its fourth and fifth
        // arguments, and every other argument is zero or empty. Nothing is written to the local
        // log on this path.
        return post(SERVER_URL_SDK_GATEWAY + "sdk-gateway/app/payment/catappult/verify", VerifyOrderRequest.create(0, "", "", purchase_sign, business_key, "", 0, "", ""), String.class, type);
    }

    /**
     * Sent with PUT. put parses the reply with a String wrapper type derived from String.class.
     */
    static ResponseWrapper<String> updatePassWord(String auth_token, String password) {
        return put(SERVER_URL + "operation-api/app/identity/auth", UpdatePwdRequest.create(auth_token, password), String.class);
    }

    /**
     * Binds an email and password to the account, using the verification code. The payload is
     * converted to AccountInfo.
     */
    static ResponseWrapper<AccountInfo> bindEmail(long account_id, String email, String password, String code) {
        Type type = new TypeToken<ResponseWrapper<AccountInfo>>() {
        }.getType();
        return post(SERVER_URL + "operation-api/app/bind/email", BindEmailRequest.create(account_id, email, password, code), AccountInfo.class, type);
    }

    /**
     * Asks the server to send a verification code to the email address in the given language.
     */
    static ResponseWrapper<String> getEmailCode(String email, String language) {
        Type type = new TypeToken<ResponseWrapper<String>>() {
        }.getType();
        return post(SERVER_URL + "operation-api/app/identity/email/code/send", EmailCodeRequest.create(email, language), String.class, type);
    }

    /**
     * Sends DELETE with a signed body. delete uses the main client whatever the tag.
     */
    static ResponseWrapper<String> deleteAccount() {
        Type type = new TypeToken<ResponseWrapper<String>>() {
        }.getType();
        return delete(SERVER_URL + "operation-api/app/account", DeleteAccountRequest.create(), String.class, type);
    }

    /**
     * Checks an emailed code against the address. Only the wrapper's code and msg carry the
     * outcome, since the payload is a String.
     */
    static ResponseWrapper<String> verifyEmailCode(String email, String code) {
        Type type = new TypeToken<ResponseWrapper<String>>() {
        }.getType();
        return post(SERVER_URL + "operation-api/app/identity/email/code/verify", VerifyEcRequest.create(email, code), String.class, type);
    }

    /**
     * Creates an order on the sdk-gateway path, built from SERVER_URL like the share calls.
     */
    static ResponseWrapper<OrderInfo> abtCoinsOrder(long userId, String productId, String google_account, String purchase_token, String sku_id, int s_cost, String channel_id, String subscriptionId, long cost, String business_key) {
        Type type = new TypeToken<ResponseWrapper<OrderInfo>>() {
        }.getType();
        return post(SERVER_URL + "sdk-gateway/app/payment/inapp/catappult", BindOrderRequest.create(userId, productId, google_account, purchase_token, sku_id, s_cost, channel_id, subscriptionId, cost, business_key), OrderInfo.class, type);
    }

    /**
     * Sent with PUT, like unbindThird. The reply is parsed with an AccountInfo wrapper type.
     */
    static ResponseWrapper<AccountInfo> unbindEmail(long account_id, String auth_token) {
        return put(SERVER_URL + "operation-api/app/bind/email", UnBindEmailRequest.create(account_id, auth_token), AccountInfo.class);
    }

    /**
     * The only public request method here. The ids go into the path, so nothing is signed. For
     * example, eventId "e1", businessKey "k" and status 2 end in "/no_sign/e1/k/2". get makes no
     * network check and uses the main client, even though the URL points to the open gateway.
     */
    public static ResponseWrapper<Object> messageStatus(String eventId, String businessKey, int status) {
        Type type = new TypeToken<ResponseWrapper<Object>>() {}.getType();
        return get(SERVER_URL_OPEN_GATEWAY + "event/message/status_notify/no_sign/" + eventId + "/" + businessKey + "/" + status, Object.class, type);
    }

    /**
     * Checks the binding status for an account id, which is passed as a String here rather than
     * the long used elsewhere.
     */
    static ResponseWrapper<BindStatus> checkEmailBind(String account_id) {
        Type type = new TypeToken<ResponseWrapper<BindStatus>>() {
        }.getType();
        return post(SERVER_URL + "operation-api/app/identity/account/status", CheckBindEmail.create(account_id), BindStatus.class, type);
    }

    static ResponseWrapper<AccountInfo> loginByEmail(String email, String password) {
        Type type = new TypeToken<ResponseWrapper<AccountInfo>>() {
        }.getType();
        // The email login sends an empty auth_token and 0 for identity_type.
        return post(SERVER_URL + "operation-api/app/identity/email/auth", LoginEmailRequest.create(password, email, "", 0), AccountInfo.class, type);
    }

    /**
     * Email login through the sdk-gateway mapping path, built from SERVER_URL. It carries a
     * channel auth_token and identity_type, where loginByEmail sends an empty token and 0.
     */
    static ResponseWrapper<AccountInfo> loginByEmail_PGS(String email, String password, String auth_token, int identity_type) {
        Type type = new TypeToken<ResponseWrapper<AccountInfo>>() {
        }.getType();
        return post(SERVER_URL + "sdk-gateway/app/account/mapping/email/channel", LoginEmailRequest.create(password, email, auth_token, identity_type), AccountInfo.class, type);
    }

    /**
     * Returns the raw reply text, not a wrapper. An empty string means a non-200 reply or an
     * exception. The hash is appended to the query as given.
     */
    static String getIptCoinsPayResponse(String hash) {
        return getIptCoinsPay(SERVER_URL_WALLET_BROKER + "8.20200101/transactions?hash=" + hash);
    }

    /**
     * Asks whether an email address is already bound. The payload is converted to BindStatus.
     */
    static ResponseWrapper<BindStatus> emailIsBind(String email) {
        Type type = new TypeToken<ResponseWrapper<BindStatus>>() {
        }.getType();
        return post(SERVER_URL + "operation-api/app/identity/email/status", CheckisBindEmail.create(email), BindStatus.class, type);
    }

    /**
     * Posts a QrAuthorizerRq built by the caller to the open gateway with the gateway tag.
     */
    static ResponseWrapper<String> qrAuthorizer(QrAuthorizerRq rq) {
        Type type = new TypeToken<ResponseWrapper<String>>() {
        }.getType();
        return post(SERVER_URL_OPEN_GATEWAY + "recharge/account/scan_code", rq, String.class, type, openGatewayTag);
    }

    static ResponseWrapper<AccountInfo> login_V2(String auth_token,boolean isCover, String avatar, String email, String gender, String name, String user_id) {
        Type type = new TypeToken<ResponseWrapper<AccountInfo>>() {
        }.getType();
        // isCover selects the "mapping/cover" endpoint instead of "mapping/login". The
        // request body is the same in both cases.
        if (!isCover)
            return post(SERVER_URL_SDK_GATEWAY  + "sdk-gateway/app/account/mapping/login", LoginRequestV2.create(auth_token, avatar, email, gender, name, user_id), AccountInfo.class, type);
        return post(SERVER_URL_SDK_GATEWAY  + "sdk-gateway/app/account/mapping/cover", LoginRequestV2.create(auth_token, avatar, email, gender, name, user_id), AccountInfo.class, type);
    }

    /**
     * Switches login on the sdk gateway. channel_params is sent as a single string inside
     * ThirdLoginV2Request.
     */
    static ResponseWrapper<AccountInfo> switchLogin(String auth_token, String channel_params, int identity_type) {
        Type type = new TypeToken<ResponseWrapper<AccountInfo>>() {
        }.getType();
        return post(SERVER_URL_SDK_GATEWAY  + "sdk-gateway/app/account/mapping/channel", ThirdLoginV2Request.create(auth_token, channel_params, identity_type), AccountInfo.class, type);
    }

    private static void logE(String message) {
    }

    /**
     * POST without a tag, so the request goes through the main client.
     */
    private static <T> ResponseWrapper<T> post(String url, Object formData, Class<T> t_class, Type type) {
        return post(url, formData, t_class, type, null);
    }

    /**
     * Shared POST path: network check, then serialize and sign, send, and on a 200 reply parse the
     * wrapper and convert its payload. Serialization, signing and request building run before the
     * try, so an exception from them reaches the caller instead of becoming a NETWORK_ERROR
     * wrapper.
     */
    private static <T> ResponseWrapper<T> post(String url, Object formData, Class<T> t_class, Type type, String tag) {
        ResponseWrapper<T> result_obj = new ResponseWrapper<T>();
        // 验证网络是否通畅
        boolean isNetworkConnected = NetUtils.isNetworkConnected(ElvaTorSDK.getInstance().getApplication());
        if (!isNetworkConnected) {
            Logger.d("网络诊断未通过.");
            result_obj.setCode(ErrorCode.Server.NETWORK_ERROR.code);
            result_obj.setMsg(ErrorCode.Server.NETWORK_ERROR.msg);
            return result_obj;
        }

        // Gson with default settings leaves null fields out of the JSON. The output of
        // RSAUtil.buildSign, not the raw JSON, becomes the request body.
        String postBody = new Gson().toJson(formData);
        // 加密
        String sign = RSAUtil.buildSign(postBody);

        Request request = BuildRequest.getRequest(url, RequestBody.create(MediaType.get("application/json; charset=utf-8"), sign), tag);
        // Only an exact match with openGatewayTag selects the gateway client. A null or any other
        // tag uses the main one.
        OkHttpClient client = tag!=null&&tag.equals(openGatewayTag)?getHttpClientOpenGateway():getHttpClient();
        Logger.d("request: url:" + url + ", body:" + sign);
        try {
            Response response = client.newCall(request).execute();
            Logger.d("request: url:" + url + ", http request code:" + response.code());
            // Only status 200 counts as success. Any other code, including other 2xx codes,
            // becomes NETWORK_ERROR in the else branch.
            if (response.code() == 200) {
                String body = response.body().string();
                T t = null;
                // A 200 reply with an empty body skips parsing and returns the blank wrapper
                // created at the top, with no code set by this method.
                if (!TextUtils.isEmpty(body)) {
                    // type has to describe ResponseWrapper of the payload so that Gson fills the
                    // object field. The code and msg here come from the server.
                    result_obj = new Gson().fromJson(body, type);
                    if (result_obj.getObject() != null) {
                        // The payload is written back to JSON and read again as t_class. A payload
                        // already parsed as AccountInfo round-trips to an equal AccountInfo.
                        // setInfo keeps the untouched body text alongside it.
                        String aes_decrypt_body = new Gson().toJson(result_obj.getObject());
                        if (t_class != null) {
                            t = new Gson().fromJson(aes_decrypt_body, t_class);
                            result_obj.setObject(t);
                            result_obj.setInfo(body);
                        }
                    }
                    Logger.d("response: url:" + url + ", body:" + new GsonBuilder().setPrettyPrinting().create().toJson(result_obj));
                }
            } else {
                response.close();
                result_obj.setCode(ErrorCode.Server.NETWORK_ERROR.code);
                result_obj.setMsg(ErrorCode.Server.NETWORK_ERROR.msg);
            }
        } catch (Throwable throwable) {
            Logger.d(throwable.getMessage() + "," + throwable.getLocalizedMessage());
            throwable.printStackTrace();
            result_obj.setCode(ErrorCode.Server.NETWORK_ERROR.code);
            result_obj.setMsg(ErrorCode.Server.NETWORK_ERROR.msg + "," + throwable.getMessage());
        }

        return result_obj;
    }

    private static <T> ResponseWrapper<T> delete(String url, Object formData, Class<T> t_class, Type type) {
        return delete(url, formData, t_class, type, null);
    }

    /**
     * GET helper. It has no network check and no signing, and it builds a bare request with
     * OkHttp's builder instead of BuildRequest. It always uses the main client.
     */
    private static <T> ResponseWrapper<T> get(String url, Class<T> t_class, Type type) {
        Logger.d("request Url:"+ url);
        ResponseWrapper<T> result_obj = new ResponseWrapper<T>();
        try {
            Request request = new Request.Builder().url(url).get().build();
            Response response = getHttpClient().newCall(request).execute();

            if (response.code() == 200) {
                String body = response.body().string();
                Headers headers = response.headers();
                JSONObject ret = new JSONObject();
                for (int i = 0; i < headers.size(); i++) {
                    ret.put(headers.name(i), headers.value(i));
                }
                Logger.d("body:" + body);

                T t = null;
                if (!TextUtils.isEmpty(body)) {

                    result_obj = new Gson().fromJson(body, type);

                    if (result_obj.getObject() != null) {
                        String aes_decrypt_body = new Gson().toJson(result_obj.getObject());
                        if (t_class != null) {
                            t = new Gson().fromJson(aes_decrypt_body, t_class);
                            result_obj.setObject(t);
                            result_obj.setInfo(body);
                        }
                    }
                    Logger.d("response: url:" + url + ", body:" + new GsonBuilder().setPrettyPrinting().create().toJson(result_obj));
                }
            } else {
                response.close();
                Logger.d("response code:"+response.code());
                result_obj.setCode(ErrorCode.Server.NETWORK_ERROR.code);
                result_obj.setMsg(ErrorCode.Server.NETWORK_ERROR.msg);
            }
        } catch (Throwable throwable) {
            Logger.d("出现异常:"+throwable.getMessage());
            throwable.printStackTrace();
            result_obj.setCode(ErrorCode.Server.NETWORK_ERROR.code);
            result_obj.setMsg(ErrorCode.Server.NETWORK_ERROR.msg);
        }

        return result_obj;
    }

    /**
     * Mirrors post but sends a DELETE built by BuildRequest.getDeleteRequest. The tag reaches only
     * that builder, and the client is always the main one. An exception's message is not added to
     * msg.
     */
    private static <T> ResponseWrapper<T> delete(String url, Object formData, Class<T> t_class, Type type, String tag) {
        ResponseWrapper<T> result_obj = new ResponseWrapper<T>();
        // 验证网络是否通畅
        boolean isNetworkConnected = NetUtils.isNetworkConnected(ElvaTorSDK.getInstance().getApplication());
        if (!isNetworkConnected) {
            result_obj.setCode(ErrorCode.Server.NETWORK_ERROR.code);
            result_obj.setMsg(ErrorCode.Server.NETWORK_ERROR.msg);
            return result_obj;
        }

        String postBody = new Gson().toJson(formData);
        // 加密
        String sign = RSAUtil.buildSign(postBody);

        RequestBody requestBody = RequestBody.create(MediaType.get("application/json; charset=utf-8"), sign);
        Logger.d("request: url:" + url + ", body:" + sign);
        Request request = BuildRequest.getDeleteRequest(url, requestBody, tag);
        OkHttpClient client = getHttpClient();

        try {
            Response response = client.newCall(request).execute();

            if (response.code() == 200) {
                String body = response.body().string();
                T t = null;
                if (!TextUtils.isEmpty(body)) {
                    result_obj = new Gson().fromJson(body, type);
                    if (result_obj.getObject() != null) {
                        String aes_decrypt_body = new Gson().toJson(result_obj.getObject());
                        if (t_class != null) {
                            t = new Gson().fromJson(aes_decrypt_body, t_class);
                            result_obj.setObject(t);
                            result_obj.setInfo(body);
                        }
                    }
                    Logger.d("response: url:" + url + ", body:" + new GsonBuilder().setPrettyPrinting().create().toJson(result_obj));

                }
            } else {
                response.close();
                result_obj.setCode(ErrorCode.Server.NETWORK_ERROR.code);
                result_obj.setMsg(ErrorCode.Server.NETWORK_ERROR.msg);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            result_obj.setCode(ErrorCode.Server.NETWORK_ERROR.code);
            result_obj.setMsg(ErrorCode.Server.NETWORK_ERROR.msg);
        }

        return result_obj;
    }

    private static <T> ResponseWrapper<T> postflex_Verify(String url, Object formData, Class<T> t_class, String orderId) {
        return postflex_Verify(url, formData, t_class, orderId, null);
    }

    /**
     * The network check runs before the save, so an offline call stores nothing. When online, the
     * signed body is logged before sending. Everything is inside the try, so a failure in
     * serialization or signing also returns NETWORK_ERROR with a null payload.
     */
    private static <T> ResponseWrapper<T> postflex_Verify(String url, Object formData, Class<T> t_class, String orderId, String tag) {
        ResponseWrapper<T> result_obj = new ResponseWrapper<T>();
        try {
            // 验证网络是否通畅
            boolean isNetworkConnected = NetUtils.isNetworkConnected(ElvaTorSDK.getInstance().getApplication());
            if (!isNetworkConnected) {
                result_obj.setCode(ErrorCode.Server.NETWORK_ERROR.code);
                result_obj.setMsg(ErrorCode.Server.NETWORK_ERROR.msg);
                return result_obj;
            }

            String postBody = new Gson().toJson(formData);
            // 加密
            String sign = RSAUtil.buildSign(postBody);
            // The log row is keyed by the orderId argument, which flex_Verify fills with
            // purchase_sign.
            saveOrderInfoToDB(url, sign, orderId);

            RequestBody requestBody = RequestBody.create(MediaType.get("application/json; charset=utf-8"), sign);
            Logger.d("request: url:" + url + ", body:" + sign);
            Request request = BuildRequest.getRequest(url, requestBody, tag);
            OkHttpClient client = getHttpClient();

            Response response = client.newCall(request).execute();

            if (response.code() == 200) {
                String body = response.body().string();
                T t = null;
                if (!TextUtils.isEmpty(body)) {
                    // The reply is first parsed with the String wrapper type, as for the other
                    // verify calls. The payload is then converted to t_class.
                    Type type = new TypeToken<ResponseWrapper<String>>() {
                    }.getType();
                    result_obj = new Gson().fromJson(body, type);
                    if (result_obj.getObject() != null) {
                        String aes_decrypt_body = new Gson().toJson(result_obj.getObject());
                        if (t_class != null) {
                            t = new Gson().fromJson(aes_decrypt_body, t_class);
                            result_obj.setObject(t);
                            result_obj.setInfo(body);
                        }
                    }

                    int code = result_obj.getCode();

                    Logger.d("response: url:" + url + ", body:" + new GsonBuilder().setPrettyPrinting().create().toJson(result_obj));

                }
            } else {
                // A non-200 reply, like an exception below, returns NETWORK_ERROR and clears the
                // payload explicitly.
                response.close();
                result_obj.setCode(ErrorCode.Server.NETWORK_ERROR.code);
                result_obj.setMsg(ErrorCode.Server.NETWORK_ERROR.msg);
                result_obj.setObject(null);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            result_obj.setCode(ErrorCode.Server.NETWORK_ERROR.code);
            result_obj.setMsg(ErrorCode.Server.NETWORK_ERROR.msg);
            result_obj.setObject(null);
        }

        return result_obj;
    }

    private static <T> ResponseWrapper<T> uploadDeviceInfo(String url, Object formData, Class<T> t_class) {
        return uploadDeviceInfo(url, formData, t_class, null);
    }

    /**
     * Device upload helper. It signs and sends like post through the main client, but never reads
     * the reply.
     */
    private static <T> ResponseWrapper<T> uploadDeviceInfo(String url, Object formData, Class<T> t_class, String tag) {
        ResponseWrapper<T> result_obj = new ResponseWrapper<T>();
        // 验证网络是否通畅
        boolean isNetworkConnected = NetUtils.isNetworkConnected(ElvaTorSDK.getInstance().getApplication());
        if (!isNetworkConnected) {
            result_obj.setCode(ErrorCode.Server.NETWORK_ERROR.code);
            result_obj.setMsg(ErrorCode.Server.NETWORK_ERROR.msg);
            return result_obj;
        }

        String postBody = new Gson().toJson(formData);
        // 加密
        String sign = RSAUtil.buildSign(postBody);

        RequestBody requestBody = RequestBody.create(MediaType.get("application/json; charset=utf-8"), sign);
        Logger.d("request: url:" + url + ", body:" + sign);
        Request request = BuildRequest.getRequest(url, requestBody, tag);
        OkHttpClient client = getHttpClient();

        try {
            Response response = client.newCall(request).execute();

            // The response body is closed unread. A 200 reply returns a blank wrapper. On failure,
            // the wrapper carries the URL so the caller can tell which server failed.
            response.close();
            if (response.code() != 200) {
                result_obj.setCode(ErrorCode.Server.NETWORK_ERROR.code);
                result_obj.setMsg(ErrorCode.Server.NETWORK_ERROR.msg);
                result_obj.setServerUrl(url);
                result_obj.setObject(null);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            result_obj.setCode(ErrorCode.Server.NETWORK_ERROR.code);
            result_obj.setMsg(ErrorCode.Server.NETWORK_ERROR.msg);
            result_obj.setServerUrl(url);
            result_obj.setObject(null);
        }

        return result_obj;
    }

    private static <T> ResponseWrapper<T> firstAccount(String url, Object formData, Class<T> t_class) {

        return firstAccount(url, formData, t_class, null);
    }

    /**
     * Account creation helper with fail-over across server_url for formal builds. The tag passed
     * in is ignored: each request gets its own "i:" tag from requestCounter.
     */
    private static <T> ResponseWrapper<T> firstAccount(String url, Object formData, Class<T> t_class, String tag) {
        ResponseWrapper<T> result_obj = new ResponseWrapper<T>();
        // The wrapper starts as a NETWORK_ERROR failure that carries the URL. It stays that way
        // when there is no network, on a non-200 reply (unless a formal build's next server answers),
        // on an exception or on an empty body. Callers can read getServerUrl() to learn which
        // address failed.
        result_obj.setCode(ErrorCode.Server.NETWORK_ERROR.code);
        result_obj.setMsg(ErrorCode.Server.NETWORK_ERROR.msg);
        result_obj.setServerUrl(url);
        result_obj.setObject(null);
        try {
            // 验证网络是否通畅
            boolean isNetworkConnected = NetUtils.isNetworkConnected(ElvaTorSDK.getInstance().getApplication());
            if (!isNetworkConnected) {
                return result_obj;
            }

            String postBody = new Gson().toJson(formData);
            // 加密
            String sign = RSAUtil.buildSign(postBody);

            RequestBody requestBody = RequestBody.create(MediaType.get("application/json; charset=utf-8"), sign);
            Logger.d("request: url:" + url + ", body:" + sign);
            // The counter is read and then incremented, so the first request of the process is
            // tagged "i:0".
            Request request = BuildRequest.getRequest(url, requestBody, "i:" + requestCounter++);
            OkHttpClient httpClient = getHttpClient();
            Response response = httpClient.newCall(request).execute();
            logE("响应结果：" + response);
            if (response.code() == 200) {
                String body = response.body().string();
                T t = null;
                if (!TextUtils.isEmpty(body)) {
                    // The reply is parsed as an AccountInfo wrapper whatever t_class is, and the
                    // payload is then re-read as t_class.
                    Type type = new TypeToken<ResponseWrapper<AccountInfo>>() {
                    }.getType();
                    result_obj = new Gson().fromJson(body, type);
                    if (result_obj.getObject() != null) {
                        String aes_decrypt_body = new Gson().toJson(result_obj.getObject());
                        if (t_class != null) {
                            t = new Gson().fromJson(aes_decrypt_body, t_class);
                            result_obj.setObject(t);
                            result_obj.setInfo(body);
                            result_obj.setServerUrl(url);
                        }
                    }
                    // Runs only on a 200 reply with a non-empty body. It hands the server code and
                    // the converted payload to ElvaTorSDK.showOutServiceDialog before the result
                    // is returned.
                    ElvaTorSDK.getInstance().showOutServiceDialog(result_obj.getCode(), result_obj.getObject());
                    Logger.d("response: url:" + url + ", body:" + new GsonBuilder().setPrettyPrinting().create().toJson(result_obj));

                }
            } else {
                response.close();
                // 正式地址：依次尝试下一个服务器地址
                if (isFormal) {
                    // This applies only to "formal" builds. A non-200 reply from one server starts
                    // a new attempt, on the same (plain or cover) endpoint, at the next address in
                    // server_url. The match is done by URL prefix. buildAccount_by_retry writes the
                    // next address into SERVER_URL, and each failed attempt steps forward again, so
                    // this can chain to the end of the list. The last attempt's result is returned.
                    for (int i = 0; i < server_url.length; i++) {
                        if(url.startsWith(server_url[i])) {
                            if ((i+1) < server_url.length) {
                                result_obj = (ResponseWrapper<T>) buildAccount_by_retry(url.endsWith("/cover"), server_url[i+1]);
                            }
                        }
                    }
                }
            }
        } catch (Throwable throwable) {
            // An exception leaves the preset NETWORK_ERROR wrapper, which carries the URL that was
            // tried, unless result_obj was already reassigned.
            throwable.printStackTrace();
            throwable.getMessage();
        }

        return result_obj;
    }

    private static <T> ResponseWrapper<T> postVerify(String url, Object formData, Class<T> t_class, String orderId, boolean saveToLocalSql) {
        return postVerify(url, formData, t_class, orderId, saveToLocalSql, null);
    }

    /**
     * Signs and, when saveToLocalSql is true, logs the request before the network check. A
     * verification started offline is therefore still stored for backGroundTask to replay. Signing
     * runs outside the try, so an exception from it reaches the caller.
     */
    private static <T> ResponseWrapper<T> postVerify(String url, Object formData, Class<T> t_class, String orderId, boolean saveToLocalSql, String tag) {
        String postBody = new Gson().toJson(formData);
        // 加密
        String sign = RSAUtil.buildSign(postBody);
        if (saveToLocalSql) {
            saveOrderInfoToDB(url, sign, orderId);
        }

        ResponseWrapper<T> result_obj = new ResponseWrapper<T>();
        // 验证网络是否通畅
        boolean isNetworkConnected = NetUtils.isNetworkConnected(ElvaTorSDK.getInstance().getApplication());
        if (!isNetworkConnected) {
            result_obj.setCode(ErrorCode.Server.NETWORK_ERROR.code);
            result_obj.setMsg(ErrorCode.Server.NETWORK_ERROR.msg);
            return result_obj;
        }

        RequestBody requestBody = RequestBody.create(MediaType.get("application/json; charset=utf-8"), sign);
        Logger.d("request: url:" + url + ", body:" + sign);
        Request request = BuildRequest.getRequest(url, requestBody, tag);
        OkHttpClient client = getHttpClient();

        try {
            Response response = client.newCall(request).execute();

            if (response.code() == 200) {
                String body = response.body().string();
                T t = null;
                if (!TextUtils.isEmpty(body)) {
                    Type type = new TypeToken<ResponseWrapper<String>>() {
                    }.getType();

                    result_obj = new Gson().fromJson(body, type);

                    if (result_obj.getObject() != null) {
                        String aes_decrypt_body = new Gson().toJson(result_obj.getObject());
                        if (t_class != null) {
                            t = new Gson().fromJson(aes_decrypt_body, t_class);
                            result_obj.setObject(t);
                            result_obj.setInfo(body);
                        }
                    }
                    Logger.d("response: url:" + url + ", body:" + new GsonBuilder().setPrettyPrinting().create().toJson(result_obj));
                    // These four codes mark the order as settled, and its local row is removed: by
                    // orderId, or by sign when orderId is empty. Any other code, a non-200 reply
                    // or an exception keeps the row for replay.
                    if (result_obj.getCode() == 20000 || result_obj.getCode() == 90007 || result_obj.getCode() == 90006 || result_obj.getCode() == 90020) {
                        deleteOrderInfo(orderId, sign);
                    }
                }
            } else {
                response.close();

                result_obj.setCode(ErrorCode.Server.NETWORK_ERROR.code);
                // The message carries the status instead of the shared NETWORK_ERROR text. A 503
                // reply, for example, gives "http response code:503".
                result_obj.setMsg("http response code:" + response.code());
                Logger.d("验单异常信息：http response code:" + response.code());
                result_obj.setObject(null);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            result_obj.setCode(ErrorCode.Server.NETWORK_ERROR.code);
            // msg is the throwable's own message, which can be null, instead of the NETWORK_ERROR
            // text.
            result_obj.setMsg(throwable.getMessage());
            Logger.d("验单异常信息：" + throwable.getMessage());
            result_obj.setObject(null);
        }

        return result_obj;
    }

    private static <T> ResponseWrapper<T> put(String url, Object formData, Class<T> t_class) {
        return put(url, formData, t_class, null);
    }

    /**
     * PUT helper. A Gson failure returns ENCRYPT_ERROR, the only helper in this class that sets
     * that code. buildSign runs outside any try, so an exception from it propagates to the caller.
     */
    private static <T> ResponseWrapper<T> put(String url, Object formData, Class<T> t_class, String tag) {
        ResponseWrapper<T> result_obj = new ResponseWrapper<T>();
        // 验证网络是否通畅
        boolean isNetworkConnected = NetUtils.isNetworkConnected(ElvaTorSDK.getInstance().getApplication());
        if (!isNetworkConnected) {
            result_obj.setCode(ErrorCode.Server.NETWORK_ERROR.code);
            result_obj.setMsg(ErrorCode.Server.NETWORK_ERROR.msg);
            return result_obj;
        }
        Logger.i("request: url:" + url);
        // 加密
        String sign;
        String json;
        try {
            json = new Gson().toJson(formData);
        } catch (Exception e) {
            e.printStackTrace();
            result_obj.setCode(ErrorCode.Server.ENCRYPT_ERROR.code);
            result_obj.setMsg(ErrorCode.Server.ENCRYPT_ERROR.msg);
            return result_obj;
        }

        sign = RSAUtil.buildSign(json);

        Request request = BuildRequest.getPutRequest(url, RequestBody.create(MediaType.get("application/json; charset=utf-8"), sign), tag);
        OkHttpClient okHttpClient = getHttpClient();

        try {
            Response response = okHttpClient.newCall(request).execute();

            if (response.code() == 200) {

                String body = response.body().string();
                T t = null;
                if (!TextUtils.isEmpty(body)) {
                    // The reply is parsed with the caller's payload type (String for
                    // updatePassWord, AccountInfo for the unbind calls).
                    Type type = TypeToken.getParameterized(ResponseWrapper.class, t_class).getType();
                    result_obj = new Gson().fromJson(body, type);
                    if (result_obj.getObject() != null) {
                        String aes_decrypt_body = new Gson().toJson(result_obj.getObject());
                        if (t_class != null) {
                            t = new Gson().fromJson(aes_decrypt_body, t_class);
                            result_obj.setObject(t);
                            result_obj.setInfo(body);
                        }
                    }
                    Logger.d("response: url:" + url + ", body:" + new GsonBuilder().setPrettyPrinting().create().toJson(result_obj));

                }
            } else {
                response.close();
                result_obj.setCode(ErrorCode.Server.NETWORK_ERROR.code);
                result_obj.setMsg(ErrorCode.Server.NETWORK_ERROR.msg);
                result_obj.setObject(null);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            result_obj.setCode(ErrorCode.Server.NETWORK_ERROR.code);
            result_obj.setMsg(ErrorCode.Server.NETWORK_ERROR.msg);
            result_obj.setObject(null);
        }

        return result_obj;
    }

    /**
     * Replays a stored verification. url and sign are the values saveOrderInfoToDB wrote, and sign
     * is sent as is, without signing again. is_retrying is set for the whole call and cleared on
     * each exit path: offline, success, non-200 and exception.
     */
    static <T> ResponseWrapper<T> backGroundTask(String url, String sign, String orderId) {
        ElvaTorSDK.getInstance().setIs_retrying(true);
        ResponseWrapper<T> result_obj = new ResponseWrapper<T>();
        // 验证网络是否通畅
        boolean isNetworkConnected = NetUtils.isNetworkConnected(ElvaTorSDK.getInstance().getApplication());
        if (!isNetworkConnected) {
            result_obj.setCode(ErrorCode.Server.NETWORK_ERROR.code);
            result_obj.setMsg(ErrorCode.Server.NETWORK_ERROR.msg);
            ElvaTorSDK.getInstance().setIs_retrying(false);
            return result_obj;
        }
        Logger.i("back task request: url:" + url + ", body:" + sign);

        // Uses the two-argument BuildRequest.getRequest, so there is no tag, and the main client.
        Request request = BuildRequest.getRequest(url, RequestBody.create(MediaType.get("application/json; charset=utf-8"), sign));
        OkHttpClient okHttpClient = getHttpClient();

        try {
            Response response = okHttpClient.newCall(request).execute();

            if (response.code() == 200) {
                ElvaTorSDK.getInstance().setIs_retrying(false);
                String body = response.body().string();
                T t = null;
                if (!TextUtils.isEmpty(body)) {
                    Type type = new TypeToken<ResponseWrapper<String>>() {
                    }.getType();
                    // Only the code and msg decide what happens next. The payload is not converted
                    // to any class, and setInfo stores the raw body.
                    result_obj = new Gson().fromJson(body, type);
                    result_obj.setInfo(body);
                    // Same final codes as postVerify. A non-200 reply or an exception returns the
                    // blank wrapper with no error code set, and the row stays for a later replay.
                    if (result_obj.getCode() == 20000 || result_obj.getCode() == 90007 || result_obj.getCode() == 90006 || result_obj.getCode() == 90020) {
                        deleteOrderInfo(orderId, sign);
                    }
                    Logger.d("response: url:" + url + ", body:" + new GsonBuilder().setPrettyPrinting().create().toJson(result_obj));
                }
            } else {
                response.close();
                ElvaTorSDK.getInstance().setIs_retrying(false);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            ElvaTorSDK.getInstance().setIs_retrying(false);
        }

        return result_obj;
    }

    /**
     * synchronized, so saves that go through this method run one at a time. The timestamp is in
     * whole seconds: 5,250 ms, for example, is stored as 5.
     */
    private static synchronized void saveOrderInfoToDB(String url, String sign, String orderId) {
        SQLiteDB db = SQLiteDB.getInstance(ElvaTorSDK.getInstance().getApplication());
        db.saveLog(System.currentTimeMillis() / 1000, orderId, url, sign);
    }

    /**
     * Reads from the same local log that saveOrderInfoToDB writes, passing 1 to selectLogs, and
     * returns SQLiteDB's LogInfo unchanged.
     */
    static LogInfo queryLogInfo() {
        SQLiteDB db = SQLiteDB.getInstance(ElvaTorSDK.getInstance().getApplication());
        return db.selectLogs(1);
    }

    /**
     * Removes a logged request by orderId when it is non-empty, otherwise by the signed body. A
     * verification with an empty purchase_token is therefore matched on its sign. SQLiteDB's
     * result is returned unchanged.
     */
    static int deleteOrderInfo(String orderId, String sign) {
        SQLiteDB db = SQLiteDB.getInstance(ElvaTorSDK.getInstance().getApplication());
        int result = 0;
        if (!TextUtils.isEmpty(orderId)) {
            result = db.deleteByContent(orderId);
        } else {
            result = db.deleteByLogContent(sign);
        }
        return result;
    }

    /**
     * Builds the main client once and returns the cached one afterwards. The retry interceptor
     * captures SERVER_URL and server_url at build time, so a later setDebug call or a fail-over
     * change to SERVER_URL does not reach it.
     */
    private static OkHttpClient getHttpClient() {
        if (client != null) {
            return client;
        }
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        RetryAndChangeUrlInterceptor retryAndChangeUrlInterceptor = new RetryAndChangeUrlInterceptor(SERVER_URL,server_url);

        // From API 24, the client uses ElvaTorSSLSocketClient's socket factory, X509 trust manager
        // and hostname verifier. Older versions keep OkHttp's default TLS setup. Connect, read and
        // write timeouts are 15 seconds in both cases.
        if (Build.VERSION.SDK_INT >= 24) {
            client = new OkHttpClient.Builder()
                    .addInterceptor(loggingInterceptor)
                    .addInterceptor(retryAndChangeUrlInterceptor)
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .writeTimeout(15, TimeUnit.SECONDS)
                    .sslSocketFactory(ElvaTorSSLSocketClient.getSSLSocketFactory(), ElvaTorSSLSocketClient.X509)
                    .hostnameVerifier(ElvaTorSSLSocketClient.getHostnameVerifier())
                    .build();

        } else {
            client = new OkHttpClient.Builder()
                    .addInterceptor(loggingInterceptor)
                    .addInterceptor(retryAndChangeUrlInterceptor)
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .writeTimeout(15, TimeUnit.SECONDS)
                    .build();
        }

        return client;
    }

    /**
     * Built the same way as the main client, but its retry interceptor is seeded from
     * SERVER_URL_OPEN_GATEWAY and Constants.OPEN_GATEWAY_BASE_URLS. Only post with openGatewayTag
     * reaches it.
     */
    private static OkHttpClient getHttpClientOpenGateway() {
        if (clientOpenGateway != null) {
            return clientOpenGateway;
        }
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        RetryAndChangeUrlInterceptor retryAndChangeUrlInterceptor = new RetryAndChangeUrlInterceptor(SERVER_URL_OPEN_GATEWAY, Constants.OPEN_GATEWAY_BASE_URLS);

        if (Build.VERSION.SDK_INT >= 24) {
            clientOpenGateway = new OkHttpClient.Builder()
                    .addInterceptor(loggingInterceptor)
                    .addInterceptor(retryAndChangeUrlInterceptor)
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .writeTimeout(15, TimeUnit.SECONDS)
                    .sslSocketFactory(ElvaTorSSLSocketClient.getSSLSocketFactory(), ElvaTorSSLSocketClient.X509)
                    .hostnameVerifier(ElvaTorSSLSocketClient.getHostnameVerifier())
                    .build();

        } else {
            clientOpenGateway = new OkHttpClient.Builder()
                    .addInterceptor(loggingInterceptor)
                    .addInterceptor(retryAndChangeUrlInterceptor)
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .writeTimeout(15, TimeUnit.SECONDS)
                    .build();
        }

        return clientOpenGateway;
    }

    /**
     * Builds a new client on each call, with no interceptors, no custom SSL setup and retry on
     * connection failure turned off. Only the body of a 200 reply is returned, and anything else
     * yields the initial empty string.
     */
    private static String getIptCoinsPay(String url) {
        String result = "";
        Request request = BuildRequest.getRequestG(url);
        OkHttpClient client = new OkHttpClient.Builder()
                .retryOnConnectionFailure(false)
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .build();
        try {

            Response response = client.newCall(request).execute();

            if (response.code() == 200) {
                result = response.body().string();
            }

        } catch (Throwable throwable) {

            throwable.printStackTrace();
        }

        return result;
    }

}
