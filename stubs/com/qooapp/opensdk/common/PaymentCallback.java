// Stand-in for QooApp OpenSDK: the purchase result callback.
package com.qooapp.opensdk.common;

public interface PaymentCallback {
    void onComplete(String response);

    void onError(String error);

    void onCancel();
}
