// Stand-in for the evrobex billing SDK (not served by any registry): one entry of the stand-in catalogue.
package com.evrobex.sdk.billing;

import java.text.NumberFormat;
import java.util.Currency;

public final class SkuDetails {
    final String sku;
    final String itemType;
    private final long priceAmountMicros;
    private final String priceCurrencyCode;

    SkuDetails(String sku, String itemType, long priceAmountMicros, String priceCurrencyCode) {
        this.sku = sku;
        this.itemType = itemType;
        this.priceAmountMicros = priceAmountMicros;
        this.priceCurrencyCode = priceCurrencyCode;
    }

    /** The price formatted in the device's locale. */
    public String getPrice() {
        NumberFormat format = NumberFormat.getCurrencyInstance();
        format.setCurrency(Currency.getInstance(priceCurrencyCode));
        return format.format(priceAmountMicros / 1_000_000.0);
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }
}
