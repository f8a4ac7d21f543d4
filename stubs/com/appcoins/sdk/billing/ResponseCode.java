// Stand-in for Aptoide Catappult (AppCoins) billing: response codes of billing calls.
package com.appcoins.sdk.billing;

public enum ResponseCode {
    OK(0),
    USER_CANCELED(1),
    SERVICE_UNAVAILABLE(2),
    ITEM_NOT_OWNED(8);

    private final int value;

    ResponseCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
