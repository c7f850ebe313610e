/*
 * Runs in-app purchases through the Evrobex billing client from one shared instance. onCreate
 * builds the client and connects it. startPay then asks the ElvaTor server which store SKU matches
 * the game's product id, fetches that SKU's localized price and builds a server order, and only
 * then launches the billing flow. Finished purchases arrive in purchasesUpdatedListener, which
 * consumes each token, asks the server to verify it and reports the result to the OnPayListener.
 * onResume repeats the consume-and-verify path on a pool thread for purchases the client still
 * returns. The listener, activity and saved order and product ids are fields that each startPay
 * overwrites, so every later callback reports to the most recent caller.
 */
package com.star.union.elvator.third;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.evrobex.sdk.billing.EvrobexBillingClient;
import com.evrobex.sdk.billing.BillingFlowParams;
import com.evrobex.sdk.billing.Purchase;
import com.evrobex.sdk.billing.PurchasesResult;
import com.evrobex.sdk.billing.PurchasesUpdatedListener;
import com.evrobex.sdk.billing.ResponseCode;
import com.evrobex.sdk.billing.SkuDetails;
import com.evrobex.sdk.billing.SkuDetailsParams;
import com.evrobex.sdk.billing.helpers.CatapultBillingEvroBexFactory;
import com.evrobex.sdk.billing.listeners.EvroBexBillingStateListener;
import com.evrobex.sdk.billing.listeners.ConsumeResponseListener;
import com.evrobex.sdk.billing.listeners.SkuDetailsResponseListener;
import com.evrobex.sdk.billing.types.SkuType;
import com.star.union.network.ErrorCode;
import com.star.union.network.ElvaTorEvent;
import com.star.union.network.ElvaTorSDK;
import com.star.union.network.entity.response.OrderInfo;
import com.star.union.network.entity.response.PidResponse;
import com.star.union.network.entity.response.Product;
import com.star.union.network.entity.response.VerifyResponse;
import com.star.union.network.plugin.interfaces.OnBuildOrderListener;
import com.star.union.network.plugin.interfaces.OnPayListener;
import com.star.union.network.plugin.interfaces.OnQuerySkuListener;
import com.star.union.network.plugin.interfaces.OnVerifyListener;
import com.star.union.network.utils.Logger;
import com.star.union.elvator.Utils.ElvaTorUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Singleton reached through getInstance; every callback below reads its mutable fields rather than
 * values captured per payment.
 */
public class ThirdIBT {
    /**
     * Replaced on each startPay and read by every async callback, including onResume
     * verifications; while null, every result is silently dropped because each use checks for null
     * first.
     */
    private OnPayListener payListener;
    /**
     * Assigned only in startPay, so onResume's revenue tracking passes null until a payment has
     * been started.
     */
    private Activity activity;
    private static ThirdIBT instance;
    /**
     * Written only after startPay's readiness checks pass; purchasesUpdatedListener reads this and
     * cProduct_id to send the early payComplete notice.
     */
    private String cpOrder_id;
    private String cProduct_id;

    /**
     * Stays null when onCreate has not run or the SDK class is absent; startPay then fails at once
     * and onResume only logs.
     */
    private EvrobexBillingClient evrobexBillingClient;
    /**
     * Used only by onResume, so that the blocking queryPurchases call runs off the caller's
     * thread.
     */
    private ExecutorService pool = Executors.newScheduledThreadPool(2);
    //公钥
    public String publicKey = "";
    /**
     * Only logs the connection outcome; startPay does not rely on this state and checks isReady on
     * the client instead.
     */
    EvroBexBillingStateListener evroBexBillingStateListener = new EvroBexBillingStateListener() {

        //SDK 连接成功与SDK通信时调用
        @Override
        public void onBillingSetupFinished(int responseCode) {
            if (responseCode != ResponseCode.OK.getValue()) {
                Logger.d("Problem setting up in-app billing: " + responseCode);
            } else {
                Logger.d("evroBexBilling onBillingSetupFinished");
            }
        }


        @Override
        public void onBillingServiceDisconnected() {

        }
    };

