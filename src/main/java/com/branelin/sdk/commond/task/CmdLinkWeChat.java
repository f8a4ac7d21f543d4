/*
 * Binds an ACCOUNT_TYPE_WECHAT additional account to the signed-in user after SDK initialisation.
 * The start info first goes to WeChatLoginManager.init, then CommonLoginManager runs the bind with
 * the Activity context. The context and callback are kept in instance fields, and the listener
 * reads them from there when it reports the result.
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
import com.branelin.sdk.login.wechat.WeChatLoginManager;
import com.branelin.sdk.task.BaseTask;

public class CmdLinkWeChat extends SdkinitDependentTask<SingleLoginTypeStartInfo, CommonAccount> {
    private BaseTask<SingleLoginTypeStartInfo, CommonAccount>.CallbackHelper callbackHelper;
    private Context context;

    @Override
    protected void onSdkinitFinish(SingleLoginTypeStartInfo startInfo, BaseTask<SingleLoginTypeStartInfo, CommonAccount>.CallbackHelper callback) {
        // With a null start info or callback the method only logs and returns, so no callback ever
        // fires for that run.
        if (startInfo == null || callback == null){
            LogUtil.e("CmdLinkWeChat WechatAuthCodeStartInfo is null");
            return;
        }

        // The listener reads these fields rather than the parameters, so they must not be replaced
        // while a bind is still pending, or the result goes to the newer callback.
        context = startInfo.getContext();
        callbackHelper = callback;

        if (startInfo.getContext() != null && startInfo.getContext() instanceof Activity) {
            // Runs before bindAdditionAccount, so WeChatLoginManager already holds this start info
            // when the bind begins.
            WeChatLoginManager.init(startInfo);

            CommonLoginManager.getInstance().bindAdditionAccount((Activity) context, BaseAdditionAccount.AccountType.ACCOUNT_TYPE_WECHAT, new CommonLoginManager.BindAccountListener() {
                @Override
                public void onCancel() {
                    callbackHelper.onError(BranelinSDKError.newBuilder(100001).setClientMessage("Operate Canceled").setErrorDomain("SDKErrorDomainSDKClient").build());
                }

                @Override
                public void onFail(BranelinSDKError error) {
                    callbackHelper.onError(error);
                }

                @Override
                public void onSucceed() {
                    // Uses the stored context to reach CommonAccountManager; the account is read
                    // after the bind succeeds.
                    callbackHelper.onFinish(CommonAccountManager.getInstance(context).getCurrentAccount());
                }
            });

        } else {
            // A null or non-Activity context never reaches the bind and ends with code 100002.
            callback.onError(BranelinSDKError.newBuilder(100002).setClientMessage("contextError").build());
        }
    }

    @Override
    protected boolean onSdkinitError(SingleLoginTypeStartInfo startInfo, BranelinSDKError error) {
        return false;
    }

    @Override
    public String getTaskName() {
        return "CmdLinkWeChat";
    }
}
