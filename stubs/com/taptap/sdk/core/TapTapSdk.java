// Stand-in for TapTap SDK: start-up; there is no TapTap service here to set up.
package com.taptap.sdk.core;

import android.content.Context;

public class TapTapSdk {
    public static void init(Context context, TapTapSdkOptions options) {
    }
}
