/*
 * Collects the string keys under which the SDK's configuration options are looked up, one constant
 * per option.
 */
package com.branelin.addition_event.data;

/**
 * Interface fields are implicitly public static final, so these are compile-time constants;
 * KEY_FACEBOOK_AUTO_LOG has the same text as the literal OnEventManager passes to
 * getBooleanConfig.
 */
public interface SubConfigName {

    /**
     * 市场投放接入的SDK名称
     */
    String KEY_MARKET_SDK = "market_sdk";
    /**
     * Athena的APPID
     */
    String KEY_ATHENA_APPID = "Athena_appid";
    /**
     * Ocean的APPID
     */
    String KEY_OCEAN_APP_ID = "ocean_app_id";
    /**
     * Thinking的APPID
     */
    String KEY_THINKING_APP_ID = "thinking_appid";
    /**
     * Thinking的服务地址
     */
    String KEY_THINKING_SERVER_URL = "thinking_serverUrl";
    /**
     * 禁用Facebook上报
     */
    String KEY_DISABLE_FACEBOOK_LOG = "disable_facebook_log";

    /**
     * Firebase上报
     */
    String KEY_ENABLE_FIREBASE = "enable_firebase";
    /**
     * HM事件上报
     */
    String KEY_ENABLE_HM = "enable_hm";
    /**
     * facebook自动上报
     */
    String KEY_FACEBOOK_AUTO_LOG = "facebookAutoLog";

    /**
     * 百度上报的 appSecretKey
     */
    String KEY_BAIDU_APP_SECRET_KEY = "baidu_app_secret_key";

    /**
     * 百度上报的 userActionSetId
     */
    String KEY_BAIDU_USER_ACTION_SET_ID = "baidu_user_action_set_id";
}
