// Stand-in for Huawei HMS Account Kit: the test user has authorized the app, so silent sign-in succeeds; the sign-in page and its result are played too.
package com.huawei.hms.support.account;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.Tasks;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;
import com.huawei.hms.support.api.client.Status;

public class AccountAuthManager {
    static final String EXTRA_SIGNED_IN = "hmsAccountSignedIn";

    public static AccountAuthService getService(final Activity activity, AccountAuthParams params) {
        return new AccountAuthService() {
            @Override
            public Task<AuthAccount> silentSignIn() {
                return Tasks.fromResult(new AuthAccount());
            }

            @Override
            public Intent getSignInIntent() {
                return new Intent(activity, AccountSignInHubActivity.class);
            }

            @Override
            public Task<Void> signOut() {
                return Tasks.fromResult(null);
            }

            @Override
            public Task<Void> cancelAuthorization() {
                return Tasks.fromResult(null);
            }
        };
    }

    /** Without the page's answer (back pressed) the sign-in was cancelled: status 2012. */
    public static Task<AuthAccount> parseAuthResultFromIntent(Intent data) {
        if (data != null && data.getBooleanExtra(EXTRA_SIGNED_IN, false)) {
            return Tasks.fromResult(new AuthAccount());
        }
        return Tasks.fromException(new ApiException(new Status(2012, "sign in cancelled")));
    }
}
