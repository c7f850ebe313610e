// Stand-in for Google Play Billing (com.android.billingclient.api): told when the stand-in store connects.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
