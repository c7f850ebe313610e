// Stand-in for the evrobex billing SDK (not served by any registry): builds the billing client.
package com.evrobex.sdk.billing.helpers;

import android.content.Context;

import com.evrobex.sdk.billing.EvrobexBillingClient;
import com.evrobex.sdk.billing.PurchasesUpdatedListener;

public final class CatapultBillingEvroBexFactory {
    private CatapultBillingEvroBexFactory() {
    }

    public static EvrobexBillingClient BuildEvrobexBilling(Context context, String publicKey,
                                                           PurchasesUpdatedListener listener) {
        return new EvrobexBillingClient(context, publicKey, listener);
    }
}
