package com.valderia.announcement.event_bus;

import com.valderia.announcement.inner.AnnouncementUI;

/**
 * Told when an announcement dialog has been made and shown, so that its sender can keep it (e.g.
 * to remove it, or to change whether it can be closed).
 */
public interface OnAnnouncementUICreateListener {
    void onCreate(AnnouncementUI dialog);
}
