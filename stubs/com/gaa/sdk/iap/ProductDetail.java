// Stand-in for ONE store GAA IAP: a product's store details, made from the product id asked for.
package com.gaa.sdk.iap;

public class ProductDetail {
    private final String productId;

    ProductDetail(String productId) {
        this.productId = productId;
    }

    public String getProductId() {
        return productId;
    }
}
