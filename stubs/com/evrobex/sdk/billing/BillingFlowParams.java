// Stand-in for the evrobex billing SDK (not served by any registry): what a purchase flow is to buy.
package com.evrobex.sdk.billing;

public class BillingFlowParams {
    final String sku;
    final String skuType;
    final String reference;
    final String orderId;
    final String payload;

    /** reference: passed as null by the project; orderId: the platform order; payload: returned with the purchase. */
    public BillingFlowParams(String sku, String skuType, String reference, String orderId, String payload) {
        this.sku = sku;
        this.skuType = skuType;
        this.reference = reference;
        this.orderId = orderId;
        this.payload = payload;
    }
}
