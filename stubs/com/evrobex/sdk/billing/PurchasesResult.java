// Stand-in for the evrobex billing SDK (not served by any registry): the owned purchases.
package com.evrobex.sdk.billing;

import java.util.List;

public final class PurchasesResult {
    private final int responseCode;
    private final List<Purchase> purchases;

    PurchasesResult(int responseCode, List<Purchase> purchases) {
        this.responseCode = responseCode;
        this.purchases = purchases;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public List<Purchase> getPurchases() {
        return purchases;
    }
}
