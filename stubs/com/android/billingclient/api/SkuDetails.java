// Stand-in for Google Play Billing (com.android.billingclient.api): a catalogue entry as the old API shows it.
package com.android.billingclient.api;

public final class SkuDetails {
    private final ProductDetails product;

    SkuDetails(ProductDetails product) {
        this.product = product;
    }

    ProductDetails product() {
        return product;
    }

    public String getSku() {
        return product.getProductId();
    }

    public String getType() {
        return product.getProductType();
    }

    public String getTitle() {
        return product.getTitle();
    }

    public String getDescription() {
        return product.getDescription();
    }

    public String getPrice() {
        return product.price().getFormattedPrice();
    }

    public long getPriceAmountMicros() {
        return product.price().getPriceAmountMicros();
    }

    public String getPriceCurrencyCode() {
        return product.price().getPriceCurrencyCode();
    }
}
