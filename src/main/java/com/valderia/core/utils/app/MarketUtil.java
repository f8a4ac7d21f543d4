package com.valderia.core.utils.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public class MarketUtil {
    private static final int RESULT_OK = 0;
    private static final int RESULT_MARKET_NOT_INSTALLED = -1;
    private static final int RESULT_START_FAILED = -3;

    private MarketUtil() {
    }

    /**
     * Opens the store page "market://details?id=packageName" in the store app marketPackage.
     * When that store is not installed it returns {@link #RESULT_MARKET_NOT_INSTALLED}, unless
     * anyMarket is true: then any app that handles the link is used. Returns {@link #RESULT_OK}
     * once the page is started, {@link #RESULT_START_FAILED} when nothing could start it.
     */
    public static int gotoMarket(Context context, String packageName, String marketPackage, boolean anyMarket) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        if (!TextUtils.isEmpty(marketPackage)) {
            if (PackageUtil.isPackageInstalled(context, marketPackage)) {
                intent.setPackage(marketPackage);
            } else if (!anyMarket) {
                return RESULT_MARKET_NOT_INSTALLED;
            }
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return RESULT_OK;
        } catch (Exception e) {
            e.printStackTrace();
            return RESULT_START_FAILED;
        }
    }
}
