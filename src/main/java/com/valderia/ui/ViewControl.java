package com.valderia.ui;

import com.valderia.core.event_bus.SDKEventBusActivity;

/**
 * Shows what the SDK asks to lay over an Activity (BASE_MASK_ACTIVITY_UI): the layout named by the
 * message's object, on that Activity's screens' host.
 */
public class ViewControl {
    public static void showActivityUI(SDKEventBusActivity message) {
        BranelinSDKUIManager.getInstance().getBaseView(message.getActivity()).showLayoutId((String) message.getObject());
    }
}
