// Stand-in for ONE store GAA IAP: the answer to the update-or-install flow.
package com.gaa.sdk.iap;

public interface IapResultListener {
    void onResponse(IapResult iapResult);
}
