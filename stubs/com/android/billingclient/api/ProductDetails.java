// Stand-in for Google Play Billing Library: a product's store details, made from the product id asked for.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public class ProductDetails {
    private final String productId;
    final String type;

    ProductDetails(String productId, String type) {
        this.productId = productId;
        this.type = type;
    }

    public String getProductId() {
        return productId;
    }

    /** One-time products have a price (0.99 USD here); subscriptions have none. */
    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return BillingClient.ProductType.INAPP.equals(type) ? new OneTimePurchaseOfferDetails() : null;
    }

    /** Subscriptions have one offer; one-time products have none. */
    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return BillingClient.ProductType.SUBS.equals(type)
                ? Collections.singletonList(new SubscriptionOfferDetails("offer-" + productId)) : null;
    }

    public static class OneTimePurchaseOfferDetails {
        public long getPriceAmountMicros() {
            return 990000L;
        }

        public String getPriceCurrencyCode() {
            return "USD";
        }
    }

    public static class SubscriptionOfferDetails {
        private final String offerToken;

        SubscriptionOfferDetails(String offerToken) {
            this.offerToken = offerToken;
        }

        public String getOfferToken() {
            return offerToken;
        }
    }
}
