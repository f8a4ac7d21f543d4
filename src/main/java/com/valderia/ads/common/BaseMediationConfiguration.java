package com.valderia.ads.common;

import android.content.Context;

import java.util.Map;

/**
 * One ad mediation SDK: starts it with the mediation's params and keeps its user segment
 * up to date. BraneLinSDK.initAds picks the subclass by the "mediationType" it is given.
 */
public abstract class BaseMediationConfiguration {

    /**
     * Starts the mediation SDK; params are the text entries of the adMediation config
     * (e.g. "appId", "extra_appKey"). listener.onFinished runs once the SDK is started.
     */
    public abstract void initializeMediationSDK(Context context, Map<String, String> params, OnMediationInitialListener listener);

    /**
     * Sends the current user segment to the mediation SDK again.
     */
    public abstract void uploadUserInfo(Context context);

    public interface OnMediationInitialListener {
        void onFinished();
    }
}
