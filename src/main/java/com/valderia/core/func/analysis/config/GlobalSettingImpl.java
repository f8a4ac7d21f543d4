/*
 * Holds the analytics settings for the process in one eagerly created instance, filled from a
 * JMConfiguration by inject and read through the getters by the upload and URL code. inject must
 * run before those readers need real values; until then puid, host and the ids are empty strings
 * and the URL and key fields are null.
 */
package com.valderia.core.func.analysis.config;

import android.content.Context;

import com.valderia.core.func.analysis.JMConfiguration;
import com.valderia.core.func.analysis.config.Interface.IGlobalSetting;
import com.valderia.core.network.CoreUrlManager;
import com.valderia.core.utils.device.Puid;
import com.valderia.core.utils.text.StringUtil;

public class GlobalSettingImpl implements IGlobalSetting {

    private final static GlobalSettingImpl instance = new GlobalSettingImpl();

    // the actual value set by the developer


    private String cpid = "";
    private String gameid = "";
    private String hostUrl = "";
    private String puid = "";
    private String postUrl;
    private String timeUrl;
    private String postMaskKey;

    public static GlobalSettingImpl getInstance() {
        return instance;
    }

    /**
     * A blank puid falls back to the device Puid and a blank host to CoreUrlManager's host. The
     * optional URLs and the mask key are copied as given, nulls included.
     */
    public void inject(Context context, JMConfiguration configuration) {

        this.puid = configuration.getPuid();

        if (StringUtil.isBlank(this.puid)) {
            this.puid = Puid.getPuid(context);
        }

        this.postUrl = configuration.getPostUrl();
        this.timeUrl = configuration.getTimeUrl();
        this.postMaskKey = configuration.getPostMaskKey();

        this.hostUrl = configuration.getHost();

        if (StringUtil.isBlank(this.hostUrl)) {
            this.hostUrl = CoreUrlManager.getAnalyzeHost();
        }

        // Guarantees a trailing slash so XLogConstants can append path segments directly; for
        // example the host api/v becomes api/v/.
        if (!hostUrl.endsWith("/")) {
            hostUrl = hostUrl + "/";
        }

        this.cpid = configuration.getCpid();
        this.gameid = configuration.getGameid();

    }

    @Override
    public String getGameid() {
        return gameid;
    }

    @Override
    public String getCpid() {
        return cpid;
    }

    @Override
    public String getPuid() {
        return puid;
    }

    @Override
    public String getHostUrl() {
        return hostUrl;
    }

    @Override
    public String getTimeUrl() {
        return timeUrl;
    }

    @Override
    public String getPostUrl() {
        return postUrl;
    }

    public String getPostMaskKey() {
        return postMaskKey;
    }

}
