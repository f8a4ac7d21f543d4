/*
 * Event-bus message that only passes its activity, tag and dismiss listener to SDKEventBusActivity
 * and adds no state.
 */
package com.branelin.sdk.event_bus;

import android.app.Activity;

import com.valderia.core.event_bus.SDKEventBusActivity;
import com.valderia.core.listener.SDKUIDismissListener;

public class ShowChargeTipInfo extends SDKEventBusActivity{

    public ShowChargeTipInfo(Activity context, Object tag,SDKUIDismissListener sdkUIDismissListener) {
        super(context, tag,sdkUIDismissListener);
    }
}
