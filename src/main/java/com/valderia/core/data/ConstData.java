/*
 * Defines public static string constants that name preference or cache keys, channel values, a
 * package name and a version tag, plus one list of market-group channels. The class holds no state
 * beyond these constants and no methods, so other code reads the values directly.
 */
package com.valderia.core.data;

import com.IPublic;

import java.util.Arrays;
import java.util.List;

/**
 * Implements IPublic and adds only constants; every field is static final.
 */
public class ConstData implements IPublic {
    public static final String KEY_FIRST_INIT_DATE = "first_active_init_day";
    public static final String KEY_FIRST_LOGIN_NEXT_TWO_DATE = "first_active_init_next_two_date";
    public static final String KEY_FIRST_LOGIN_NEXT_THREE_DATE = "first_active_init_next_three_date";
    public static final String KEY_FIRST_LOGIN_NEXT_SEVEN_DATE = "first_active_init_next_seven_date";
    public static final String first_open = "first_open";
    public static final String refresh_24h = "refresh_24h";
    public static final String hours_active_24 = "24hours_active";
    public static final String hours_ad_show_24 = "24hours_ad_show";
    public static final String install_to_seven_period_mill = "install_to_seven_period_mill";
    public static final String ALL_SDK_VERSION = "20250527_1029";

    public static final String TaTaichitCPAPAOnedayAyAdRevenueCache_24 = "TaTaichitCPAPAOnedayAyAdRevenueCache_24";

    public static final String TaichiTroasCache = "TaichiTroasCache";


    public static final String KEY_WD_CACHE_CGI = "wd_cache_cgi";
    public static final String CGI_WD_GOOGLE = "youlan_peabattle";
    public static final String CGI_WD_KR = "youlan_wandoukr";
    public static final String HUAWEI_CN_CHANNEL = "HUAWEI_CN";

    /**
     * Arrays.asList gives a fixed-size list, so calling add or remove on it throws
     * UnsupportedOperationException; it holds the single channel constant declared above.
     */
    public static final List<String> MARKET_GROUP_CHANNELS = Arrays.asList(HUAWEI_CN_CHANNEL);

    public static final String WD_GOOGLE_PACKAGE_NAME = "com.pea.battle.hw";
    public static final String KEY_REFRESH_LANGUAGE = "refresh_language";

}
