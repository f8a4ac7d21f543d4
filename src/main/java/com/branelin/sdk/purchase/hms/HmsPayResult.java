/*
 * Failure result that carries either an IAP status code and message or a throwable; the side that
 * is not used keeps its default of 0 or null.
 */
package com.branelin.sdk.purchase.hms;

public class HmsPayResult {

    private int statusCode;
    private String statusMsg;
    private Throwable throwable;

    HmsPayResult(int code, String msg){
        statusCode = code;
        statusMsg = msg;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMsg() {
        return statusMsg;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    HmsPayResult(Throwable t){
        throwable = t;
    }
}
