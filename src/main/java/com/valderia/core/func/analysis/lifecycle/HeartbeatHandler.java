/*
 * Counts online time on the main thread with one self-rescheduling message and reports it. Each
 * tick adds the current interval, in seconds, to an in-memory total and to a persisted total. It
 * also fires first-day playtime milestone events once each. When limits are enabled, it adds to a
 * per-account daily total and posts limit events on the event bus. Gaps between ticks grow from 10
 * to 300 seconds and then stay there. onStopHeartBeat and onReStartHeartBeat pause the cycle and
 * resume it with the delay that was left.
 */
package com.valderia.core.func.analysis.lifecycle;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.greenrobot.eventbus.EventBus;
import com.valderia.core.ModuleAnalysis;
import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.event_bus.SDKEventBusMsgInfo;
import com.valderia.core.event_bus.SDKEventBusMsgType;
import com.valderia.core.func.analysis.JMData;
import com.valderia.core.func.analysis.comman.AnalyzeManager;
import com.valderia.core.func.open_params.SwitchingAddiction;
import com.valderia.core.network.HeaderManager;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.io.PreferencesUtil;
import com.valderia.core.utils.text.StringUtil;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.TimeZone;

//使用HeartbeatHandler单例处理心跳上报和在线时长统计
public class HeartbeatHandler extends Handler {

    //心跳上报时间最大间隔5分钟
    private final int[] intervals = new int[]{10, 20, 30, 60, 90, 120, 150, 180, 210, 240, 270, 300};

    //心跳上报间隔达到最大值
    private final int maxIntervalIndex = 11;
    //心跳上报间隔数组索引
    private int intervalIndex = 0;

    //下次发送心跳的时间（用于停止心跳时消息的重新设置）
    private long nextDelayMillis = (long) (1000 * intervals[0]);

    //最后一次发送心跳的时间
    private long lastTickMillis = 0;

    //总的在线时长
    private long totalOnlineMillis = 0;

    //心跳上报标记
    private static final int HEARTBEAT_WHAT = 19;

    private static final String LOG_TAG = JMData.TAG;

    /**
     * Bound to the main looper, so every tick's handleMessage runs on the main thread. The
     * package-private constructor leaves getInstance as the way in from other packages.
     */
    private static final HeartbeatHandler INSTANCE = new HeartbeatHandler(Looper.getMainLooper());


    HeartbeatHandler(Looper looper) {
        super(looper);
    }

    public static HeartbeatHandler getInstance() {
        return INSTANCE;
    }

    /**
     * Returns the cumulative online seconds that handleMessage persists, which survive restarts,
     * unlike totalOnlineMillis.
     */
    public long getDuration() {
        return PreferencesUtil.getLong(ApplicationContextHolder.get(), "native_online_duration");
    }

    //是否开启在线时长限制
    private boolean onlineLimitEnabled;
    //是否已触发退出游戏
    private boolean exitTriggered;

