// Stand-in for the Jodo market-group SDK: a payment order; the stand-in keeps what its paid answer names.
package com.jodo.market_group_sdk.bean;

public class PayInfo {
    private String productId;
    private String developerPayLoad;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
    }

    public void setProductDes(String productDes) {
    }

    public void setProductType(int productType) {
    }

    public String getDeveloperPayLoad() {
        return developerPayLoad;
    }

    public void setDeveloperPayLoad(String developerPayLoad) {
        this.developerPayLoad = developerPayLoad;
    }
}
