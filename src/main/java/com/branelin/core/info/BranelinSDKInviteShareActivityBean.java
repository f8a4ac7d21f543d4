/*
 * Immutable once built. The activity type comes from the caller, because the JSON object itself
 * holds only the name and the two timestamps.
 */
package com.branelin.core.info;

import com.IPublic;

import org.json.JSONObject;

/**
 * An invite or share activity from the online share config ("inviteIdList" / "shareList"):
 * its name and the period it runs, in seconds.
 */
public class BranelinSDKInviteShareActivityBean implements IPublic {

    /**
     * getValue() returns the same text as the constant's name().
     */
    public enum ActivityType {
        invite("invite"),
        share("share");

        private final String value;

        ActivityType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    private final ActivityType activityType;
    private final String activityName;
    private final long startTimestamp;
    private final long endTimestamp;

    /**
     * Missing keys don't throw: optString gives "" and optLong gives 0, so an entry without
     * timestamps has a start and end of 0.
     */
    public BranelinSDKInviteShareActivityBean(ActivityType activityType, JSONObject data) {
        this.activityType = activityType;
        this.activityName = data.optString("activityName");
        this.startTimestamp = data.optLong("startTimestamp");
        this.endTimestamp = data.optLong("endTimestamp");
    }

    public ActivityType getActivityType() {
        return activityType;
    }

    public String getActivityName() {
        return activityName;
    }

    public long getStartTimestamp() {
        return startTimestamp;
    }

    public long getEndTimestamp() {
        return endTimestamp;
    }
}
