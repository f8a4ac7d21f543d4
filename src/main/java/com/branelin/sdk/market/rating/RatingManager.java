/*
 * Routes a rating request to the handler for a named shop, and loads per-shop package ids from
 * JSON into those handlers' static fields. parseShopInfo must run before openRating for the HUAWEI
 * handler to do anything, and GOOGLEPLAY then prefers the parsed package over the app's own.
 */
package com.branelin.sdk.market.rating;

import android.content.Context;

import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.text.StringUtil;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.sdk.market.rating.googleplay.GoogleRating;
import com.branelin.sdk.market.rating.taptap.TapTapRating;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RatingManager {

    private static final String LOG_TAG = "RatingManager--";
    public static final String HUAWEI = "HUAWEI";
    public static final String TAPTAP = "TAPTAP";
    public static final String GOOGLEPLAY = "GOOGLEPLAY";

    /**
     * Defaults to false, so openRating refuses every shop until something sets it. It is separate
     * from GoogleRating.isEnableRating.
     */
    public static boolean isEnableRating;

    /**
     * The call event is logged before the enable check, so refused calls are counted too. An
     * unknown shop falls through to false, while a null shop makes the String switch throw
     * NullPointerException.
     */
    public static boolean openRating(Context context, String shop) {
        BranelinSDKEvents.logCustomEvent("SDK_openRatingCall", new HashMap<String, String>() {
            {
                put("shop", shop);
            }
        });
        if (!isEnableRating) {
            return false;
        } else {
            switch (shop) {
                case TAPTAP:
                    return TapTapRating.openRating(context);
                case GOOGLEPLAY:
                    return GoogleRating.openRating(context);
                case HUAWEI:
                    return HuaweiRating.openRating(context);
            }
        }
        return false;
    }

    /**
     * Each entry is read as shop plus rating_pgk, and optString turns missing keys into empty
     * strings. A non-object element throws JSONException. TAPTAP entries are ignored, a blank
     * appId still overwrites the field, and a later entry for the same shop replaces an earlier
     * one.
     */
    public static void parseShopInfo(JSONArray jsonArray) throws JSONException {
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                String shop = obj.optString("shop");
                String appId = obj.optString("rating_pgk");
                LogUtil.d(LOG_TAG + "shop:" + shop + " appid:" + appId);
                if (!StringUtil.isBlank(shop)) {
                    switch (shop) {
                        case GOOGLEPLAY:
                            GoogleRating.serPkg = appId;
                            break;
                        case HUAWEI:
                            HuaweiRating.PN = appId;
                            break;
                    }
                }
            }
        }


    }


}
