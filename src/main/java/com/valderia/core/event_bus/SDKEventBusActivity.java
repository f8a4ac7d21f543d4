/*
 * Bundles an Activity, an optional payload object and an optional dismiss listener into one value
 * for event-bus messages; the fields are set only in the constructors and read through getters.
 */
package com.valderia.core.event_bus;

import android.app.Activity;

import com.IPublic;
import com.valderia.core.listener.SDKUIDismissListener;

public class SDKEventBusActivity  implements IPublic {
    private Activity activity;
    private Object object;

    public Activity getActivity() {
        return activity;
    }

    public SDKUIDismissListener getDismissListener() {
        return dismissListener;
    }

    public Object getObject() {
        return object;
    }

    private SDKUIDismissListener dismissListener;

    /**
     * The shorter constructors pass null for the payload and the listener they omit, so code
     * reading getObject or getDismissListener must handle null.
     */
    public SDKEventBusActivity(Activity activity) {
        this(activity, null, null);
    }

    public SDKEventBusActivity(Activity activity, SDKUIDismissListener listener) {
        this(activity, null, listener);
    }

    public SDKEventBusActivity(Activity activity, Object object, SDKUIDismissListener dismissListener) {
        this.activity = activity;
        this.dismissListener = dismissListener;
        this.object = object;
    }
}
