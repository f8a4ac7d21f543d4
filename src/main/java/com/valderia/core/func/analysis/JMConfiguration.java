package com.valderia.core.func.analysis;

/**
 * Settings handed to JMData.init. Built with init(cpid, gameId) and the chained setters.
 */
public class JMConfiguration {

    private final String cpid;
    private final String gameid;
    private String postUrl;
    private String timeUrl;
    private String postMaskKey;

    private JMConfiguration(String cpid, String gameid) {
        this.cpid = cpid;
        this.gameid = gameid;
    }

    public static JMConfiguration init(String cpid, String gameId) {
        return new JMConfiguration(cpid, gameId);
    }

    public JMConfiguration setPostUrl(String postUrl) {
        this.postUrl = postUrl;
        return this;
    }

    public JMConfiguration setTimeUrl(String timeUrl) {
        this.timeUrl = timeUrl;
        return this;
    }

    public JMConfiguration setPostMaskKey(String postMaskKey) {
        this.postMaskKey = postMaskKey;
        return this;
    }

    public String getCpid() {
        return cpid;
    }

    public String getGameid() {
        return gameid;
    }

    public String getPostUrl() {
        return postUrl;
    }

    public String getTimeUrl() {
        return timeUrl;
    }

    public String getPostMaskKey() {
        return postMaskKey;
    }

    /**
     * No puid is configured here: GlobalSettingImpl then takes the device puid.
     */
    public String getPuid() {
        return null;
    }

    /**
     * No host is configured here: GlobalSettingImpl then takes CoreUrlManager's analytics host.
     */
    public String getHost() {
        return null;
    }
}
