/*
 * Collects analytics events and moves them from callers, through one handler thread, into local
 * storage and on to upload. The public entry points build an Event and dispatch it; until
 * sdkInitialized runs, events wait in two synchronized pending lists. After that, sendToService
 * attaches device and global parameters and an event_index, wraps the event in an Intent with an
 * action code and hands it to ThreadServiceManager. On the handler thread processServiceIntent
 * stores the event and starts an upload once the stored count reaches maxUploadCount. Upload
 * batches run on a five-thread pool, and StorageManager keeps failed events or lets them be
 * retried.
 */
package com.valderia.core.func.analysis.comman;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.ArrayMap;
import android.util.Log;

import com.valderia.core.ModuleAnalysis;
import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.func.analysis.JMData;
import com.valderia.core.func.analysis.db.StorageManager;
import com.valderia.core.func.analysis.exception.ApiException;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.ThreadUtil;
import com.valderia.core.utils.device.FingerInfo;
import com.valderia.core.utils.text.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统计管理器总管理，
 * 管理UploadManager、StorageManager
 */
public class AnalyzeManager {
    /**
     * Static and volatile so the unlocked fast-path check in initialize and the checks in the
     * dispatch methods see the value set under the list locks.
     */
    private static volatile boolean initialized;
    private static final String KEY_ACTION = "analyze_action";
    private static final int ACTION_EVENT = 0;
    private static final int ACTION_UPLOAD = 1;
    private static final int DEFAULT_ACTION = -1;
    public static final String KEY_EVENT = "analyze_event";
    public static final String KEY_ONCHECK = "analyze_oncheck";
    public static final long RETRY_TIME = 20000L;
    /**
     * Read only in dispatchDetailEvent; while it is false, detail events that arrive after
     * initialization are dropped instead of stored.
     */
    private boolean detailLogEnabled;

    /**
     * Set on each resume and reset to -1 once a pause reports a duration, so only the first pause
     * after a resume carries a duration.
     */
    long lastResumeTime = -1;


    /**
     * Five-thread pool created in initialize; uploadNewEvents runs each read-and-send batch on it.
     */
    private ExecutorService executor;
    //在SDK初始化之前的请求，添加到该缓冲用于之后重试
    private final List<Event> pendingEvents = Collections.synchronizedList(new ArrayList<Event>());
    /**
     * Holds detail events sent before initialization; they are flushed through
     * dispatchDetailEvent, so they are dropped at that point if detail logging is off.
     */
    private final List<Event> pendingDetailEvents = Collections.synchronizedList(new ArrayList<Event>());

    private void initialize(final Context context) {
        //SDK初始化后取出缓存事件
        if (initialized) {
            return;
        }
        // Double-checked locking: the second check stops a thread that waited on the class lock
        // from creating a second pool and flushing the lists twice.
        synchronized (AnalyzeManager.class) {
            if (initialized) {
                return;
            }

            executor = Executors.newFixedThreadPool(5);
            initSeverTime(context);

            StorageManager.getInstance().init(context);
            final Context applicationContext = context.getApplicationContext();

            // The flag flips while both list locks are held, so a concurrent dispatch either adds
            // its event before the flip and is flushed below, or sees true and sends directly; no
            // event is stranded in a list.
            synchronized (pendingEvents) {
                synchronized (pendingDetailEvents) {
                    initialized = true;
                }
            }

            // initialized is already true here, so these dispatch calls send the events instead of
            // buffering them again.
            for (Event e : pendingEvents) {
                dispatchEvent(context, e);
            }

            for (Event e : pendingDetailEvents) {
                dispatchDetailEvent(context, e);
            }

            // Clearing after the flush removes only flushed events, because no dispatch adds to
            // the lists once the flag is true.
            pendingEvents.clear();
            pendingDetailEvents.clear();
        }
    }

    private AnalyzeManager() {

    }

    /**
     * 记录事件后立即触发上传
     */
    private void dispatchInstantEvent(final Context context, final Event event) {
        //SDK初始化前直接加入缓存列表
        synchronized (pendingEvents) {
            // Uses the same buffering rule as dispatchEvent; a buffered instant event is later
            // flushed through dispatchEvent, so it no longer triggers its own upload request.
            if (!initialized) {
                pendingEvents.add(event);
                return;
            }
        }
        // The event Intent is posted before the upload request on the same handler queue, so the
        // event is stored before the upload reads from storage.
        sendToService(context, ACTION_EVENT, event);
        requestUpload(context);
    }

