package com.branelin.sdk.customer;

/**
 * What the page's JS object "customer" (CSerJSToAndroid) asks of the screen that hosts the page.
 * Called on the main thread.
 */
public interface CSerInternalCallback {
    void sendClientMessage(String message, String params);

    void notifyCloseView();

    void notifyGetSDKInfo();

    void notifyLogCustomEvents(String eventName, String eventParams);
}
