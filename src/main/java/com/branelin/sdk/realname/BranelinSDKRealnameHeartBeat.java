package com.branelin.sdk.realname;

import com.IPublic;

/**
 * One anti-addiction heartbeat answer: the online time the server has counted for this account
 * and for the ID card behind it (seconds), and whether play must stop.
 */
public class BranelinSDKRealnameHeartBeat implements IPublic {

    public enum Status {
        NORMAL,
        ADDICTION_PREVENT
    }

    private final long totalTime;
    private final long totalTimeIdCard;
    private final Status status;

    public BranelinSDKRealnameHeartBeat(long totalTime, long totalTimeIdCard, Status status) {
        this.totalTime = totalTime;
        this.totalTimeIdCard = totalTimeIdCard;
        this.status = status;
    }

    public long getTotalTime() {
        return totalTime;
    }

    public long getTotalTimeIdCard() {
        return totalTimeIdCard;
    }

    public Status getStatus() {
        return status;
    }
}
