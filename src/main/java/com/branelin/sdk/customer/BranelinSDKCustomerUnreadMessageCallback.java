package com.branelin.sdk.customer;

import com.IPublic;

import java.util.Map;

/**
 * Registered through BranelinSDKCustomerManager.setCustomerUnreadMessageCallback. The unread-message
 * poll reports onUnreadMessageUpdate or onUnreadMessageNull; the customer page reports
 * deleteAccountSuccess when it asks to go back to sign-in.
 */
public interface BranelinSDKCustomerUnreadMessageCallback extends IPublic {
    void onUnreadMessageUpdate(Map<String, Integer> unreadMessageMap);

    void onUnreadMessageNull();

    void deleteAccountSuccess();
}
