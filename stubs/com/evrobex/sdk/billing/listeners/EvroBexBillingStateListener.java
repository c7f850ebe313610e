// Stand-in for the evrobex billing SDK (not served by any registry): told when the client connects.
package com.evrobex.sdk.billing.listeners;

public interface EvroBexBillingStateListener {
    void onBillingSetupFinished(int responseCode);

    void onBillingServiceDisconnected();
}
