/*
 * Starts an ACCOUNT_TYPE_MARKET_GROUP login once SDK init has finished and relays its result to
 * the CallbackHelper: the account on success, the manager's error on failure, and a client error
 * with code 100001 on cancel.
 */
package com.branelin.sdk.commond.task;

import android.app.Activity;

import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.Info.SingleLoginTypeStartInfo;
import com.branelin.sdk.login.BaseAdditionAccount;
import com.branelin.sdk.login.CommonLoginManager;
import com.branelin.sdk.login.account.CommonAccount;

public class CmdLoginMarketGroupPlatform extends SdkinitDependentTask<SingleLoginTypeStartInfo, CommonAccount>{
    @Override
    protected void onSdkinitFinish(final SingleLoginTypeStartInfo info, final CallbackHelper callbackHelper) {
        // The start info must carry an Activity context, because it is cast directly and passed
        // along with the create-account flag and active code.
        CommonLoginManager.getInstance().loginAdditionAccount((Activity) info.getContext(), BaseAdditionAccount.AccountType.ACCOUNT_TYPE_MARKET_GROUP, info.isCreateAccount(), info.getActiveCode(), new CommonLoginManager.LoginListener() {
            @Override
            public void onCancel() {
                callbackHelper.onError(BranelinSDKError.newBuilder(100001).setClientMessage("Operate Canceled").setErrorDomain("SDKErrorDomainSDKClient").build());
            }

            @Override
            public void onFail(BranelinSDKError e) {
                // The failure error is passed on as is, keeping its code and domain.
                callbackHelper.onError(e);
            }

            @Override
            public void onSucceed(CommonAccount account) {
                callbackHelper.onFinish(account);
            }
        });
    }

    @Override
    protected boolean onSdkinitError(SingleLoginTypeStartInfo info, BranelinSDKError e) {
        return false;
    }

    @Override
    public String getTaskName() {
        return null;
    }
}
