/*
 * Singleton that drives the hm attribution SDK for this module. parseJsonInfo reads the HMW2APP
 * config, records the first activation time, loads stop-list campaign ids and purchase reduce
 * rules, enables the helper and calls init, whose callback logs the attribution result. logHm then
 * forwards in-app events to hm, first refreshing the campaign id and stop flag from the SDK's ad
 * data. Purchases also pass through canReportPurchase, which counts payments in preferences and
 * applies the rule matching the current campaign. The instance fields are mutable state shared by
 * these calls, and reduceRules is a static list replaced on each parse.
 */
package com.branelin.addition_event;

import android.app.Activity;
import android.content.Context;

import com.huntmobi.web2app.bean.AttributionInfo;
import com.huntmobi.web2app.hm;
import com.huntmobi.web2app.utils.DataCallback;
import com.huntmobi.web2app.utils.OutNetCallback;
import com.valderia.core.ModuleAnalysis;
import com.valderia.core.config.SDKConfigManager;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.io.PreferencesUtil;
import com.valderia.core.utils.text.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HMHelper {
    private final String logTag = "HMHelper ";
    /**
     * Remote switch read from the enable_hm config with a default of false. Both it and hmEnabled
     * must be true for any hm call to proceed.
     */
    private boolean configEnabled;
    private boolean hmEnabled;
    /**
     * Campaign of the current attribution, overwritten on each getAdvDataJson call. It is empty
     * until ad data is read, and a blank id matches no reduce rule.
     */
    private String campaignId = "";
    /**
     * Campaign ids whose hm reporting is suppressed; an entry of -1 suppresses every campaign.
     * parseJsonInfo replaces the list only when stopLogs is non-blank.
     */
    List<String> stopLogIds = new ArrayList<>();
    /**
     * Set by getAdvDataJson when the current campaign is on the stop list; this class only ever
     * sets it to true.
     */
    boolean stopLogging = false;

    /**
     * Values of the last reduce rule matched by canReportPurchase, added to purchase event data.
     */
    String ruleName = "";
    int ruleActivityDays = 0;
    int rulePayTimes = 0;
    int ruleDuration = 0;

    /**
     * Payment count and activation age from the latest canReportPurchase call. activeTime and
     * activeDays are recomputed only when a rule matches.
     */
    int payTimes = 0;
    long activeTime = 0;
    long activeDays = 0;
    /**
     * Static and replaced wholesale by ReduceRules.parseInfo. While it is empty, no purchase is
     * blocked by a rule.
     */
    private static List<ReduceRules> reduceRules = new ArrayList<>();

    private HMHelper() {
    }

    /**
     * Holder-class idiom: the instance is created when Instance is first loaded, which is the
     * first getInstance call.
     */
    public static HMHelper getInstance() {
        return Instance.instance;
    }

    public boolean isEnableHm() {
        return hmEnabled && configEnabled;
    }

    /**
     * The hm flag comes from the caller (parseJsonInfo passes true), while the config flag is
     * re-read on every call.
     */
    public void setZcc_enable_hm(boolean hm, Context context) {
        configEnabled = SDKConfigManager.getInstance().getBooleanConfig("enable_hm", false, context);
        hmEnabled = hm;
    }


    //回调监听器
    public interface OnUploadListener {
        void onComplete();
    }

    /**
     * Only the first element is parsed, and absent keys become empty strings through optString. If
     * that element is not valid JSON, an empty object is returned and campaignId keeps its
     * previous value. As a side effect this can set stopLogging; e.g. with stopLogIds
     * ["123","456"] and campaign 456, logging stops.
     */
    public JSONObject getAdvDataJson(String[] advAttrArray) {
        JSONObject advDataJson = new JSONObject();
        if (advAttrArray != null && advAttrArray.length > 0) {
            try {
                JSONObject jsonObject = new JSONObject(advAttrArray[0]);
                advDataJson.put("pixel_id", jsonObject.optString("pixel_id"));
                advDataJson.put("channel", jsonObject.optString("channel"));
                this.campaignId = jsonObject.optString("campaign_id");
                advDataJson.put("campaign_id", this.campaignId);
                advDataJson.put("adset_id", jsonObject.optString("adset_id"));
                advDataJson.put("adset_name", jsonObject.optString("adset_name"));
                advDataJson.put("ad_id", jsonObject.optString("ad_id"));
                advDataJson.put("ad_name", jsonObject.optString("ad_name"));
                advDataJson.put("log_id", jsonObject.optString("log_id"));
            } catch (JSONException e) {
            }
        }
        LogUtil.i("addition_event", logTag + "getAdvDataJson:" + advDataJson);
        // The stop list is checked even when nothing was parsed, so an entry of -1 turns logging
        // off whatever the campaign.
        for (String campaignId : stopLogIds) {
            if (campaignId.equals(this.campaignId) || campaignId.equals("-1")) {
                stopLogging = true;
                break;
            }
        }
        return advDataJson;
    }

    /**
     * Returns an empty string when disabled; logHm drops every event while this value is blank.
     */
    public String getW2AData() {
        if (!isEnableHm()) {
            return "";
        }
        return hm.GetW2AEncrypt();
    }

    /**
     * AdvDataRead is called twice, once for the log line and once for the return value.
     */
    public String[] hmAdvDataRead() {
        if (!isEnableHm()) {
            return new String[]{};
        }
        LogUtil.i("addition_event", logTag + "hmAdvDataRead:" + hm.AdvDataRead());
        return hm.AdvDataRead();
    }

    /**
     * Returns early for a null activity or when disabled. hm.Init receives the application, and
     * the activity is used only for preference access in the callback. hmInit is logged whenever
     * Init returns true, whether or not the callback later runs.
     */
    public void init(final Activity activity, String W2AUrl, String event, final boolean isNewUser, String game) {
        LogUtil.i("addition_event", String.format(logTag + "hminit gateway:%s,install_eventname:%s,newUser:%b,appName:%s", W2AUrl, event, isNewUser, game));
        if (activity == null) {
            return;
        }
        if (!isEnableHm()) {
            return;
        }
        boolean state = hm.Init(activity.getApplication(), W2AUrl, event, isNewUser, game, new DataCallback() {
            @Override
            public void CallbackDealwith(String[] DataAfterDecode) {
                // The decoded array is only logged; the attribution details are read back from hm
                // itself.
                LogUtil.i("addition_event", logTag + "init callback:" + DataAfterDecode);
                AttributionInfo attributionInfo = hm.GetAttributionInfo();
                boolean attribution = attributionInfo.isAttribution();
                String attTyoe = attributionInfo.getAttribution_type();
                String externalId = attributionInfo.getExternal_id();
                // This call also refreshes campaignId and stopLogging.
                JSONObject advDataJson = getAdvDataJson(hmAdvDataRead());
                Map<String, Object> params = new HashMap<>();
                // advData, attributionType and externalId are added only when present, so
                // hmInitSuccess and CompleteRegistration carry a varying set of keys.
                if (advDataJson.length() > 0) {
                    params.put("advData", advDataJson);
                }
                params.put("isAttribution", attribution);
                if ("cut".equals(attTyoe)) {
                    params.put("attributionType", "cut");
                }
                if (!StringUtil.isBlank(externalId)) {
                    params.put("externalId", externalId);
                }
                params.put("isNewUser", isNewUser);
                ModuleAnalysis.logCustomEvent("hmInitSuccess", params);
                LogUtil.i("addition_event", String.format(logTag + "归因结果 isAttribution:%b,attributionType:%s,externalId:%s,isNewUser:%b", attribution, attTyoe, externalId, isNewUser));
                //激活登记事件
                if (!PreferencesUtil.getBoolean(activity, "hm_install") && attribution) {
                    // Fires at most once per install, because the hm_install flag set next blocks
                    // later runs. An unattributed callback never sets the flag.
                    ModuleAnalysis.logCustomEvent("CompleteRegistration", params);
                    PreferencesUtil.putBoolean(activity, "hm_install", true);
                }
            }
        });
        if (state) {
            ModuleAnalysis.logCustomEvent("hmInit", null);
        }
        LogUtil.i("addition_event", String.format(logTag + "init result:%s", state));
    }


    /**
     * Overload with no completion listener.
     */
    public void logHm(Context context, String eventName, Map<String, Object> data) {
        logHm(context, eventName, data, null);
    }

    /**
     * Events are dropped silently when hm is disabled or has no W2A data. Only the four event
     * names below do anything, and any listener is called from hm's network callback rather than
     * before this method returns.
     */
    public void logHm(Context context, String eventName, Map<String, Object> data, OnUploadListener listener) {
        if (!isEnableHm() || StringUtil.isBlank(getW2AData())) {
            return;
        }
        // Called for its side effects: it refreshes campaignId and stopLogging from the latest ad
        // data before any case checks them.
        getAdvDataJson(hmAdvDataRead());
            switch (eventName) {
                case "addToPayment":
                    // When suppressed, the event is logged as noLogToHm instead, and the listener
                    // is not called.
                    if (stopLogging) {
                        ModuleAnalysis.logCustomEvent("noLogToHm", new HashMap() {{
                            put("campaignId", campaignId);
                            put("hmEventName", "addToPayment");
                        }});
                        return;
                    }
                    String currency = "USD";
                    // data must map price to a Double and content_id to a String. A missing price
                    // throws NullPointerException when unboxed, and another number type throws
                    // ClassCastException. For example, price 4.99 is sent as "4.99" in USD.
                    Double price = (Double) data.get("price");
                    String priceStr = Double.toString(price);
                    String order_id = (String) data.get("content_id");
                    LogUtil.i("addition_event", String.format(logTag + "hm event ev:AddToCart,currency:%s,price:%s,content_type:product,order_id:%s", currency, price, order_id));

                    // Sent to hm as AddToCart with content type product and the content id as the
                    // only item.
                    hm.EventPost(
                            "",
                            "AddToCart",
                            currency,
                            priceStr,
                            "product",
                            Arrays.asList(order_id),
                            new OutNetCallback() {
                                @Override
                                public void callbackDealwith(Object OutNetDataBack) {
                                    LogUtil.i("addition_event", "hm event AddToCart");
                                    if (listener != null) {
                                        listener.onComplete();
                                    }
                                }
                            }
                    );
                    break;
                case "purchase":
                    // Runs before the stop check, so every purchase increments the stored payment
                    // count and updates rule state even when reporting is then suppressed.
                    boolean canReportPurchase = canReportPurchase(context);// 是否可以回传
                    // These keys are written into the caller's map, so the caller sees them after
                    // return. activeDays and payTimes come from the canReportPurchase call just
                    // made.
                    data.put("ruleName", ruleName);
                    data.put("campaignId", campaignId);
                    data.put("cActivityDays", ruleActivityDays);
                    data.put("cPayTimes", rulePayTimes);
                    data.put("cDuration", ruleDuration);
                    data.put("activityDays", activeDays);// 账号激活天数
                    data.put("payTimes", payTimes);
                    // Stop-list suppression takes precedence over rules and is tagged reduceType
                    // all, while rule blocking is tagged rule. Both log reachReduceRule with the
                    // enriched data and skip the listener.
                    if (stopLogging) {
                        data.put("reduceType", "all");
                        ModuleAnalysis.logCustomEvent("reachReduceRule", data);
                        ModuleAnalysis.logCustomEvent("noLogToHm", new HashMap() {{
                            put("campaignId", campaignId);
                            put("hmEventName", "purchase");
                        }});
                        return;
                    }
                    if (!canReportPurchase) {
                        data.put("reduceType", "rule");
                        ModuleAnalysis.logCustomEvent("reachReduceRule", data);
                        return;
                    }
                    // Same price and content_id requirements as addToPayment; the purchase is
                    // reported through hm.Purchase under the name Purchase.
                    currency = "USD";
                    String eventName1 = "Purchase";
                    price = (Double) data.get("price");
                    priceStr = Double.toString(price);
                    order_id = (String) data.get("content_id");
                    LogUtil.i("addition_event", String.format(logTag + "hm event ev:purchase,currency:%s,price:%s,content_type:product,order_id:%s", currency, price, order_id));
                    hm.Purchase(
                            eventName1,
                            currency,
                            priceStr,
                            "product",
                            Arrays.asList(order_id),
                            new OutNetCallback() {
                                @Override
                                public void callbackDealwith(Object OutNetDataBack) {
                                    LogUtil.i("addition_event", "hm event purchase");
                                    if (listener != null) {
                                        listener.onComplete();
                                    }
                                }
                            }
                    );
                    break;
                case "updateHMInfo":// 更新hm用户信息
                    if (stopLogging) {
                        ModuleAnalysis.logCustomEvent("noLogToHm", new HashMap() {{
                            put("campaignId", campaignId);
                            put("hmEventName", "updateHMInfo");
                        }});
                        // Unlike the other suppressed cases, the listener is still notified here.
                        if (listener != null) {
                            listener.onComplete();
                        }
                        return;
                    }
                    // Missing keys yield null, which is passed straight to UserDataUpdate along
                    // with the other null profile fields.
                    String email = (String) data.get("email");
                    String fbLoginId = (String) data.get("fbLoginId");
                    String country = (String) data.get("country");
                    LogUtil.i("addition_event", String.format(logTag + "hm event ev:%s,email:%s,fbLoginId:%s,country:%s", eventName, email, fbLoginId, country));
                    hm.UserDataUpdate(
                            email,
                            fbLoginId,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            country,
                            new OutNetCallback() {
                                @Override
                                public void callbackDealwith(Object OutNetDataBack) {
                                    LogUtil.i("addition_event", "hm event updateHMInfo");
                                    if (listener != null) {
                                        listener.onComplete();
                                    }
                                }
                            }
                    );
                    break;

                case "retentionDay1": // 次日留存
                    if (stopLogging) {
                        ModuleAnalysis.logCustomEvent("noLogToHm", new HashMap() {{
                            put("campaignId", campaignId);
                            put("hmEventName", "retentionDay1");
                        }});
                        return;
                    }
                    LogUtil.i("addition_event", logTag + "eventName retentionDay1");
                    // Posted with empty currency, value and content type, and a single empty item
                    // id.
                    hm.EventPost("",
                            "retentionDay1",
                            "",
                            "",
                            "",
                            Arrays.asList(""),
                            new OutNetCallback() {
                                @Override
                                public void callbackDealwith(Object OutNetDataBack) {
                                    LogUtil.i("addition_event", "hm event retentionDay1");
                                    if (listener != null) {
                                        listener.onComplete();
                                    }
                                }
                            }
                    );
                    break;
                default:
                    break;
            }
    }

    //超规则回传限制
    private boolean canReportPurchase(Context context) {
        //记录支付次数
        payTimes = PreferencesUtil.getInt(context, "hm_payTimes", 0) + 1;
        // The count is saved before any rule is checked, so each call counts one payment whether
        // or not it is reported; e.g. a stored 2 becomes payTimes 3.
        PreferencesUtil.putInt(context, "hm_payTimes", payTimes);
        //判断规则
        boolean hasReachRule = PreferencesUtil.getBoolean(context, "hm_hasReachReduceRule", false);
        // hasReachRule and duration carry rule state between purchases through preferences. Once a
        // rule first blocks a purchase, the next ruleDuration purchases that still meet it are
        // reported, and the one after is blocked again. With ruleDuration 2: blocked, reported
        // (duration 1), reported (duration 2), blocked (reset to 0).
        boolean canReport = true;
        int duration = PreferencesUtil.getInt(context, "hm_reduceRuleDuration", 0);
        // A blank campaign matches no rule, so the purchase is reported and the saved state is
        // written back as it was read.
        if (!StringUtil.isBlank(campaignId)) {
            // Every rule listing the campaign is applied in turn, and later matches overwrite the
            // rule fields and state. Once canReport is false, it stays false.
            for (ReduceRules reduceRule : reduceRules) {
                for (String campaignId1 : reduceRule.campaignIdList) {
                    if (campaignId.equals(campaignId1)) {
                        this.ruleName = reduceRule.ruleName;
                        // A value that is not an integer leaves the field at its value from before
                        // this call.
                        try {
                            this.ruleActivityDays = Integer.parseInt(reduceRule.activityDays);
                        } catch (NumberFormatException e) {
                        }
                        try {
                            this.rulePayTimes = Integer.parseInt(reduceRule.payTimes);
                        } catch (NumberFormatException e) {
                        }
                        try {
                            this.ruleDuration = Integer.parseInt(reduceRule.duration);
                        } catch (NumberFormatException e) {
                        }
                        activeTime = PreferencesUtil.getLong(context, "hm_active", 0);
                        // Whole days since the epoch, counted inclusively: activation on epoch day
                        // 100 and now day 102 gives 102 - 100 + 1 = 3. The divisor is 86,400,000
                        // ms, so days roll over at UTC midnight. If hm_active was never stored,
                        // the default 0 makes activeDays the current epoch day plus one.
                        activeDays = System.currentTimeMillis() / (1000 * 60 * 60 * 24) - activeTime / (1000 * 60 * 60 * 24) + 1;
                        LogUtil.i("addition_event", "HMHelper 激活的天数为：" + activeDays);
                        LogUtil.i("addition_event", "HMHelper 支付次数为：" + payTimes);
                        // In this branch only activity days count. A ruleActivityDays of 0 never
                        // blocks, and a value of 7 blocks every purchase from day 7 on, whatever
                        // the pay count. duration is held at 0, and the continue skips the
                        // buffered checks below.
                        if (this.ruleDuration == 0) {// 当duration值为0说明没有缓冲时间，当状态进入规则后，就把这次支付的事件阻止
                            if (ruleActivityDays == 0 || activeDays < ruleActivityDays) {
                                hasReachRule = false;
                            } else {
                                hasReachRule = true;
                                canReport = false;
                            }
                            duration = 0;
                            continue;
                        }
                        // If exactly one threshold is 0, the other alone decides, with activity
                        // days checked first. If both are 0, nothing is blocked. If both are set,
                        // both must be met; e.g. with days 7 and pay 3, a purchase is blocked only
                        // when activeDays ≥ 7 and payTimes ≥ 3.
                        if (ruleActivityDays == 0 || rulePayTimes == 0) {
                            if (ruleActivityDays != 0 && activeDays >= ruleActivityDays) {
                                if (hasReachRule && duration < ruleDuration) {// 缓冲时间还没用完，把事件上报
                                    duration++;
                                } else {
                                    duration = 0;
                                    hasReachRule = true;
                                    canReport = false;
                                }
                            } else if (rulePayTimes != 0 && payTimes >= rulePayTimes) {
                                if (hasReachRule && duration < ruleDuration) {// 缓冲时间还没用完，把事件上报
                                    duration++;
                                } else {
                                    duration = 0;
                                    hasReachRule = true;
                                    canReport = false;
                                }
                            } else {
                                hasReachRule = false;
                            }
                        } else if (activeDays >= ruleActivityDays && payTimes >= rulePayTimes) {
                            if (hasReachRule && duration < ruleDuration) {// 缓冲时间还没用完，把事件上报
                                duration++;
                            } else {
                                duration = 0;
                                hasReachRule = true;
                                canReport = false;
                            }
                        } else {
                            hasReachRule = false;
                        }
                    }
                }
            }
        }
        LogUtil.i("addition_event", "HMHelper 是否可以回传:" + canReport);
        //保存
        PreferencesUtil.putBoolean(context, "hm_hasReachReduceRule", hasReachRule);
        PreferencesUtil.putInt(context, "hm_reduceRuleDuration", duration);
        return canReport;
    }

    /**
     * json must hold an HMW2APP object with the string keys enable, gateway, install_eventname,
     * oldUserEnable and stopLogs, plus reduceRules when enabled. A missing key throws
     * JSONException after the activation time has already been recorded. When enable is "1",
     * context must be an Activity, because it is cast for init.
     */
    public void parseJsonInfo(Context context, JSONObject json) throws JSONException {
        //判断是否已记录激活时间
        long activeTime = PreferencesUtil.getLong(context, "hm_active");
        if (activeTime == -1) {// 激活时长还没初始化过，等于-1即为第一次打开，当前时间就是激活时间
            PreferencesUtil.putLong(context, "hm_active", System.currentTimeMillis());
        }
        JSONObject jsonObject = json.getJSONObject("HMW2APP");
        LogUtil.i("addition_event", logTag + "parseJsonInfo:" + jsonObject);
        String enable = jsonObject.getString("enable");
        String gateway = jsonObject.getString("gateway");
        String install_eventname = jsonObject.getString("install_eventname");
        String game = SDKConfigManager.getInstance().getStringConfig("game_id", context);
        String oldUserEnable = jsonObject.getString("oldUserEnable");
        String stopLogs = jsonObject.getString("stopLogs");
        if (!StringUtil.isBlank(stopLogs)) {
            // Arrays.asList returns a fixed-size list. Ids are split on commas without trimming,
            // so "12, 34" yields "12" and " 34".
            this.stopLogIds = Arrays.asList(stopLogs.split(","));
        }
        // Uses activeTime as read before this call stored it: the user counts as new unless
        // oldUserEnable is "1" and an activation time had already been recorded.
        boolean isNewUser = true;
        if (!"1".equals(oldUserEnable) || activeTime == -1) {
            isNewUser = true;
        } else {
            isNewUser = false;
        }
        // The flags are set before init because init returns early while isEnableHm is false. Any
        // enable value other than "1" leaves the helper's state as it was.
        if ("1".equals(enable)) {
            setZcc_enable_hm(true, context);
            ReduceRules.parseInfo(jsonObject);
            init((Activity) context, gateway, install_eventname, isNewUser, game);
            LogUtil.i("addition_event", logTag + "ReduceRules info:" + reduceRules);
        }
    }

    /**
     * One purchase-reporting rule: the campaigns it covers and its thresholds. The thresholds are
     * kept as raw config strings and parsed to ints only in canReportPurchase.
     */
    static class ReduceRules {
        List<String> campaignIdList;
        String activityDays;
        String payTimes;
        String duration;
        String ruleName;

        private ReduceRules(List<String> campaignIdList, String activityDays, String payTimes, String duration, String ruleName) {
            this.activityDays = activityDays;
            this.payTimes = payTimes;
            this.duration = duration;
            this.campaignIdList = campaignIdList;
            this.ruleName = ruleName;
        }

        /**
         * The static list is replaced before reading, so a JSONException from a missing key leaves
         * only the rules parsed before the bad entry. campaignId is comma-separated; e.g. "11,22"
         * makes the rule apply to both campaigns.
         */
        public static void parseInfo(JSONObject jsonObject) throws JSONException {
            reduceRules = new ArrayList<>();
            JSONArray reduceRulesArray = jsonObject.getJSONArray("reduceRules");
            for (int i = 0; i < Objects.requireNonNull(reduceRulesArray).length(); i++) {
                String cid = reduceRulesArray.getJSONObject(i).getString("campaignId");
                String activityDays1 = reduceRulesArray.getJSONObject(i).getString("activityDays");
                String payTimes = reduceRulesArray.getJSONObject(i).getString("payTimes");
                String duration = reduceRulesArray.getJSONObject(i).getString("duration");
                String ruleName = reduceRulesArray.getJSONObject(i).getString("ruleName");
                try {
                    List<String> cids = Arrays.asList(cid.split(","));
                    reduceRules.add(new ReduceRules(cids, activityDays1, payTimes, duration, ruleName));
                } catch (Exception e) {
                }
            }
        }

        @Override
        public String toString() {
            return "ReduceRules{" +
                    "campaignIdList=" + campaignIdList +
                    ", activityDays='" + activityDays + '\'' +
                    ", payTimes='" + payTimes + '\'' +
                    ", duration='" + duration + '\'' +
                    ", ruleName='" + ruleName + '\'' +
                    '}';
        }
    }

    private static class Instance {
        private static HMHelper instance = new HMHelper();
    }
}
