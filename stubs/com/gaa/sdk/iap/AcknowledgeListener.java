// Stand-in for ONE store GAA IAP: the answer to an acknowledge.
package com.gaa.sdk.iap;

public interface AcknowledgeListener {
    void onAcknowledgeResponse(IapResult iapResult, PurchaseData purchaseData);
}
