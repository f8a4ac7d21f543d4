// Stand-in for Huawei HMS IAP: reads what the Huawei sign-in screen returned.
package com.huawei.hms.iap.util;

import android.content.Intent;

public class IapClientHelper {

    /** 0 = signed in. */
    public static int parseRespCodeFromIntent(Intent data) {
        return data == null ? -1 : data.getIntExtra("returnCode", 0);
    }

    public static String parseCarrierIdFromIntent(Intent data) {
        return data == null ? null : data.getStringExtra("carrierId");
    }
}
