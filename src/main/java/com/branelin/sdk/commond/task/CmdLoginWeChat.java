/*
 * Starts an ACCOUNT_TYPE_WECHAT login after SDK init finishes. The start info goes to
 * WeChatLoginManager.init first. Then CommonLoginManager.loginAdditionAccount runs with the stored
 * Activity context, and the listener reports each outcome through the callbackHelper field rather
 * than a captured parameter.
 */
package com.branelin.sdk.commond.task;

import android.app.Activity;
import android.content.Context;

import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.Info.SingleLoginTypeStartInfo;
import com.branelin.sdk.login.BaseAdditionAccount;
import com.branelin.sdk.login.CommonLoginManager;
import com.branelin.sdk.login.account.CommonAccount;
import com.branelin.sdk.login.wechat.WeChatLoginManager;

public class CmdLoginWeChat extends SdkinitDependentTask<SingleLoginTypeStartInfo, CommonAccount>{

    /**
     * Written at the start of every onSdkinitFinish call, before the context check, so they always
     * reflect the latest request.
     */
    private Context context;
    private CallbackHelper callbackHelper;

    @Override
    protected void onSdkinitFinish(final SingleLoginTypeStartInfo info, final CallbackHelper callbackHelper) {
        context = info.getContext();
        this.callbackHelper = callbackHelper;
        if(info.getContext()!=null && info.getContext() instanceof Activity) {
            WeChatLoginManager.init(info);
            // The listener reads CmdLoginWeChat.this.callbackHelper when a result arrives, so if a
            // newer call has replaced the field, that newer helper receives the result.
            CommonLoginManager.getInstance().loginAdditionAccount((Activity) context, BaseAdditionAccount.AccountType.ACCOUNT_TYPE_WECHAT, info.isCreateAccount(), info.getActiveCode(), new CommonLoginManager.LoginListener() {
                @Override
                public void onCancel() {
                    CmdLoginWeChat.this.callbackHelper.onError(BranelinSDKError.newBuilder(100001).setClientMessage("Operate Canceled").setErrorDomain("SDKErrorDomainSDKClient").build());
                }

                @Override
                public void onFail(BranelinSDKError e) {
                    CmdLoginWeChat.this.callbackHelper.onError(e);
                }

                @Override
                public void onSucceed(CommonAccount account) {
                    CmdLoginWeChat.this.callbackHelper.onFinish(account);
                }
            });
        }else{
            // Here the helper from the parameter is used directly; it is the same object just
            // stored in the field.
            callbackHelper.onError(BranelinSDKError.newBuilder(100002).setClientMessage("contextError").build());
        }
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
