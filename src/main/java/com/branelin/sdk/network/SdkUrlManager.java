/*
 * Keeps the two base addresses that the SDK's Retrofit instances are built on, one SDK host and
 * one customer host, in static fields shared by every caller. When the class loads, the SDK host
 * starts as a region address chosen by AppUtils.isCNGame. Either host is then replaced by a
 * non-blank value from the sub-SDK config. Each getter appends a fixed path to the current SDK
 * host and asks CoreUrlManager for a Retrofit, so a host changed through setDebugHost or the
 * setters is used from the next getter call on.
 */
package com.branelin.sdk.network;

import android.text.TextUtils;

import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.network.CoreUrlManager;
import retrofit2.Retrofit;
import com.valderia.core.utils.app.AppUtils;
import com.valderia.core.utils.text.StringUtil;
import com.branelin.sdk.config.SubSDKConfigManager;

public class SdkUrlManager {

    /**
     * Each getter reads this at call time, so any write here applies to the next Retrofit
     * requested.
     */
    private static String sdkHost;
    /**
     * 获取平台主机
     */
    private static String resolveSdkHost(){
        // Writes sdkHost as a side effect as well as returning it, so calling this from
        // setDebugHost(true) overwrites any host set earlier with setHost_sdk.
        if (!AppUtils.isCNGame(ApplicationContextHolder.get())) {
            //海外
            sdkHost = "https://service-global-test.example";
        } else {
            //国内
            sdkHost = "https://service-cn-test.example";
        }
        return sdkHost;
    }

    private static String customerHost;
    // 通过setHost_customer设置的客户主机，切回非调试主机时优先使用
    private static String customerHostOverride;
    static {
        // The config lookups run after the defaults are assigned, so a non-blank "sdk_host" or
        // "customer_host" value wins, and a blank or missing one leaves the default in place.
        sdkHost=resolveSdkHost();
        customerHost = "https://helpdesk-test.example";
        if (!StringUtil.isBlank(SubSDKConfigManager.getInstance().getStringConfig("sdk_host", ApplicationContextHolder.get()))) {
            sdkHost = SubSDKConfigManager.getInstance().getStringConfig("sdk_host", ApplicationContextHolder.get());
        }
        if (!StringUtil.isBlank(SubSDKConfigManager.getInstance().getStringConfig("customer_host", ApplicationContextHolder.get()))) {
            customerHost = SubSDKConfigManager.getInstance().getStringConfig("customer_host", ApplicationContextHolder.get());
        }
    }

    /**
     * 账号登录流程的retrofit
     */
    public static Retrofit getAccountRetrofit() {
        return CoreUrlManager.getRetrofitFromUrl(sdkHost + "/account/");
    }


    /**
     * 根路径的retrofit
     */
    public static Retrofit getOriginRetrofit() {
        return CoreUrlManager.getRetrofitFromUrl(sdkHost + "/");
    }

    /**
     * 支付流程的retrofit
     */
    public static Retrofit getPurchaseRetrofit() {
        return CoreUrlManager.getRetrofitFromUrl(sdkHost + "/pay/");
    }



    /**
     * 反沉迷的retrofit
     */
    public static Retrofit getAddictionHost() {
        return CoreUrlManager.getRetrofitFromUrl(sdkHost + "/addictionPrevent/");
    }

    /**
     * 配置的retrofit
     */
    public static Retrofit getConfigRetrofit() {
        return CoreUrlManager.getRetrofitFromUrl(sdkHost + "/config/");
    }


    /**
     * 客户主机的retrofit
     */
    public static Retrofit getCustomerHost2() {
        // The customer host is passed unchanged, with no path appended, unlike the SDK-host
        // getters above.
        return CoreUrlManager.getRetrofitFromUrl(customerHost);
    }
    /**
     * 客户主机
     */
    public static String getCustomerHost() {
        return customerHost;
    }


    /**
     * 调试用，在测试主机与配置的主机之间切换
     * @param enable 为true时使用测试主机
     */
    public static void setDebugHost(boolean enable) {
        if (enable) {
            sdkHost = resolveSdkHost();
            customerHost = "https://helpdesk-test.example";
        } else {
            // Turning debug off replaces sdkHost only when "sdk_host" is non-blank; otherwise the
            // region host written by an earlier setDebugHost(true) stays.
            if (!StringUtil.isBlank(SubSDKConfigManager.getInstance().getStringConfig("sdk_host", ApplicationContextHolder.get()))) {
                sdkHost = SubSDKConfigManager.getInstance().getStringConfig("sdk_host", ApplicationContextHolder.get());
            }
            if (!TextUtils.isEmpty(customerHostOverride)) {
                customerHost = customerHostOverride;
            } else if (!StringUtil.isBlank(SubSDKConfigManager.getInstance().getStringConfig("customer_host", ApplicationContextHolder.get()))) {
                customerHost = SubSDKConfigManager.getInstance().getStringConfig("customer_host", ApplicationContextHolder.get());
            }
        }
    }


    /**
     * 设置SDK主机
     */
    public static void setHost_sdk(String host) {
        // Unlike setHost_customer, no copy is kept, so a later setDebugHost call can replace this
        // value: true always does, and false does when "sdk_host" is non-blank.
        sdkHost = host;
    }

    /**
     * 设置客户主机
     */
    public static void setHost_customer(String host) {
        customerHost = host;
        // Keeping this copy lets setDebugHost(false) bring the value back after setDebugHost(true)
        // has swapped customerHost for the fixed address.
        customerHostOverride = host;
    }


}
