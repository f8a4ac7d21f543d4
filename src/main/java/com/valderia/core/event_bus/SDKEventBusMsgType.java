/*
 * Declares integer message codes for the core module, numbered in sequence from a base that
 * EventBusHelper returns for the name core.
 */
package com.valderia.core.event_bus;

import com.IPublic;

public interface SDKEventBusMsgType extends IPublic {
    int CORE_BASE_MSG_TYPE = EventBusHelper.getBaseMsgType("core");
    /**
     * Codes run from the base up to base+7; a new code must take base+8 or higher to avoid
     * colliding with these.
     */
    int DOWNLOAD_AD_FILE = CORE_BASE_MSG_TYPE;
    int ONLINE_TIME = DOWNLOAD_AD_FILE  + 1;
    /**
     * 添加加载中弹窗
     */
    int LOADING_ADD = DOWNLOAD_AD_FILE + 2;
    /**
     * 移除加载中弹窗
     */
    int LOADING_REMOVE = DOWNLOAD_AD_FILE + 3;
    int ADS_UPLOAD_USER_INFO = DOWNLOAD_AD_FILE + 4;
    int AGREE_PRIVACY_POLICY = DOWNLOAD_AD_FILE + 5;
    int UPLOAD_PLAYER_INFO = DOWNLOAD_AD_FILE + 6;
    int ACCOUNT_LOGIN_SUCCESS = DOWNLOAD_AD_FILE + 7;
}
