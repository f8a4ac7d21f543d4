/*
 * Start info for SDK initialisation: the base task info built from a Context, plus a configuration
 * map from the caller that getConfiguration returns as the same reference.
 */
package com.branelin.sdk.commond.Info;

import android.content.Context;

import com.branelin.sdk.task.BaseTaskStartInfo;

import java.util.Map;

public class SdkinitInfo extends BaseTaskStartInfo {


    Map<String, Object> configuration;




    public SdkinitInfo(Context context, Map<String, Object> configuration) {
        super(context);
        this.configuration = configuration;
    }

    public Map<String, Object> getConfiguration() {
        return configuration;
    }
}
