/*
 * Connects a game's purchase calls to Google Play Billing through one shared instance. init
 * creates the billing client and records whether the newer ProductDetails API can be used.
 * loadAllSku and loadSubsDetail map game product ids to store ids through the platform, then
 * publish store prices to the SDK listeners as JSON. A payment runs tryPay, then a reconnect,
 * purchase, buildStarOrder (which gets a platform order) and the store's billing flow. Finished
 * purchases, from that flow or from the restore queries, go through handlePurchase, which
 * consumes, acknowledges and verifies them with the platform. The pay fields are shared by these
 * asynchronous callbacks and always describe the latest tryPay call.
 */
package com.star.union.elvator.third;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.facebook.FacebookSdk;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.gson.Gson;
import com.star.union.network.ErrorCode;
import com.star.union.network.ElvaTorEvent;
import com.star.union.network.ElvaTorSDK;
import com.star.union.network.entity.response.OrderInfo;
import com.star.union.network.entity.response.PidResponse;
import com.star.union.network.entity.response.Product;
import com.star.union.network.entity.response.SkuInfos;
import com.star.union.network.entity.response.StarSkuDetail;
import com.star.union.network.entity.response.VerifyResponse;
import com.star.union.network.listener.IStarUnionListener;
import com.star.union.network.plugin.interfaces.OnBuildOrderListener;
import com.star.union.network.plugin.interfaces.OnPayListener;
import com.star.union.network.plugin.interfaces.OnQuerySkuListener;
import com.star.union.network.plugin.interfaces.OnVerifyListener;
import com.star.union.network.utils.Logger;
import com.star.union.elvator.Utils.ElvaTorUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single instance, reached through getInstance, carries one pending purchase at a time. tryPay
 * overwrites the order, role, product and listener fields, and the billing callbacks read them
 * back later. A second tryPay made before the first finishes therefore changes what the first
 * purchase's callbacks report.
 */
public class ThirdGoogle {

    /**
     * Opened by openSubsCenter when the given id has no row in sus_products.
     */
    public static final String PLAY_STORE_SUBSCRIPTION_URL =
            "https://play.google.com/store/account/subscriptions";
    /**
     * Filled by openSubsCenter with the store product id first and the app package name second,
     * matching the two %s placeholders in order.
     */
    public static final String PLAY_STORE_SUBSCRIPTION_DEEPLINK_URL =
            "https://play.google.com/store/account/subscriptions?sku=%s&package=%s";
    /**
     * Created on the first getInstance call and not replaced anywhere in this class.
     */
    private static ThirdGoogle instance;
    /**
     * Stays null until init passes both its checks. Methods that test it for null simply do
     * nothing while it is unset, so after a failed init the restore queries and product loads end
     * silently.
     */
    private BillingClient billingClient;
    /**
     * Game order id from the latest tryPay. It is sent to platform verification and put in success
     * callbacks, including for purchases restored by queryPurchase, which carry whatever value the
     * last tryPay left here.
     */
    private String cpOrderId;
    private String serverId;
    private String roleId;
    /**
     * Game product id from the latest tryPay. buildStarOrder receives it as the product id of the
     * platform order, while the store's own id is held in mProductId.
     */
    private String cp_productId;
    /**
     * Store product id for the pending purchase. billingClientStateListener starts purchase only
     * while this is non-empty, and purchase clears it as soon as it runs, so a later reconnect of
     * the client does not start a second purchase.
     */
    private String mProductId;
    /**
     * Replaced by tryPay and by setPayListener. Every callback in this class checks it for null
     * before use, so results are dropped rather than crashing when no listener is set.
     */
    private OnPayListener payListener;
    /**
     * Set by init and used as the context for tracking events, shared preferences, the billing
     * flow and the store page. Calls made before init pass null to all of these.
     */
    private Activity mActivity;
    //是否是订阅的商品
    private boolean isSub = false;

    /**
     * Purchase most recently passed to ackPurchase. The acknowledge listener is one shared object
     * with no purchase argument, so it verifies whatever this field holds when its response
     * arrives.
     */
    private Purchase subPurchase = null;
    /**
     * In-app mapping rows from the platform, each pairing a game product id with a store product
     * id and a sale type. Every successful loadAllSku clears and refills it, and tryPay searches
     * it first.
     */
    private List<Product> products = new ArrayList<>();
    /**
     * Subscription mapping rows filled by loadSubsDetail. tryPay searches them after products, and
     * openSubsCenter and the subscription detail builders match against their store ids.
     */
    private List<Product> sus_products = new ArrayList<>();
    //从星盟服务器获取的订单号
    private String plat_order_id;
    //本地缓存商品详情

    private List<StarSkuDetail> starSkuDetails = new ArrayList<>();

    /**
     * Chooses between the ProductDetails API and the older SkuDetails API when loading, buying and
     * verifying. It starts false and becomes true only inside init's asynchronous setup callback,
     * so calls made before that callback completes use the older API.
     */
    private boolean support_product_type = false;//默认为false

    /**
     * Synchronized so that two threads making the first call at the same time still share one
     * instance.
     */
    public static synchronized ThirdGoogle getInstance() {
        if (instance == null) {
            instance = new ThirdGoogle();
        }
        return instance;
    }

    /**
     * Must run before the other billing methods, because it stores the activity and creates
     * billingClient. It returns early and leaves billingClient null when Play services are
     * unavailable or the manifest meta-data value is empty; in both cases a log line is the only
     * record of why.
     */
    public void init(Activity activity) {
        mActivity = activity;
        if (!isGooglePlayServicesAvailable(activity)) {
            Logger.d("google service is not available");
            return;
        }

        // The two literals are joined at compile time into a single meta-data key. The value is
        // only tested for emptiness here and is not passed on.
        String appId = ElvaTorUtil.readMetaDataFromApplication(mActivity, "com.elvator.sdk" +
                ".google_APP_ID");

        if (TextUtils.isEmpty(appId)) {
            Logger.d("请在AndroidManifest.xml配置com.elvator.sdk.google_APP_ID的值");
            return;
        }
        // purchaseUpdateListener receives the outcome of every launchBillingFlow call made on this
        // client. The billing library requires enablePendingPurchases before build.
        billingClient = BillingClient.newBuilder(activity)
                .setListener(purchaseUpdateListener)
                .enablePendingPurchases()
                .build();

        // Setup completes asynchronously, so the feature flag below is not set until this callback
        // runs.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {

                // A response code of 0, which is the value of BillingResponseCode.OK, switches
                // later queries to the ProductDetails API. Any other code, or a setup that never
                // finishes, keeps the SkuDetails path. Nothing here sets the flag back to false.
                BillingResult isProductSupported =
                        billingClient.isFeatureSupported("fff");
                if (isProductSupported.getResponseCode() == 0) {
                    support_product_type = true;
                }
                Logger.d("Google Play商店是否支持Product:" + support_product_type);
            }

            // Nothing is done on disconnect here. tryPay, loadAllSku and loadSubsDetail each call
            // startConnection again when they need the client.
            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    /**
     * 获取待补单订单信息
     */
    public void orderBusniss() {
        // Checks for the billing library class by name and returns when the app does not contain
        // it. Otherwise it logs a start event and fires both restore queries, which complete
        // independently and in either order.
        if (!ElvaTorUtil.isPresent("com.android.billingclient.api.BillingClient"))
            return;

        Map<String, Object> params = new HashMap<>();
        // account_id is added only when account info exists; the event is sent either way.
        if (null != ElvaTorSDK.getInstance().getAccountInfo()) {
            params.put("account_id",
                    ElvaTorSDK.getInstance().getAccountInfo().getAccount_id());
        }
        params.put("payment_event_name", "start_query_order");
        ElvaTorEvent.getInstance().trackEvent(mActivity, "sdk_payment_event",
                params);
        queryPurchase();
        querySusOrder();
    }

    /**
     * True only for ConnectionResult.SUCCESS. Any other status, such as services absent, disabled
     * or needing an update, counts as unavailable.
     */
    public static boolean isGooglePlayServicesAvailable(Activity activity) {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        return googleApiAvailability.isGooglePlayServicesAvailable(activity)
                == ConnectionResult.SUCCESS;
    }

