/*
 * Carries a language string, with the context, for a task; the field is final, so it is fixed once
 * the constructor runs.
 */
package com.branelin.sdk.commond.Info;

import android.content.Context;

import com.branelin.sdk.task.BaseTaskStartInfo;

public class LanguageStartInfo extends BaseTaskStartInfo {
    private final String lang;

    public String getLang() {
        return lang;
    }

    public LanguageStartInfo(Context context, String lang) {
        super(context);
        this.lang = lang;
    }
}
