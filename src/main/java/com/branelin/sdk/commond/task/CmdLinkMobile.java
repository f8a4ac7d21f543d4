/*
 * Binds a mobile-number account to the current user once SDK initialisation has finished.
 * onSdkinitFinish initialises MobileLoginManager with the start info and starts
 * bindAdditionAccount with the mobile type. The bind's success, failure and cancel callbacks are
 * turned into onFinish or onError.
 */
package com.branelin.sdk.commond.task;

import android.app.Activity;

import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.Info.MobileAuthCodeStartInfo;
import com.branelin.sdk.login.BaseAdditionAccount;
import com.branelin.sdk.login.CommonLoginManager;
import com.branelin.sdk.login.account.CommonAccount;
import com.branelin.sdk.login.account.CommonAccountManager;
import com.branelin.sdk.login.mobile.MobileLoginManager;
import com.branelin.sdk.task.BaseTask;

public class CmdLinkMobile extends SdkinitDependentSingleTask<MobileAuthCodeStartInfo,CommonAccount>{

    @Override
    protected void onSdkinitFinish(MobileAuthCodeStartInfo startInfo, final BaseTask<MobileAuthCodeStartInfo, CommonAccount>.CallbackHelper callbackHelper) {
        // A null startInfo, a null context or a non-Activity context all end with 100002
        // contextError and no error domain.
        if (startInfo != null && startInfo.getContext() != null && startInfo.getContext() instanceof Activity){
            // Given the whole start info, and run before the bind is started.
            MobileLoginManager.init(startInfo);
            final Activity activity = (Activity) startInfo.getContext();
            CommonLoginManager.getInstance().bindAdditionAccount(activity, BaseAdditionAccount.AccountType.ACCOUNT_TYPE_MOBILE, new CommonLoginManager.BindAccountListener(){
                @Override
                public void onSucceed() {
                    // The result is the account CommonAccountManager reports as current once the
                    // bind succeeds.
                    callbackHelper.onFinish(CommonAccountManager.getInstance(activity).getCurrentAccount());
                }

                @Override
                public void onFail(BranelinSDKError error) {
                    callbackHelper.onError(error);
                }

                @Override
                public void onCancel() {
                    // Cancellation becomes error 100001 in the client domain.
                    callbackHelper.onError(
                            BranelinSDKError.newBuilder(100001)
                                    .setClientMessage("Operate Canceled")
                                    .setErrorDomain("SDKErrorDomainSDKClient")
                                    .build());
                }
            });
        }else {
            callbackHelper.onError(BranelinSDKError.newBuilder(100002)
                    .setClientMessage("contextError").build());
        }
    }

    @Override
    protected boolean onSdkinitError(MobileAuthCodeStartInfo startInfo, BranelinSDKError error) {
        return false;
    }

    @Override
    public String getTaskName() {
        return null;
    }
}