    /**
     * Asks the store for the in-app purchases it still holds, logs them as one event, and passes
     * each PURCHASED one to handlePurchase. The results arrive on the billing callback after this
     * method has returned.
     */
    public void queryPurchase() {
        Logger.d("开始查询未消耗的订单");
        if (billingClient == null) {
            Logger.d("billingClient未初始化");
            return;
        }
        // Asks for in-app items only; querySusOrder fetches subscriptions separately.
        QueryPurchasesParams params =
                QueryPurchasesParams.newBuilder()
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build();
        billingClient.queryPurchasesAsync(params, new PurchasesResponseListener() {
            public void onQueryPurchasesResponse(@NonNull BillingResult result,
                                                 @NonNull List<Purchase> list) {
                Logger.d("查询到订单信息：" + list.size());
                Map<String, Object> params = new HashMap<>();
                if (null != ElvaTorSDK.getInstance().getAccountInfo()) {

                    params.put("account_id",
                            ElvaTorSDK.getInstance().getAccountInfo().getAccount_id());
                }
                params.put("order_num", "" + list.size());
                // Token keys are numbered but the order id and status keys are not. With two
                // purchases the map holds purchase_info0 and purchase_info1, but gpa_order_id and
                // gpa_order_status hold the second purchase's values only.
                for (int i = 0; i < list.size(); i++) {
                    params.put("purchase_info" + i
                            , list.get(i).getPurchaseToken());
                    params.put("gpa_order_id"
                            , list.get(i).getOrderId());

                    params.put("gpa_order_status", "" + list.get(i).getPurchaseState());
                }
                params.put("payment_event_name", "query_order_result");
                ElvaTorEvent.getInstance().trackEvent(mActivity, "sdk_payment_event",
                        params);

                // Purchases still PENDING are skipped here. A later query handles them once the
                // store marks them PURCHASED.
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK &&
                        !list.isEmpty()) {
                    for (Purchase purchase : list) {
                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                            handlePurchase(purchase);
                        }
                    }
                }
            }
        });
    }

    /**
     * Lets restored purchases reach a listener when no tryPay has run. The next tryPay replaces
     * it.
     */
    public void setPayListener(OnPayListener payListener) {
        this.payListener = payListener;
    }

    /**
     * 查询未确认的订阅
     */
    public void querySusOrder() {
        // Same flow as queryPurchase but for subscriptions, and without the tracking event. Each
        // PURCHASED subscription goes through handlePurchase, the same consume, acknowledge and
        // verify path that in-app items take.
        Logger.d("开始查询未确认的订阅");
        if (billingClient == null) {
            return;
        }
        QueryPurchasesParams params =
                QueryPurchasesParams.newBuilder()
                        .setProductType(BillingClient.ProductType.SUBS)
                        .build();
        billingClient.queryPurchasesAsync(params, new PurchasesResponseListener() {
            public void onQueryPurchasesResponse(@NonNull BillingResult result,
                                                 @NonNull List<Purchase> list) {
                Logger.d("查询到未确认的订阅：" + list.size());

                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK &&
                        !list.isEmpty()) {
                    for (Purchase purchase : list) {
                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {

                            handlePurchase(purchase);
                        }
                    }
                }
            }
        });
    }

    /***
     * 尝试完成支付，先查询有没有对应的商品
     *
     * @param cpOrderId
     * @param serverId
     * @param roleId
     * @param cp_productId     通过获取平台商品表，查询实际商品
     * @param payListener
     */
    public void tryPay(String cpOrderId, String serverId, String roleId,
                       String cp_productId, OnPayListener payListener) {
        // The start event is sent before the services check, so a payment rejected for unavailable
        // services still appears in tracking.
        Map<String, Object> params = new HashMap<>();
        params.put("cp_orderId", cpOrderId);
        params.put("server_id", serverId);
        params.put("role_id", roleId);
        params.put("prodId", cp_productId);
        params.put("payment_event_name", "start_payment");
        ElvaTorEvent.getInstance().trackEvent(mActivity, "sdk_payment_event",
                params);

        // Checked again because init may have been skipped or may have returned early. On failure
        // the listener is told, and no pay field is changed.
        if (!isGooglePlayServicesAvailable(mActivity)) {
            if (payListener != null) {
                payListener.payFailed(ErrorCode.Server.GOOGLE_SERVICE_IS_NOT_Available.code,
                        ErrorCode.Server.GOOGLE_SERVICE_IS_NOT_Available.msg);
            }
            return;
        }
        // Facebook's automatic app-event logging is turned off while the purchase runs.
        // purchaseUpdateListener turns it back on when the store reports a result.
        ThirdFB.getInstance().setAutoLogAppEventsEnabled(false);
        // Resets isSub and mProductId before the lookup, so values from an earlier tryPay cannot
        // carry over into this purchase.
        isSub = false;
        this.cp_productId = cp_productId;
        mProductId = "";
        this.cpOrderId = cpOrderId;
        this.serverId = serverId;
        this.roleId = roleId;
        this.payListener = payListener;
        // The local tables are searched only when the in-app table has rows. When it is empty the
        // platform is asked, even if sus_products has already been loaded.
        if (products.size() != 0) {
            for (int i = 0; i < products.size(); i++) {
                if (products.get(i).getCp_product_id().equals(cp_productId)) {
                    mProductId = products.get(i).getProduct_id();
                    // Sale type 2 marks a subscription here. It sets isSub, which later selects
                    // SUBS queries, an offer token and order type 26.
                    if (products.get(i).getSale_type() == 2) {
                        isSub = true;
                    }
                    break;
                }
            }
            // Runs after the in-app scan and overwrites mProductId on a match. A game id present
            // in both tables therefore resolves to its subscription row: if vip maps to
            // g_vip_inapp in products and to g_vip_sub in sus_products, the result is g_vip_sub.
            for (int i = 0; i < sus_products.size(); i++) {
                if (sus_products.get(i).getCp_product_id().equals(cp_productId)) {
                    mProductId = sus_products.get(i).getProduct_id();
                    if (sus_products.get(i).getSale_type() == 2) {
                        isSub = true;
                    }
                    break;
                }
            }
            // Empty means neither local table matched, so the platform is asked for this one id.
            if (TextUtils.isEmpty(mProductId)) {
                //本地没有对应的商品,去平台查询
                loadProductId(cp_productId);
            } else {
                // Connecting triggers billingClientStateListener, whose setup callback calls
                // purchase with mProductId. The payment continues from that callback.
                if (billingClient != null) {
                    billingClient.startConnection(billingClientStateListener);
                }
            }
        } else {
            loadProductId(cp_productId);
        }
    }

    /**
     * The platform mapping is tried first. If that request fails, the mapping last cached under
     * "productIds" (the in-app list loadAllSku stored) is used.
     */
    private void loadProductId(String cp_productId) {
        // Requests the mapping for this single game id from the platform under channel GooglePlay.
        // The answer arrives on the listener below.
        ElvaTorSDK.getInstance().loadSkuIds(cp_productId, "GooglePlay",
                new OnQuerySkuListener() {
                    public void result(PidResponse pidResponse) {
                        // A null response ends the flow without calling payListener.
                        if (pidResponse == null) {
                            return;
                        }
                        // An empty mapping means the platform has no row for this id, and is
                        // reported as PAY_EXCEPTION.
                        if (pidResponse.getProduct_ids().size() == 0) {
                            if (payListener !=
                                    null) {
                                payListener.payFailed(ErrorCode.Server.PAY_EXCEPTION.code,
                                        "plat has no goods Ids");
                            }
                        } else {
                            if (pidResponse.getProduct_ids().size() > 0) {
                                for (int i =
                                     0; i < pidResponse.getProduct_ids().size(); i++) {
                                    // The first row whose game id equals cp_productId sets
                                    // mProductId and isSub. If no row matches, mProductId stays
                                    // empty from tryPay; the connection still starts, but
                                    // billingClientStateListener then skips purchase.
                                    if (pidResponse.getProduct_ids().get(i).getCp_product_id().equals(cp_productId)) {
                                        mProductId =
                                                pidResponse.getProduct_ids().get(i).getProduct_id();

                                        if (pidResponse.getProduct_ids().get(i).getSale_type() == 2) {
                                            isSub = true;
                                        }
                                        break;
                                    }
                                }
                                //链接服务器去支付流程
                                if (billingClient != null) {
                                    billingClient.startConnection(billingClientStateListener);
                                }
                            }
                        }
                    }

                    // The cached JSON is the whole PidResponse that loadAllSku wrote, so it holds
                    // in-app rows only. Subscription rows are cached under a different key and are
                    // not read here.
                    public void failed(int code, String msg) {
                        String productIds = ElvaTorUtil.getDataFromSharedPreferences(mActivity
                                , "productIds");
                        if (!TextUtils.isEmpty(productIds)) {
                            PidResponse pidResponse =
                                    new Gson().fromJson(productIds, PidResponse.class);
                            // A cache string that parses to null, or to an empty list, returns
                            // with no callback. Only an empty cache string leads to payFailed
                            // below.
                            if (pidResponse == null) {
                                return;
                            }
                            if (pidResponse.getProduct_ids().size() > 0) {
                                for (int i =
                                     0; i < pidResponse.getProduct_ids().size(); i++) {
                                    // Same matching rule as in result: the first equal game id
                                    // wins, and sale type 2 sets isSub.
                                    if (pidResponse.getProduct_ids().get(i).getCp_product_id().equals(cp_productId)) {
                                        mProductId =
                                                pidResponse.getProduct_ids().get(i).getProduct_id();

                                        if (pidResponse.getProduct_ids().get(i).getSale_type() == 2) {
                                            isSub = true;
                                        }
                                        break;
                                    }
                                }
                                //链接服务器去支付流程
                                if (billingClient != null) {
                                    billingClient.startConnection(billingClientStateListener);
                                }
                            }
                        } else {
                            if (payListener !=
                                    null) {
                                payListener.payFailed(ErrorCode.Server.PAY_EXCEPTION.code,
                                        "plat server not found goods ids");
                            }
                        }
                    }
                });
    }

    /**
     * 获取全部商品详情
     *
     * @param gameProductIds 商品ID集合
     */
    public void loadAllSku(@NonNull List<String> gameProductIds) {
        // Maps game ids to store ids through the platform and caches the mapping. It then fetches
        // store prices and publishes them through buildSkuDetails or buildProductDetails. Failures
        // reach listeners through notifyLoadSkuFailed, and all results arrive asynchronously after
        // this method returns.
        Logger.d("start loadAllSku,please waiting");
        // Null and empty inputs return without notifying any listener.
        if (gameProductIds == null) {
            return;
        }
        try {
            if (gameProductIds.size() == 0) {
                return;
            }
            String list = "";
            // Builds a comma-separated list: [gem_1, gem_2] gives gem_1,gem_2. An empty element
            // leaves the list empty, so the next element starts it afresh: an empty id followed by
            // gem_2 gives gem_2.
            for (int i = 0; i < gameProductIds.size(); i++) {

                if (TextUtils.isEmpty(list)) {
                    list = gameProductIds.get(i);
                } else {
                    list = list + "," + gameProductIds.get(i);
                }
            }
            // A single platform request maps all the ids at once under channel GooglePlay.
            ElvaTorSDK.getInstance().loadSkuIds(list, "GooglePlay", new OnQuerySkuListener() {
                public void result(PidResponse pidResponse) {
                    if (pidResponse == null) {
                        ElvaTorSDK.getInstance().notifyLoadSkuFailed(ErrorCode.Server.PAY_EXCEPTION.code,
                                "plat server not found goods ids");
                        return;
                    }
                    if (pidResponse.getProduct_ids().size() == 0) {
                        ElvaTorSDK.getInstance().notifyLoadSkuFailed(ErrorCode.Server.PAY_EXCEPTION.code,
                                "plat server not found goods ids");
                        return;
                    } else {
                        // The in-app table is replaced, not merged. The full response is cached
                        // under productIds so that loadProductId can fall back to it when the
                        // platform request fails.
                        products.clear();
                        products.addAll(pidResponse.getProduct_ids());
                        ElvaTorUtil.saveDataToSharedPreferences(mActivity, "productIds",
                                new Gson().toJson(pidResponse));
                        final List<String> googleIDs = new ArrayList<>();
                        List<Product> product_ids = pidResponse.getProduct_ids();
                        if (product_ids == null) {
                            ElvaTorSDK.getInstance().notifyLoadSkuFailed(ErrorCode.Server.PAY_EXCEPTION.code,
                                    "plat server not found goods ids");
                            return;
                        }
                        // Null rows are skipped. Store ids keep the platform's order, which
                        // buildSkuDetails does not depend on because it matches by id.
                        for (int i = 0; i < product_ids.size(); i++) {
                            if (pidResponse.getProduct_ids().get(i) != null) {
                                googleIDs.add(product_ids.get(i).getProduct_id());
                            }
                        }
                        // With no store ids to query, the method returns without notifying
                        // listeners.
                        if (googleIDs.size() == 0) {
                            return;
                        }
                        if (billingClient != null) {
                            // Opens a fresh connection with its own listener instead of
                            // billingClientStateListener, so loading products never starts a
                            // purchase.
                            billingClient.startConnection(new BillingClientStateListener()
                            {
                                public void onBillingSetupFinished(@NonNull BillingResult
                                                                           billingResult) {
                                    // Queries run only after a successful setup, and
                                    // support_product_type from init picks the API.
                                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                        if (!support_product_type) {
                                            Logger.d("使用了老版本的api获取商品详细");

                                            // The older API takes one params object that holds
                                            // every id and a single INAPP type.
                                            SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();

                                            // We want products, so construct the params to match that.
                                            params.setSkusList(googleIDs).setType(BillingClient.SkuType.INAPP);

                                            // Build the params and complete the request.
                                            billingClient.querySkuDetailsAsync(params.build(),
                                                    new SkuDetailsResponseListener() {
                                                        @Override
                                                        public void onSkuDetailsResponse(@NonNull BillingResult result, List<SkuDetails> list) {
                                                            // Any non-OK result is reported as 204 with a fixed
                                                            // message. The store's own code is only logged.
                                                            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                                                buildSkuDetails(list);
                                                            } else {
                                                                Logger.d("获取全部商品信息失败。" + result.getResponseCode() + "," + result.getDebugMessage());
                                                                ElvaTorSDK.getInstance().notifyLoadSkuFailed(
                                                                        204,
                                                                        "BillingServiceDisconnected");
                                                            }

                                                        }
                                                    });
                                        } else {
                                            Logger.d("使用了新版本的api获取商品详细");

                                            // The newer API needs one Product entry per id, each
                                            // carrying its own INAPP type.
                                            List<QueryProductDetailsParams.Product> params = new ArrayList<>();

                                            for (int i = 0; i < googleIDs.size(); i++) {
                                                params.add(QueryProductDetailsParams.Product.newBuilder()
                                                        .setProductId(googleIDs.get(i))
                                                        .setProductType(BillingClient.ProductType.INAPP)
                                                        .build());
                                            }

                                            QueryProductDetailsParams.Builder builder = QueryProductDetailsParams.newBuilder()
                                                    .setProductList(params);
                                            billingClient.queryProductDetailsAsync(builder.build(),
                                                    new ProductDetailsResponseListener() {
                                                        @Override
                                                        public void onProductDetailsResponse(@NonNull BillingResult result,
                                                                                             @NonNull List<ProductDetails> list) {
                                                            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                                                buildProductDetails(list);
                                                            } else {
                                                                Logger.d("获取全部商品信息失败。" + result.getResponseCode() + "," + result.getDebugMessage());
                                                                ElvaTorSDK.getInstance().notifyLoadSkuFailed(
                                                                        204,
                                                                        "BillingServiceDisconnected");
                                                            }
                                                        }
                                                    });
                                        }
                                    }
                                }

                                // A lost connection during the load is reported as failure 204.
                                public void onBillingServiceDisconnected() {
                                    ElvaTorSDK.getInstance().notifyLoadSkuFailed(
                                            204,
                                            "BillingServiceDisconnected");
                                }

                            });
                        }
                    }
                }

                // Platform failure codes and messages reach listeners unchanged.
                public void failed(int p0, String p1) {
                    ElvaTorSDK.getInstance().notifyLoadSkuFailed(p0, p1);
                }
            });
        } catch (Throwable e) {
            // Catches only what is thrown while this method itself runs, such as while building
            // the id list or making the request call. Exceptions inside the asynchronous callbacks
            // happen later, on another stack, and are not caught here.
            e.printStackTrace();
            ElvaTorSDK.getInstance().notifyLoadSkuFailed(
                    204,
                    "Billing Service connect error");
        }
    }

    /**
     * 加载订阅商品详情
     *
     * @param subProductIds
     */
    public void loadSubsDetail(@NonNull List<String> subProductIds) {
        // Mirrors loadAllSku for subscriptions. It uses SUBS types, the sus_products table and the
        // subsProductIds cache key, and reports through notifyLoadSubFailed or loadSubSuccess.
        Logger.d("start loadSubsDetail,please waiting...");
        if (subProductIds == null) {
            return;
        }
        try {
            if (subProductIds.size() == 0) {
                return;
            }
            String list = "";
            for (int i = 0; i < subProductIds.size(); i++) {

                if (TextUtils.isEmpty(list)) {
                    list = subProductIds.get(i);
                } else {
                    list = list + "," + subProductIds.get(i);
                }
            }
            ElvaTorSDK.getInstance().loadSkuIds(list, "GooglePlay", new OnQuerySkuListener() {
                public void result(PidResponse pidResponse) {
                    if (pidResponse == null) {
                        ElvaTorSDK.getInstance().notifyLoadSubFailed(ErrorCode.Server.PAY_EXCEPTION.code,
                                "plat server not found goods ids");
                        return;
                    }
                    if (pidResponse.getProduct_ids().size() == 0) {
                        ElvaTorSDK.getInstance().notifyLoadSubFailed(ErrorCode.Server.PAY_EXCEPTION.code,
                                "plat server not found goods ids");
                        return;
                    } else {
                        // The subscription mapping is kept apart from the in-app one, in its cache too.
                        sus_products.clear();
                        sus_products.addAll(pidResponse.getProduct_ids());
                        ElvaTorUtil.saveDataToSharedPreferences(mActivity, "subsProductIds",
                                new Gson().toJson(pidResponse));
                        // Store ids are collected the same way as in loadAllSku, skipping null
                        // rows.
                        final List<String> googleIDs = new ArrayList<>();
                        List<Product> product_ids = pidResponse.getProduct_ids();
                        if (product_ids == null) {
                            ElvaTorSDK.getInstance().notifyLoadSubFailed(ErrorCode.Server.PAY_EXCEPTION.code,
                                    "plat server not found goods ids");
                            return;
                        }
                        for (int i = 0; i < product_ids.size(); i++) {
                            if (pidResponse.getProduct_ids().get(i) != null) {
                                googleIDs.add(product_ids.get(i).getProduct_id());
                            }
                        }
                        if (googleIDs.size() == 0) {
                            return;
                        }
                        if (billingClient != null) {
                            // Uses its own connection listener, so loading subscriptions never
                            // triggers a purchase.
                            billingClient.startConnection(new BillingClientStateListener()
                            {
                                public void onBillingSetupFinished(@NonNull BillingResult
                                                                           billingResult) {
                                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                        if (!support_product_type) {
                                            // Older API: all ids and a single SUBS type go in one
                                            // request.
                                            SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                                            // We want subs, so construct the params to match that.
                                            params.setSkusList(googleIDs).setType(BillingClient.SkuType.SUBS);
                                            // Build the params and complete the request.
                                            billingClient.querySkuDetailsAsync(params.build(),
                                                    new SkuDetailsResponseListener() {
                                                        @Override
                                                        public void onSkuDetailsResponse(@NonNull BillingResult result, List<SkuDetails> list) {
                                                            // Non-OK results become failure 204 through the
                                                            // subscription failure notice.
                                                            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                                                buildSubsDetails(list);
                                                            } else {
                                                                Logger.d("获取全部订阅信息失败。" + result.getResponseCode() + "," + result.getDebugMessage());
                                                                ElvaTorSDK.getInstance().notifyLoadSubFailed(
                                                                        204,
                                                                        "BillingServiceDisconnected");
                                                            }
                                                        }
                                                    });
                                        } else {
                                            // Newer API: one SUBS Product entry per store id.
                                            List<QueryProductDetailsParams.Product> params = new ArrayList<>();

                                            for (int i = 0; i < googleIDs.size(); i++) {
                                                params.add(QueryProductDetailsParams.Product.newBuilder()
                                                        .setProductId(googleIDs.get(i))
                                                        .setProductType(BillingClient.ProductType.SUBS)
                                                        .build());
                                            }

                                            QueryProductDetailsParams.Builder builder = QueryProductDetailsParams.newBuilder()
                                                    .setProductList(params);
                                            billingClient.queryProductDetailsAsync(builder.build(),
                                                    new ProductDetailsResponseListener() {
                                                        @Override
                                                        public void onProductDetailsResponse(@NonNull BillingResult result,
                                                                                             @NonNull List<ProductDetails> list) {
                                                            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                                                buildProductSubsDetails(list);
                                                            } else {
                                                                Logger.d("获取全部商品信息失败。" + result.getResponseCode() + "," + result.getDebugMessage());
                                                                ElvaTorSDK.getInstance().notifyLoadSubFailed(
                                                                        204,
                                                                        "BillingServiceDisconnected");
                                                            }
                                                        }
                                                    });
                                        }
                                    }
                                }

                                public void onBillingServiceDisconnected() {
                                    // A lost connection during the subscription load is reported
                                    // as 204.
                                    ElvaTorSDK.getInstance().notifyLoadSubFailed(
                                            204,
                                            "BillingServiceDisconnected");
                                }

                            });
                        }
                    }
                }

                public void failed(int code, String msg) {
                    ElvaTorSDK.getInstance().notifyLoadSubFailed(code, msg);
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
            // Covers synchronous exceptions in this method only. The detail builders handle
            // exceptions from the callbacks themselves.
            ElvaTorSDK.getInstance().notifyLoadSubFailed(
                    204,
                    "Billing Service connect error");
        }
    }

    /**
     * Walks the store results rather than the table. The output therefore follows the store's
     * order, and every non-null result appears even without a mapping row, in which case its game
     * product id stays unset. When several rows share a store id, the last one scanned sets the
     * game id.
     */
    private void buildSubsDetails(List<SkuDetails> list) {
        try {
            // A local list, separate from the starSkuDetails field, so subscription details never
            // enter the cache that loadRecommendSKU reads.
            List<StarSkuDetail> starSkuDetails = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i) == null) {
                    continue;
                }
                StarSkuDetail starSkuDetail = new StarSkuDetail();
                starSkuDetail.setDescription(list.get(i).getDescription());

                for (int j = 0; j < sus_products.size(); j++) {
                    if (sus_products.get(j).getProduct_id().equals(list.get(i).getSku())) {
                        starSkuDetail.setProductId(sus_products.get(j).getCp_product_id());
                    }
                }
                starSkuDetail.setPrice(list.get(i).getPrice());
                starSkuDetail.setPrice_amount_micros(list.get(i).getPriceAmountMicros());
                starSkuDetail.setPrice_currency_code(list.get(i).getPriceCurrencyCode());
                starSkuDetail.setTitle(list.get(i).getTitle());
                starSkuDetail.setType(list.get(i).getType());
                starSkuDetails.add(starSkuDetail);
            }
            SkuInfos skuInfos = new SkuInfos();
            // 20000 is the success code that these payloads share with notifyPaySuccess.
            skuInfos.setCode(20000);
            skuInfos.setData(starSkuDetails);
            skuInfos.setMessage("ok");
            String loadSkuSuccessJson = new Gson().toJson(skuInfos);

            List<IStarUnionListener> elvaTorListeners = ElvaTorSDK.getInstance().getElvaTorListeners();
            // Locks the listener list while iterating. This only keeps out code that synchronizes
            // on the same list object.
            synchronized (elvaTorListeners) {
                for (int i = 0; i < elvaTorListeners.size(); i++) {
                    IStarUnionListener elvaTorListener = elvaTorListeners.get(i);
                    elvaTorListener.loadSubSuccess(loadSkuSuccessJson);
                }
            }
        } catch (Throwable e) {
            // Any exception while building or publishing becomes failure 205 for all listeners,
            // including one thrown by a listener's own callback.
            ElvaTorSDK.getInstance().notifyLoadSubFailed(
                    205,
                    "other error");
        }
    }

    /**
     * Works like buildSubsDetails, but for ProductDetails. Price, micros and currency come from
     * index 0 of the offers and index 0 of that offer's pricing phases. A product with no offers
     * throws, and the catch then reports the whole batch as failure 205.
     */
    private void buildProductSubsDetails(List<ProductDetails> list) {
        try {
            List<StarSkuDetail> starSkuDetails = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i) == null) {
                    continue;
                }
                StarSkuDetail starSkuDetail = new StarSkuDetail();
                starSkuDetail.setDescription(list.get(i).getDescription());

                for (int j = 0; j < sus_products.size(); j++) {
                    if (sus_products.get(j).getProduct_id().equals(list.get(i).getProductId())) {
                        starSkuDetail.setProductId(sus_products.get(j).getCp_product_id());
                    }
                }
                // The formatted price is the store's display text for that phase. Micros hold the
                // amount times one million, so 4990000 means 4.99 in the currency code set below.
                starSkuDetail.setPrice
                        (list.get(i).getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice());
                starSkuDetail.setPrice_amount_micros
                        (list.get(i).getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceAmountMicros());
                starSkuDetail.setPrice_currency_code
                        (list.get(i).getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceCurrencyCode());
                starSkuDetail.setTitle(list.get(i).getTitle());
                starSkuDetail.setType(list.get(i).getProductType());
                starSkuDetails.add(starSkuDetail);
            }
            SkuInfos skuInfos = new SkuInfos();
            skuInfos.setCode(20000);
            skuInfos.setData(starSkuDetails);
            skuInfos.setMessage("ok");
            String loadSkuSuccessJson = new Gson().toJson(skuInfos);

            List<IStarUnionListener> elvaTorListeners =
                    ElvaTorSDK.getInstance().getElvaTorListeners();
            synchronized (elvaTorListeners) {
                for (int i = 0; i < elvaTorListeners.size(); i++) {
                    IStarUnionListener elvaTorListener = elvaTorListeners.get(i);
                    elvaTorListener.loadSubSuccess(loadSkuSuccessJson);
                }
            }
        } catch (Throwable e) {
            ElvaTorSDK.getInstance().notifyLoadSubFailed(
                    205,
                    "other error");
        }
    }

    /**
     * The outer loop walks the platform table and the inner loop the store results, breaking on
     * the first match. Output follows table order, with at most one entry per row, and rows
     * without store details are left out. Example: with A mapped to g1 and B to g2, if the store
     * returns only g2, the result is one entry with game id B.
     */
    private void buildSkuDetails(List<SkuDetails> list) {
        try {
            //处理商品详细解析
            starSkuDetails.clear();
            for (int i = 0; i < products.size(); i++) {
                //平台内的商品id一一对应
                for (int j = 0; j < list.size(); j++) {
                    if (list.get(j) == null) {
                        continue;
                    }
                    if (products.get(i).getProduct_id().equals(list.get(j).getSku())) {
                        StarSkuDetail starSkuDetail = new StarSkuDetail();
                        starSkuDetail.setDescription(list.get(j).getDescription());
                        starSkuDetail.setPrice(list.get(j).getPrice());
                        starSkuDetail.setPrice_amount_micros(list.get(j).getPriceAmountMicros());
                        starSkuDetail.setPrice_currency_code(list.get(j).getPriceCurrencyCode());
                        starSkuDetail.setTitle(list.get(j).getTitle());
                        starSkuDetail.setType(list.get(j).getType());
                        starSkuDetail.setProductId(products.get(i).getCp_product_id());
                        starSkuDetails.add(starSkuDetail);
                        break;
                    }
                }
            }
            SkuInfos skuInfos = new SkuInfos();
            skuInfos.setCode(20000);
            skuInfos.setData(starSkuDetails);
            skuInfos.setMessage("ok");
            String loadSkuSuccessJson = new Gson().toJson(skuInfos);

            List<IStarUnionListener> elvaTorListeners =
                    ElvaTorSDK.getInstance().getElvaTorListeners();
            synchronized (elvaTorListeners) {
                for (int i = 0; i < elvaTorListeners.size(); i++) {
                    IStarUnionListener elvaTorListener = elvaTorListeners.get(i);
                    elvaTorListener.loadSkuSuccess(loadSkuSuccessJson);
                }
            }
        } catch (Throwable e) {
            ElvaTorSDK.getInstance().notifyLoadSkuFailed(
                    205,
                    "other error");
        }
    }

    /**
     * Uses the same matching as buildSkuDetails, but reads one-time offer details. If a store id
     * has no one-time offer, the getter returns null, and the resulting exception reports failure
     * 205 for the whole batch.
     */
    private void buildProductDetails(List<ProductDetails> list) {
        try {
            //处理商品详细解析
            starSkuDetails.clear();
            for (int i = 0; i < products.size(); i++) {
                //平台内的商品id一一对应
                for (int j = 0; j < list.size(); j++) {
                    if (list.get(j) == null) {
                        continue;
                    }
                    if (products.get(i).getProduct_id().equals(list.get(j).getProductId())) {
                        StarSkuDetail starSkuDetail = new StarSkuDetail();
                        starSkuDetail.setDescription(list.get(j).getDescription());

                        starSkuDetail.setPrice
                                (list.get(j).getOneTimePurchaseOfferDetails().getFormattedPrice());
                        starSkuDetail.setPrice_amount_micros
                                (list.get(j).getOneTimePurchaseOfferDetails().getPriceAmountMicros());
                        starSkuDetail.setPrice_currency_code
                                (list.get(j).getOneTimePurchaseOfferDetails().getPriceCurrencyCode());
                        starSkuDetail.setTitle(list.get(j).getTitle());
                        starSkuDetail.setType(list.get(j).getProductType());
                        starSkuDetail.setProductId(products.get(i).getCp_product_id());
                        starSkuDetails.add(starSkuDetail);
                        break;
                    }
                }
            }
            SkuInfos skuInfos = new SkuInfos();
            skuInfos.setCode(20000);
            skuInfos.setData(starSkuDetails);
            skuInfos.setMessage("ok");
            String loadSkuSuccessJson = new Gson().toJson(skuInfos);

            List<IStarUnionListener> elvaTorListeners =
                    ElvaTorSDK.getInstance().getElvaTorListeners();
            synchronized (elvaTorListeners) {
                for (int i = 0; i < elvaTorListeners.size(); i++) {
                    IStarUnionListener elvaTorListener = elvaTorListeners.get(i);
                    elvaTorListener.loadSkuSuccess(loadSkuSuccessJson);
                }
            }
        } catch (Throwable e) {
            ElvaTorSDK.getInstance().notifyLoadSkuFailed(
                    205,
                    "other error");
        }
    }

    /**
     * 请求服务器去构建订单
     */
    private void buildStarOrder(final String eventId, final String serverId, final String roleId,
                                final String productId,
                                final String price, long pricesamount
            , final String codeCurrency, final ProductDetails productDetails, final SkuDetails skuDetails) {
        // eventId is the game order id and productId is the game product id; the price values come
        // from the store details. purchase passes exactly one of productDetails and skuDetails,
        // matching support_product_type, and the branch below reads only that one.
        Map<String, Object> params = new HashMap<>();
        params.put("cp_orderId", eventId);
        params.put("serverId", serverId);
        params.put("roleId", roleId);
        params.put("prodId", productId);
        params.put("payment_event_name", "start_build_plat_order");
        ElvaTorEvent.getInstance().trackEvent(mActivity, "sdk_payment_event",
                params);
        //订阅类型为26，其余为1
        final int productType = isSub ? 26 : 1;
        // On success, the platform order id is placed in the profile-id field of the billing flow.
        // It then comes back with the purchase, where checkOrder can read it.
        ElvaTorSDK.getInstance().buildOrder(eventId, serverId, roleId, productId, productType,
                "GOOGLE", price, pricesamount,
                codeCurrency, new OnBuildOrderListener() {
                    public void success(OrderInfo orderInfo) {
                        // A null order info ends the flow without calling payListener.
                        if (orderInfo == null) {
                            return;
                        }
                        Map<String, Object> params = new HashMap<>();
                        params.put("cp_orderId", eventId);
                        params.put("serverId", serverId);
                        params.put("roleId", roleId);
                        params.put("prodId", productId);
                        params.put("plat_order", orderInfo.getOrder_id());
                        params.put("payment_event_name", "build_plat_order_result");
                        ElvaTorEvent.getInstance().trackEvent(mActivity, "sdk_payment_event",
                                params);
                        String order_id = orderInfo.getOrder_id();

                        // Stored before the checks below, so checkOrder's fallback uses the newest
                        // platform order even if this one is then rejected.
                        plat_order_id = order_id;
                        // An empty order id, or a game name of 0 in the SDK params, is reported as
                        // BUILD_ORDER_FAILED, and the billing flow is not launched.
                        if (TextUtils.isEmpty(order_id) ||
                                ElvaTorSDK.getInstance().getSdkParams().getGameName() == 0) {
                            if (payListener != null) {
                                payListener.payFailed(ErrorCode.Server.BUILD_ORDER_FAILED.code
                                        , ErrorCode.Server.BUILD_ORDER_FAILED.msg);
                            }
                            return;
                        } else {
                            BillingFlowParams billingFlowParams;
                            if (support_product_type) {
                                Logger.d("使用了新版本的api拉起付款");
                                BillingFlowParams.ProductDetailsParams paramsAdos;
                                // A subscription must carry an offer token, and the first offer's
                                // token is used. In-app items need none.
                                if (isSub) {
                                    paramsAdos = BillingFlowParams
                                            .ProductDetailsParams.newBuilder()
                                            .setProductDetails(productDetails)
                                            .setOfferToken(productDetails.getSubscriptionOfferDetails().get(0).getOfferToken())
                                            .build();
                                } else {
                                    paramsAdos = BillingFlowParams
                                            .ProductDetailsParams.newBuilder()
                                            .setProductDetails(productDetails)
                                            .build();
                                }

                                List<BillingFlowParams.ProductDetailsParams> paramsList = new ArrayList<>();
                                paramsList.add(paramsAdos);

                                // The account-id field holds
                                // gameName_accountId_roleId_productType, for example 7_12345_r9_1
                                // for an in-app item. handlePurchase splits it on underscores and
                                // reads index 3 to get the product type.
                                billingFlowParams = BillingFlowParams.newBuilder()
                                        .setProductDetailsParamsList(paramsList)
                                        .setObfuscatedProfileId(order_id)//平台订单号
                                        .setObfuscatedAccountId(
                                                ElvaTorSDK.getInstance().getSdkParams().getGameName() + "_"
                                                        + ElvaTorSDK.getInstance().getAccountInfo().getAccount_id() + "_"
                                                        + roleId + "_" + productType)
                                        .build();

                                // Reported before launch, so the checkout event is logged even if
                                // the user then cancels.
                                ttCheckoutEvent(null, productDetails);

                            } else {
                                Logger.d("使用了老版本的api拉起付款");
                                // The older API takes the SkuDetails directly and sets the same
                                // two id fields.
                                billingFlowParams = BillingFlowParams.newBuilder()
                                        .setSkuDetails(skuDetails)
                                        .setObfuscatedProfileId(order_id)//平台订单号
                                        .setObfuscatedAccountId(
                                                ElvaTorSDK.getInstance().getSdkParams().getGameName() + "_"
                                                        + ElvaTorSDK.getInstance().getAccountInfo().getAccount_id() + "_"
                                                        + roleId + "_" + productType)
                                        .build();

                                ttCheckoutEvent(skuDetails, null);
                            }

                            // launchBillingFlow shows the store's purchase screen. Its outcome
                            // arrives later in purchaseUpdateListener.
                            if (billingClient != null) {
                                billingClient.launchBillingFlow(mActivity, billingFlowParams);
                            }

                            //等待支付结果
                        }
                    }

                    // Platform order failures reach the listener with the platform's code and
                    // message.
                    public void failed(int code, String msg) {
                        if (payListener != null) {
                            payListener.payFailed(code, msg);
                        }
                    }
                });
    }

    /**
     * Takes the description, store id and currency from whichever details object is non-null and
     * reports a checkout with quantity 1. Any exception is logged and dropped, so a tracking error
     * cannot stop the billing flow launched right after this call.
     */
    private void ttCheckoutEvent(SkuDetails skuDetails, ProductDetails productDetails) {
        try {
            String description = "";
            String productId = "";
            String currencyCode = "";
            if (productDetails != null) {
                description = productDetails.getDescription();
                productId = productDetails.getProductId();
                if (isSub) {
                    currencyCode =
                            productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceCurrencyCode();
                } else {
                    // requireNonNull turns an absent one-time offer into an exception, which the
                    // catch below handles.
                    ProductDetails.OneTimePurchaseOfferDetails details =
                            Objects.requireNonNull(productDetails.getOneTimePurchaseOfferDetails());
                    ProductDetails.OneTimePurchaseOfferDetails
                            details1 = (ProductDetails.OneTimePurchaseOfferDetails)
                            details;
                    currencyCode = details.getPriceCurrencyCode();
                }
            } else {
                description = skuDetails.getDescription();
                productId = skuDetails.getSku();
                currencyCode = skuDetails.getPriceCurrencyCode();
            }
            ElvaTorEvent.getInstance().ttCheckoutEvent(description, productId, 1, currencyCode);
        } catch (Exception e) {
            Logger.d("Google-TikTok-Checkout异常：" + e.getMessage());
        }
    }

    /**
     * 获取商品信息
     *
     * @param productCode 服务器返回的可以用于购买的商品ID
     */
    private void purchase(final String productCode) {
        // Queries store details for the single store id, typed by isSub, then passes the matching
        // entry's price to buildStarOrder. billingClientStateListener calls it after a successful
        // connection.
        Logger.d("本次购买的商品是否是订阅：" + isSub);
        if (support_product_type) {
            Logger.d("使用了新版本的api");
            QueryProductDetailsParams.Builder builder =
                    QueryProductDetailsParams.newBuilder();
            List<QueryProductDetailsParams.Product> params = new ArrayList<>();
            if (isSub) {
                params.add(QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(productCode)
                        .setProductType(BillingClient.ProductType.SUBS)
                        .build());
                builder.setProductList(params);
            } else {
                params.add(QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(productCode)
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build());
                builder.setProductList(params);
            }

            // Cleared before the query so that a reconnect through onBillingServiceDisconnected
            // does not run purchase again for the same item.
            mProductId = "";
            if (billingClient != null) {
                billingClient.queryProductDetailsAsync(builder.build(),
                        new ProductDetailsResponseListener() {
                            @Override
                            public void onProductDetailsResponse(@NonNull BillingResult result,
                                                                 @NonNull List<ProductDetails> list) {
                                Logger.d(result.getResponseCode() + "," + result.getDebugMessage());

                                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                    if (!list.isEmpty()) {
                                        for (int i = 0; i < list.size(); i++) {
                                            ProductDetails productDetails = list.get(i);
                                            if (productDetails == null) {
                                                return;
                                            }
                                            // The first entry whose id equals productCode is used,
                                            // and the loop stops there.
                                            if (productDetails.getProductId().equals(productCode)) {
                                                // In-app items take their price from the one-time
                                                // offer. Subscriptions take it from the first
                                                // pricing phase of the first offer, the same phase
                                                // that buildProductSubsDetails shows.
                                                if (!isSub) {
                                                    buildStarOrder(cpOrderId, serverId, roleId, cp_productId,
                                                            productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice(),
                                                            productDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros()
                                                            , productDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode()
                                                            , productDetails, null);
                                                } else {
                                                    //订阅购买
                                                    buildStarOrder(cpOrderId, serverId, roleId,
                                                            cp_productId,
                                                            productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice(),
                                                            productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceAmountMicros()
                                                            , productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceCurrencyCode()
                                                            , productDetails, null);

                                                }

                                                break;
                                            }
                                        }
                                    } else {
                                        // An OK result with no details is reported as
                                        // PAY_EXCEPTION with the store's debug message.
                                        Logger.d("There not found goods ");
                                        if (payListener != null) {
                                            payListener.payFailed(ErrorCode.Server.PAY_EXCEPTION
                                                    .code, result.getDebugMessage());
                                        }
                                    }
                                } else {
                                    // Non-OK query results are reported with PAY_EXCEPTION rather
                                    // than the store's own code.
                                    Logger.d(("" + ("query sku failed!")));
                                    if (payListener != null) {
                                        payListener.payFailed(ErrorCode.Server.PAY_EXCEPTION
                                                .code, result.getDebugMessage());
                                    }
                                }
                            }
                        });
            }
        } else {
            // Older API path, with the same matching rule and the same failure reports as the
            // newer one.
            Logger.d("使用了老版本的api");
            SkuDetailsParams.Builder builder = SkuDetailsParams.newBuilder();
            List<String> list = new ArrayList<>();
            list.add(productCode);
            if (isSub) {
                // We want subs, so construct the params to match that.
                builder.setSkusList(list).setType(BillingClient.SkuType.SUBS);
            } else {
                // We want products, so construct the params to match that.
                builder.setSkusList(list).setType(BillingClient.SkuType.INAPP);
            }
            mProductId = "";
            if (billingClient != null) {
                billingClient.querySkuDetailsAsync(builder.build(),
                        new SkuDetailsResponseListener() {
                            @Override
                            public void onSkuDetailsResponse(@NonNull BillingResult result, List<SkuDetails> list) {
                                //拿到商品信息后去平台构建订单
                                Logger.d(result.getResponseCode() + "," + result.getDebugMessage());
                                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK)
                                {
                                    if (list.size() > 0) {
                                        for (int i = 0; i < list.size(); i++) {
                                            SkuDetails skuDetails = list.get(i);
                                            if (skuDetails == null) {
                                                return;
                                            }
                                            // getPrice here is already formatted display text,
                                            // matching the formatted price of the newer path;
                                            // micros and currency are read the same way.
                                            if (skuDetails.getSku().equals(productCode)) {
                                                //去平台购建订单
                                                buildStarOrder(cpOrderId, serverId, roleId, cp_productId,
                                                        skuDetails.getPrice(),
                                                        skuDetails.getPriceAmountMicros(),
                                                        skuDetails.getPriceCurrencyCode(), null, skuDetails);
                                                break;
                                            }
                                        }


                                    } else {
                                        Logger.d("There not found goods ");
                                        if (payListener != null) {
                                            payListener.payFailed(ErrorCode.Server.PAY_EXCEPTION
                                                    .code, result.getDebugMessage());
                                        }
                                    }
                                }
                                else
                                {
                                    Logger.d(("" + ("query sku failed!")));
                                    if (payListener != null) {
                                        payListener.payFailed(ErrorCode.Server.PAY_EXCEPTION
                                                .code, result.getDebugMessage());
                                    }
                                }
                            }
                        });
            }
        }


    }

    /**
     * Receives the outcome of every launchBillingFlow on this client, one call per store result.
     */
    private final PurchasesUpdatedListener purchaseUpdateListener =
            new PurchasesUpdatedListener() {
                public void onPurchasesUpdated(@NonNull BillingResult billingResult,
                                               @Nullable List<Purchase> purchases) {
                    //可以得到订单信息
                    ThirdFB.getInstance().setAutoLogAppEventsEnabled(true);
                    // The tracking event is built only when the list exists, because
                    // getUpdatePurchaseMap reads its size.
                    if (purchases != null) {
                        Map<String, Object> params = getUpdatePurchaseMap(billingResult,
                                purchases);
                        ElvaTorEvent.getInstance().trackEvent(mActivity,
                                "sdk_payment_event", params);
                    }
                    // Each PURCHASED entry goes to handlePurchase. PENDING entries are skipped; a
                    // later restore query picks them up once the store marks them purchased.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK &&
                            purchases != null && !purchases.isEmpty())
                    {
                        for (int i = 0; i < purchases.size(); i++) {
                            if (purchases.get(i).getPurchaseState() ==
                                    Purchase.PurchaseState.PURCHASED) {
                                //消耗订单及校验订单
                                handlePurchase(purchases.get(i));
                            }
                        }
                    }
                    else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.SERVICE_TIMEOUT)
                    {
                        // A service timeout reaches the listener with the store's code and
                        // message.
                        if (payListener != null)
                        {
                            payListener.payFailed(
                                    billingResult.getResponseCode(),
                                    billingResult.getDebugMessage());
                        }
                    }
                    else if (billingResult.getResponseCode() ==
                            BillingClient.BillingResponseCode.USER_CANCELED)
                    {
                        // User cancellation is reported through payCancel rather than payFailed.
                        if (payListener != null) {
                            payListener.payCancel();
                        }
                    }
                    else
                    {
                        // Any other code reaches payFailed with the store's code and debug
                        // message.
                        if (payListener != null)
                        {
                            payListener.payFailed(
                                    billingResult.getResponseCode(),
                                    billingResult.getDebugMessage());
                        }
                    }
                }

                // Uses the same key pattern as queryPurchase: token keys are numbered, while
                // gpa_order_id and gpa_order_status keep the last purchase's values. billing_code
                // is stored as a string.
                private Map<String, Object> getUpdatePurchaseMap(
                        @NonNull BillingResult billingResult,
                        @Nullable List<Purchase> purchases) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("billing_code", billingResult.getResponseCode() + "");
                    for (int i = 0; i < purchases.size(); i++) {
                        params.put("purchase_info" + i
                                , purchases.get(i).getPurchaseToken());
                        params.put("gpa_order_id"
                                , purchases.get(i).getOrderId());

                        params.put("gpa_order_status", "" + purchases.get(i).getPurchaseState());
                    }

                    params.put("payment_event_name", "google_purchase_update");
                    return params;
                }

            };

    /**
     * Shared by tryPay and loadProductId. A successful setup starts purchase while mProductId is
     * non-empty; a failed setup reports payFailed with the store's code.
     */
    private BillingClientStateListener billingClientStateListener =
            new BillingClientStateListener()
            {
                public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        Logger.d("将要购买的google商品id：" + mProductId);
                        if (!TextUtils.isEmpty(mProductId)) {
                            purchase(mProductId);
                        }
                    } else {
                        if (payListener != null) {
                            payListener.payFailed(billingResult.getResponseCode(),
                                    billingResult.getDebugMessage());
                        }
                    }
                }

                // Reconnects with the same listener. Because purchase has already cleared
                // mProductId, the new setup does not start another purchase.
                public void onBillingServiceDisconnected() {
                    //断开后重新连接
                    if (billingClient != null) {
                        billingClient.startConnection(billingClientStateListener);
                    }
                }
            };
    /**
     * A single shared listener. OK or ITEM_ALREADY_OWNED sends subPurchase to checkOrder; other
     * codes are only logged.
     */
    AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener =
            new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
                    Logger.d("确认订单结果code=" + billingResult.getResponseCode() + "，" + billingResult.getDebugMessage());
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                            || billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                        checkOrder(subPurchase);
                    }
                }
            };


    /**
     * Acknowledges only a PURCHASED purchase that is not yet acknowledged, judged from the state
     * the Purchase object had when it was delivered. An already acknowledged purchase still sets
     * subPurchase, but starts no verification here.
     */
    public void ackPurchase(Purchase purchase) {
        subPurchase = purchase;
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                billingClient.acknowledgePurchase(acknowledgePurchaseParams,
                        acknowledgePurchaseResponseListener);
            }
        }
    }

    /**
     * Synchronized on the instance, so the synchronous part runs for one purchase at a time. The
     * steps are: a tracking event; an immediate checkOrder for purchases whose account-id field
     * marks them as in-app; payComplete through notifyPaySuccess; then consumeAsync. The consume
     * callback calls ackPurchase, which can lead to checkOrder through the acknowledge listener.
     */
    private synchronized void handlePurchase(final Purchase purchase) {
        Map<String, Object> params = new HashMap<>();
        params.put("purchase_token", purchase.getPurchaseToken());
        params.put("gpa_order_id", purchase.getOrderId());
        params.put("payment_event_name", "start_consume_order");
        ElvaTorEvent.getInstance().trackEvent(mActivity, "sdk_payment_event",
                params);

        final ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
        //消耗结果回调，回调中再确认订单
        final ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(@NonNull BillingResult billingResult,
                                          @NonNull String purchaseToken) {
                // ackPurchase runs before the result code is read, so acknowledgement is attempted
                // whatever the consume outcome.
                ackPurchase(purchase);
                // OK, the literal 12 and ITEM_ALREADY_OWNED count as success. This branch only
                // decides which tracking event is sent.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                        || billingResult.getResponseCode() == 12 ||
                        billingResult.getResponseCode() ==
                                BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                    Logger.d("订单消耗成功：" + purchaseToken);
                    Map<String, Object> params = new HashMap<>();
                    params.put("purchase_token", purchaseToken);
                    params.put("payment_event_name", "consume_order_success");
                    params.put("gpa_order_id", purchase.getOrderId());
                    ElvaTorEvent.getInstance().trackEvent(mActivity, "sdk_payment_event",
                            params);
                } else {
                    Logger.d("订单消耗失败：code=" + billingResult.getResponseCode() + "，purchaseToken：" + purchaseToken);
                    Map<String, Object> params = new HashMap<>();
                    params.put("purchase_token", purchaseToken);
                    params.put("payment_event_name", "consume_order_failed");
                    params.put("gpa_order_id", purchase.getOrderId());
                    params.put("failed_message", billingResult.getDebugMessage() + "_" + billingResult.getResponseCode());
                    ElvaTorEvent.getInstance().trackEvent(mActivity, "sdk_payment_event",
                            params);
                }
            }
        };

        // Example: the account-id 7_12345_r9_1 splits into four parts, and part 3 is 1, an in-app
        // item, so checkOrder runs now. A value ending in 26, a subscription, is left to the
        // acknowledge path. Fewer than four parts, or no account-id, skips this step.
        if (purchase.getAccountIdentifiers() != null) {
            String obfuscatedAccountId =
                    purchase.getAccountIdentifiers().getObfuscatedAccountId();
            if (!TextUtils.isEmpty(obfuscatedAccountId)) {
                String[] split = obfuscatedAccountId.split("_");
                Logger.d("透传数据长度为：" + split.length);
                if (split.length > 3) {
                    String s = split[3];

                    Logger.d("通过透传字段获取到商品类型为:" + s);
                    if ("1".equals(s)) {
                        checkOrder(purchase);

                    }
                }
            }
        }

        // Type 0 makes notifyPaySuccess call payComplete. cpOrderId and cp_productId are the
        // fields from the latest tryPay; they are null for a purchase restored before any tryPay
        // on this instance.
        notifyPaySuccess(purchase, cpOrderId,
                cp_productId, 0);

        if (billingClient != null) {
            // Consuming lets the same in-app item be bought again. The listener above then goes on
            // to acknowledgement.
            billingClient.consumeAsync(consumeParams, listener);
        }
    }

    /**
     * Finds the platform order id, then either verifies the purchase with the platform or passes
     * it to loadRecommendSKU. The order id is the first non-empty value among the profile-id key
     * in the receipt JSON, the profile id in AccountIdentifiers, and plat_order_id from the latest
     * buildStarOrder.
     */
    private void checkOrder(Purchase purchase) {
        String originalJson = purchase.getOriginalJson();
        String obfuscatedProfileId = "";
        if (!TextUtils.isEmpty(originalJson)) {
            try {
                JSONObject jsonObject = new JSONObject(originalJson);
                if (jsonObject.has("obfuscatedProfileId")) {
                    obfuscatedProfileId = jsonObject.optString("obfuscatedProfileId", "");
                }
            } catch (JSONException jsonException) {
                // Receipt JSON that cannot be parsed is only logged, and the next sources are
                // tried.
                jsonException.printStackTrace();
            }
        }
        AccountIdentifiers accountIdentifiers = purchase.getAccountIdentifiers();
        if (TextUtils.isEmpty(obfuscatedProfileId) && accountIdentifiers != null) {
            obfuscatedProfileId = accountIdentifiers.getObfuscatedProfileId();
        }
        if (TextUtils.isEmpty(obfuscatedProfileId)) {
            obfuscatedProfileId = plat_order_id;
        }

        // A non-empty account-id field, which buildStarOrder sets on every launch, sends the
        // purchase to direct verification. A purchase without one goes to loadRecommendSKU.
        if (accountIdentifiers != null && !TextUtils.isEmpty(accountIdentifiers.getObfuscatedAccountId())) {
            Logger.d("不是推荐商品订单！");
            String productId;
            if (support_product_type) {
                // Only the purchase's first product is verified, read through the API that matches
                // support_product_type.
                productId = purchase.getProducts().get(0);
            } else {
                productId = purchase.getSkus().get(0);
            }
            Map<String, Object> params = new HashMap<>();
            params.put("cp_order_id", cpOrderId);
            params.put("g_order_plat_orderId", obfuscatedProfileId);
            params.put("purchase_token", purchase.getPurchaseToken());
            params.put("sku", productId);
            params.put("original_json", purchase.getOriginalJson());
            params.put("payment_event_name", "start_check_order");
            ElvaTorEvent.getInstance().trackEvent(mActivity, "sdk_payment_event",
                    params);
            final String finalObfuscatedProfileId = obfuscatedProfileId;
            // On this path the price arguments are 0 and empty strings; the platform order id
            // identifies the purchase instead.
            ElvaTorSDK.getInstance().orderVerify(cpOrderId, finalObfuscatedProfileId, productId,
                    purchase.getPurchaseToken(),
                    purchase.getOriginalJson(), 0L, "", "", new OnVerifyListener() {
                        @Override
                        public void result(VerifyResponse verifyResponse, String msg, String checkResultCode) {
                            // checkOrderResult is called only when the platform returned a
                            // non-empty message.
                            if (payListener != null && !TextUtils.isEmpty(msg)) {
                                payListener.checkOrderResult(checkResultCode);//刷新客户端订阅校验结果
                            }
                            //同步进度
                            if (verifyResponse != null) {
                                // The platform's game order id is preferred; the local cpOrderId
                                // is used only when that is empty. Type 1 makes notifyPaySuccess
                                // call paySuccess.
                                if (TextUtils.isEmpty(verifyResponse.getCp_order_id())) {
                                    notifyPaySuccess(purchase, cpOrderId, verifyResponse.cp_product_id, 1);
                                } else {
                                    notifyPaySuccess(purchase, verifyResponse.getCp_order_id(),
                                            verifyResponse.cp_product_id, 1);
                                }

                                // Sandbox orders skip revenue tracking. Otherwise the platform's
                                // USD price goes to both trackers, and any error there is printed
                                // and dropped.
                                if (!verifyResponse.isSand_box())
                                {//非测试订单的上报逻辑
                                    try {
                                        double usdamount = verifyResponse.getUsd_price();

                                        ElvaTorEvent.getInstance().trackPay(mActivity,
                                                usdamount + "",
                                                verifyResponse.getProduct_id(),
                                                verifyResponse.getProduct_id(), "", "USD",
                                                verifyResponse.getOrder_id());

                                        ThirdFB.getInstance().purchase("USD", verifyResponse.getProduct_id(), usdamount,
                                                "", verifyResponse.getTrans_date());
                                    } catch (Throwable tb) {
                                        tb.printStackTrace();
                                    }
                                }
                            }
                        }

                        // Verification failures produce only a tracking event; payListener is not
                        // called on this path.
                        public void failed(int code, String msg) {
                            Map<String, Object> params = new HashMap<>();
                            params.put("code", code);
                            params.put("message", msg);
                            params.put("payment_event_name", "check_order_finish");
                            ElvaTorEvent.getInstance().trackEvent(mActivity
                                    , "sdk_payment_event", params);
                        }
                    });
        } else {
            Logger.d("是推荐商品订单！");
            loadRecommendSKU(purchase);
        }
    }

    public void onResume() {
    }

    /**
     * Opens the store's subscription page. The deep link is used only when the id appears in the
     * subscription product table, for example ?sku=vip_month&package=<app package>. Otherwise the
     * general subscriptions page opens.
     */
    public void openSubsCenter(final String sourceProductId) {
        // Needs mActivity from init to start the activity. The package name comes from the
        // Facebook SDK's application context.
        String url = PLAY_STORE_SUBSCRIPTION_URL;
        String productId = null;
        for (int i = 0; i < sus_products.size(); i++) {

            // The loop keeps the last matching row. Matching is by equality, so the chosen id
            // equals sourceProductId itself; the table only decides whether the deep link is used.
            if (sus_products.get(i).getProduct_id().equals(sourceProductId)) {
                productId = sus_products.get(i).getProduct_id();
            }

        }
        if (productId != null) {
            url = String.format(
                    PLAY_STORE_SUBSCRIPTION_DEEPLINK_URL,
                    productId,
                    FacebookSdk.getApplicationContext().getPackageName());
        }
        // ACTION_VIEW on an https link lets the system pick a handler, such as the store app or a
        // browser.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
        browserIntent.setData(Uri.parse(url));
        mActivity.startActivity(browserIntent);
    }


    /**
     * 推荐商品验单：先取得商品价格信息（缓存或查询），再去星盟校验票据
     */
    private void loadRecommendSKU(Purchase purchase) {
        // Handles purchases that have no account-id field. The price comes from the cached
        // starSkuDetails when its first entry matches, or otherwise from a fresh store query. Each
        // route ends in orderVerify with an empty platform order id.
        Logger.d("推荐商品验单！！");
        String codeCurrency = null, price = null;
        long priceAmountMicros = 0;
        // Only index 0 of the cache is compared, and it is compared against the purchase's first
        // sku read through getSkus, whatever the API flag is.
        if (starSkuDetails.size() > 0) {
            if (starSkuDetails.get(0).getProductId()
                    .equals(purchase.getSkus().get(0)))
            {
                Logger.d("缓存里面有推荐商品详情");
                priceAmountMicros = starSkuDetails.get(0).getPrice_amount_micros();
                codeCurrency = starSkuDetails.get(0).getPrice_currency_code();
                price = starSkuDetails.get(0).getPrice();
            }
        }

        // A non-empty currency marks a cache hit, and the purchase is verified at once.
        if (!TextUtils.isEmpty(codeCurrency)) {
            Logger.d("直接验单");
            String productId;
            if (support_product_type) {
                Logger.d("使用了新版本的api验单");
                productId = purchase.getProducts().get(0);
            } else {
                Logger.d("使用了老版本的api验单");
                productId = purchase.getSkus().get(0);
            }

            // The platform order id argument is empty; the price, micros and currency are sent
            // with the token and receipt instead.
            ElvaTorSDK.getInstance().orderVerify(cpOrderId, "", productId,
                    purchase.getPurchaseToken(), purchase.getOriginalJson(), priceAmountMicros,
                    codeCurrency, price, new OnVerifyListener() {
                        @Override
                        public void result(VerifyResponse verifyResponse, String msg, String checkResultCode) {
                            if (payListener != null && !TextUtils.isEmpty(msg)) {
                                payListener.checkOrderResult(checkResultCode);//刷新客户端订阅校验结果
                            }
                            //同步进度
                            if (verifyResponse != null) {
                                if (TextUtils.isEmpty(verifyResponse.getCp_order_id())) {
                                    notifyPaySuccess(purchase, cpOrderId, verifyResponse.getCp_product_id(), 1);
                                } else {
                                    notifyPaySuccess(purchase, verifyResponse.getCp_order_id(),
                                            verifyResponse.getCp_product_id(), 1);
                                }
                                if (!verifyResponse.isSand_box())
                                {//非测试订单的上报逻辑
                                    try {
                                        double usdamount = verifyResponse.getUsd_price();

                                        ElvaTorEvent.getInstance().trackPay(mActivity,
                                                usdamount + "",
                                                verifyResponse.getProduct_id(),
                                                verifyResponse.getProduct_id(), "", "USD",
                                                verifyResponse.getOrder_id());

                                        ThirdFB.getInstance().purchase("USD", verifyResponse.getProduct_id(), usdamount,
                                                "", verifyResponse.getTrans_date());
                                    } catch (Throwable tb) {
                                        tb.printStackTrace();
                                    }
                                }
                            }
                        }

                        public void failed(int code, String msg) {

                        }
                    });
        } else {

            // On a cache miss the details are fetched, and verification runs inside the store
            // callback.
            Logger.d("获取商品详情后验单");
            if (!support_product_type) {
                SkuDetailsParams.Builder builder = SkuDetailsParams.newBuilder();
                List<String> list = new ArrayList<>();
                list.add(purchase.getSkus().get(0));
                // The purchase's first sku is queried as an INAPP item.
                builder.setSkusList(list).setType(BillingClient.SkuType.INAPP);

                if (billingClient != null) {
                    billingClient.querySkuDetailsAsync(builder.build(),
                            new SkuDetailsResponseListener() {
                                @Override
                                public void onSkuDetailsResponse(@NonNull BillingResult result, List<SkuDetails> list) {
                                    //拿到商品信息后去验单
                                    Logger.d(result.getResponseCode() + "," + result.getDebugMessage());
                                    if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                        if (list.size() > 0) {
                                            // Each returned entry starts its own orderVerify with
                                            // its own price values.
                                            for (int i = 0; i < list.size(); i++) {
                                                SkuDetails skuDetails = list.get(i);
                                                if (skuDetails == null) {
                                                    return;
                                                }

                                                final long priceAmountMicros = skuDetails.getPriceAmountMicros();
                                                final String codeCurrency = skuDetails.getPriceCurrencyCode();
                                                final String price = skuDetails.getPrice();

                                                ElvaTorSDK.getInstance().orderVerify(cpOrderId, "", purchase.getSkus().get(0),
                                                        purchase.getPurchaseToken(), purchase.getOriginalJson(), priceAmountMicros,
                                                        codeCurrency, price, new OnVerifyListener() {
                                                            @Override
                                                            public void result(VerifyResponse verifyResponse, String msg, String checkResultCode) {
                                                                if (payListener != null && !TextUtils.isEmpty(msg)) {
                                                                    payListener.checkOrderResult(checkResultCode);//刷新客户端订阅校验结果
                                                                }
                                                                //同步进度
                                                                if (verifyResponse != null) {
                                                                    if (TextUtils.isEmpty(verifyResponse.getCp_order_id())) {
                                                                        notifyPaySuccess(purchase, cpOrderId, verifyResponse.getCp_product_id(), 1);
                                                                    } else {
                                                                        notifyPaySuccess(purchase, verifyResponse.getCp_order_id(),
                                                                                verifyResponse.getCp_product_id(), 1);
                                                                    }
                                                                    if (!verifyResponse.isSand_box())
                                                                    {//非测试订单的上报逻辑
                                                                        try {
                                                                            double usdamount = verifyResponse.getUsd_price();

                                                                            ElvaTorEvent.getInstance().trackPay(mActivity,
                                                                                    usdamount + "",
                                                                                    verifyResponse.getProduct_id(),
                                                                                    verifyResponse.getProduct_id(), "", "USD",
                                                                                    verifyResponse.getOrder_id());

                                                                            ThirdFB.getInstance().purchase("USD", verifyResponse.getProduct_id(), usdamount,
                                                                                    "", verifyResponse.getTrans_date());
                                                                        } catch (Throwable tb) {
                                                                            tb.printStackTrace();
                                                                        }
                                                                    }
                                                                }
                                                            }

                                                            public void failed(int code, String msg) {

                                                            }
                                                        });
                                            }
                                        }
                                    }
                                }
                            });
                }

            } else {
                //处理新版本验单逻辑
                Logger.d("需要使用新api获取商品详情后验单！！");
                // Newer API: the purchase's first product id is queried as INAPP, and verification
                // uses the first returned entry's one-time offer price.
                List<QueryProductDetailsParams.Product> params = new ArrayList<>();
                params.add(QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(purchase.getProducts().get(0))
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build());
                QueryProductDetailsParams.Builder builder = QueryProductDetailsParams.newBuilder()
                        .setProductList(params);
                billingClient.queryProductDetailsAsync(builder.build(),
                        new ProductDetailsResponseListener() {
                            @Override
                            public void onProductDetailsResponse(@NonNull BillingResult result, @NonNull List<ProductDetails> list) {
                                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                    if (!list.isEmpty()) {
                                        ProductDetails productDetails = list.get(0);

                                        ElvaTorSDK.getInstance().orderVerify(cpOrderId, ""
                                                , purchase.getProducts().get(0),
                                                purchase.getPurchaseToken(), purchase.getOriginalJson(),
                                                productDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros(),
                                                productDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode(),
                                                productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice(), new OnVerifyListener() {
                                                    @Override
                                                    public void result(VerifyResponse verifyResponse, String msg, String checkResultCode) {

                                                        if (payListener != null && !TextUtils.isEmpty(msg)) {
                                                            payListener.checkOrderResult(msg);//刷新客户端订阅校验结果
                                                        }
                                                        //同步进度
                                                        if (verifyResponse != null) {
                                                            if (TextUtils.isEmpty(
                                                                    verifyResponse.getCp_order_id())) {
                                                                notifyPaySuccess(purchase, cpOrderId, verifyResponse.getCp_product_id(), 1);
                                                            } else {
                                                                notifyPaySuccess(purchase, verifyResponse.getCp_order_id(),
                                                                        verifyResponse.getCp_product_id(), 1);
                                                            }
                                                            if (!verifyResponse.isSand_box())
                                                            {//非测试订单的上报逻辑
                                                                try {
                                                                    double usdamount = verifyResponse.getUsd_price();

                                                                    ElvaTorEvent.getInstance().trackPay(mActivity,
                                                                            usdamount + "",
                                                                            verifyResponse.getProduct_id(),
                                                                            verifyResponse.getProduct_id(), "", "USD",
                                                                            verifyResponse.getOrder_id());

                                                                    ThirdFB.getInstance().purchase("USD", verifyResponse.getProduct_id(), usdamount,
                                                                            "", verifyResponse.getTrans_date());
                                                                } catch (Throwable tb) {
                                                                    tb.printStackTrace();
                                                                }
                                                            }
                                                        }
                                                    }

                                                    public void failed(int code, String msg) {

                                                    }
                                                });
                                    }
                                }
                            }
                        });
            }
        }
    }

    /**
     * Builds a JSON object with code 20000, cp_order_id, cp_product_id, data and google_order_id,
     * where data holds the store receipt as a JSON string. Type 1, used after platform
     * verification, calls paySuccess; any other type, such as the 0 from handlePurchase, calls
     * payComplete. Exceptions are printed and dropped.
     */
    private void notifyPaySuccess(Purchase purchase, String cpOrderId, String cp_productId, int type) {
        try {
            JSONObject data = new JSONObject();
            data.put("code", 20000);
            // JSONObject.put removes the key when the value is null. A purchase handled before any
            // tryPay therefore produces a payload without cp_order_id and cp_product_id.
            data.put("cp_order_id", cpOrderId);
            data.put("cp_product_id", cp_productId);
            data.put("data", purchase.getOriginalJson());
            data.put("google_order_id", purchase.getOrderId());
            if (payListener != null) {
                if (type == 1) {
                    payListener.paySuccess(data.toString());
                } else {
                    payListener.payComplete(data.toString());

                }

            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

}
