/*
 * Key names for stored preference entries: payment id lists, phone binding info, deleted login
 * records, notices and other payment info.
 */
package com.branelin.sdk.data;

public interface PreferenceKey {
    String PAYMENT_ID_LIST = "payment_id_list";
    String ALI_PAYMENT_INFO_LIST = "ali_payment_id_list";
    String WECHAT_PAYMENT_INFO_LIST = "wechat_payment_id_list";
    String TAPTAP_BIND_PHONE_INFO = "taptap_bind_phone_info";
    String DELETE_LOGIN_RECORD_LIST = "delete_login_record_list";

    String BUOY_NOTICE_LIST = "buoy_notice_list";

    String OTHER_PAYMENT_INFO_LIST = "other_payment_info_list"; //其他支付方式通道里面的基础信息
}
