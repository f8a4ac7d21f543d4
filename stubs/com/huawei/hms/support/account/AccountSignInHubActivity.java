// Stand-in for Huawei HMS Account Kit: the sign-in page, where the local test user signs in at once.
package com.huawei.hms.support.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class AccountSignInHubActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent().putExtra(AccountAuthManager.EXTRA_SIGNED_IN, true));
        finish();
    }
}
