// Stand-in for ByteDance AppLog game helper: predefined purchase and register events, recorded by AppLog.
package com.bytedance.applog.game;

import com.bytedance.applog.AppLog;

public class GameReportHelper {

    public static void onEventPurchase(String contentType, String contentName, String contentId, int contentNumber,
                                       String paymentChannel, String currency, boolean isSuccess, int currencyAmount) {
        // The stub joins the arguments into one text line for AppLog.record rather than sending a
        // purchase event with parameters.
        AppLog.record("purchase " + contentType + " " + contentName + " " + contentId + " x" + contentNumber
                + " " + paymentChannel + " " + currencyAmount + " " + currency + " success=" + isSuccess);
    }

    public static void onEventRegister(String method, boolean isSuccess) {
        AppLog.record("register " + method + " success=" + isSuccess);
    }
}