    //购买状态更新监听器
    private final PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
            // Only OK updates are handled; any other code produces no payListener callback and
            // leaves the purchases untouched here.
            if (responseCode == ResponseCode.OK.getValue()) {
                for (int i = 0; i < purchases.size(); i++) {
                    final Purchase purchase = purchases.get(i);
                    final String token = purchase.getToken();

                    //使用下单时保存的cp订单号和商品id通知支付完成
                    if (!TextUtils.isEmpty(ThirdIBT.this.cpOrder_id) && !TextUtils.isEmpty(ThirdIBT.this.cProduct_id)) {
                        notifyPaySuccess(purchase, ThirdIBT.this.cpOrder_id, ThirdIBT.this.cProduct_id, 2);
                    }

                    //请拿到商品的token,为商品消费
                    //消费的目的在于让用户可以再次购买此商品
                    //消费后会收到消费监听
                    evrobexBillingClient.consumeAsync(token, consumeResponseListener);

                    // The server's reply carries its own cp order and product ids, so the verified
                    // success (status 1) may use different ids than the saved fields.
                    ElvaTorSDK.getInstance().coinsVerify(purchase.getSku(), purchase.getToken(), new OnVerifyListener() {
                        @Override
                        public void result(VerifyResponse response, String errorCode, String errorMsg) {
                            if (payListener != null) {
                                // checkOrderResult receives errorCode even when the response is
                                // null.
                                payListener.checkOrderResult(errorCode);
                            }
                            if (response != null) {
                                notifyPaySuccess(purchase, response.getCp_order_id(), response.getCp_product_id(), 1);
                                // Sandbox purchases skip revenue tracking; the price is turned
                                // into text by concatenation (4.99 becomes "4.99"), and the
                                // product id fills both id arguments of trackPay.
                                if (!response.isSand_box()) {
                                    try {
                                        double usd_price = response.getUsd_price();
                                        ElvaTorEvent.getInstance().trackPay(activity, usd_price + "", response.getProduct_id(), response.getProduct_id(), "", "USD", response.getOrder_id());
                                        ThirdFB.getInstance().purchase("USD", response.getProduct_id(), usd_price, "", response.getTrans_date());
                                    } catch (Throwable throwable) {
                                        throwable.printStackTrace();
                                    }
                                }
                            }
                        }

                        // Verification failures reach neither payListener nor the log.
                        @Override
                        public void failed(int errorCode, String errorMsg) {
                        }
                    });
                }
            }
        }
    };
    /**
     * The consume result is only logged; nothing here retries a failed consume.
     */
    private final ConsumeResponseListener consumeResponseListener = new ConsumeResponseListener() {
        @Override
        public void onConsumeResponse(int responseCode, String purchaseToken) {
            Logger.d("订单token：" + purchaseToken);
        }
    };

    /**
     * Lazily created; synchronized so that concurrent first calls share one instance.
     */
    public static synchronized ThirdIBT getInstance() {
        if (instance == null) {
            instance = new ThirdIBT();
        }
        return instance;
    }

    /**
     * 支付
     *
     * @param cp_order_id 【必填】工程自己的订单号
     */
    public void startPay(final Activity activity, final String server_id, final String role_id, final String cp_product_id, final String afDate, final String cp_order_id, OnPayListener payListener) {
        this.activity = activity;
        this.payListener = payListener;

        // Two guards, a null client or a client that is not connected, both report PAY_EXCEPTION
        // and return before any server request.
        if (evrobexBillingClient == null) {
            if (payListener != null) {
                payListener.payFailed(ErrorCode.Server.PAY_EXCEPTION.code, "evrobexBilling service has exception");
            }
            return;
        } else {
            boolean ready = evrobexBillingClient.isReady();
            if (!ready) {
                Logger.d("Billing service is not ready yet to make purchases.");
                if (payListener != null) {
                    payListener.payFailed(ErrorCode.Server.PAY_EXCEPTION.code, "evrobexBilling service has exception");
                }
                return;
            }
        }

        // Saved only once the client is ready, so a failed start leaves the previous payment's ids
        // in place.
        this.cpOrder_id = cp_order_id;
        this.cProduct_id = cp_product_id;

        // The server returns a mapping of game product ids to store SKUs for this channel; the
        // loop below picks the entries whose cp id equals cp_product_id.
        ElvaTorSDK.getInstance().loadSkuIds(cp_product_id, "Catappult", new OnQuerySkuListener() {
            @Override
            public void result(PidResponse pidResponse) {
                // A null response ends the flow with no payFailed callback.
                if (pidResponse == null) {
                    return;
                }
                final List<Product> product_ids = pidResponse.getProduct_ids();

                boolean notFound = product_ids.isEmpty();
                if (notFound) {
                    if (payListener != null) {
                        payListener.payFailed(ErrorCode.Server.PAY_EXCEPTION.code, "plat has no goods Ids");
                    }
                    return;
                }
                // Each matching entry starts its own SKU query and order; if none matches, no
                // callback fires. With entries A->x and B->y and cp id B, only SKU y is queried.
                for (int i = 0; i < product_ids.size(); i++) {
                    if (cp_product_id.equals(product_ids.get(i).getCp_product_id())) {


                        SkuDetailsParams querySkuDetailsParams = new SkuDetailsParams();
                        //根据你是否有订阅的产品，设置不同的参数
                        querySkuDetailsParams.setItemType(SkuType.inapp.toString());
                        //商品ID
                        List<String> skuList = new ArrayList<>();
                        skuList.add(product_ids.get(i).getProduct_id());
                        querySkuDetailsParams.setMoreItemSkus(skuList);
                        // The index is copied into a final variable so the anonymous listener can
                        // read the matching entry's ids later.
                        final int finalI = i;
                        evrobexBillingClient.querySkuDetailsAsync(querySkuDetailsParams, new SkuDetailsResponseListener() {
                            @Override
                            public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
                                // The decision rests on the list alone: a null or empty list ends
                                // the flow silently.
                                if (skuDetailsList == null || skuDetailsList.isEmpty()) {
                                    return;
                                }
                                // One SKU was requested, so the first detail is the one for the
                                // matched product.
                                SkuDetails skuDetails = skuDetailsList.get(0);
                                Logger.d("商品本地化信息：" + skuDetails.getPrice() + "," + skuDetails.getPriceCurrencyCode() + "," + skuDetails.getPriceAmountMicros());

                                //用本地化价格和货币代码构建订单
                                buildStarOrder(cp_order_id, server_id, role_id, product_ids.get(finalI).getCp_product_id(), product_ids.get(finalI).getProduct_id(), skuDetails.getPrice(), skuDetails.getPriceAmountMicros(), skuDetails.getPriceCurrencyCode());
                            }
                        });
                    }
                }
            }

            @Override
            public void failed(int errorCode, String errorMsg) {
                if (payListener != null) {
                    payListener.payFailed(ErrorCode.Server.PAY_EXCEPTION.code, "plat server not found goods ids");
                }
            }
        });
    }

    /**
     * @param productId     商品id
     * @param cp_orderId    订单号
     */
    private void runEvroBexPay(final String productId, final String cp_orderId) {
        //The payload is an additional argument that is passed on the purchase response.
        final String payloadString = "BDS";
        // productId is the store SKU, while cp_orderId here holds the server order id from
        // buildStarOrder, not the game's own order number.
        BillingFlowParams mBillingFlowParams = new BillingFlowParams(productId, SkuType.inapp.toString(), null, cp_orderId, payloadString);

        Runnable launch = new Runnable() {

            @Override
            public void run() {
                // launchBillingFlow runs on a fresh thread; any non-OK code is passed unchanged to
                // payFailed.
                int responseCode = evrobexBillingClient.launchBillingFlow(activity, mBillingFlowParams);
                if (responseCode != ResponseCode.OK.getValue()) {
                    Logger.d("responseCode:" + responseCode);
                    if (payListener != null) {
                        payListener.payFailed(responseCode, "launch coins Billing failed");
                    }
                }
            }
        };
        new Thread(launch).start();
    }


    /**
     * Must run before startPay or onResume can do anything; the SDK is detected by class name, so
     * without it the client simply stays null.
     */
    public void onCreate(Application application) {
        boolean present = ElvaTorUtil.isPresent("com.evrobex.sdk.billing.EvrobexBillingClient");
        if (!present) {
            return;
        }
        // The key comes from application manifest metadata, and the factory ties
        // purchasesUpdatedListener to the client so all purchase updates go there.
        publicKey = ElvaTorUtil.readMetaDataFromApplication(application, "com.evrobex.sdk.billing.key");
        evrobexBillingClient = CatapultBillingEvroBexFactory.BuildEvrobexBilling(application, publicKey, purchasesUpdatedListener);
        //启动此客户端与SDK建立连接的过程。
        evrobexBillingClient.startConnection(evroBexBillingStateListener);
    }

    /**
     * 拉取商品信息
     */
    @SuppressWarnings("all")
    private void queryAllSkuDetails(String skuIds) {
        //skuIds 必传且不可为空
        if (TextUtils.isEmpty(skuIds)) {
            Logger.d("传入的商品参数不能为空！！");
            return;
        }
        SkuDetailsParams queryParams = new SkuDetailsParams();
        queryParams.setItemType(SkuType.inapp.toString());
        // The ids are comma-separated, so "a,b" becomes the SKU list [a, b].
        queryParams.setMoreItemSkus(Arrays.asList(skuIds.split(",")));

        evrobexBillingClient.querySkuDetailsAsync(queryParams, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
            }
        });

    }

    /**
     * 构建订单，成功后发起付款
     */
    private void buildStarOrder(String cpOrder_id, String server_id, String role_id, String product_id, final String prodId, final String price, final long priceAmountMicros, final String currencyCode) {
        // Requests a server order for quantity 1 with the localized price, micros and currency;
        // only after it succeeds is the billing flow launched.
        ElvaTorSDK.getInstance().buildOrder(cpOrder_id, server_id, role_id, product_id, 1, "CATAPPULT", price, priceAmountMicros, currencyCode, new OnBuildOrderListener() {
            @Override
            public void success(OrderInfo orderInfo) {
                // A null order stops the flow without notifying payListener.
                if (orderInfo == null) {
                    return;
                }
                String orderId = orderInfo.getOrder_id();
                //向AppCoins Billing SDK 发起付款请求
                runEvroBexPay(prodId, orderId);
            }

            @Override
            public void failed(int errorCode, String description) {
                // The server's error code and description are passed on unchanged.
                if (payListener != null) {
                    payListener.payFailed(errorCode, description);
                }
            }
        });

    }

    /**
     * 支付成功通知
     */
    private void notifyPaySuccess(Purchase purchase, String cp_order_id, String cp_product_id, int status) {
        // Builds {code: 20000, cp_order_id, cp_product_id, data: raw purchase JSON}; status 1
        // calls paySuccess and any other value, such as 2 from the purchase update, calls
        // payComplete.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("code", 20000);
            jsonObject.put("cp_order_id", cp_order_id);
            jsonObject.put("cp_product_id", cp_product_id);
            jsonObject.put("data", purchase.getOriginalJson());
            if (payListener != null) {
                if (status == 1) {
                    payListener.paySuccess(jsonObject.toString());
                } else {
                    payListener.payComplete(jsonObject.toString());
                }
            }
        } catch (Throwable throwable) {
            // JSON or listener exceptions are printed and swallowed, so a failed notice does not
            // stop the caller's loop.
            throwable.printStackTrace();
        }
    }

    /**
     * 拉取未处理的订单
     */
    public void onResume() {
        // Same class-presence guard as onCreate, so calling this without the SDK does nothing.
        boolean present = ElvaTorUtil.isPresent("com.evrobex.sdk.billing.EvrobexBillingClient");
        if (!present) {
            return;
        }

        if (evrobexBillingClient != null) {

            Logger.d("开始拉取未消耗的订单。");
            // Each returned purchase is consumed and verified as in purchasesUpdatedListener, but
            // no early payComplete is sent, because the saved ids are not used here.
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    PurchasesResult purchasesResult = evrobexBillingClient.queryPurchases(SkuType.inapp.toString());
                    // A null result or a non-OK response code ends the task without any callback.
                    if (purchasesResult != null && purchasesResult.getResponseCode() == ResponseCode.OK.getValue()) {
                        List<Purchase> purchases = purchasesResult.getPurchases();

                        if (purchases.isEmpty()) {
                            return;
                        }
                        Logger.d("拉取未消耗的订单数量：" + purchases.size());
                        for (int i = 0; i < purchases.size(); i++) {
                            final Purchase purchase = purchases.get(i);
                            final String token = purchase.getToken();

                            evrobexBillingClient.consumeAsync(token, consumeResponseListener);
                            ElvaTorSDK.getInstance().coinsVerify(purchase.getSku(), purchase.getToken(), new OnVerifyListener() {
                                @Override
                                public void result(VerifyResponse response, String errorCode, String errorMsg) {
                                    if (payListener != null) {
                                        payListener.checkOrderResult(errorCode);
                                    }
                                    if (response != null) {
                                        if (TextUtils.isEmpty(response.getCp_order_id())) {
                                            notifyPaySuccess(purchase, response.getCp_order_id(), response.getCp_product_id(), 1);
                                        } else {
                                            notifyPaySuccess(purchase, response.getCp_order_id(), response.getCp_product_id(), 1);
                                        }
                                        // Same revenue tracking as the purchase-update path, again
                                        // skipped for sandbox purchases.
                                        if (!response.isSand_box()) {
                                            try {
                                                double usd_price = response.getUsd_price();
                                                ElvaTorEvent.getInstance().trackPay(activity, usd_price + "", response.getProduct_id(), response.getProduct_id(), "", "USD", response.getOrder_id());
                                                ThirdFB.getInstance().purchase("USD", response.getProduct_id(), usd_price, "", response.getTrans_date());
                                            } catch (Throwable throwable) {
                                                throwable.printStackTrace();
                                            }
                                        }
                                    }
                                }

                                @Override
                                public void failed(int errorCode, String errorMsg) {
                                }
                            });
                        }
                    }
                }
            };
            // Runs on the two-thread pool; repeated onResume calls can queue more than one query.
            pool.execute(runnable);
        } else {
            // Without a client nothing is queried; the call is only logged.
            Logger.d("evrobexBillingClient为null！！！");
        }
    }
}
