/*
 * Holds either a success value or one of two error kinds, and each constructor sets just one of
 * them. isError is true when either error is set, and isFinish is its negation, so a success
 * carrying null still counts as finished.
 */
package com.branelin.sdk.task;

import com.valderia.core.config.info.BranelinCoreError;
import com.branelin.core.info.BranelinSDKError;

public class TaskResult<FinishMessage> {
    BranelinSDKError sdkError = null;

    BranelinCoreError coreError = null;

    FinishMessage finishResult = null;

    /**
     * A null argument here, or to either error constructor, leaves every field null, and the
     * result then reads as finished.
     */
    public TaskResult(FinishMessage finishResult) {
        this.finishResult = finishResult;
    }

    @Deprecated
    public BranelinSDKError getErrorResult() {
        return sdkError;
    }

    public FinishMessage getFinishResult() {
        return finishResult;
    }

    @Deprecated
    public TaskResult(BranelinSDKError sdkError) {
        super();
        this.sdkError = sdkError;
    }

    public TaskResult(BranelinCoreError coreError) {
        super();
        this.coreError = coreError;
    }

    public BranelinCoreError getBranelinCoreError () {
        return this.coreError;
    }

    public boolean isError() {
        return sdkError != null || coreError != null;
    }

    public boolean isFinish() {
        return !isError();
    }
}
