// Stand-in for vivo UnionSDK: a payment order; the stand-in keeps only the order number it answers with.
package com.vivo.unionsdk.open;

public class VivoPayInfo {
    final String transNo;

    private VivoPayInfo(String transNo) {
        this.transNo = transNo;
    }

    /**
     * Every setter but setTransNo drops its value here, while the real builder keeps them all for
     * the vivo payment order.
     */
    public static class Builder {
        private String transNo;

        public Builder setProductName(String productName) {
            return this;
        }

        public Builder setProductDes(String productDes) {
            return this;
        }

        public Builder setProductPrice(String productPrice) {
            return this;
        }

        public Builder setVivoSignature(String vivoSignature) {
            return this;
        }

        public Builder setAppId(String appId) {
            return this;
        }

        public Builder setTransNo(String transNo) {
            this.transNo = transNo;
            return this;
        }

        public Builder setUid(String uid) {
            return this;
        }

        public VivoPayInfo build() {
            return new VivoPayInfo(transNo);
        }
    }
}
