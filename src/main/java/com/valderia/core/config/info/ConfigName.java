package com.valderia.core.config.info;

import com.branelin.sdk.config.SDKConfigManager;

/**
 * Key names in the SDK config file: those of the deprecated
 * com.branelin.sdk.config.SDKConfigManager.ConfigName, so both read the same entries.
 */
public interface ConfigName extends SDKConfigManager.ConfigName {

    /**
     * Host of the install-attribution server (CoreUrlManager.getAttribute()).
     */
    String KEY_ATTRIBUTE_HOST = "attribute_host";
}
