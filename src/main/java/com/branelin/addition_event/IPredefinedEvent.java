package com.branelin.addition_event;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * The events an ad-attribution SDK (the market SDK) is told about: custom events, ad shows,
 * purchases and registers.
 */
public interface IPredefinedEvent {
    void init(Context context);

    void logCustomEvent(String eventName, Map<String, Object> params);

    void onAdShow(String slotId, String rit, String sourceType, HashMap extraMap);

    void onAdShowEnd(String slotId, String rit, String sourceType, String error, HashMap extraMap);

    void onPurchase(String contentType, String contentName, String contentId, int quantity, String paymentChannel, String currency, boolean success, int payMoney);

    void onRegister(String registerMethod, boolean success);
}
