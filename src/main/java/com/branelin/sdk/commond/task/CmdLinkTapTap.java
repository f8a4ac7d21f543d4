/*
 * Binds a TapTap account to the current user after SDK initialisation. onSdkinitFinish stores the
 * context and callback helper in fields, then calls bindAdditionAccount with the TapTap type. The
 * bind listener reads those fields when it fires and turns success, failure and cancel into
 * onFinish or onError.
 */
package com.branelin.sdk.commond.task;

import android.app.Activity;
import android.content.Context;

import com.valderia.core.utils.LogUtil;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.Info.SingleLoginTypeStartInfo;
import com.branelin.sdk.login.BaseAdditionAccount;
import com.branelin.sdk.login.CommonLoginManager;
import com.branelin.sdk.login.account.CommonAccount;
import com.branelin.sdk.login.account.CommonAccountManager;
import com.branelin.sdk.task.BaseTask;

public class CmdLinkTapTap extends SdkinitDependentTask<SingleLoginTypeStartInfo, CommonAccount> {
    /**
     * Set on each run and read by the bind listener at callback time, so the listener reports to
     * whichever helper the latest run stored.
     */
    private BaseTask<SingleLoginTypeStartInfo, CommonAccount>.CallbackHelper callbackHelper;
    private Context context;

    @Override
    protected boolean onSdkinitError(SingleLoginTypeStartInfo startInfo, BranelinSDKError error) {
        return false;
    }

    @Override
    protected void onSdkinitFinish(final SingleLoginTypeStartInfo startInfo, final BaseTask<SingleLoginTypeStartInfo, CommonAccount>.CallbackHelper callbackHelper) {
        // With a null startInfo or helper, the call only logs and returns, so neither onFinish nor
        // onError is called.
        if (startInfo == null || callbackHelper == null) {
            LogUtil.e("CmdLinkTapTap startinfo is null");
            return;
        }
        context = startInfo.getContext();
        this.callbackHelper = callbackHelper;
        if (startInfo.getContext() != null && startInfo.getContext() instanceof Activity) {
            final Activity activity = (Activity) context;
            CommonLoginManager.getInstance().bindAdditionAccount(activity,
                    BaseAdditionAccount.AccountType.ACCOUNT_TYPE_TAPTAP,
                    new CommonLoginManager.BindAccountListener() {
                        @Override
                        public void onSucceed() {
                            // Looks up the current account with the stored context, which is the
                            // same object as activity.
                            CmdLinkTapTap.this.callbackHelper.onFinish(CommonAccountManager.getInstance(context).getCurrentAccount());
                        }

                        @Override
                        public void onFail(BranelinSDKError error) {
                            CmdLinkTapTap.this.callbackHelper.onError(error);
                        }

                        @Override
                        public void onCancel() {

                            // Cancellation becomes error 100001 in the client domain.
                            CmdLinkTapTap.this.callbackHelper.onError(BranelinSDKError.newBuilder(100001)
                                    .setClientMessage("Operate Canceled")
                                    .setErrorDomain("SDKErrorDomainSDKClient")
                                    .build());
                        }
                    });
        } else {
            // A null or non-Activity context fails with 100002 contextError. Here a domain message
            // is set, but no error domain.
            callbackHelper.onError(BranelinSDKError.newBuilder(100002)
                    .setClientMessage("contextError")
                    .setDomainMessage("BranelinErrorDomainClient").build());
        }
    }

    @Override
    public String getTaskName() {
        return null;
    }

}
