// Stand-in for ByteDance AppLog game helper: ad show events, recorded by AppLog.
package com.bytedance.applog.game;

import com.bytedance.applog.AppLog;

import java.util.HashMap;

public class WhalerGameHelper {

    public static void adShow(String adType, String adPositionType, String adPosition, HashMap<String, Object> extra) {
        AppLog.record("ad_show " + adType + " " + adPositionType + " " + adPosition + " " + extra);
    }

    public static void adShowEnd(String adType, String adPositionType, String adPosition, String result, HashMap<String, Object> extra) {
        AppLog.record("ad_show_end " + adType + " " + adPositionType + " " + adPosition + " " + result + " " + extra);
    }
}
