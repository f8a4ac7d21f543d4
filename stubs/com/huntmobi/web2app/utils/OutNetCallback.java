// Stand-in for Huntmobi web2app SDK: called when an event has been handled.
package com.huntmobi.web2app.utils;

public interface OutNetCallback {
    void callbackDealwith(Object outNetDataBack);
}
