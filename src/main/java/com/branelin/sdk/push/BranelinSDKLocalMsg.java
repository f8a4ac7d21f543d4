package com.branelin.sdk.push;

import com.IPublic;

/**
 * A local notification for BranelinSDKPushManager.addLocalNotification: its title, the day it is
 * due and the time of day as text, hour "0".."23" and minute "0".."59".
 */
public class BranelinSDKLocalMsg implements IPublic {
    private String title;
    private String date;
    private String hour;
    private String min;

    public BranelinSDKLocalMsg(String title, String date, String hour, String min) {
        this.title = title;
        this.date = date;
        this.hour = hour;
        this.min = min;
    }

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }

    public String getHour() {
        return hour;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    public String getMin() {
        return min;
    }

    public void setMin(String min) {
        this.min = min;
    }
}
