// Stand-in for Google Play Billing (com.android.billingclient.api): one entry of the stand-in store's catalogue.
package com.android.billingclient.api;

import java.text.NumberFormat;
import java.util.Collections;
import java.util.Currency;
import java.util.List;
import java.util.UUID;

public final class ProductDetails {
    private final String productId;
    private final String productType;
    private final String title;
    private final String description;
    private final OneTimePurchaseOfferDetails oneTimeOffer;
    private final List<SubscriptionOfferDetails> subscriptionOffers;

    /** An in-app product has a one-time price; a subscription has one offer with one recurring phase. */
    ProductDetails(String productId, String productType, String title, String description,
                   long priceAmountMicros, String currencyCode) {
        this.productId = productId;
        this.productType = productType;
        this.title = title;
        this.description = description;
        String formatted = format(priceAmountMicros, currencyCode);
        if (BillingClient.ProductType.SUBS.equals(productType)) {
            oneTimeOffer = null;
            subscriptionOffers = Collections.singletonList(new SubscriptionOfferDetails(
                    UUID.randomUUID().toString(),
                    new PricingPhase(formatted, priceAmountMicros, currencyCode)));
        } else {
            oneTimeOffer = new OneTimePurchaseOfferDetails(new PricingPhase(formatted, priceAmountMicros, currencyCode));
            subscriptionOffers = null;
        }
    }

    private static String format(long micros, String currencyCode) {
        NumberFormat format = NumberFormat.getCurrencyInstance();
        format.setCurrency(Currency.getInstance(currencyCode));
        return format.format(micros / 1_000_000.0);
    }

    public String getProductId() {
        return productId;
    }

    public String getProductType() {
        return productType;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    /** Null for a subscription. */
    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return oneTimeOffer;
    }

    /** Null for an in-app product. */
    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return subscriptionOffers;
    }

    /** The price a purchase of this product costs, whichever its type. */
    PricingPhase price() {
        if (oneTimeOffer != null) {
            return oneTimeOffer.price;
        }
        return subscriptionOffers.get(0).pricingPhases.getPricingPhaseList().get(0);
    }

    public static final class OneTimePurchaseOfferDetails {
        private final PricingPhase price;

        OneTimePurchaseOfferDetails(PricingPhase price) {
            this.price = price;
        }

        public String getFormattedPrice() {
            return price.getFormattedPrice();
        }

        public long getPriceAmountMicros() {
            return price.getPriceAmountMicros();
        }

        public String getPriceCurrencyCode() {
            return price.getPriceCurrencyCode();
        }
    }

    public static final class SubscriptionOfferDetails {
        private final String offerToken;
        private final PricingPhases pricingPhases;

        SubscriptionOfferDetails(String offerToken, PricingPhase phase) {
            this.offerToken = offerToken;
            this.pricingPhases = new PricingPhases(Collections.singletonList(phase));
        }

        public String getOfferToken() {
            return offerToken;
        }

        public PricingPhases getPricingPhases() {
            return pricingPhases;
        }
    }

    public static final class PricingPhases {
        private final List<PricingPhase> phases;

        PricingPhases(List<PricingPhase> phases) {
            this.phases = phases;
        }

        public List<PricingPhase> getPricingPhaseList() {
            return phases;
        }
    }

    public static final class PricingPhase {
        private final String formattedPrice;
        private final long priceAmountMicros;
        private final String priceCurrencyCode;

        PricingPhase(String formattedPrice, long priceAmountMicros, String priceCurrencyCode) {
            this.formattedPrice = formattedPrice;
            this.priceAmountMicros = priceAmountMicros;
            this.priceCurrencyCode = priceCurrencyCode;
        }

        public String getFormattedPrice() {
            return formattedPrice;
        }

        public long getPriceAmountMicros() {
            return priceAmountMicros;
        }

        public String getPriceCurrencyCode() {
            return priceCurrencyCode;
        }
    }
}
