/*
 * Finishes email registration once the create-account login returns. It reads the email, password,
 * register view and UI from the EmailRegisterCallback that started it. Success closes the register
 * view, signs the user in as an Email account and stores the email and password in the account
 * history. Failure logs the event, clears the loading view and may show a popup.
 */
package com.valderia.ui.oversea;

import com.valderia.ui.R;
import com.branelin.authcore.BranelinSDKAccountType;
import com.branelin.authcore.info.BranelinSDKLoginResult;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.info.BranelinSDKError;

class EmailRegisterLoginCallback implements BranelinSDKCallback<BranelinSDKLoginResult> {
    final EmailRegisterCallback callback;

    EmailRegisterLoginCallback(EmailRegisterCallback emailRegisterCallback) {
        this.callback = emailRegisterCallback;
    }

    @Override
    public void failure(BranelinSDKError branelinSDKError) {
        BranelinSDKEvents.logCustomEvent("fail_register", new EmailRegisterLoginFailEvent(this));
        this.callback.ui.removeLoadingView(this.callback.ui.getActivity());
        // Only this domain code shows the blocked-account popup; any other error ends with just
        // the loading view removed.
        if (5202 == branelinSDKError.getDomainCode()) {
            this.callback.ui.showPopView(this.callback.ui.getActivity().getString(R.string.uicore_Your_account_has_been_blocked), this.callback.ui.getActivity().getString(R.string.uicore_confirm), null);
        }
    }

    @Override
    public void success(BranelinSDKLoginResult branelinSDKLoginResult) {
        this.callback.ui.removeLoadingView(this.callback.ui.getActivity());
        this.callback.ui.removeView(this.callback.register);
        this.callback.ui.loginSucc(branelinSDKLoginResult.getAccessToken(), BranelinSDKAccountType.Email, this.callback.ui.getActivity().getString(R.string.uicore_Register_Success));
        // Runs only on the success path, after loginSucc has received the access token.
        this.callback.ui.save_history_account(this.callback.email, this.callback.pwd);
        BranelinSDKEvents.logCustomEvent("success_register", new EmailRegisterSuccessEvent(this));
    }
}
