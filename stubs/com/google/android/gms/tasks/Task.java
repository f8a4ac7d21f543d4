// Stand-in for Google Play services Tasks: a finished task that calls its listeners as they are added.
package com.google.android.gms.tasks;

import android.app.Activity;

public class Task<TResult> {
    private final boolean successful;

    Task(boolean successful) {
        this.successful = successful;
    }

    public boolean isSuccessful() {
        return successful;
    }

    public Task<TResult> addOnCompleteListener(Activity activity, OnCompleteListener<TResult> listener) {
        listener.onComplete(this);
        return this;
    }
}
