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
    public volatile Object value;

    /** Waits for the answer. */
    @SuppressWarnings("unchecked")
    public <V> V await() throws InterruptedException {
        FeatureTest.until(() -> value != null, "the answer");
        return (V) value;
    }

    @Override
    public void success(T data) {
        value = data;
    }

    @Override
    public void failure(BranelinCoreError error) {
        value = error;
    }

    @Override
    public void onSuccess(String data) {
        value = data;
    }

    @Override
    public void onFailed(BranelinCoreError error) {
        value = error;
    }

    @Override
    public void onSuccessful(String data) {
        value = data;
    }

    @Override
    public void onFailed(BranelinSDKError error) {
        value = error;
    }

    @Override
    public void onSuccess(SurveyInfo surveyInfo) {
        value = surveyInfo;
    }

    @Override
    public void onSuccess(BranelinSDKRealNameInfo info) {
        value = info;
    }

    @Override
    public void onSuccess(BranelinSDKRealnamePaidAmountInfo info) {
        value = info;
    }

    @Override
    public void onSuccess(BranelinSDKRealnameHeartBeat heartBeat) {
        value = heartBeat;
    }

    @Override
    public void onFail(BranelinSDKError error) {
        value = error;
    }
}
