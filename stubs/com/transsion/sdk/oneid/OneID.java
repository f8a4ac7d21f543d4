// Stand-in for Transsion OneID: the device id for an Athena app, derived from the app id.
package com.transsion.sdk.oneid;

import java.util.UUID;

public class OneID {

    private static final OneID INSTANCE = new OneID();

    public static OneID instance() {
        return INSTANCE;
    }

    public String getODID(int appId) throws OneIDException {
        return UUID.nameUUIDFromBytes(("odid:" + appId).getBytes()).toString();
    }
}
