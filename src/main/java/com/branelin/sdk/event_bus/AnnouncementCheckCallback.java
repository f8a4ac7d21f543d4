package com.branelin.sdk.event_bus;

/**
 * The update module's answer to a CHECK_UPDATE request (CheckAnnouncementInfo).
 */
public interface AnnouncementCheckCallback {
    /** No update to apply: SDK init goes on. */
    void onAnnouncementUnRefresh();

    /** An update must be applied first: SDK init stops here. */
    void onAnnouncementNeedToRefresh();
}
