package com.valderia.ui.listener;

/**
 * Told when a screen or popup closes; the value is the screen's result, or null.
 */
public interface UIDismissListener<T> {
    void onDismiss(T options);
}
