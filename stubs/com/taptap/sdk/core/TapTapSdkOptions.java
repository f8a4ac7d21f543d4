// Stand-in for TapTap SDK: the start-up options (client id, token, region, logging); the stand-in needs none of them.
package com.taptap.sdk.core;

public class TapTapSdkOptions {
    public TapTapSdkOptions(String clientId, String clientToken, int region) {
    }

    public void setEnableLog(boolean enableLog) {
    }
}
