/*
 * Uses a ContentProvider as an app-startup hook, since the platform runs provider onCreate before
 * the Application's onCreate. It tags global analytics params with this module's version, starts
 * Athena analytics and subscribes to the core SDK's EventBus. When a privacy-agreement message
 * arrives, it turns on the BaiduAction privacy status if MarketManager reports support. The
 * provider's data operations do nothing.
 */
package com.branelin.addition_event;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.baidu.mobads.action.BaiduAction;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.valderia.core.ModuleAnalysis;
import com.valderia.core.event_bus.SDKEventBusMsgInfo;
import com.valderia.core.event_bus.SDKEventBusMsgType;

import java.util.HashMap;

public class AdditionEventInitProvider extends ContentProvider {
    @Override
    public boolean onCreate() {
        ModuleAnalysis.setGlobalParams(new HashMap() {{
            put("additionEvent_VersionName", "1.0.9");
        }});
        AthenaManager.init(getContext());

        // Registering a subscriber that is already registered makes EventBus throw, so the check
        // avoids that.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return false;
    }

    /**
     * Delivered on the main thread. Null messages and any message type other than
     * AGREE_PRIVACY_POLICY are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEventBusMsg(SDKEventBusMsgInfo sdkEventBusMsgInfo) {
        if (sdkEventBusMsgInfo == null) {
            return;
        }
        if (sdkEventBusMsgInfo.getMsgType() == SDKEventBusMsgType.AGREE_PRIVACY_POLICY) {
            setBaiduPrivacyStatus();
        }
    }

    private void setBaiduPrivacyStatus() {
        if (MarketManager.isSupportBaiduOcpcSDK()) {
            BaiduAction.setPrivacyStatus(1);
        }
    }

    /**
     * All data operations return null or 0, so queries and writes through this provider get no
     * rows and change nothing.
     */
    @Override
    public Cursor query(Uri uri, String[] strings, String s, String[] strings1, String s1) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        return null;
    }

    @Override
    public int delete(Uri uri, String s, String[] strings) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String s, String[] strings) {
        return 0;
    }
}
