/*
 * Runs an ACCOUNT_TYPE_TWITTER login after SDK init finishes by handing the start info's Activity,
 * create-account flag and active code to CommonLoginManager.loginAdditionAccount. The listener
 * maps the account, a failure or a cancel onto CallbackHelper.onFinish and onError.
 */
package com.branelin.sdk.commond.task;

import android.app.Activity;

import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.Info.SingleLoginTypeStartInfo;
import com.branelin.sdk.login.BaseAdditionAccount;
import com.branelin.sdk.login.CommonLoginManager;
import com.branelin.sdk.login.account.CommonAccount;

public class CmdLoginTwitter extends SdkinitDependentTask<SingleLoginTypeStartInfo, CommonAccount>{
    /**
     * Set from the arguments at the start of each onSdkinitFinish call, so they hold the most
     * recent request; the listener itself reads the captured callbackHelper parameter.
     */
    SingleLoginTypeStartInfo startInfo = null;
    CallbackHelper callbackHelper = null;
    @Override
    protected void onSdkinitFinish(final SingleLoginTypeStartInfo info, final CallbackHelper callbackHelper) {
        startInfo = info;
        this.callbackHelper = callbackHelper;
        // Only an Activity context starts the login; anything else, null included, is answered
        // with code 100002 and no domain.
        if (info.getContext() != null && info.getContext() instanceof Activity) {
            CommonLoginManager.getInstance().loginAdditionAccount((Activity) info.getContext(), BaseAdditionAccount.AccountType.ACCOUNT_TYPE_TWITTER, info.isCreateAccount(), info.getActiveCode(), new CommonLoginManager.LoginListener() {
                @Override
                public void onCancel() {
                    // Cancel surfaces as an error with code 100001 in the SDKErrorDomainSDKClient
                    // domain.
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
        } else {
            callbackHelper.onError(BranelinSDKError.newBuilder(100002).setClientMessage("contextError").build());
        }
    }

    @Override
    protected boolean onSdkinitError(SingleLoginTypeStartInfo info, BranelinSDKError e) {
        return false;
    }

    @Override
    public String getTaskName() {
        return "CmdLoginTwitter";
    }
}
