/*
 * Lazily created singleton that decides whether popups are needed and requests them by posting
 * messages on the default EventBus rather than building views, leaving display to subscribers of
 * those message types.
 */
package com.branelin.sdk.special_popup;

import android.app.Activity;

import org.greenrobot.eventbus.EventBus;
import com.valderia.core.event_bus.SDKEventBusActivity;
import com.valderia.core.event_bus.SDKEventBusMsgInfo;
import com.valderia.core.utils.io.PreferencesUtil;
import com.branelin.authcore.BranelinSDKAccessToken;
import com.branelin.sdk.event_bus.SubSDKEventBusMsgType;

public class PopupManager {
    /**
     * Holder idiom: the instance is created on the first getInstance call, and class
     * initialisation makes that happen once and thread-safely.
     */
    private static class Holder {
        static PopupManager instance = new PopupManager();
    }

    public static PopupManager getInstance() {
        return Holder.instance;
    }

    private PopupManager() {

    }

    /**
     * Suffix appended to a uid; JPRechargeLimitPopup writes the same key when the user confirms.
     */
    public static final String isShowJPRechargeLimitPopup = "_isShowJPRechargeLimitPopup";

    /**
     * 充值限额弹窗
     */
    public void showJPRechargeLimitPopup(Activity activity, BasePopup.OnDismissListener listener) {
        String uid = BranelinSDKAccessToken.currentAccessToken().getUid();
        String isShowPopKey = uid + isShowJPRechargeLimitPopup;
        // Only the key's presence counts, not its value. When the popup is needed the listener
        // travels inside the event; otherwise it is called here at once, so a null listener fails
        // on this path.
        if (!PreferencesUtil.containsKey(activity, isShowPopKey)) {
            EventBus.getDefault().post(new SDKEventBusMsgInfo(SubSDKEventBusMsgType.PAY_LIMIT_JAPAN,
                    new SDKEventBusActivity(activity, listener, null)));
        } else {
            listener.onDismiss();
        }
    }

    public void showRechargeLimitReminderPopup(Activity activity) {
        // Posts unconditionally, with no listener attached.
        EventBus.getDefault().post(new SDKEventBusMsgInfo(SubSDKEventBusMsgType.ReminderPopup,
                new SDKEventBusActivity(activity, null, null)));
    }
}
