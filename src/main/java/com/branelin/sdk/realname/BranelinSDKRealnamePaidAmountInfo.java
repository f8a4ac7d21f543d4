package com.branelin.sdk.realname;

import com.IPublic;

/**
 * The player's paid total as the server counts it, and whether a payment of the asked amount is
 * allowed.
 */
public class BranelinSDKRealnamePaidAmountInfo implements IPublic {

    public enum Status {
        /** The single payment is over the limit for the player's age. */
        FORBIDDEN_ONCE_EXCEED_LIMIT,
        /** The monthly total would go over the limit for the player's age. */
        FORBIDDEN_AMOUNT_EXCEED_LIMIT,
        /** Players under eight may not pay. */
        FORBIDDEN_USER_UNDER_EIGHT,
        NORMAL
    }

    private final int amount;
    private final Status status;

    public BranelinSDKRealnamePaidAmountInfo(int amount, Status status) {
        this.amount = amount;
        this.status = status;
    }

    public int getAmount() {
        return amount;
    }

    public Status getStatus() {
        return status;
    }
}
