package com.valderia.core.func.analysis.comman;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.valderia.core.utils.device.Puid;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.UUID;

/**
 * One analytics event: its JSON data ("ev" name, "timestamp" in seconds, "puid", then the params)
 * and its upload state. Events are equal when they have the same id, which also keys the stored
 * row.
 */
public class Event implements Parcelable {
    /**
     * Tries after which a failing event is dropped.
     */
    private static final int MAX_TRY_TIMES = 5;

    private final String id;
    private JSONObject data;
    private boolean onCheck;
    private int tryTimes;
    private long lastTryTime;

    public Event(String eventName, Context context) {
        this(UUID.randomUUID().toString(), new JSONObject());
        add("ev", eventName);
        add("timestamp", AnalyzeUtil.getTimeStamp());
        if (context != null) {
            add("puid", Puid.getPuid(context));
        }
    }

    private Event(String id, JSONObject data) {
        this.id = id;
        this.data = data;
    }

    /**
     * Rebuilds a stored event; unreadable data gives an event with empty data.
     */
    public static Event restore(String id, String data) {
        try {
            return new Event(id, new JSONObject(data));
        } catch (JSONException e) {
            return new Event(id, new JSONObject());
        }
    }

    public String getId() {
        return id;
    }

    /**
     * A null value removes the key.
     */
    public void add(String key, Object value) {
        try {
            data.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void add(Map<String, Object> params) {
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            add(entry.getKey(), entry.getValue());
        }
    }

    public JSONObject getData() {
        return data;
    }

    public boolean isOnCheck() {
        return onCheck;
    }

    public void setOnCheck(boolean onCheck) {
        this.onCheck = onCheck;
    }

    /**
     * Counts a failed upload made at time (ms).
     */
    public void increaseTryTime(long time) {
        tryTimes++;
        lastTryTime = time;
    }

    public boolean touchMaxTryTime() {
        return tryTimes >= MAX_TRY_TIMES;
    }

    public int getTryTimes() {
        return tryTimes;
    }

    public long getLastTryTime() {
        return lastTryTime;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Event && id.equals(((Event) o).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(data.toString());
        dest.writeInt(onCheck ? 1 : 0);
        dest.writeInt(tryTimes);
        dest.writeLong(lastTryTime);
    }

    public static final Creator<Event> CREATOR = new Creator<Event>() {
        @Override
        public Event createFromParcel(Parcel in) {
            Event event = restore(in.readString(), in.readString());
            event.onCheck = in.readInt() == 1;
            event.tryTimes = in.readInt();
            event.lastTryTime = in.readLong();
            return event;
        }

        @Override
        public Event[] newArray(int size) {
            return new Event[size];
        }
    };
}
