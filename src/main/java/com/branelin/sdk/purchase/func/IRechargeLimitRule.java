package com.branelin.sdk.purchase.func;

public interface IRechargeLimitRule {
    /**
     * @param rechargeAmount price of the purchase about to start
     * @return whether the purchase is allowed
     */
    boolean checkLimitRule(long rechargeAmount);
}
