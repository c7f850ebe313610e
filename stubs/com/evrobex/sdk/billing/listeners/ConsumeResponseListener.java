// Stand-in for the evrobex billing SDK (not served by any registry): told how a consumption went.
package com.evrobex.sdk.billing.listeners;

public interface ConsumeResponseListener {
    void onConsumeResponse(int responseCode, String purchaseToken);
}
