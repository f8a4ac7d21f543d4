package com.branelin.core;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.branelin.core.info.BranelinSDKError;

/** A game callback that records its one result; await() idles the main looper until it comes. */
public class SdkResult<T> implements BranelinSDKCallback<T> {
    public volatile boolean done;
    public volatile T value;
    public volatile BranelinSDKError error;

    @Override
    public void success(T result) {
        value = result;
        done = true;
    }

    @Override
    public void failure(BranelinSDKError e) {
        error = e;
        done = true;
    }

    public SdkResult<T> await(long seconds) throws InterruptedException {
        long deadline = System.currentTimeMillis() + seconds * 1000;
        while (!done && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        if (!done) {
            fail("no callback in " + seconds + " s");
        }
        return this;
    }

    /** The success value; fails the test with the error otherwise. */
    public T value(long seconds) throws InterruptedException {
        await(seconds);
        if (error != null) {
            fail("failure: " + error);
        }
        return value;
    }
}
