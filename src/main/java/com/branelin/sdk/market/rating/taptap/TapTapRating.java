package com.branelin.sdk.market.rating.taptap;

import android.content.Context;

import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.MarketUtil;
import com.branelin.core.BranelinSDKEvents;

import java.util.HashMap;

/**
 * Opens this game's page in the TapTap app, where the player rates it.
 */
public class TapTapRating {

    private static final String TAPTAP_PACKAGE = "com.taptap";

    /**
     * Returns true once the TapTap page is started; false when TapTap is not installed or the
     * page cannot be started.
     */
    public static boolean openRating(Context context) {
        if (context == null) {
            return false;
        }
        final String packageName = context.getPackageName();
        BranelinSDKEvents.logCustomEvent("SDK_RatingClickRate", new HashMap<String, String>() {
            {
                put("shop", "TAPTAP");
                put("appid", packageName);
            }
        });
        int res = MarketUtil.gotoMarket(context, packageName, TAPTAP_PACKAGE, false);
        LogUtil.d("TapTapRating goToMarket res:" + res);
        return res == 0;
    }
}
