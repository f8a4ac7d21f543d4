/*
 * Event-bus senders and receivers compare these ints to tell messages apart; as interface fields
 * they are public, static and final.
 */
package com.branelin.sdk.event_bus;

import com.IPublic;
import com.valderia.core.event_bus.EventBusHelper;

/**
 * Event-bus message codes of the SDK module, offsets from the "sdk" base so they never meet the
 * core codes (SDKEventBusMsgType). Add new codes at the end so existing values don't shift.
 */
public interface SubSDKEventBusMsgType extends IPublic {
    /**
     * Computed by a call when the interface is initialized, so this and every code below are not
     * compile-time constants and cannot be switch case labels.
     */
    int SDK_BASE_MSG_TYPE = EventBusHelper.getBaseMsgType("sdk");
    /**
     * Offset 0: this code equals the base itself.
     */
    int SDKERRORTOAST = SDK_BASE_MSG_TYPE;
    int CHECK_UPDATE = SDK_BASE_MSG_TYPE + 1;
    int UPDATE_ON_RESUME = SDK_BASE_MSG_TYPE + 2;
    int UPDATE_CHECK_EXTRA_APK = SDK_BASE_MSG_TYPE + 3;
    int UPDATE_EXECUTE_INSTALL_APK = SDK_BASE_MSG_TYPE + 4;
    int RESUME_UPDATE_UI_V1 = SDK_BASE_MSG_TYPE + 5;
    int RESUME_UPDATE_UI_V2 = SDK_BASE_MSG_TYPE + 6;
    int SHOW_APK_UPDATE_UI_V1 = SDK_BASE_MSG_TYPE + 7;
    int SHOW_APK_UPDATE_UI_V2 = SDK_BASE_MSG_TYPE + 8;
    int REPORT_PAY_INFO = SDK_BASE_MSG_TYPE + 9;
    int NOTIFY_PRE_GOOGLE_REGISTER_USER = SDK_BASE_MSG_TYPE + 10;
    int SHOW_PAY_BIND_FACEBOOK_EMAIL_UI = SDK_BASE_MSG_TYPE + 11;
    int SHOW_PAY_FINISH_GUID_UI = SDK_BASE_MSG_TYPE + 12;
    int SHOW_PAY_METHOD_LIST = SDK_BASE_MSG_TYPE + 13;
    int SHOW_WECHAT_BARCODE_PAY_UI = SDK_BASE_MSG_TYPE + 14;
    int SHOW_CHARGE_TIP_POPUP = SDK_BASE_MSG_TYPE + 15;
    int SHOW_TOPUP_UI = SDK_BASE_MSG_TYPE + 16;
    int PAY_NETWORKERROR = SDK_BASE_MSG_TYPE + 17;
    int PAY_WEB_FINISH = SDK_BASE_MSG_TYPE + 18;
    int PAY_LIMIT_JAPAN = SDK_BASE_MSG_TYPE + 19;
    int LOGIN_NOTICE = SDK_BASE_MSG_TYPE + 20;
    int FRONT_DELETE_ACCOUNT_SUCCESS = SDK_BASE_MSG_TYPE + 21;
    int BASE_MASK_ACTIVITY_UI = SDK_BASE_MSG_TYPE + 22;
    /**
     * Offset 23, the last of 24 codes; a new code would take SDK_BASE_MSG_TYPE + 24.
     */
    int ReminderPopup = SDK_BASE_MSG_TYPE + 23;
}