    /**
     * Re-sends everything StorageManager.getEvents returns; when called off the handler thread it
     * only posts an upload request, which runs uploadNewEvents instead.
     */
    final void uploadStoredEvents(final Context context) {
        if (!ThreadServiceManager.onValidateThread()){
            requestUpload(context);
            return;
        }
        final List<Event> events = StorageManager.getInstance().getEvents();

        if (events.size() > 0) {
            UploadManager.getInstance().sendEvent(context, events, new UploadManager.UploadCallback() {
                @Override
                public void onFail(Exception exception) {
                    //累加重试次数，到达最大重试次数则丢弃消息
                    boolean hasRuleout = false;
                    // On failure each event in the batch has its try count raised with the same
                    // timestamp, and events that reach the maximum are deleted from storage.
                    long time = System.currentTimeMillis();
                    for (Event event : events) {
                        event.increaseTryTime(time);
                        if (event.touchMaxTryTime()) {
                            StorageManager.getInstance().delete(event);
                            hasRuleout = true;
                        }
                    }
                    // The 20-second retry is scheduled only when no event was dropped; it runs on
                    // the main thread, so it comes back through requestUpload.
                    if (!hasRuleout) {
                        ThreadUtil.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                uploadStoredEvents(context);
                            }
                        }, 20 * 1000);
                    }
                }

                @Override
                public void onSucceed() {
                    // On success the whole sent batch is deleted from storage.
                    StorageManager.getInstance().delete(events);
                }
            });
        }
    }

    /**
     * Must start on the handler thread; the read of new events and the send then run on the
     * executor, so the handler thread is not blocked by network work.
     */
    private void uploadNewEvents(final Context context) {
        if (!ThreadServiceManager.onValidateThread()){
            requestUpload(context);
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final List<Event> eventsWithNew = StorageManager.getInstance().getEventsWithNew();
                if (eventsWithNew.size() > 0) {
                    UploadManager.getInstance().sendEvent(context, eventsWithNew, new UploadManager.UploadCallback() {
                        @Override
                        public void onFail(Exception exception) {
                            LogUtil.e("upload event failed:" + exception);
                            // A failed batch is handed to addFailedEvents instead of being
                            // deleted.
                            StorageManager.getInstance().addFailedEvents(eventsWithNew);
                        }

                        @Override
                        public void onSucceed() {
                            StorageManager.getInstance().delete(eventsWithNew);
                        }
                    });
                }
            }
        });
    }

    /**
     * An upload request carries no event, so sendToService skips parameters and event_index and
     * sets only the action.
     */
    private void requestUpload(Context context) {
        sendToService(context, ACTION_UPLOAD, null);
    }

    /**
     * Holder class: the singleton is created when getInstance first loads this class.
     */
    static class Instance {
        static AnalyzeManager instance = new AnalyzeManager();
    }

    public static AnalyzeManager getInstance() {
        return Instance.instance;
    }

    /**
     * Adds device identifiers from FingerInfo and the custom uid under fixed keys; it runs once
     * for each event sent after initialization.
     */
    private void addDeviceParams(Context context, Map<String, Object> map) {
        String imei = FingerInfo.getFinger(context).getImei(context);
        String androidId = FingerInfo.getFinger(context).getAndroid_id(context);
        String wifiMac = FingerInfo.getFinger(context).getMacAddress();
        String idfa = FingerInfo.getFinger(context).getIdfa();
        String customUid = ModuleAnalysis.getCustomUid();
        String oaId = FingerInfo.getFinger(context).getOAId();

        map.put("imei", imei);
        map.put("android_id", androidId);
        map.put("mac", wifiMac);
        map.put("idfa", idfa);
        map.put("uid", customUid);
        map.put("oaid", oaId);
    }

    private void uploadIfThresholdReached(Context context) {
        // With the default maxUploadCount of 1, every stored event starts an upload; with 10,
        // uploads start when the stored count reaches 10 and on every later event while it stays
        // at or above 10.
        if (StorageManager.getInstance().getEventNumber() >= maxUploadCount) {
            uploadNewEvents(context);
        }
    }

    static public void sdkInitialized(Context context) {
        getInstance().initialize(context);
    }

    /**
     * Buffers under the pendingEvents lock until initialize has run; after that the event is only
     * sent for storage, and whether it uploads depends on the threshold check.
     */
    private void dispatchEvent(Context context,  Event event) {
        //本地事件缓存
        //SDK初始化前直接加入缓存列表
        synchronized (pendingEvents) {
            if (!initialized) {
                pendingEvents.add(event);
                return;
            }
        }
        sendToService(context, ACTION_EVENT, event);
    }

    /**
     * Runs on the caller's thread: parameters and the index are attached here, and only the
     * finished Intent goes to the handler thread.
     */
    private void sendToService(Context context, int action, Event event) {
        // Any exception is logged and swallowed, so an analytics failure never reaches the caller.
        try {
            // A null context ends here silently, so the event is neither indexed nor stored.
            if (context == null) {
                LogUtil.d(JMData.TAG, "runInService context null");
                return;
            }
            Intent intent = new Intent();
            if (event != null) {
                ArrayMap<String, Object> params = new ArrayMap<>();
                addDeviceParams(context, params);
                // Additions happen in this order: device parameters into a separate map, then
                // global parameters onto the event, then the device map onto the event.
                EventInjectManager.addGlobalParams(event);
                event.add(params);
                intent.putExtra(KEY_EVENT, event);
                if (event.isOnCheck()) {
                    intent.putExtra(KEY_ONCHECK, event.isOnCheck());
                }
            }
            intent.putExtra(KEY_ACTION, action);
            // The event_index is assigned after the event is put into the Intent and before the
            // Intent is posted.
            checkEventIndex(context, event);
            ThreadServiceManager.getInstance().processAnalyzeIntent(intent, context);
        } catch (Exception e) {
            //就算是处理统计出现异常，也不抛出，也不外发
            Log.e("djtest", "runInServiceException");
        }
    }

    public void onCustomEvent(String eventName, Map<String, Object> params) {
        Context appCtxt = ApplicationContextHolder.get();
        // A null params map becomes an empty ArrayMap, so the event is created with no custom
        // parameters.
        Map<String, Object> eventParams = (params == null) ? new ArrayMap<String, Object>() : params;

        Event event = new Event(eventName, appCtxt);
        event.add(eventParams);
        dispatchEvent(appCtxt,  event);
    }

    /**
     * Unlike onCustomEvent, this also requests an upload right after the event is sent.
     */
    public void onCustomEventInstantly(String eventName, Map<String, Object> params) {
        Context appCtxt = ApplicationContextHolder.get();
        Map<String, Object> eventParams = (params == null) ? new ArrayMap<String, Object>() : params;

        Event event = new Event(eventName, appCtxt);
        event.add(eventParams);
        dispatchInstantEvent(appCtxt,  event);
    }

    /**
     * 该事件仅在开启详细日志时发出
     */
    public void onDetailEvent(String eventName, Map<String, Object> params) {
        // Built like a custom event but routed through dispatchDetailEvent, which drops it while
        // detail logging is off.
        Context appCtxt = ApplicationContextHolder.get();
        Map<String, Object> eventParams = (params == null) ? new ArrayMap<String, Object>() : params;

        Event event = new Event(eventName, appCtxt);
        event.add(eventParams);
        dispatchDetailEvent(appCtxt,  event);
    }

    public void onLineTime(long lineTime, long offlineTime) {
        Context context = ApplicationContextHolder.get();

        // Without an application context the event is dropped, not buffered.
        if (context == null) {
            return;
        }

        Event event = new Event("online_time", context);
        event.add("duration", lineTime);
        event.add("interval", offlineTime);
        dispatchEvent(context, event);
    }

    public void onCustomJsonObjectEvent(String json) throws ApiException {
        Context appCtxt = ApplicationContextHolder.get();

        try {
            JSONObject jsonObject = new JSONObject(json);
            // getString throws JSONException when ev is missing, and a blank name is rejected the
            // same way; both are rethrown as an ApiException.
            String eventName = jsonObject.getString("ev");
            if (StringUtil.isBlank(eventName)) {
                throw new JSONException("ev must not be empty");
            }
            Event event = new Event(eventName, appCtxt);
            // ev is removed before copying, so an object with ev=level_up and lv=3 yields an event
            // named level_up with only the lv parameter.
            jsonObject.remove("ev");
            Iterator<String> ite = jsonObject.keys();
            while (ite.hasNext()){
                String key = ite.next();
                event.add(key, jsonObject.get(key));
            }
            dispatchEvent(appCtxt,  event);
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.d(JMData.TAG, "EventFail: " + json);
            throw ApiException.getJsonException(e.getMessage(), ApiException.getString(e));
        }
    }

    public void onActivityResume(Activity activity) {
        // Only marks that a resume happened; the pause duration comes from the caller's
        // timeInterval, not from this timestamp.
        lastResumeTime = System.currentTimeMillis();
        Event event = new Event("game_start", activity);
        event.add("activity", activity.toString());

        dispatchEvent(activity,  event);
    }

    public void onActivityPause(Activity activity, long timeInterval) {
        Event event = new Event("game_end", activity);
        event.add("activity", activity.toString());

        // duration is in whole seconds by integer division, so a timeInterval of 65400 ms gives
        // 65; a second pause without a resume in between gets no duration.
        if (lastResumeTime > 0) {
            event.add("duration", timeInterval / 1000);
            lastResumeTime = -1;
        }

        dispatchEvent(activity,  event);

    }

    /**
     * Detail events are buffered before initialization whatever the flag says; the flag is checked
     * only when they are finally sent.
     */
    private void dispatchDetailEvent(Context context,  Event event) {
        //本地事件缓存
        //SDK初始化前直接加入缓存列表
        synchronized (pendingDetailEvents) {
            if (!initialized) {
                pendingDetailEvents.add(event);
                return;
            }
        }

        if (!detailLogEnabled) {
            return;
        }
        sendToService(context, ACTION_EVENT, event);
    }

    public void enableLogDetailEvent(boolean enable) {
        detailLogEnabled = enable;
    }

    /**
     * 获取event 下标索引
     *
     * @param context Context
     * @return int
     */
    public int getEventIndex(Context context) {
        // -1 signals a missing context or a preference read error; the stored index itself starts
        // at 0.
        if (context == null) {
            return -1;
        }
        try {
            SharedPreferences sp = context.getSharedPreferences("PREF_EVENT", 0);
            return sp.getInt("KEY_EVENT_INDEX", 0);
        } catch (Exception e) {
            LogUtil.e(JMData.TAG, "getEventIndex error:" + e);
            return -1;
        }
    }

    /**
     * 自增event 下标索引 Integer.MAX_VALUE重置归0
     *
     * @param context Context
     */
    public void increaseIndex(Context context) {
        try {
            SharedPreferences sp = context.getSharedPreferences("PREF_EVENT", 0);
            int index = sp.getInt("KEY_EVENT_INDEX", 0);
            // Wraps to 0 after Integer.MAX_VALUE instead of overflowing to a negative number.
            if (index != Integer.MAX_VALUE) {
                ++index;
            } else {
                index = 0;
            }
            sp.edit().putInt("KEY_EVENT_INDEX", index).apply();
        } catch (Exception e) {
            LogUtil.e(JMData.TAG, "");
        }
    }

    /**
     * 检查event 是否有上报下标索引
     *
     * @param context Context
     * @param event   Event
     */
    public synchronized void checkEventIndex(Context context, Event event) {
        // Synchronized so two events cannot read the same index before it is incremented; an event
        // that already has event_index keeps it, and a failed read stores -1.
        if (event != null && event.getData().opt("event_index") == null) {
            event.add("event_index", getEventIndex(context));
            increaseIndex(context);
        }
    }

    /**
     * Volatile because callers set it while uploadIfThresholdReached reads it on the handler
     * thread.
     */
    private volatile int maxUploadCount = 1;

    public void setMaxUploadCount(int maxUploadCount) {
        this.maxUploadCount = maxUploadCount;
    }

    public void processServiceIntent(Intent intent, Context context ) {
        // A missing action reads as DEFAULT_ACTION, -1, which matches no case and does nothing.
        int action = intent.getIntExtra(KEY_ACTION, DEFAULT_ACTION);

        switch (action) {
            case ACTION_EVENT:
                Event event = intent
                        .getParcelableExtra(AnalyzeManager.KEY_EVENT);

                //事件是否被check
                boolean isOnCheck = intent.getBooleanExtra(
                        AnalyzeManager.KEY_ONCHECK, false);
                if (event != null && isOnCheck) {
                    event.setOnCheck(true);
                }
                // The event is stored before the threshold check, so the count includes it.
                StorageManager.getInstance().add(event);

                uploadIfThresholdReached(context);
                break;
            case ACTION_UPLOAD:
                //批量发送统计
                uploadNewEvents(context);

                break;
        }
    }

    /**
     * Called from initialize before storage is set up; it only delegates to UploadManager.
     */
    public void initSeverTime(final Context context) {
        UploadManager.getInstance().initServerTime(context);
    }
}
