// Stand-in for Google Play Billing (com.android.billingclient.api): a purchase, read from its original JSON.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Purchase {
    private final String originalJson;
    private final JSONObject json;

    Purchase(String originalJson) {
        this.originalJson = originalJson;
        try {
            this.json = new JSONObject(originalJson);
        } catch (JSONException e) {
            throw new IllegalArgumentException("Purchase JSON can't be read", e);
        }
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getOrderId() {
        return json.optString("orderId", null);
    }

    public String getPurchaseToken() {
        return json.optString("purchaseToken");
    }

    public int getPurchaseState() {
        return json.optInt("purchaseState");
    }

    public boolean isAcknowledged() {
        return json.optBoolean("acknowledged");
    }

    public ArrayList<String> getSkus() {
        return new ArrayList<>(getProducts());
    }

    public List<String> getProducts() {
        return Collections.singletonList(json.optString("productId"));
    }

    /** Null when the purchase flow was given neither id. */
    public AccountIdentifiers getAccountIdentifiers() {
        String account = json.optString("obfuscatedAccountId", null);
        String profile = json.optString("obfuscatedProfileId", null);
        if (account == null && profile == null) {
            return null;
        }
        return new AccountIdentifiers(account, profile);
    }

    String productType() {
        return json.optString("productType");
    }

    public static final class PurchaseState {
        public static final int PURCHASED = 1;

        private PurchaseState() {
        }
    }
}
