/*
 * Records ad revenue reported per impression, with logFirebaseRevenueEvent as the single public
 * entry point. It logs the impression itself and adds its revenue to a running total, but only
 * while the current time is at or before a stored seven-day end time. Every impression also goes
 * into a rolling daily total. The running total is sent as one event once it reaches 0.01 and then
 * reset. The daily total is checked against thresholds from BraneLinSDK.getTaichiList so an event
 * fires when one is crossed, and both totals live in PreferencesUtil, so they persist between
 * calls and restarts.
 */
package com.valderia.ads.service;

import android.content.Context;
import android.util.Log;

import com.valderia.core.ModuleAnalysis;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.io.PreferencesUtil;
import com.branelin.BraneLinSDK;
import com.branelin.addition_event.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class GPLogRevenueManager {

    private final String logTag = "LManager";
    private final SimpleDateFormat dateFormat;

    // 私有构造函数，防止外部实例化
    private GPLogRevenueManager() {
        this.dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    }

    // 懒汉单例模式
    private static class Holder {
        /**
         * Created when Holder is first touched, which is the first getInstance call; class
         * initialization guarantees a single instance even across threads.
         */
        private static GPLogRevenueManager instance = new GPLogRevenueManager();
    }

    public static GPLogRevenueManager getInstance() {
        return Holder.instance;
    }

    /*
     * 打点 累计广告收益
     * */
    private void logTotalAdsRevenue(Context context, float revenueCurrent) {
        // Called only once the pending total reaches 0.01. The value sent is the whole pending
        // sum, not just the latest impression's share, and the same map goes to three sinks under
        // one event name.
        Map<String, Object> params = new HashMap<>();
        params.put("value", revenueCurrent);
        params.put("currency", "USD");

        Logger.logFirebaseEvent(context, "Total_Ads_Revenue_001", params);
        Logger.logAFEvent(context, "Total_Ads_Revenue_001", params);
        ModuleAnalysis.logCustomEvent("Total_Ads_Revenue_001", params);
    }

    /**
     * 打点 单次广告展示收益
     * */
    void logAdImpressionRevenue(Context context, Map<String, Object> extra) {
        // Copies four fields out of extra, and a missing key becomes a null value in params2. The
        // same map is then sent through five Logger calls under different event names.
        Map<String, Object> params2 = new HashMap<>();
        params2.put("ad_platform", "topon");
        params2.put("ad_source", extra.get("ad_source"));
        params2.put("ad_format", extra.get("ad_format"));
        params2.put("ad_unit_name", extra.get("ad_unit_name"));
        params2.put("value", extra.get("revenue"));
        params2.put("currency", "USD");

        Logger.logFirebaseEvent(context, "ad_impression", params2);
        Logger.logAFEvent(context, "af_ad_view", params2);
        Logger.logFirebaseEvent(context, "Ad_Impression_Revenue", params2);
        Logger.logAFEvent(context, "Ad_Impression_Revenue", params2);
        Logger.logFacebookEvent(context, "AdImpression", params2);
    }

    /**
     * 累计单日收益  Revenue Milestones
     * */
    void accumulateDailyRevenue(Context context, Map<String, Object> extra) {
        // Expects extra's revenue to be a boxed Double. A missing key or another numeric type
        // makes this cast throw before anything is stored.
        double extraRevenue = (double) extra.get("revenue");

        long timeRefresh = PreferencesUtil.getLong(context, "refresh_24h");
        long timeSys = new Date(System.currentTimeMillis()).getTime();
        // Milliseconds since the current daily window started. The window runs 24 hours from the
        // first call after the previous window ran out, not by calendar day.
        long timePon = timeSys - timeRefresh;

        float effectiveRevenue;

        if (timePon <= 86400000L) { // 时间差小于24小时

            Log.i(logTag, "GPLogRevenueManager在24h内");

            effectiveRevenue = PreferencesUtil.getFloat(context, "TaTaichitCPAPAOnedayAyAdRevenueCache_24", 0f);
        } else {
            // Opens a new window: the stored start moves to now and the earlier daily sum is
            // dropped, so this impression begins the new total.
            PreferencesUtil.putLong(context, "refresh_24h", timeSys);
            effectiveRevenue = 0f;

            Log.i(logTag, "GPLogRevenueManager不在24h内");

        }

        // The sum is formed in double and narrowed to float. Example: stored 0.08 plus revenue
        // 0.03 gives 0.11, which is stored and then compared against the old 0.08 for milestones.
        float cachedRevenue = (float) (effectiveRevenue + extraRevenue);
        PreferencesUtil.putFloat(context, "TaTaichitCPAPAOnedayAyAdRevenueCache_24", cachedRevenue);


        Log.i(logTag, "GPLogRevenueManager 缓存收益：" + cachedRevenue);

        // 单日收益跨过配置的金额时打点
        logRevenueMilestones(context, effectiveRevenue, cachedRevenue);
    }

    /**
     * Revenue Milestones--打点
     * */
    private void logRevenueMilestones(Context context, float effectiveRevenue, float currentRevenue) {
        Log.i(logTag, "GPLogRevenueManager---单日收入情况---原来单日收入:" + effectiveRevenue + "---当前单日收入:" + currentRevenue);

        List<Map<String, String>> eventList = BraneLinSDK.getTaichiList();

        // Each map is read as one threshold. The inner loop keeps only its last entry, so a map
        // with several entries uses just one, and an empty map leaves an empty value that fails
        // parsing.
        for (Map<String, String> map : eventList) {
            String eventKey = "";
            String eventValue = "";

            for (Map.Entry<String, String> entry : map.entrySet()) {
                eventKey = entry.getKey();
                eventValue = entry.getValue();
            }

            try {
                double eventValueNum = Double.parseDouble(eventValue);

                // Fires only on the call where the daily sum crosses the threshold. With a
                // threshold of 0.1, going from 0.08 to 0.11 fires, while 0.11 to 0.15 does not, so
                // while sums only grow each threshold fires once per window. The value sent is the
                // threshold, not the actual sum.
                if (effectiveRevenue < eventValueNum && currentRevenue >= eventValueNum) {
                    // 上报 收益
                    Map<String, Object> params = new HashMap<>();
                    params.put("value", eventValueNum);
                    params.put("currency", "USD");

                    Logger.logFirebaseEvent(context, eventKey, params);
                    Logger.logAFEvent(context, eventKey, params);
                    ModuleAnalysis.logCustomEvent(eventKey, params);

                    Log.i(logTag, "GPLogRevenueManager---打点--事件名--" + eventKey + "--参数值--" + eventValueNum);
                }

            } catch (Exception e) {
                // A non-numeric threshold only skips that entry; the loop carries on with the
                // remaining maps.
                LogUtil.e(logTag, "GPLogRevenueManager Exception:"+e);

            }
        }
    }

    /**
     * 累计收益 TROAS
     */
    void accumulateTroasRevenue(Context context, Map<String, Object> extra) {
        double extraRevenue = (double) extra.get("revenue");

        // Holds the sub-cent remainder carried over between calls.
        float existingRevenue = PreferencesUtil.getFloat(context, "TaichiTroasCache", 0f);

        float currentRevenue = (float) (existingRevenue + extraRevenue);

        Log.i(logTag, "GPLogRevenueManager---广告播放---原来广告总收入：" + existingRevenue + "---当前总收入：" + currentRevenue);

        // Example: 0.004 stored plus 0.003 gives 0.007, which is kept. A later 0.005 makes 0.012,
        // which is sent whole, and the store is reset to zero.
        if (currentRevenue >= 0.01) {
            logTotalAdsRevenue(context, currentRevenue);
            PreferencesUtil.putFloat(context, "TaichiTroasCache", 0f);
        } else {
            PreferencesUtil.putFloat(context, "TaichiTroasCache", currentRevenue);
        }
    }

    /**
     *  firebase 发起上报
     */
    public void logFirebaseRevenueEvent(Context context, Map<String, Object> extra) {

        // 上报单次展示收益
        getInstance().logAdImpressionRevenue(context, extra);

        // 记录安装开始统计的7日时间
        long timeSevenDaysInstall = PreferencesUtil.getLong(context, "install_to_seven_period_mill");

        // 当前 广告播放 时间
        long timeCurrentAdRevenue = new Date().getTime();

        // 统计 7天 的打点 TROAS
        if (timeCurrentAdRevenue <= timeSevenDaysInstall) {
            // After the stored end time, impressions no longer add to the running total but still
            // count toward the daily sum below.
            getInstance().accumulateTroasRevenue(context, extra);
        }

        // 统计 单日额度
        Log.i(logTag, "logFirebaseRevenueEvent---当前时间戳：" + timeCurrentAdRevenue + "---7天窗口期时间戳：" + timeSevenDaysInstall);
        // Runs for every impression, whether or not it falls inside the seven-day window.
        getInstance().accumulateDailyRevenue(context, extra);
    }
}
