package com.valderia.core.config.info;

/**
 * Key names in the SDK config file. The values are those of the deprecated
 * com.branelin.sdk.config.SDKConfigManager.ConfigName, so both read the same entries.
 */
public interface ConfigName {

    String KEY_APPSFLYER_KEY = "appsflyer_dev_key";

    String KEY_FACEBOOK_APPID = "facebook_appid";

    String KEY_FACEBOOK_APPLINK = "enable_facebook_applink";

    String KEY_ENABLE_ATTRIBUTE = "attribute_domestic";

    String KEY_TOUTIAO_MOBILE_APPID = "toutiao_mobile_appid";

    String KEY_TOUTIAO_APPNAME = "toutiao_appname";

    String KEY_TOUTIAO_CHANNEL = "toutiao_channel";

    String KEY_QQ_APPID = "qq_appid";

    String KEY_WECHAT_APPID = "wechat_appid";

    String KEY_ENABLE_FIREBASE = "enable_firebase";

    String KEY_GOOGLE_PLAY_PUBLIC_KEY = "google_play_public_key";

    String KEY_GOOGLE_PLAY_GAMES_CLIENT_ID = "google_play_games_client_id";

    String KEY_AF_COLLECT_ANDROID_ID = "af_collect_android_id";

    String KEY_AF_OUT_OF_STORE = "af_out_of_store";

    String KEY_DISABLE_PURCHASE = "disable_purchase";

    String KEY_DISABLE_LOGIN = "disable_login";

    String KEY_CUSTOMER_HOST = "customer_host";


    String KEY_ENABLE_CUSTOM_ACTIVITY = "none_custom_activity";

    String KEY_LOG_SDK_EVENT = "log_sdk_event";


    String KEY_EXTERN_INFO = "extern_info";

    String KEY_GAMEID = "game_id";

    String KEY_PUBLISHER = "publisher";

    String KEY_REPACKAGE_TASK_ID = "repackage_task_id";

    String KEY_SDK_HOST = "sdk_host";

    String KEY_ANALYZE_HOST = "analyze_host";

    String KEY_SHOW_AGREE_PAGE = "show_agree_page";

    String KEY_SERVE_STATE = "announcement_open";

    String KEY_ANALYZE_FLOW = "analyze_flow";

    String KEY_APP_SHARE_CONFIG_ERROR_TITLE = "app_share_config_error_title";

    String KEY_BUGLY_APPID = "bugly_app_id";

    String KEY_OPPO_APPKEY = "oppo_appkey";

    String KEY_OPPO_APPSECRET = "oppo_appsecret";

    String KEY_OPPO_APPAPPSECRET = "oppo_app_secret";

    String KEY_MEIZU_APPID = "meizu_appid";

    String KEY_MEIZU_APPKEY = "meizu_appkey";

    String KEY_VIVO_APPID = "vivo_appid";

    String KEY_MI_APPID = "xiaomi_appid";

    String KEY_MI_APPKEY = "xiaomi_appkey";


    String KEY_OCEAN_APP_ID = "ocean_app_id";

    String KEY_MOBILE_ATAUTH = "mobile_atauth_key";


    String KEY_ENABLE_HMS = "enable_hms";

    String KEY_ENABLE_HUAWEI_CHANNEL = "enable_huawei_channel";

    String KEY_ADS_HOST = "ads_host";

    String KEY_MARKET_SDK = "market_sdk";

    String KEY_AD_TAG = "ad_tag";

    /**
     * Host of the install-attribution server (CoreUrlManager.getAttribute()).
     */
    String KEY_ATTRIBUTE_HOST = "attribute_host";
}
