// Stand-in for Alipay SDK: which Alipay environment payments go to.
package com.alipay.sdk.app;

public class EnvUtils {

    public enum EnvEnum {
        ONLINE
    }

    public static EnvEnum geEnv() {
        return EnvEnum.ONLINE;
    }
}
