// Stand-in for ONE store GAA IAP: the response code and message of an IAP call (0 = OK).
package com.gaa.sdk.iap;

public class IapResult {
    private final int responseCode;
    private final String message;

    IapResult(int responseCode, String message) {
        this.responseCode = responseCode;
        this.message = message;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return responseCode == 0;
    }
}
