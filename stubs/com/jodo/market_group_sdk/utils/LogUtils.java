// Stand-in for the Jodo market-group SDK: its debug log.
package com.jodo.market_group_sdk.utils;

import android.util.Log;

public class LogUtils {
    public static void d(String msg) {
        Log.d("JodoGroupSDK", msg);
    }
}
