package com.branelin.addition_event;

import android.app.Application;

import com.baidu.mobads.action.BaiduAction;
import com.bytedance.applog.AppLog;
import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.config.SDKConfigManager;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.AppUtils;
import com.valderia.core.utils.text.StringUtil;
import com.branelin.addition_event.data.SubConfigName;
import com.branelin.addition_event.ocean.OceanLog;

import java.util.List;

/**
 * The SDK's door to the ad-attribution SDKs: Ocean Engine (ByteDance AppLog, through OceanLog) and
 * Baidu OCPC. Ocean is in use when an Ocean app id is known, from the online params
 * (toutiaoSDKConfig) or else from the config file ("ocean_app_id").
 */
public class MarketManager {

    private static final String TAG = "addition_event";

    private static String onlineOceanAppId;
    private static OnPaymentIdOpListener paymentIdOpListener;

    /**
     * Told when OceanLog queues a payment id for the purchase report and when it is done with it,
     * so the pending ids can be kept across restarts.
     */
    public interface OnPaymentIdOpListener {
        void onAddPaymentId(String paymentId);

        void onRemovePaymentId(String paymentId);
    }

    public static void setOnPaymentIdOpListener(OnPaymentIdOpListener listener) {
        paymentIdOpListener = listener;
    }

    public static OnPaymentIdOpListener getPaymentIdOpListener() {
        return paymentIdOpListener;
    }

    public static boolean isSupportBaiduOcpcSDK() {
        return AppUtils.isSupportBaiduOcpcSDK();
    }

    /**
     * Starts Baidu OCPC with "baidu_user_action_set_id" and "baidu_app_secret_key" of the config
     * file; does nothing when the SDK is absent or either value is missing.
     */
    public static void initBaiduOcpcSDK(Application application) {
        if (!isSupportBaiduOcpcSDK()) {
            return;
        }
        String userActionSetId = SDKConfigManager.getInstance().getStringConfig(SubConfigName.KEY_BAIDU_USER_ACTION_SET_ID, application);
        String appSecretKey = SDKConfigManager.getInstance().getStringConfig(SubConfigName.KEY_BAIDU_APP_SECRET_KEY, application);
        if (StringUtil.isBlank(userActionSetId) || StringUtil.isBlank(appSecretKey)) {
            LogUtil.d(TAG, "Baidu OCPC is not configured");
            return;
        }
        try {
            BaiduAction.init(application, Long.parseLong(userActionSetId.trim()), appSecretKey);
        } catch (NumberFormatException e) {
            LogUtil.e(TAG, "baidu_user_action_set_id is not a number:" + userActionSetId);
        }
    }

    public static String getOceanAppId() {
        if (!StringUtil.isBlank(onlineOceanAppId)) {
            return onlineOceanAppId;
        }
        return SDKConfigManager.getInstance().getStringConfig(SubConfigName.KEY_OCEAN_APP_ID, ApplicationContextHolder.get());
    }

    private static boolean isOceanEnabled() {
        return !StringUtil.isBlank(getOceanAppId());
    }

    /**
     * The Ocean app id of the online params; starts Ocean with it (OceanLog first asks the server
     * whether to).
     */
    public static void setOnlineOceanAppId(String appId) {
        onlineOceanAppId = appId;
        if (isOceanEnabled()) {
            OceanLog.getInstance().init(ApplicationContextHolder.get());
        }
    }

    /**
     * Queues the payment ids still waiting for their purchase report.
     */
    public static void checkReportPayEvent(List<String> pendingPaymentIds) {
        OceanLog.getInstance().checkReportPayEvent(pendingPaymentIds);
    }

    /**
     * The logged-in account (null and -1 after logout); Ocean keys its events by the id.
     */
    public static void setUserUniqueID(String gameAccountId, long registerTime) {
        LogUtil.d(TAG, "setUserUniqueID:" + gameAccountId + " registerTime:" + registerTime);
        if (isOceanEnabled()) {
            AppLog.setUserUniqueID(gameAccountId);
        }
    }

    public static void reportRegister(String registerMethod, boolean success) {
        if (isOceanEnabled()) {
            OceanLog.getInstance().onRegister(registerMethod, success);
        }
    }
}
