package com.valderia.core.func.analysis.config.Interface;

/**
 * The analytics settings made at init (see GlobalSettingImpl.inject).
 */
public interface IGlobalSetting {

    String getGameid();

    String getCpid();

    String getPuid();

    String getHostUrl();

    String getTimeUrl();

    String getPostUrl();
}
