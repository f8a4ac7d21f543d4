/*
 * Start info that carries only the context and one string, testStr, both fixed at construction.
 */
package com.branelin.sdk.commond.Info;

import android.content.Context;

import com.branelin.sdk.task.BaseTaskStartInfo;

public class AppinitInfo extends BaseTaskStartInfo {

    String testStr;

    public String getTestStr() {
        return testStr;
    }

    public AppinitInfo(Context context, String testStr) {
        super(context);
        this.testStr = testStr;
    }
}
