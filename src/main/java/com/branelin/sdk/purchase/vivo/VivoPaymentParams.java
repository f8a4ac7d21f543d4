package com.branelin.sdk.purchase.vivo;

import com.branelin.sdk.purchase.BranelinSDKPaymentParams;

import org.json.JSONObject;

/**
 * Payment params of a vivo order. Besides paymentId and the encrypted paymentData, the server's
 * answer carries vivo's order fields in the clear: "transNo" (vivo's order number), "accessKey"
 * (the vivo signature of the order) and "productDes".
 */
public class VivoPaymentParams extends BranelinSDKPaymentParams {

    private final String productDes;
    private final String accessKey;
    private final String transNo;

    public VivoPaymentParams(JSONObject jsonObject) throws Exception {
        super(jsonObject);
        productDes = jsonObject.optString("productDes");
        accessKey = jsonObject.getString("accessKey");
        transNo = jsonObject.getString("transNo");
    }

    public String getProductDes() {
        return productDes;
    }

    public String getAccessKey() {
        return accessKey;
    }

    public String getTransNo() {
        return transNo;
    }
}
