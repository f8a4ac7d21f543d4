package com.valderia.core.utils.ui;

import android.content.Context;

public class DensityUtil {

    private DensityUtil() {
    }

    /**
     * dp to px, the same as {@link ViewUtils#dip2px(Context, float)}.
     */
    public static int dip2px(Context context, float dpValue) {
        return ViewUtils.dip2px(context, dpValue);
    }
}
