// Stand-in for Baidu OCPC action SDK (ad attribution): records the privacy consent state; nothing is sent.
package com.baidu.mobads.action;

import android.content.Context;
import android.util.Log;

public class BaiduAction {

    private static int privacyStatus;

    public static void init(Context context, long userActionSetId, String appSecretKey) {
        Log.i("BaiduAction", "init action set " + userActionSetId);
    }

    public static void setPrivacyStatus(int status) {
        privacyStatus = status;
        Log.i("BaiduAction", "privacy status " + status);
    }
}
