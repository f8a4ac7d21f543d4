package com.branelin.addition_event;

import android.content.Context;

/**
 * What a market SDK is started with: the Context, its app id and channel, the user id and whether
 * it may read the MAC address and IMEI. The setters return this, so they chain.
 */
public class AddLogConfig {
    private final Context context;
    private String appId;
    private String channel;
    private String userId;
    private boolean enableMac;
    private boolean enableImei;

    public AddLogConfig(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public String getAppId() {
        return appId;
    }

    public AddLogConfig setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public String getChannel() {
        return channel;
    }

    public AddLogConfig setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public AddLogConfig setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public boolean isEnableMac() {
        return enableMac;
    }

    public AddLogConfig setEnableMac(boolean enableMac) {
        this.enableMac = enableMac;
        return this;
    }

    public boolean isEnableImei() {
        return enableImei;
    }

    public AddLogConfig setEnableImei(boolean enableImei) {
        this.enableImei = enableImei;
        return this;
    }

    @Override
    public String toString() {
        return "AddLogConfig{appId=" + appId + ", channel=" + channel + ", userId=" + userId
                + ", enableMac=" + enableMac + ", enableImei=" + enableImei + "}";
    }
}
