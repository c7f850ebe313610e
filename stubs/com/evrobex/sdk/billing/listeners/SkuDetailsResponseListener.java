// Stand-in for the evrobex billing SDK (not served by any registry): receives catalogue entries.
package com.evrobex.sdk.billing.listeners;

import com.evrobex.sdk.billing.SkuDetails;

import java.util.List;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList);
}
