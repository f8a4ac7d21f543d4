package com.branelin.sdk.purchase.oppo;

import com.branelin.sdk.purchase.BranelinSDKPaymentParams;

import org.json.JSONObject;

/**
 * Payment params of an OPPO order: besides paymentId and the encrypted paymentData, the server's
 * answer carries "callbackUrl", where OPPO's server reports the payment to the SDK server.
 */
public class OppoPaymentParams extends BranelinSDKPaymentParams {

    private final String callbackUrl;

    public OppoPaymentParams(JSONObject jsonObject) throws Exception {
        super(jsonObject);
        callbackUrl = jsonObject.getString("callbackUrl");
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }
}
