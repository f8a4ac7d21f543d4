// Stand-in for Huntmobi web2app SDK: receives the decoded ad data after init.
package com.huntmobi.web2app.utils;

public interface DataCallback {
    void CallbackDealwith(String[] dataAfterDecode);
}
