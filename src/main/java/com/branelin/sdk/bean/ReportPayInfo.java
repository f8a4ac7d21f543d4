/*
 * Pairs a payment success flag with its PaymentInfo. It can be built empty and filled through
 * setters, or built in one step with the two-argument constructor, and neither value is checked.
 */
package com.branelin.sdk.bean;

public class ReportPayInfo {

    private boolean paySuccess;
    private PaymentInfo paymentInfo;

    public ReportPayInfo() {
    }

    public PaymentInfo getPaymentInfo() {
        return paymentInfo;
    }

    public boolean isPaySuccess() {
        return paySuccess;
    }

    public void setPaySuccess(boolean paySuccess) {
        this.paySuccess = paySuccess;
    }

    public void setPaymentInfo(PaymentInfo paymentInfo) {
        this.paymentInfo = paymentInfo;
    }

    public ReportPayInfo(boolean paySuccess, PaymentInfo paymentInfo) {
        this.paySuccess = paySuccess;
        this.paymentInfo = paymentInfo;
    }
}
