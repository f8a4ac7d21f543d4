// Stand-in for Huawei HMS IAP: the answer to a consume (return code 0 = consumed).
package com.huawei.hms.iap.entity;

public class ConsumeOwnedPurchaseResult {
    private final int returnCode;
    private final String errMsg;

    public ConsumeOwnedPurchaseResult(int returnCode, String errMsg) {
        this.returnCode = returnCode;
        this.errMsg = errMsg;
    }

    public int getReturnCode() {
        return returnCode;
    }

    public String getErrMsg() {
        return errMsg;
    }
}
