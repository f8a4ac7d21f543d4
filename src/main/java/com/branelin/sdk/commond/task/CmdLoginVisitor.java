/*
 * Starts an ACCOUNT_TYPE_VISITOR login after SDK init finishes and relays the result to the
 * CallbackHelper. A first failure whose domain code is 5028 triggers one recovery: the stored
 * login_visitor_uuid preference is removed and the same login is started again, with its result
 * passed straight to the caller. Any other failure, and any failure of the retry, goes to onError
 * unchanged.
 */
package com.branelin.sdk.commond.task;

import android.app.Activity;

import com.valderia.core.utils.io.PreferencesUtil;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.Info.SingleLoginTypeStartInfo;
import com.branelin.sdk.login.BaseAdditionAccount;
import com.branelin.sdk.login.CommonLoginManager;
import com.branelin.sdk.login.account.CommonAccount;

public class CmdLoginVisitor extends SdkinitDependentTask<SingleLoginTypeStartInfo, CommonAccount>{
    @Override
    protected void onSdkinitFinish(final SingleLoginTypeStartInfo info, final CallbackHelper callbackHelper) {
        if(info.getContext()!=null && info.getContext() instanceof Activity) {
            CommonLoginManager.getInstance().loginAdditionAccount((Activity) info.getContext(), BaseAdditionAccount.AccountType.ACCOUNT_TYPE_VISITOR, info.isCreateAccount(), info.getActiveCode(), new CommonLoginManager.LoginListener() {
                @Override
                public void onCancel() {
                    callbackHelper.onError(BranelinSDKError.newBuilder(100001).setClientMessage("Operate Canceled").setErrorDomain("SDKErrorDomainSDKClient").build());
                }

                @Override
                public void onFail(BranelinSDKError e) {
                    // For example, a first error with domain code 5028 clears the key and retries;
                    // if the retry then fails with 5028 again, its listener forwards that error
                    // instead of retrying, so there is at most one retry.
                    if(e.getDomainCode() == 5028){
                        //重置游客
                        PreferencesUtil.removeKey(info.getContext(),"login_visitor_uuid");
                        // The arguments match the first call, so the removed preference key is the
                        // only change this code makes before trying again.
                        CommonLoginManager.getInstance().loginAdditionAccount((Activity) info.getContext(), BaseAdditionAccount.AccountType.ACCOUNT_TYPE_VISITOR, info.isCreateAccount(), info.getActiveCode(), new CommonLoginManager.LoginListener() {
                            @Override
                            public void onCancel() {
                                // A cancel during the retry carries the message cancel, not
                                // Operate Canceled, though the code and domain are the same.
                                callbackHelper.onError(BranelinSDKError.newBuilder(100001).setClientMessage("cancel").setErrorDomain("SDKErrorDomainSDKClient").build());
                            }

                            @Override
                            public void onFail(BranelinSDKError error) {
                                callbackHelper.onError(error);
                            }

                            @Override
                            public void onSucceed(CommonAccount account) {
                                callbackHelper.onFinish(account);
                            }
                        });
                    }else{
                        callbackHelper.onError(e);
                    }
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
        return null;
    }
}
