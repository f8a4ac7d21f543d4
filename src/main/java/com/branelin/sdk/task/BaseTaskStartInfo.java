package com.branelin.sdk.task;

import android.content.Context;

/**
 * What every task start gets: the Context it was started with, returned as given (tasks cast it
 * to Activity; it may be null).
 */
public class BaseTaskStartInfo {
    private final Context context;

    public BaseTaskStartInfo(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
