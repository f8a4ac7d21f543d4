/*
 * Opens the app detail page in the store app named in the intent, for the package held in PN, and
 * logs a click event only when that launch goes through.
 */
package com.branelin.sdk.market.rating;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.valderia.core.utils.io.ReflectUtil;
import com.valderia.core.utils.text.StringUtil;
import com.branelin.core.BranelinSDKEvents;

import java.util.HashMap;

public class HuaweiRating {

    /**
     * Set by RatingManager.parseShopInfo from a rating_pgk entry. While it is blank, openRating
     * does nothing and returns false.
     */
    public static String PN;

    public static boolean openRating(Context context) {
        if (!StringUtil.isBlank(PN)) {
            try {
                Intent intent = new Intent("com.huawei.appmarket.intent.action.AppDetail");
                intent.setPackage("com.huawei.appmarket");
                intent.putExtra("APP_PACKAGENAME", PN);
                context.startActivity(intent);
                BranelinSDKEvents.logCustomEvent("SDK_RatingClickRate", new HashMap<String, String>() {
                    {
                        put("shop", "HUAWEI");
                        put("appid", PN);
                    }
                });
                return true;
            } catch (Exception e) {
                if (context instanceof Activity) {
                    ReflectUtil.getBaseViewShowToast((Activity) context, "appmarket is not installed");
                }
                return false;
            }
        }
        return false;
    }

}
