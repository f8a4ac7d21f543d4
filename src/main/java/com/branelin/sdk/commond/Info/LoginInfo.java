/*
 * Carries the login type for a task as a BaseAdditionAccount.AccountType that AccountType.parse
 * builds from a string. The one-argument constructor leaves it null until setLoginType runs.
 * setLoginType returns this so it can be chained, and the two-argument constructor calls it
 * directly.
 */
package com.branelin.sdk.commond.Info;

import android.app.Activity;

import com.branelin.sdk.login.BaseAdditionAccount;
import com.branelin.sdk.task.BaseTaskStartInfo;

public class LoginInfo extends BaseTaskStartInfo {

        BaseAdditionAccount.AccountType loginType = null;


    public BaseAdditionAccount.AccountType getLoginType() {
        return loginType;
    }

    public LoginInfo setLoginType(String loginType) {
        this.loginType = BaseAdditionAccount.AccountType.parse(loginType);
        return this;
    }



    public LoginInfo(Activity activity) {
        super(activity);
    }
    public LoginInfo(Activity activity,String loginType) {
        super(activity);
        setLoginType(loginType);
    }
}
