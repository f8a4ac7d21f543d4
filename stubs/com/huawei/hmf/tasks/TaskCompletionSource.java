// Stand-in for Huawei HMF tasks: a task that finishes later, when its source is given the result or exception.
package com.huawei.hmf.tasks;

import java.util.ArrayList;
import java.util.List;

public class TaskCompletionSource<TResult> {
    private final Pending<TResult> task = new Pending<>();

    public Task<TResult> getTask() {
        return task;
    }

    public void setResult(TResult result) {
        task.finish(result, null);
    }

    public void setException(Exception exception) {
        task.finish(null, exception);
    }

    /** Keeps the listeners added before the end and calls them when it comes. */
    private static class Pending<TResult> extends Task<TResult> {
        private boolean complete;
        private TResult result;
        private Exception exception;
        private final List<OnSuccessListener<TResult>> successListeners = new ArrayList<>();
        private final List<OnFailureListener> failureListeners = new ArrayList<>();

        Pending() {
            super(null, null);
        }

        /**
         * Listeners run on the thread calling finish, or on the adding thread once the task is
         * complete; HMS Tasks run listeners on the UI thread.
         */
        void finish(TResult result, Exception exception) {
            List<OnSuccessListener<TResult>> onSuccess;
            List<OnFailureListener> onFailure;
            synchronized (this) {
                if (complete) {
                    throw new IllegalStateException("Task is already complete");
                }
                complete = true;
                this.result = result;
                this.exception = exception;
                onSuccess = new ArrayList<>(successListeners);
                onFailure = new ArrayList<>(failureListeners);
            }
            if (exception == null) {
                for (OnSuccessListener<TResult> listener : onSuccess) {
                    listener.onSuccess(result);
                }
            } else {
                for (OnFailureListener listener : onFailure) {
                    listener.onFailure(exception);
                }
            }
        }

        @Override
        public synchronized boolean isSuccessful() {
            return complete && exception == null;
        }

        @Override
        public synchronized TResult getResult() {
            return result;
        }

        @Override
        public synchronized Exception getException() {
            return exception;
        }

        @Override
        public Task<TResult> addOnSuccessListener(OnSuccessListener<TResult> listener) {
            synchronized (this) {
                if (!complete) {
                    successListeners.add(listener);
                    return this;
                }
            }
            if (exception == null) {
                listener.onSuccess(result);
            }
            return this;
        }

        @Override
        public Task<TResult> addOnFailureListener(OnFailureListener listener) {
            synchronized (this) {
                if (!complete) {
                    failureListeners.add(listener);
                    return this;
                }
            }
            if (exception != null) {
                listener.onFailure(exception);
            }
            return this;
        }
    }
}
