/*
 * Performs an ACCOUNT_TYPE_OPPO_NET login after SDK init finishes, delegating the work to
 * CommonLoginManager.loginAdditionAccount with the start info's Activity, create-account flag and
 * active code. Each of the listener's three outcomes ends in exactly one CallbackHelper call:
 * onFinish for an account, and onError for a failure or a cancel.
 */
package com.branelin.sdk.commond.task;

import android.app.Activity;

import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.Info.SingleLoginTypeStartInfo;
import com.branelin.sdk.login.BaseAdditionAccount;
import com.branelin.sdk.login.CommonLoginManager;
import com.branelin.sdk.login.account.CommonAccount;

public class CmdLoginOppoNet extends SdkinitDependentTask<SingleLoginTypeStartInfo, CommonAccount>{
    @Override
    protected void onSdkinitFinish(final SingleLoginTypeStartInfo info, final CallbackHelper callbackHelper) {
        // A context that is null or not an Activity is rejected with code 100002 and message
        // contextError, and no login is attempted.
        if(info.getContext()!=null && info.getContext() instanceof Activity) {

            CommonLoginManager.getInstance().loginAdditionAccount((Activity) info.getContext(), BaseAdditionAccount.AccountType.ACCOUNT_TYPE_OPPO_NET, info.isCreateAccount(), info.getActiveCode(), new CommonLoginManager.LoginListener() {
                @Override
                public void onCancel() {
                    // Cancel is turned into an error with code 100001, so the caller sees it
                    // through onError.
                    callbackHelper.onError(BranelinSDKError.newBuilder(100001).setClientMessage("Operate Canceled").setErrorDomain("SDKErrorDomainSDKClient").build());
                }

                @Override
                public void onFail(BranelinSDKError e) {
                    callbackHelper.onError(e);
                }

                @Override
                public void onSucceed(CommonAccount account) {
                    callbackHelper.onFinish(account);
                }
            });
        }else{
            callbackHelper.onError(BranelinSDKError.newBuilder(100002).setClientMessage("contextError").build());
        }
    }

    @Override
    protected boolean onSdkinitError(SingleLoginTypeStartInfo info, BranelinSDKError e) {
        return false;
    }

    @Override
    public String getTaskName() {
        return "CmdLoginOppoNet";
    }
}
