/*
 * Builds the analytics endpoint URLs, using an explicitly configured URL when one is set and
 * otherwise appending a path to the configured host.
 */
package com.valderia.core.func.analysis.comman;

import com.valderia.core.func.analysis.config.GlobalSettingImpl;
import com.valderia.core.utils.text.StringUtil;

public class XLogConstants {

    static private String getHostUrl2() {
        return GlobalSettingImpl.getInstance().getHostUrl();
    }

    public final static String API_VERSION = "1";


    /**
     * A blank configured time URL falls back to host + "time"; inject keeps the host ending in
     * "/", so the result is the host followed by time.
     */
    public static String url_analyze_server_time() {
        return !StringUtil.isBlank(GlobalSettingImpl.getInstance().getTimeUrl())
                ? GlobalSettingImpl.getInstance().getTimeUrl() : getHostUrl2() + "time";
    }


    /**
     * The event upload URL follows the same rule, with clientlog/light_client_log as the fallback
     * path.
     */
    public static String url_send_event() {
        return !StringUtil.isBlank(GlobalSettingImpl.getInstance().getPostUrl())
                ?
                GlobalSettingImpl.getInstance().getPostUrl() :
                getHostUrl2() + "clientlog/light_client_log";
    }


}
