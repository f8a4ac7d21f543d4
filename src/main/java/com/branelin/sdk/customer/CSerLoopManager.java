/*
 * Process-wide holder for the unread-message poller, created on the first getInstance call with a
 * looper constructed with the value 60. Polling starts only when customer service is enabled and
 * an account is logged in, while stopping checks only the enabled flag. setListener connects the
 * looper's results to a list of callbacks that the caller supplies.
 */
package com.branelin.sdk.customer;

import com.IPublic;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.ThreadUtil;
import com.branelin.sdk.base.UnreadMessageTaskLooper;

import java.util.List;
import java.util.Map;

public class CSerLoopManager implements IPublic {

    private UnreadMessageTaskLooper looper;

    private static CSerLoopManager manager;

    private CSerLoopManager() {
        looper = new UnreadMessageTaskLooper(60);
    }

    /**
     * The first call creates the instance, and later calls return the same object, so the looper
     * and its callback persist across screens.
     */
    public static CSerLoopManager getInstance() {
        if (manager == null) {
            manager = new CSerLoopManager();
        }
        return manager;
    }

    /**
     * When customer service is disabled or no one is logged in, this only logs, so it has to be
     * called again after login for polling to begin.
     */
    public void starListen() {
        if (CSerManager.isEnableCustomer()) {
            if (BranelinSDKCustomerManager.getCommonAccount() != null) {
                LogUtil.d("UnreadMessage---start loop");
                looper.startLoop();
            } else{
                LogUtil.d("Customer service system---SDK is not logged in");
            }
        } else {
            LogUtil.d("Customer service system is not enabled");
        }
    }

    public void stopListen() {
        if (CSerManager.isEnableCustomer()) {
            LogUtil.d("UnreadMessage---stop loop");
            looper.stopLoop();
        } else {
            LogUtil.d("Customer service system is not enabled");
        }
    }

    /**
     * This replaces any earlier looper callback. The list is captured by reference, so later
     * changes to it are seen on the next dispatch.
     */
    public void setListener(final List<BranelinSDKCustomerUnreadMessageCallback> callbacks) {
        looper.setUnreadMessageCallback(new UnreadMessageTaskLooper.UnreadMessageCallback() {
            @Override
            public void onUnreadMessageUpdate(final Map<String, Integer> unreadMessageMap) {
                // Updates are posted to the main thread before the callbacks run, whereas the null
                // result below calls them on whatever thread the looper reports from.
                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        for (BranelinSDKCustomerUnreadMessageCallback customerUnreadMessageCallback : callbacks) {
                            customerUnreadMessageCallback.onUnreadMessageUpdate(unreadMessageMap);
                        }
                    }
                });
            }

            @Override
            public void onUnreadMessageNull() {
                for (BranelinSDKCustomerUnreadMessageCallback customerUnreadMessageCallback : callbacks) {
                    customerUnreadMessageCallback.onUnreadMessageNull();
                }
            }
        });
    }
}
