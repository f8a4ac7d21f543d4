// Stand-in for Huawei HMS Account Kit: the sign-in service.
package com.huawei.hms.support.account.service;

import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.support.account.result.AuthAccount;

public interface AccountAuthService {
    Task<AuthAccount> silentSignIn();

    Intent getSignInIntent();

    Task<Void> signOut();

    Task<Void> cancelAuthorization();
}
