// Stand-in for Google Play Billing Library: which purchase to acknowledge.
package com.android.billingclient.api;

public class AcknowledgePurchaseParams {
    String purchaseToken;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final AcknowledgePurchaseParams params = new AcknowledgePurchaseParams();

        public Builder setPurchaseToken(String purchaseToken) {
            params.purchaseToken = purchaseToken;
            return this;
        }

        /**
         * Returns the builder's single instance, so a later setPurchaseToken changes params
         * already built; Play's build makes a new object.
         */
        public AcknowledgePurchaseParams build() {
            return params;
        }
    }
}
