/*
 * Carries the inputs for a phone-number login attempt: the number is fixed at construction, and a
 * password, a verification code and two flags are set afterwards through setters. It extends
 * SingleLoginTypeStartInfo, so the create-account flag, activation code and force-link flag travel
 * with it. toString includes the force-link value read from that parent.
 */
package com.branelin.sdk.commond.Info;

import android.content.Context;

public class MobileAuthCodeStartInfo extends SingleLoginTypeStartInfo {
    private String phoneNumber;
    private String pwd;
    private boolean selCode;
    private String code;
    private boolean isOneClickLogin;

    /**
     * Only the phone number is required up front; code, pwd, selCode and isOneClickLogin keep
     * their defaults (null or false) until a setter changes them.
     */
    public MobileAuthCodeStartInfo(Context context,boolean createAccount, String activeCode, String phoneNumber){
        super(context,createAccount,activeCode);
        this.phoneNumber = phoneNumber;
    }

    public String getCode() {
        return code;
    }

    public boolean getIsOneClickLogin() {
        return isOneClickLogin;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getPwd() {
        return pwd;
    }

    public boolean getSelCode() {
        return selCode;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setIsOneClickLogin(boolean isOneClickLogin) {
        this.isOneClickLogin = isOneClickLogin;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public void setSelCode(boolean selCode) {
        this.selCode = selCode;
    }

    @Override
    public String toString() {
        return "MobileAuthCodeStartInfo{" +
                "phoneNumber='" + phoneNumber + '\'' +
                ", code='" + code + '\'' +
                ", selCode=" + selCode +
                ", isOneClickLogin=" + isOneClickLogin +
                ", pwd='" + pwd + '\'' +
                ", force=" + isForceLink() +
                '}';
    }
}
