// Stand-in for Huntmobi web2app SDK (attribution): the install is organic (no web-to-app data); events are recorded and logged, nothing is sent.
package com.huntmobi.web2app;

import android.content.Context;
import android.util.Log;

import com.huntmobi.web2app.bean.AttributionInfo;
import com.huntmobi.web2app.utils.DataCallback;
import com.huntmobi.web2app.utils.OutNetCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class hm {

    private static final String TAG = "hm";
    static final List<String> events = new ArrayList<>();

    /** Starts attribution; the callback gets the decoded ad data, none for an organic install. */
    public static boolean Init(Context context, String gateway, String installEventName, boolean isNewUser, String appName, DataCallback callback) {
        record("Init gateway=" + gateway + " event=" + installEventName + " newUser=" + isNewUser + " app=" + appName);
        callback.CallbackDealwith(new String[0]);
        return true;
    }

    public static AttributionInfo GetAttributionInfo() {
        return new AttributionInfo(false, "", "");
    }

    public static String[] AdvDataRead() {
        return new String[0];
    }

    public static String GetW2AEncrypt() {
        return "";
    }

    public static void EventPost(String eventId, String eventName, String currency, String value, String contentType,
                                 List<String> contentIds, OutNetCallback callback) {
        record("EventPost " + eventName + " " + currency + " " + value + " " + contentType + " " + contentIds);
        callback.callbackDealwith(null);
    }

    public static void Purchase(String eventName, String currency, String value, String contentType,
                                List<String> contentIds, OutNetCallback callback) {
        record("Purchase " + eventName + " " + currency + " " + value + " " + contentType + " " + contentIds);
        callback.callbackDealwith(null);
    }

    public static void UserDataUpdate(String email, String fbLoginId, String phone, String zipcode, String city,
                                      String state, String gender, String firstName, String lastName,
                                      String birthday, String country, OutNetCallback callback) {
        record("UserDataUpdate " + Arrays.asList(email, fbLoginId, phone, zipcode, city, state, gender,
                firstName, lastName, birthday, country));
        callback.callbackDealwith(null);
    }

    private static synchronized void record(String event) {
        events.add(event);
        Log.i(TAG, event);
    }
}
