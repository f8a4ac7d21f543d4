/*
 * Collects the one result of an SDK feature call so a test can wait for it. A single object
 * implements every listener interface those features take, so a test passes it in and then calls
 * await. Each success or failure callback goes through set, which stores the payload and then
 * raises the done flag. await idles the main looper through FeatureTest.until until the flag is
 * up, then returns the stored object cast to the type the caller asks for.
 */
package com.branelin.sdk;

import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.listener.OnCommonListener;
import com.branelin.sdk.realname.BranelinSDKFetchPaidAmountCallback;
import com.branelin.sdk.realname.BranelinSDKRealNameHeartBeatCallback;
import com.branelin.sdk.realname.BranelinSDKRealNameInfo;
import com.branelin.sdk.realname.BranelinSDKRealNameInfoCallback;
import com.branelin.sdk.realname.BranelinSDKRealnameHeartBeat;
import com.branelin.sdk.realname.BranelinSDKRealnamePaidAmountInfo;
import com.branelin.sdk.redeem.RedeemManager;
import com.branelin.sdk.tencent_survey.SurveyInfo;
import com.branelin.sdk.tencent_survey.TencentSurveyManager;
import com.valderia.core.config.info.BranelinCoreCallback;
import com.valderia.core.config.info.BranelinCoreError;

/** The one answer (value or error) of a feature's listener, whichever of their types it is. */
public class Answer<T> implements BranelinCoreCallback<T>, OnCommonListener, RedeemManager.RedeemListener,
        TencentSurveyManager.OnRequestCallback, BranelinSDKRealNameInfoCallback, BranelinSDKFetchPaidAmountCallback,
        BranelinSDKRealNameHeartBeatCallback {
    /**
     * Holds a success payload or an error object in the same field, so callers tell the two apart
     * by type; volatile so a write from a callback thread is seen by the waiting test thread.
     */
    public volatile Object value;
    private volatile boolean done;

    /** Waits for the answer. */
    @SuppressWarnings("unchecked")
    public <V> V await() throws InterruptedException {
        // until polls every 20 ms while idling the main looper and fails the test after 20 seconds
        // without an answer.
        FeatureTest.until(() -> done, "the answer");
        // The cast is unchecked: a wrong V throws ClassCastException where the caller assigns the
        // result, not here.
        return (V) value;
    }

    private void set(Object answer) {
        // The value is written before done is raised, so a reader that sees done true also sees
        // this value; a later callback would overwrite it.
        value = answer;
        done = true;
    }

    @Override
    public void success(T data) {
        set(data);
    }

    @Override
    public void failure(BranelinCoreError error) {
        set(error);
    }

    @Override
    public void onSuccess(String data) {
        set(data);
    }

    @Override
    public void onFailed(BranelinCoreError error) {
        set(error);
    }

    @Override
    public void onSuccessful(String data) {
        set(data);
    }

    @Override
    public void onFailed(BranelinSDKError error) {
        set(error);
    }

    @Override
    public void onSuccess(SurveyInfo surveyInfo) {
        set(surveyInfo);
    }

    @Override
    public void onSuccess(BranelinSDKRealNameInfo info) {
        set(info);
    }

    @Override
    public void onSuccess(BranelinSDKRealnamePaidAmountInfo info) {
        set(info);
    }

    @Override
    public void onSuccess(BranelinSDKRealnameHeartBeat heartBeat) {
        set(heartBeat);
    }

    @Override
    public void onFail(BranelinSDKError error) {
        set(error);
    }
}
