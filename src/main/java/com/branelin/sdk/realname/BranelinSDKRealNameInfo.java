package com.branelin.sdk.realname;

import com.IPublic;

/**
 * The player's real-name state as the server reports it. A verified player (Verified, IDExist)
 * carries the birthday "yyyy-MM-dd"; the other states carry the server's wait time in seconds and
 * its message.
 */
public class BranelinSDKRealNameInfo implements IPublic {

    public enum BranelinSDKRealNameStatus {
        Verified,
        NotAuthentication,
        AddictionPrevent,
        Verifying,
        VerifyFailed,
        VerifyFailedOverTimes,
        IDIllegal,
        IDExist,
        SysBusy,
        UnDefined
    }

    private final BranelinSDKRealNameStatus status;
    private String birthday;
    private int waitSec;
    private String msg;

    public BranelinSDKRealNameInfo(BranelinSDKRealNameStatus status, String birthday) {
        this.status = status;
        this.birthday = birthday;
    }

    public BranelinSDKRealNameInfo(BranelinSDKRealNameStatus status, int waitSec, String msg) {
        this.status = status;
        this.waitSec = waitSec;
        this.msg = msg;
    }

    public BranelinSDKRealNameStatus getStatus() {
        return status;
    }

    public String getBirthday() {
        return birthday;
    }

    public int getWaitSec() {
        return waitSec;
    }

    public String getMsg() {
        return msg;
    }
}
