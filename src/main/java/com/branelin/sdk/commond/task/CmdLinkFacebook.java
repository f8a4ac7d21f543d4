/*
 * Binds a Facebook account to the current user after SDK initialisation. onSdkinitFinish records
 * the start info and callback helper in fields and initialises FacebookLoginManager with the start
 * info's bonus value. It then calls bindAdditionAccount with the Facebook type and turns success,
 * failure and cancel into onFinish or onError.
 */
package com.branelin.sdk.commond.task;

import android.app.Activity;

import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.Info.LinkFacebookStartInfo;
import com.branelin.sdk.login.BaseAdditionAccount;
import com.branelin.sdk.login.CommonLoginManager;
import com.branelin.sdk.login.account.CommonAccount;
import com.branelin.sdk.login.account.CommonAccountManager;
import com.branelin.sdk.login.facebook.FacebookLoginManager;
import com.branelin.sdk.task.BaseTask;
import com.branelin.sdk.task.BaseTaskStartInfo;

public class CmdLinkFacebook extends SdkinitDependentTask<LinkFacebookStartInfo, CommonAccount>{
    /**
     * Overwritten on each onSdkinitFinish call. The bind listener below uses the method
     * parameters, not these fields.
     */
    BaseTaskStartInfo startInfo = null;
    BaseTask<LinkFacebookStartInfo, CommonAccount>.CallbackHelper callbackHelper = null;
    @Override
    protected void onSdkinitFinish(final LinkFacebookStartInfo startInfo, final BaseTask<LinkFacebookStartInfo, CommonAccount>.CallbackHelper callbackHelper) {
        this.startInfo = startInfo;
        this.callbackHelper = callbackHelper;
        if (startInfo.getContext() != null && startInfo.getContext() instanceof Activity){
            final Activity activity = (Activity) startInfo.getContext();
            // Initialised with getBonus() before the bind is started.
            FacebookLoginManager.getInstance().init(startInfo.getBonus());
            CommonLoginManager.getInstance().bindAdditionAccount(activity,
                    BaseAdditionAccount.AccountType.ACCOUNT_TYPE_FACEBOOK,
                    new CommonLoginManager.BindAccountListener() {
                        @Override
                        public void onCancel() {
                            // Cancellation becomes error 100001 in the client domain.
                            callbackHelper.onError(BranelinSDKError.newBuilder(100001)
                                    .setClientMessage("Operate Canceled")
                                    .setErrorDomain("SDKErrorDomainSDKClient")
                                    .build());
                        }

                        @Override
                        public void onFail(BranelinSDKError error) {
                            callbackHelper.onError(error);
                        }

                        @Override
                        public void onSucceed() {
                            // Finishes with the account CommonAccountManager reports as current
                            // when success arrives.
                            callbackHelper.onFinish(CommonAccountManager.getInstance(activity).getCurrentAccount());
                        }
                    });
        } else {
            // A null or non-Activity context ends the task with 100002 contextError and no error
            // domain.
            callbackHelper.onError(BranelinSDKError.newBuilder(100002)
                    .setClientMessage("contextError").build());
        }
    }

    @Override
    protected boolean onSdkinitError(final LinkFacebookStartInfo startInfo, BranelinSDKError error) {
        return false;
    }

    @Override
    public String getTaskName() {
        return "CmdLinkFacebook";
    }
}
