/*
 * Keeps a queue of pending analytics events in memory and mirrors adds and deletes into an
 * EventDAO store. init must be called first: it creates the DAO and loads every stored event into
 * the list, which the other methods assume exists. Readers take events either in limited batches
 * that skip recently tried ones, or all at once by draining the list. Every method except init is
 * synchronized on the instance.
 */
package com.valderia.core.func.analysis.db;

import android.content.Context;

import com.valderia.core.func.analysis.JMData;
import com.valderia.core.func.analysis.comman.Event;
import com.valderia.core.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class StorageManager {
    /**
     * Default batch size used by getEvents().
     */
    public static final int LIMIT_NUMBER = 20;

    /**
     * Can hold events the database lacks: a failed DAO write or addFailedEvents still adds to this
     * list.
     */
    private List<Event> events;
    private EventDAO eventDao;

    static class Instance {
        static StorageManager instance = new StorageManager();
    }

    public static StorageManager getInstance() {
        return Instance.instance;
    }

    public void init(Context context) {
        eventDao = new EventDAO(context);
        events = eventDao.getAllEvent();
        LogUtil.d(JMData.TAG, "All Event：" + events.size() + ":");
        for (Event event : events) {
            LogUtil.d(JMData.TAG, "times:" + event.getTryTimes() + " content:" + event.getData().toString());
        }
    }

    /**
     * The list is updated even when the DAO is absent or throws; result only feeds the log line.
     */
    public synchronized void add(Event event) {
        boolean result = false;
        if (eventDao != null) {
            try {
                result = eventDao.add(event);
            } catch (Exception e) {
                LogUtil.e(JMData.TAG, "add event error:" + e);
            }
        }
        events.add(event);
        LogUtil.d(JMData.TAG, "add event success:" + result + "---event size:" + events.size());
    }

    public synchronized void add(List<Event> events) {
        boolean result = false;
        if (eventDao != null) {
            try {
                result = eventDao.add(events);
            } catch (Exception e) {
                LogUtil.e(JMData.TAG, "add events error:" + e);
            }
        }
        this.events.addAll(events);
        LogUtil.d(JMData.TAG, "add events success:" + result + "---event size:" + this.events.size());
    }

    /**
     * Restores events to memory only, with no DAO write; does nothing before init.
     */
    public synchronized void addFailedEvents(List<Event> failEvent) {
        if (events != null) {
            events.addAll(failEvent);
        }
    }

    /**
     * The event leaves the list whether or not the DAO delete succeeds.
     */
    public synchronized void delete(Event event) {
        boolean result = false;
        if (eventDao != null) {
            try {
                result = eventDao.delete(event);
            } catch (Exception e) {
                LogUtil.e(JMData.TAG, "delete event error:" + e);
            }
        }

        events.remove(event);
        LogUtil.d(JMData.TAG, "delete event success:" + result + "---event size:" + events.size());
    }

    /**
     * Store failures are only logged; the events still leave the in-memory list.
     */
    public synchronized void delete(List<Event> events) {
        boolean result = false;
        if (eventDao != null) {
            try {
                result = eventDao.delete(events);
            } catch (Exception e) {
                LogUtil.e(JMData.TAG, "delete events error:" + e);
            }
        }
        this.events.removeAll(events);
        LogUtil.d(JMData.TAG, "delete some events success:" + result + "---event size:" + this.events.size());
    }

    public synchronized int getEventNumber() {
        return events.size();
    }

    /**
     * Batches of at most 20 events that have not been tried within the last 20000 ms.
     */
    public synchronized List<Event> getEvents() {
        return getEvents(LIMIT_NUMBER, 20 * 1000l);
    }

    /**
     * Drains the whole list and empties it, leaving the stored copies in the DAO; an empty or
     * uninitialised list yields an empty result.
     */
    public synchronized List<Event> getEventsWithNew() {
        List<Event> result = new ArrayList<>();
        if (events != null && events.size() > 0) {
            result.addAll(events);
            events.clear();
        }
        return result;
    }

    /**
     * Scans in list order and stops once limit is reached; a non-null event qualifies when
     * lastTryTime + delayTime is before now. With the defaults, an event last tried 15000 ms ago
     * fails the check and is skipped until more than 20000 ms have passed. Selected events stay in
     * the list.
     */
    public synchronized List<Event> getEvents(int limit, long delayTime) {
        List<Event> result = new ArrayList<>();
        long time = System.currentTimeMillis();
        int size = events.size();

        for (int i = 0; i < size && result.size() < limit; i++) {
            if (events.get(i) != null && events.get(i).getLastTryTime() + delayTime < time) {
                result.add(events.get(i));
            }
        }
        return result;
    }
}
