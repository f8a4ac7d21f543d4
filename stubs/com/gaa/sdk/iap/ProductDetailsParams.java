// Stand-in for ONE store GAA IAP: which products to get store details for.
package com.gaa.sdk.iap;

import java.util.List;

public class ProductDetailsParams {
    List<String> productIdList;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final ProductDetailsParams params = new ProductDetailsParams();

        public Builder setProductIdList(List<String> productIdList) {
            params.productIdList = productIdList;
            return this;
        }

        /**
         * The product type is ignored here, unlike the store SDK, which sends it with the query.
         */
        public Builder setProductType(String productType) {
            return this;
        }

        public ProductDetailsParams build() {
            return params;
        }
    }
}
