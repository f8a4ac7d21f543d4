// Stand-in for the Jodo market-group SDK: an error code and message.
package com.jodo.market_group_sdk.bean;

public class SDKErrorInfo {
    private final int errorCode;
    private final String errorMsg;

    public SDKErrorInfo(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    @Override
    public String toString() {
        return "SDKErrorInfo{errorCode=" + errorCode + ", errorMsg='" + errorMsg + "'}";
    }
}
