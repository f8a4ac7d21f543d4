/*
 * Packs an activity result's request code, result code and Intent, with the context, for a task.
 * The constructor sets only the context; the rest start at 0 or null and are filled by setters
 * that return this, so calls chain, e.g. new
 * ActivityResultInfo(ctx).setRequestCode(1).setResultCode(-1).setData(intent).
 */
package com.branelin.sdk.commond.Info;

import android.content.Context;
import android.content.Intent;

import com.branelin.sdk.task.BaseTaskStartInfo;

public class ActivityResultInfo extends BaseTaskStartInfo {

    Intent data;
    int requestCode;
    int resultCode;

    public ActivityResultInfo( Context context) {
        super(context);
    }


    public Intent getData() {
        return data;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public int getResultCode() {
        return resultCode;
    }

    public ActivityResultInfo setData(Intent data) {
        this.data = data;
        return this;
    }

    public ActivityResultInfo setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public ActivityResultInfo setResultCode(int resultCode) {
        this.resultCode = resultCode;
        return this;
    }
}
