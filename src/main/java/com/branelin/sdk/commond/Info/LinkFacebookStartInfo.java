/*
 * Carries a bonus string, with the context, for a task; the constructor takes bonus before the
 * context, unlike most start infos here.
 */
package com.branelin.sdk.commond.Info;

import android.content.Context;

import com.branelin.sdk.task.BaseTaskStartInfo;

public class LinkFacebookStartInfo extends BaseTaskStartInfo {
    private String bonus;

    public String getBonus() {
        return bonus;
    }

    public LinkFacebookStartInfo(String bonus,Context context) {
        super(context);
        this.bonus = bonus;
    }
}
