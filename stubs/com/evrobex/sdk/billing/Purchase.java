// Stand-in for the evrobex billing SDK (not served by any registry): a purchase, read from its original JSON.
package com.evrobex.sdk.billing;

import org.json.JSONException;
import org.json.JSONObject;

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

    public String getToken() {
        return json.optString("token");
    }

    public String getSku() {
        return json.optString("sku");
    }

    String itemType() {
        return json.optString("itemType");
    }
}
