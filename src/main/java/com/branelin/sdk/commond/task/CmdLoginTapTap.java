/*
 * Starts an ACCOUNT_TYPE_TAPTAP login once SDK init finishes. The start info is first given to
 * TapTapNetLoginManager.init. Then CommonLoginManager.loginAdditionAccount runs with its Activity,
 * create-account flag and active code, and the listener reports the result through the
 * CallbackHelper passed in.
 */
package com.branelin.sdk.commond.task;

import android.app.Activity;

import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.Info.SingleLoginTypeStartInfo;
import com.branelin.sdk.login.BaseAdditionAccount;
import com.branelin.sdk.login.CommonLoginManager;
import com.branelin.sdk.login.account.CommonAccount;
import com.branelin.sdk.login.taptap.TapTapNetLoginManager;

public class CmdLoginTapTap extends SdkinitDependentTask<SingleLoginTypeStartInfo, CommonAccount>{

    /**
     * Both fields are overwritten on every onSdkinitFinish call with the latest info and helper;
     * the listener below uses the captured parameter, not these fields.
     */
    SingleLoginTypeStartInfo startInfo = null;
    CallbackHelper callbackHelper = null;
    @Override
    protected void onSdkinitFinish(final SingleLoginTypeStartInfo info, final CallbackHelper callbackHelper) {
        startInfo = info;
        this.callbackHelper = callbackHelper;
        if (info.getContext() != null && info.getContext() instanceof Activity) {
            // init runs before the login call so that TapTapNetLoginManager holds this request's
            // info before the login starts.
            TapTapNetLoginManager.init(info);
            CommonLoginManager.getInstance().loginAdditionAccount((Activity) info.getContext(), BaseAdditionAccount.AccountType.ACCOUNT_TYPE_TAPTAP, info.isCreateAccount(), info.getActiveCode(), new CommonLoginManager.LoginListener() {
                @Override
                public void onCancel() {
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
            // This rejection sets the SDKErrorDomainSDKClient domain along with code 100002 and
            // message contextError.
            callbackHelper.onError(BranelinSDKError.newBuilder(100002).setClientMessage("contextError").setErrorDomain("SDKErrorDomainSDKClient").build());
        }
    }

    @Override
    protected boolean onSdkinitError(SingleLoginTypeStartInfo info, BranelinSDKError e) {
        return false;
    }

    @Override
    public String getTaskName() {
        return "CmdLoginTapTap";
    }
}
