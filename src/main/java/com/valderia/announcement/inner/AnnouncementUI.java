package com.valderia.announcement.inner;

import com.valderia.announcement.event_bus.OnAnnouncementUIDismissListener;

/**
 * An announcement dialog as its sender sees it.
 */
public interface AnnouncementUI {
    /** Whether the player may close it (its close button shows). */
    void setCancelAble(boolean cancelAble);

    void setUIDismissListener(OnAnnouncementUIDismissListener dismissListener);

    boolean isShow();
}
