/*
 * Assembles the JSON payload that the customer-service web page receives, and forwards the events
 * the page asks to log. buildSdkInfo starts from the sub-SDK config JSON and adds the device id,
 * login state, the last stored character, the locale, device and app data, and the email and
 * custom parameters that CSerManager stored in its static fields before the page was opened.
 * getLanguage reduces the current locale to a small set of language tags. logCustomEvent turns the
 * page's parameter string into a map before passing it to the events module.
 */
package com.branelin.sdk.customer;

import android.content.Context;
import android.os.Build;

import com.valderia.core.ModuleAnalysis;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.device.Puid;
import com.valderia.core.utils.text.JsonUtil;
import com.valderia.core.utils.text.StringUtil;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.sdk.commond.Info.CharacterStartInfo;
import com.branelin.sdk.config.SubSDKConfigManager;
import com.branelin.sdk.login.account.CommonAccount;

import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class CSerDataModel {

    /**
     * 创建SDK信息
     */
    static JSONObject buildSdkInfo(Context context, boolean showTransitPage, String transitPageType) {
        // The config object is filled in place and returned, and each put below replaces any key
        // of the same name that the config JSON already holds.
        JSONObject sdkInfoObj = SubSDKConfigManager.getInstance().getSDKInfoJson(context);

        // A JSONException stops the remaining puts, but the partly filled object is still
        // returned, so the page can get a payload that lacks the later keys.
        try {
            String puid = Puid.getPuid(context);
            sdkInfoObj.put("puid", puid);

            //增加登录信息
            CommonAccount account = BranelinSDKCustomerManager.getCommonAccount();
            if (account != null) {
                String customUid = ModuleAnalysis.getCustomUid();
                // A custom uid set through the analysis module takes precedence, and the game
                // account id is sent only when that uid is null.
                sdkInfoObj.put("account_id", customUid != null ? customUid : account.getGameAccountId());
                sdkInfoObj.put("access_token", account.getSessionToken());
            }
            CharacterStartInfo characterInfo = new CharacterStartInfo(context);
            // Character and server keys are added only when a stored character exists; otherwise
            // they are absent rather than empty.
            if (characterInfo.hasHistoryCharacterInfo()) {
                sdkInfoObj.put("character_name", characterInfo.getCharacterName());
                sdkInfoObj.put("character_id", characterInfo.getCharacterId());
                sdkInfoObj.put("character_level", characterInfo.getCharacterLevel());
                sdkInfoObj.put("server_name", characterInfo.getServerName());
                sdkInfoObj.put("server_id", characterInfo.getServerId());
            }
            // Login state and the transit flag go out as the strings "true" or "false", not as
            // JSON booleans.
            sdkInfoObj.put("is_login", account != null ? "true" : "false");
            sdkInfoObj.put("language", getLanguage());
            sdkInfoObj.put("show_transit_page", String.valueOf(showTransitPage));
            sdkInfoObj.put("transit_page_type", transitPageType);
            sdkInfoObj.put("os_type", "Android");
            sdkInfoObj.put("device_model", Build.BRAND + " " + Build.MODEL);
            sdkInfoObj.put("system_version", Build.VERSION.RELEASE);
            sdkInfoObj.put("package_name", context.getPackageName());
            // The email is added only when it is not blank; openCustomer stores it, possibly as
            // null, before the page is launched.
            if (!StringUtil.isBlank(CSerManager.email)) {
                sdkInfoObj.put("email", CSerManager.email);
            }
            // startCustomerActivity can replace customParams with null, which is why this check is
            // needed; when present, its entries become a nested "custom" object.
            if (CSerManager.customParams != null) {
                JSONObject customObj = new JSONObject(CSerManager.customParams);
                sdkInfoObj.put("custom", customObj);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return sdkInfoObj;
    }

    /**
     * The country is lowercased before matching. Example: zh_TW gives "zh-TW", zh with an unlisted
     * country such as SG stays "zh", and any other language, for example fr_FR, becomes "en".
     */
    private static String getLanguage() {
        Locale currentLocale = Locale.getDefault();
        String lang = currentLocale.getLanguage();
        String country = currentLocale.getCountry().toLowerCase();
        if ("zh".equals(lang)) {
            switch (country) {
                case "cn":
                    lang = "zh-CN";
                    break;
                case "hk":
                    lang = "zh-HK";
                    break;
                case "tw":
                    lang = "zh-TW";
                    break;
                default:
                    break;
            }
        } else {
            lang = "en";
        }
        return lang;
    }

    static void logCustomEvent(String eventName, String eventParams) {
        // The parsed map is passed on as-is to the events module after it is logged.
        Map eventParamsMap = JsonUtil.parseKeyAndValueToMap(eventParams);
        LogUtil.i("CSerDataModel---parseAndLogSDKEvents---params:" + eventParamsMap);
        BranelinSDKEvents.logCustomEvent(eventName, eventParamsMap);
    }

}
