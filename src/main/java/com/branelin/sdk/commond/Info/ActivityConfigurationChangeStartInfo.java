/*
 * Wraps the Configuration an activity receives on a configuration change, together with its
 * context, so a task can read it through getNewConfig. The value is fixed at construction.
 */
package com.branelin.sdk.commond.Info;

import android.content.Context;
import android.content.res.Configuration;

import com.branelin.sdk.task.BaseTaskStartInfo;

public class ActivityConfigurationChangeStartInfo extends BaseTaskStartInfo {

    Configuration newConfig;

    public ActivityConfigurationChangeStartInfo(Context context, Configuration newConfig) {
        super(context);
        this.newConfig = newConfig;
    }

    public Configuration getNewConfig() {
        return newConfig;
    }
}
