// Stand-in for the evrobex billing client: a stand-in store; a purchase ends USER_CANCELED unless a test pays it.
package com.evrobex.sdk.billing;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.evrobex.sdk.billing.listeners.ConsumeResponseListener;
import com.evrobex.sdk.billing.listeners.EvroBexBillingStateListener;
import com.evrobex.sdk.billing.listeners.SkuDetailsResponseListener;
import com.evrobex.sdk.billing.types.SkuType;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import standin.StandInServer;

public class EvrobexBillingClient {
    // The stand-in store, shared by every client.
    private static final Map<String, SkuDetails> catalogue = new LinkedHashMap<>();
    private static final Map<String, Purchase> owned = new LinkedHashMap<>();
    private static boolean payNext;

    static { // the store opens with the evrobex (Catappult) products of the stand-ins' data file
        for (JsonElement e : StandInServer.data("products").getAsJsonArray()) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("store_type").getAsString().equals("Catappult")) {
                addProduct(p.get("product_id").getAsString(),
                        p.get("price").getAsBigDecimal().movePointRight(6).longValue(), p.get("currency").getAsString());
            }
        }
    }

    /** Puts an in-app item in the store's catalogue. */
    public static synchronized void addProduct(String sku, long priceAmountMicros, String currencyCode) {
        catalogue.put(sku, new SkuDetails(sku, SkuType.inapp.toString(), priceAmountMicros, currencyCode));
    }

    /** Test hook: the next purchase flow ends paid instead of canceled. */
    public static synchronized void payNextPurchase() {
        payNext = true;
    }

    /** Empties the catalogue and the owned purchases and forgets any hook. */
    public static synchronized void reset() {
        catalogue.clear();
        owned.clear();
        payNext = false;
    }

    private static Purchase own(SkuDetails item, BillingFlowParams params) {
        JSONObject json = new JSONObject();
        try {
            json.put("sku", item.sku);
            json.put("itemType", item.itemType);
            json.put("token", UUID.randomUUID().toString());
            json.put("purchaseTime", System.currentTimeMillis());
            json.putOpt("reference", params.reference);
            json.putOpt("orderReference", params.orderId);
            json.putOpt("developerPayload", params.payload);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        Purchase purchase = new Purchase(json.toString());
        owned.put(purchase.getToken(), purchase);
        return purchase;
    }

    private final String publicKey;
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile boolean ready;

    /** Built through CatapultBillingEvroBexFactory. */
    public EvrobexBillingClient(Context context, String publicKey, PurchasesUpdatedListener listener) {
        if (context == null || listener == null) {
            throw new IllegalArgumentException("A context and a purchases-updated listener are needed");
        }
        this.publicKey = publicKey;
        this.purchasesUpdatedListener = listener;
    }

    /** Connects; without a public key the client can't check purchases and stays unusable. */
    public void startConnection(final EvroBexBillingStateListener listener) {
        final ResponseCode code;
        if (TextUtils.isEmpty(publicKey)) {
            code = ResponseCode.DEVELOPER_ERROR;
        } else {
            ready = true;
            code = ResponseCode.OK;
        }
        main.post(() -> listener.onBillingSetupFinished(code.getValue()));
    }

    public boolean isReady() {
        return ready;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        final List<SkuDetails> list = new ArrayList<>();
        synchronized (EvrobexBillingClient.class) {
            for (String sku : params.skus) {
                SkuDetails item = catalogue.get(sku);
                if (ready && item != null && item.itemType.equals(params.itemType)) {
                    list.add(item);
                }
            }
        }
        final int code = (ready ? ResponseCode.OK : ResponseCode.BILLING_UNAVAILABLE).getValue();
        main.post(() -> listener.onSkuDetailsResponse(code, list));
    }

    /**
     * Opens the purchase sheet. Returns whether it opened; the flow's outcome reaches the purchases-updated
     * listener on the main thread: the user cancels, unless a test called payNextPurchase().
     */
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        final ResponseCode outcome;
        final List<Purchase> purchases = new ArrayList<>();
        synchronized (EvrobexBillingClient.class) {
            SkuDetails item = catalogue.get(params.sku);
            if (!ready) {
                return ResponseCode.BILLING_UNAVAILABLE.getValue();
            }
            if (item == null || !item.itemType.equals(params.skuType)) {
                return ResponseCode.ITEM_UNAVAILABLE.getValue();
            }
            for (Purchase purchase : owned.values()) {
                if (purchase.getSku().equals(params.sku)) {
                    return ResponseCode.ITEM_ALREADY_OWNED.getValue();
                }
            }
            if (payNext) {
                payNext = false;
                purchases.add(own(item, params));
                outcome = ResponseCode.OK;
            } else {
                outcome = ResponseCode.USER_CANCELED;
            }
        }
        main.post(() -> purchasesUpdatedListener.onPurchasesUpdated(outcome.getValue(), purchases));
        return ResponseCode.OK.getValue();
    }

    /** The owned, unconsumed purchases of one item type (answers at once, off the main thread too). */
    public PurchasesResult queryPurchases(String skuType) {
        List<Purchase> list = new ArrayList<>();
        if (!ready) {
            return new PurchasesResult(ResponseCode.BILLING_UNAVAILABLE.getValue(), list);
        }
        synchronized (EvrobexBillingClient.class) {
            for (Purchase purchase : owned.values()) {
                if (purchase.itemType().equals(skuType)) {
                    list.add(purchase);
                }
            }
        }
        return new PurchasesResult(ResponseCode.OK.getValue(), list);
    }

    public void consumeAsync(final String purchaseToken, final ConsumeResponseListener listener) {
        final ResponseCode code;
        synchronized (EvrobexBillingClient.class) {
            if (!ready) {
                code = ResponseCode.BILLING_UNAVAILABLE;
            } else if (owned.remove(purchaseToken) != null) {
                code = ResponseCode.OK;
            } else {
                code = ResponseCode.ITEM_NOT_OWNED;
            }
        }
        main.post(() -> listener.onConsumeResponse(code.getValue(), purchaseToken));
    }
}
