/*
 * Holds the outcome of a payment validation as a success flag plus an error code and message. Each
 * field stays false, 0 or null until its setter runs, and nothing keeps the three consistent with
 * each other.
 */
package com.branelin.sdk.bean;

public class ValidatePayResult {
    private int errorCode;
    private String errorMsg;
    private boolean success;

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