    @Override
    public void handleMessage(Message msg) {

        // Each tick credits the interval at intervalIndex, in seconds. After ticks of 10 s, 20 s
        // and 30 s the in-memory total is 60.
        totalOnlineMillis += intervals[intervalIndex];

        LogUtil.d(LOG_TAG, "HeartbeatHandler---duration: " + totalOnlineMillis + "---curPos: " + intervalIndex);
        AnalyzeManager.getInstance().onLineTime(totalOnlineMillis, intervals[intervalIndex]);

        Context context = ApplicationContextHolder.get();
        // Read, add, write: the persisted total keeps growing across sessions and is what the
        // first-day milestones compare against.
        long newON = PreferencesUtil.getLong(context, "native_online_duration", 0);
        newON += intervals[intervalIndex];
        PreferencesUtil.putLong(context, "native_online_duration", newON);

        Date date = new Date(System.currentTimeMillis());
        long regtime = PreferencesUtil.getLong(context, "24hours_active");
        // Milestones count only within 24 hours, measured in milliseconds, of the stored
        // 24hours_active time. Outside that window every milestone flag is removed.
        if ((date.getTime() - regtime) <= 24 * 60 * 60 * 1000) {
            // Thresholds are in seconds and checked from highest down, so a tick looks only at the
            // highest tier reached. A total of 7300 s passes the 7200 check and logs
            // day1_online_120m once, guarded by its stored flag.
            if (newON >= 5 * 60 * 60) {
                if (!PreferencesUtil.getBoolean(context, "day1_online_300m")) {
                    ModuleAnalysis.logCustomEvent("day1_online_300m", null, true);
                    PreferencesUtil.putBoolean(context, "day1_online_300m", true);
                }
            } else if (newON >= 4 * 60 * 60) {
                if (!PreferencesUtil.getBoolean(context, "day1_online_240m")) {
                    ModuleAnalysis.logCustomEvent("day1_online_240m", null, true);
                    PreferencesUtil.putBoolean(context, "day1_online_240m", true);
                }
            } else if (newON >= 3 * 60 * 60) {
                if (!PreferencesUtil.getBoolean(context, "day1_online_180m")) {
                    ModuleAnalysis.logCustomEvent("day1_online_180m", null, true);
                    PreferencesUtil.putBoolean(context, "day1_online_180m", true);
                }
            } else if (newON >= 150 * 60) {
                if (!PreferencesUtil.getBoolean(context, "day1_online_150m")) {
                    ModuleAnalysis.logCustomEvent("day1_online_150m", null, true);
                    PreferencesUtil.putBoolean(context, "day1_online_150m", true);
                }
            } else if (newON >= 2 * 60 * 60) {
                if (!PreferencesUtil.getBoolean(context, "day1_online_120m")) {
                    ModuleAnalysis.logCustomEvent("day1_online_120m", null, true);
                    PreferencesUtil.putBoolean(context, "day1_online_120m", true);
                }
            } else if (newON >= 90 * 60) {
                if (!PreferencesUtil.getBoolean(context, "day1_online_90m")) {
                    ModuleAnalysis.logCustomEvent("day1_online_90m", null, true);
                    PreferencesUtil.putBoolean(context, "day1_online_90m", true);
                }
            } else if (newON >= 60 * 60) {
                if (!PreferencesUtil.getBoolean(context, "day1_online_60m")) {
                    ModuleAnalysis.logCustomEvent("day1_online_60m", null, true);
                    PreferencesUtil.putBoolean(context, "day1_online_60m", true);
                }
            }
        } else {
            PreferencesUtil.removeKey(context, "day1_online_300m");
            PreferencesUtil.removeKey(context, "day1_online_240m");
            PreferencesUtil.removeKey(context, "day1_online_180m");
            PreferencesUtil.removeKey(context, "day1_online_150m");
            PreferencesUtil.removeKey(context, "day1_online_120m");
            PreferencesUtil.removeKey(context, "day1_online_90m");
            PreferencesUtil.removeKey(context, "day1_online_60m");
        }

        //检测自动触发onlineTImeLimit事件
        List<SwitchingAddiction.OnlineTimeLimit> onlineTimeLimits = SwitchingAddiction.getInstance().getOnlineTimeLimits();
        // Limit checks need addiction control enabled, at least one limit, a non-blank
        // game-account-id request header, and a prior call to onlineLimit().
        if (SwitchingAddiction.getInstance().isAddictionEnable() && onlineTimeLimits.size() > 0) {

            String accountId = (String) HeaderManager.getInstance().getHeadersMap().get("game-account-id");

            if (!StringUtil.isBlank(accountId) && onlineLimitEnabled) {
                //使用胡志明市时间
                Calendar mCalendar = Calendar.getInstance(TimeZone.getTimeZone("Asia/Ho_Chi_Minh"));
                int currentYear = mCalendar.get(Calendar.YEAR);
                int currentMonth = mCalendar.get(Calendar.MONTH) + 1;
                int currentDay = mCalendar.get(Calendar.DAY_OF_MONTH);
                // Builds the day label by joining the year, the 1-based month and the day with no
                // separators. It prefixes the daily keys and records which day the stored keys
                // belong to.
                String dayString = currentYear + String.valueOf(currentMonth) + currentDay;
                LogUtil.i("HeartbeatHandler 当前时间：" + dayString);
                String daystringStore = "onlineTimeLimit_daystring";

                // hashKey holds the comma-joined names of every preference key written for this
                // account's limits, so they can all be removed when the day changes.
                String hashKey = "onlineTimeLimit_key_" + accountId;
                String totalTimeKey = dayString + "_onlineTimeLimit_totalTime_" + accountId;


                //key键值对的统一管理
                String StrTemp = PreferencesUtil.getString(context, hashKey);
                HashSet<String> keyList = new HashSet<>();
                if (StrTemp != null) {
                    // Splitting on a comma plus optional spaces reverses the join at the end of
                    // the check, because HashSet.toString separates entries with ", ".
                    String[] split = StrTemp.split(",\\s*");
                    keyList.addAll(Arrays.asList(split));
                }

                //清理之前每日时长记录
                String tempStr = PreferencesUtil.getString(context, daystringStore);
                // When the stored day label differs, every tracked key is deleted. This resets the
                // daily total and the continue flags, and tracking starts again from an empty set.
                if (!dayString.equals(tempStr)) {
                    for (String key : keyList) {
                        PreferencesUtil.removeKey(context, key);
                    }
                    keyList.clear();
                }
                PreferencesUtil.putString(context, daystringStore, dayString);
                // The day label key is tracked as well, so the next day's cleanup deletes it
                // before it is written again.
                keyList.add(daystringStore);

                //获取并缓存每日时长统计
                long totalTimes = PreferencesUtil.getLong(context, totalTimeKey, 0);
                // Adds the same interval credited above, so totalTimes is the seconds this account
                // has played today.
                totalTimes += intervals[intervalIndex];

                PreferencesUtil.putLong(context, totalTimeKey, totalTimes);
                keyList.add(totalTimeKey);

                for (SwitchingAddiction.OnlineTimeLimit onlineTimeLimit : onlineTimeLimits) {
                    LogUtil.i("HeartbeatHandler onlineTimeLimit:" + onlineTimeLimit);
                    // Limits are in minutes, so a 30-minute limit triggers once totalTimes reaches
                    // 1800 s. Limits are checked in list order, and the first one that posts an
                    // event ends the loop for this tick.
                    if (totalTimes >= onlineTimeLimit.getTime_minute() * 60f) {
                        // A return limit posts its event at most once per process: exitTriggered
                        // lives only in memory, and nothing in this class clears it.
                        if ("return".equals(onlineTimeLimit.getRule()) && !exitTriggered) {
                            LogUtil.i("HeartbeatHandler 达到阈值:退出游戏");
                            EventBus.getDefault().post(new SDKEventBusMsgInfo(SDKEventBusMsgType.ONLINE_TIME, "return-" + onlineTimeLimit.getTime_minute()));
                            exitTriggered = true;
                            break;
                        } else if ("continue".equals(onlineTimeLimit.getRule())) {
                            // The flag key ends in the rule and the minute, so each continue
                            // limit posts its event once a day.
                            if (!PreferencesUtil.getBoolean(context, dayString + "_onlineTimeLimit_continue_" + accountId + onlineTimeLimit.getRule() + onlineTimeLimit.getTime_minute())) {
                                LogUtil.i("HeartbeatHandler 达到阈值：继续游戏");
                                PreferencesUtil.putBoolean(context, dayString + "_onlineTimeLimit_continue_" + accountId + onlineTimeLimit.getRule() + onlineTimeLimit.getTime_minute(), true);
                                keyList.add(dayString + "_onlineTimeLimit_continue_" + accountId + onlineTimeLimit.getRule() + onlineTimeLimit.getTime_minute());
                                EventBus.getDefault().post(new SDKEventBusMsgInfo(SDKEventBusMsgType.ONLINE_TIME, "continue-" + onlineTimeLimit.getTime_minute()));
                                break;
                            }
                        }
                    }
                }

                //获取所有key
                PreferencesUtil.putString(context, hashKey, keyList.toString().substring(1, keyList.toString().length() - 1));
            }
        }

        // Marks when this tick ran, so onStopHeartBeat can work out how much of the next delay has
        // already passed.
        lastTickMillis = System.currentTimeMillis();

        // The index stops at 11, so gaps grow 10, 20, 30, 60 and so on up to 300 seconds and then
        // stay at 300.
        if (intervalIndex < maxIntervalIndex) // 正常情况
            intervalIndex++;

        // Converts seconds to milliseconds and schedules the next tick. The handler reschedules
        // itself, which keeps the cycle going without outside calls.
        nextDelayMillis = 1000 * intervals[intervalIndex];
        sendEmptyMessageDelayed(HEARTBEAT_WHAT, nextDelayMillis);

        super.handleMessage(msg);
    }


