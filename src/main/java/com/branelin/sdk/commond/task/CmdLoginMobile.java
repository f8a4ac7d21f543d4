/*
 * Starts a login of type ACCOUNT_TYPE_MOBILE after SDK init finishes. The MobileAuthCodeStartInfo
 * is first handed to MobileLoginManager.init. Then CommonLoginManager.loginAdditionAccount runs
 * with the same info's Activity, create-account flag and active code, and the listener relays
 * success, failure or cancel to the CallbackHelper.
 */
package com.branelin.sdk.commond.task;

import android.app.Activity;

import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.Info.MobileAuthCodeStartInfo;
import com.branelin.sdk.login.BaseAdditionAccount;
import com.branelin.sdk.login.CommonLoginManager;
import com.branelin.sdk.login.account.CommonAccount;
import com.branelin.sdk.login.mobile.MobileLoginManager;

public class CmdLoginMobile extends SdkinitDependentTask<MobileAuthCodeStartInfo, CommonAccount>{
    @Override
    protected void onSdkinitFinish(final MobileAuthCodeStartInfo info, final  CallbackHelper callbackHelper) {
        // A null info, or a null or non-Activity context, goes to the else branch, which reports
        // code 100002 before any manager is touched.
        if(info!=null && info.getContext()!=null && info.getContext() instanceof Activity) {
            // init gets the info before the login call, so MobileLoginManager holds this request's
            // info by the time the login begins.
            MobileLoginManager.init(info);
            CommonLoginManager.getInstance().loginAdditionAccount((Activity) info.getContext(), BaseAdditionAccount.AccountType.ACCOUNT_TYPE_MOBILE, info.isCreateAccount(), info.getActiveCode(), new CommonLoginManager.LoginListener() {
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
        }else{
            callbackHelper.onError(BranelinSDKError.newBuilder(100002).setClientMessage("contextError").build());
        }
    }

    @Override
    protected boolean onSdkinitError(MobileAuthCodeStartInfo info, BranelinSDKError e) {
        return false;
    }

    @Override
    public String getTaskName() {
        return null;
    }
}
