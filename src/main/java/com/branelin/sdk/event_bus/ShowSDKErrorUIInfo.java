/*
 * Event-bus message carrying a BranelinSDKError along with the activity and dismiss listener; the
 * constructor takes the listener before the error.
 */
package com.branelin.sdk.event_bus;

import android.app.Activity;

import com.valderia.core.event_bus.SDKEventBusActivity;
import com.valderia.core.listener.SDKUIDismissListener;
import com.branelin.core.info.BranelinSDKError;

public class ShowSDKErrorUIInfo extends SDKEventBusActivity{
    public BranelinSDKError getError() {
        return error;
    }

    BranelinSDKError error;
    public ShowSDKErrorUIInfo(Activity context, SDKUIDismissListener sdkUIDismissListener,BranelinSDKError error) {
        super(context,sdkUIDismissListener);
        this.error = error;


    }
}