    //重启心跳
    public void onReStartHeartBeat() {
        // Resets the reference time so a later stop measures from this restart, then schedules the
        // remaining delay saved by onStopHeartBeat.
        lastTickMillis = System.currentTimeMillis();
        sendEmptyMessageDelayed(HEARTBEAT_WHAT, nextDelayMillis);
        LogUtil.d(LOG_TAG, "onReStartHeartBeat--nextTimeHeartSeconds: " + nextDelayMillis);
    }

    //停止心跳
    public void onStopHeartBeat() {
        // Removes the pending tick and keeps only the unused part of the delay. If 60000 ms was
        // scheduled and 25000 ms have passed since the last tick or restart, the restart waits
        // 35000 ms.
        removeMessages(HEARTBEAT_WHAT);
        long d = System.currentTimeMillis() - lastTickMillis;
        nextDelayMillis -= d;
        LogUtil.d(LOG_TAG, "onStopHeartBeat---useHeartSeconds: " + d + "---nextTimeHeartSeconds: " + nextDelayMillis);
    }

    /**
     * 开启在线时长限制
     */
    public void onlineLimit() {
        //在线时长统计处理逻辑
        onlineLimitEnabled = true;

        //立即检测一次游戏时长
        Context context = ApplicationContextHolder.get();
        // Runs the same check as handleMessage right away but adds no time. A limit already
        // reached today therefore posts its event now instead of at the next tick.
        List<SwitchingAddiction.OnlineTimeLimit> onlineTimeLimits = SwitchingAddiction.getInstance().getOnlineTimeLimits();
        if (SwitchingAddiction.getInstance().isAddictionEnable() && onlineTimeLimits.size() > 0) {

            String accountId = (String) HeaderManager.getInstance().getHeadersMap().get("game-account-id");

            if (!StringUtil.isBlank(accountId) && onlineLimitEnabled) {
                //使用胡志明市时间
                Calendar mCalendar = Calendar.getInstance(TimeZone.getTimeZone("Asia/Ho_Chi_Minh"));
                int currentYear = mCalendar.get(Calendar.YEAR);
                int currentMonth = mCalendar.get(Calendar.MONTH) + 1;
                int currentDay = mCalendar.get(Calendar.DAY_OF_MONTH);
                String dayString = currentYear + String.valueOf(currentMonth) + currentDay;
                LogUtil.i("HeartbeatHandler 当前时间：" + dayString);
                String daystringStore = "onlineTimeLimit_daystring";

                String hashKey = "onlineTimeLimit_key_" + accountId;
                String totalTimeKey = dayString + "_onlineTimeLimit_totalTime_" + accountId;


                //key键值对的统一管理
                String StrTemp = PreferencesUtil.getString(context, hashKey);
                HashSet<String> keyList = new HashSet<>();
                if (StrTemp != null) {
                    String[] split = StrTemp.split(",\\s*");
                    keyList.addAll(Arrays.asList(split));
                }

                //清理之前每日时长记录
                String tempStr = PreferencesUtil.getString(context, daystringStore);
                // Does the same day-change cleanup as handleMessage, so calling this on a new day
                // resets the daily total before any tick runs.
                if (!dayString.equals(tempStr)) {
                    for (String key : keyList) {
                        PreferencesUtil.removeKey(context, key);
                    }
                    keyList.clear();
                }
                PreferencesUtil.putString(context, daystringStore, dayString);
                keyList.add(daystringStore);

                //获取并缓存每日时长统计
                long totalTimes = PreferencesUtil.getLong(context, totalTimeKey, 0);
                totalTimes += 0;

                PreferencesUtil.putLong(context, totalTimeKey, totalTimes);
                keyList.add(totalTimeKey);

                for (SwitchingAddiction.OnlineTimeLimit onlineTimeLimit : onlineTimeLimits) {
                    LogUtil.i("HeartbeatHandler onlineTimeLimit:" + onlineTimeLimit);
                    if (totalTimes >= onlineTimeLimit.getTime_minute() * 60f) {
                        if ("return".equals(onlineTimeLimit.getRule()) && !exitTriggered) {
                            LogUtil.i("HeartbeatHandler 达到阈值:退出游戏");
                            EventBus.getDefault().post(new SDKEventBusMsgInfo(SDKEventBusMsgType.ONLINE_TIME, "return-" + onlineTimeLimit.getTime_minute()));
                            exitTriggered = true;
                            break;
                        } else if ("continue".equals(onlineTimeLimit.getRule())) {
                            if (!PreferencesUtil.getBoolean(context, dayString + "_onlineTimeLimit_continue_" + accountId + onlineTimeLimit.getRule() + onlineTimeLimit.getTime_minute())) {
                                LogUtil.i("HeartbeatHandler 达到阈值：继续游戏");
                                PreferencesUtil.putBoolean(context, dayString + "_onlineTimeLimit_continue_" + accountId + onlineTimeLimit.getRule() + onlineTimeLimit.getTime_minute(), true);
                                keyList.add(dayString + "_onlineTimeLimit_continue_" + accountId + onlineTimeLimit.getRule() + onlineTimeLimit.getTime_minute());
                                EventBus.getDefault().post(new SDKEventBusMsgInfo(SDKEventBusMsgType.ONLINE_TIME, "continue-" + onlineTimeLimit.getTime_minute()));
                                break;
                            }
                        }
                    }
                }

                //获取所有key
                PreferencesUtil.putString(context, hashKey, keyList.toString().substring(1, keyList.toString().length() - 1));
            }
        }
    }
}
