package com.valderia.core.listener;

/**
 * Called when an SDK screen closes; options says how (e.g. "success", "cancel"), or is null/"".
 */
public interface SDKUIDismissListener {
    void onDismiss(String options);
}
