package com.valderia.announcement.event_bus;

/**
 * Told when an announcement dialog has gone from the screen.
 */
public interface OnAnnouncementUIDismissListener {
    void onDismiss();
}
