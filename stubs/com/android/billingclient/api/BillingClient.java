// Stand-in for Google Play Billing's client: a stand-in store; a purchase ends USER_CANCELED unless a test pays it.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import standin.StandInServer;

public class BillingClient {

    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";

        private ProductType() {
        }
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";

        private SkuType() {
        }
    }

    public static final class BillingResponseCode {
        public static final int SERVICE_TIMEOUT = -3;
        public static final int FEATURE_NOT_SUPPORTED = -2;
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {
        }
    }

    /** The feature string for the ProductDetails API. */
    private static final String PRODUCT_DETAILS = "fff";

    // The stand-in store, shared by every client as the store app is on a device.
    private static final Map<String, ProductDetails> catalogue = new LinkedHashMap<>();
    private static final Map<String, Purchase> owned = new LinkedHashMap<>();
    private static boolean payNext;
    private static final Random random = new Random();

    static { // the store opens with the Play products of the stand-ins' data file
        for (JsonElement e : StandInServer.data("products").getAsJsonArray()) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("store_type").getAsString().equals("GooglePlay")) {
                addProduct(p.get("product_id").getAsString(), p.get("type").getAsString(), p.get("title").getAsString(),
                        p.get("title").getAsString(), p.get("price").getAsBigDecimal().movePointRight(6).longValue(),
                        p.get("currency").getAsString());
            }
        }
    }

    /** Puts a product in the store's catalogue (productType ProductType.INAPP or SUBS). */
    public static synchronized void addProduct(String productId, String productType, String title,
                                               String description, long priceAmountMicros, String currencyCode) {
        catalogue.put(productId, new ProductDetails(productId, productType, title, description,
                priceAmountMicros, currencyCode));
    }

    /** Test hook: the next purchase flow ends paid instead of canceled. */
    public static synchronized void payNextPurchase() {
        payNext = true;
    }

    /** Test hook: a paid purchase of a catalogue product that the app has not consumed or acknowledged yet. */
    public static synchronized Purchase addOwnedPurchase(String productId, String obfuscatedAccountId,
                                                         String obfuscatedProfileId) {
        ProductDetails product = catalogue.get(productId);
        if (product == null) {
            throw new IllegalArgumentException("Not in the catalogue: " + productId);
        }
        return own(product, obfuscatedAccountId, obfuscatedProfileId);
    }

    /** Empties the catalogue and the owned purchases and forgets any hook. */
    public static synchronized void reset() {
        catalogue.clear();
        owned.clear();
        payNext = false;
    }

    private static Purchase own(ProductDetails product, String obfuscatedAccountId, String obfuscatedProfileId) {
        JSONObject json = new JSONObject();
        try {
            json.put("orderId", String.format(Locale.ROOT, "GPA.%04d-%04d-%04d-%05d", random.nextInt(10000),
                    random.nextInt(10000), random.nextInt(10000), random.nextInt(100000)));
            json.put("productId", product.getProductId());
            json.put("productType", product.getProductType());
            json.put("purchaseTime", System.currentTimeMillis());
            json.put("purchaseState", Purchase.PurchaseState.PURCHASED);
            json.put("purchaseToken", UUID.randomUUID() + "." + UUID.randomUUID());
            json.put("quantity", 1);
            json.put("acknowledged", false);
            json.putOpt("obfuscatedAccountId", obfuscatedAccountId);
            json.putOpt("obfuscatedProfileId", obfuscatedProfileId);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        Purchase purchase = new Purchase(json.toString());
        owned.put(purchase.getPurchaseToken(), purchase);
        return purchase;
    }

    private static BillingResult result(int code, String message) {
        return new BillingResult(code, message);
    }

    /** OK when connected, else SERVICE_DISCONNECTED. */
    private BillingResult connection() {
        return connected ? result(BillingResponseCode.OK, "")
                : result(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected");
    }

    /** Why the owned purchase with this token can't be used, or null when it can. */
    private BillingResult unusable(Purchase purchase) {
        if (!connected) {
            return connection();
        }
        return purchase == null ? result(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned") : null;
    }

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile boolean connected;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Does nothing, and build() works without it, unlike Play Billing, whose build() throws
         * when it was not called.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            if (context == null) {
                throw new IllegalArgumentException("A context is needed");
            }
            if (listener == null) {
                throw new IllegalArgumentException("A purchases-updated listener is needed");
            }
            return new BillingClient(listener);
        }
    }

    /** Connects to the store; the listener hears it on the main thread. */
    public void startConnection(final BillingClientStateListener listener) {
        // Connects at once and always reports OK, unlike Play Billing, whose setup can fail, for
        // example when billing is unavailable.
        connected = true;
        main.post(() -> listener.onBillingSetupFinished(result(BillingResponseCode.OK, "")));
    }

    public BillingResult isFeatureSupported(String feature) {
        if (!connected) {
            return connection();
        }
        // Only the ProductDetails feature is supported here, while Play Billing answers for each
        // feature and device.
        if (PRODUCT_DETAILS.equals(feature)) {
            return result(BillingResponseCode.OK, "");
        }
        return result(BillingResponseCode.FEATURE_NOT_SUPPORTED, "Feature not supported: " + feature);
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, final PurchasesResponseListener listener) {
        final List<Purchase> list = new ArrayList<>();
        final BillingResult result = connection();
        synchronized (BillingClient.class) {
            for (Purchase purchase : owned.values()) {
                if (connected && purchase.productType().equals(params.productType)) {
                    list.add(purchase);
                }
            }
        }
        main.post(() -> listener.onQueryPurchasesResponse(result, list));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        final List<SkuDetails> list = new ArrayList<>();
        for (String sku : params.skus) {
            ProductDetails product = find(sku, params.type);
            if (product != null) {
                list.add(new SkuDetails(product));
            }
        }
        final BillingResult result = connection();
        main.post(() -> listener.onSkuDetailsResponse(result, connected ? list : new ArrayList<>()));
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params,
                                         final ProductDetailsResponseListener listener) {
        final List<ProductDetails> list = new ArrayList<>();
        for (QueryProductDetailsParams.Product wanted : params.products) {
            ProductDetails product = find(wanted.productId, wanted.productType);
            if (product != null) {
                list.add(product);
            }
        }
        final BillingResult result = connection();
        main.post(() -> listener.onProductDetailsResponse(result, connected ? list : new ArrayList<>()));
    }

    private static synchronized ProductDetails find(String productId, String productType) {
        ProductDetails product = catalogue.get(productId);
        return product != null && product.getProductType().equals(productType) ? product : null;
    }

    /**
     * Opens the purchase sheet. The flow's outcome reaches the purchases-updated listener on the main thread: the
     * user cancels, unless a test called payNextPurchase(), in which case the product is bought.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final BillingResult result;
        Purchase bought = null;
        synchronized (BillingClient.class) {
            ProductDetails product = catalogue.get(params.product.getProductId());
            if (!connected) {
                result = connection();
            } else if (product == null) {
                result = result(BillingResponseCode.ITEM_UNAVAILABLE, "Item is not available for purchase");
            } else if (product.getSubscriptionOfferDetails() != null && (params.offerToken == null
                    || !params.offerToken.equals(product.getSubscriptionOfferDetails().get(0).getOfferToken()))) {
                result = result(BillingResponseCode.DEVELOPER_ERROR, "A subscription needs its offer token");
            } else if (ownsProduct(product.getProductId())) {
                result = result(BillingResponseCode.ITEM_ALREADY_OWNED, "Item already owned");
            } else if (payNext) {
                payNext = false;
                bought = own(product, params.obfuscatedAccountId, params.obfuscatedProfileId);
                result = result(BillingResponseCode.OK, "");
            } else {
                result = result(BillingResponseCode.USER_CANCELED, "User canceled the purchase");
            }
        }
        final List<Purchase> purchases = new ArrayList<>();
        if (bought != null) {
            purchases.add(bought);
        }
        main.post(() -> purchasesUpdatedListener.onPurchasesUpdated(result, purchases.isEmpty() ? null : purchases));
        int code = result.getResponseCode();
        return code == BillingResponseCode.USER_CANCELED ? result(BillingResponseCode.OK, "") : result;
    }

    private static boolean ownsProduct(String productId) {
        for (Purchase purchase : owned.values()) {
            if (purchase.getProducts().contains(productId)) {
                return true;
            }
        }
        return false;
    }

    /** Uses up an in-app purchase so that it can be bought again. */
    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener listener) {
        BillingResult error;
        synchronized (BillingClient.class) {
            Purchase purchase = owned.get(params.purchaseToken);
            error = unusable(purchase);
            if (error == null && ProductType.SUBS.equals(purchase.productType())) {
                error = result(BillingResponseCode.DEVELOPER_ERROR, "A subscription can't be consumed");
            } else if (error == null) {
                owned.remove(params.purchaseToken);
            }
        }
        final BillingResult result = error != null ? error : result(BillingResponseCode.OK, "");
        main.post(() -> listener.onConsumeResponse(result, params.purchaseToken));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params,
                                    final AcknowledgePurchaseResponseListener listener) {
        BillingResult error;
        synchronized (BillingClient.class) {
            Purchase purchase = owned.get(params.purchaseToken);
            error = unusable(purchase);
            if (error == null) {
                try {
                    JSONObject json = new JSONObject(purchase.getOriginalJson());
                    json.put("acknowledged", true);
                    owned.put(params.purchaseToken, new Purchase(json.toString()));
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        final BillingResult result = error != null ? error : result(BillingResponseCode.OK, "");
        main.post(() -> listener.onAcknowledgePurchaseResponse(result));
    }
}
