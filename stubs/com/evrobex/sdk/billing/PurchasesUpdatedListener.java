// Stand-in for the evrobex billing SDK (not served by any registry): told how a purchase flow ended.
package com.evrobex.sdk.billing;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(int responseCode, List<Purchase> purchases);
}
