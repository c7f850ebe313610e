// Stand-in for Google Play Billing (com.android.billingclient.api): what a purchase flow is to buy, and for whom.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public final class BillingFlowParams {
    final ProductDetails product;
    final String offerToken;
    final String obfuscatedAccountId;
    final String obfuscatedProfileId;

    private BillingFlowParams(ProductDetails product, String offerToken, String obfuscatedAccountId,
                              String obfuscatedProfileId) {
        this.product = product;
        this.offerToken = offerToken;
        this.obfuscatedAccountId = obfuscatedAccountId;
        this.obfuscatedProfileId = obfuscatedProfileId;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private List<ProductDetailsParams> productDetailsParams;
        private SkuDetails skuDetails;
        private String obfuscatedAccountId;
        private String obfuscatedProfileId;

        public Builder setProductDetailsParamsList(List<ProductDetailsParams> list) {
            this.productDetailsParams = new ArrayList<>(list);
            return this;
        }

        public Builder setSkuDetails(SkuDetails skuDetails) {
            this.skuDetails = skuDetails;
            return this;
        }

        public Builder setObfuscatedAccountId(String obfuscatedAccountId) {
            this.obfuscatedAccountId = obfuscatedAccountId;
            return this;
        }

        public Builder setObfuscatedProfileId(String obfuscatedProfileId) {
            this.obfuscatedProfileId = obfuscatedProfileId;
            return this;
        }

        /** Exactly one product: either one ProductDetailsParams or one SkuDetails. */
        public BillingFlowParams build() {
            boolean byProduct = productDetailsParams != null && productDetailsParams.size() == 1;
            if (byProduct == (skuDetails != null)) {
                throw new IllegalArgumentException("Set exactly one product to buy");
            }
            if (byProduct) {
                ProductDetailsParams p = productDetailsParams.get(0);
                return new BillingFlowParams(p.productDetails, p.offerToken, obfuscatedAccountId,
                        obfuscatedProfileId);
            }
            ProductDetails product = skuDetails.product();
            String offerToken = product.getSubscriptionOfferDetails() == null ? null
                    : product.getSubscriptionOfferDetails().get(0).getOfferToken();
            return new BillingFlowParams(product, offerToken, obfuscatedAccountId, obfuscatedProfileId);
        }
    }

    public static final class ProductDetailsParams {
        final ProductDetails productDetails;
        final String offerToken;

        private ProductDetailsParams(ProductDetails productDetails, String offerToken) {
            this.productDetails = productDetails;
            this.offerToken = offerToken;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder {
            private ProductDetails productDetails;
            private String offerToken;

            public Builder setProductDetails(ProductDetails productDetails) {
                this.productDetails = productDetails;
                return this;
            }

            public Builder setOfferToken(String offerToken) {
                this.offerToken = offerToken;
                return this;
            }

            public ProductDetailsParams build() {
                if (productDetails == null) {
                    throw new IllegalArgumentException("ProductDetails must be set");
                }
                return new ProductDetailsParams(productDetails, offerToken);
            }
        }
    }
}
