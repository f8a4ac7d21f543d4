/*
 * Both constructors set the phone number and code, and each passes createAccount to the base
 * class's setter because that field is private there; setCode can replace the code later.
 */
package com.branelin.authcore.info;

/**
 * Mobile login: with a code (SMS), with a password, or one-click (no phone, no code).
 */
public class LoginWithMobileRequest extends BranelinSDKLoginRequest {
    private String phoneNumber;
    private String code;
    private String pwd;
    private boolean oneClickLogin;

    /**
     * SMS or one-click form: pwd stays null.
     */
    public LoginWithMobileRequest(String phoneNumber, String code, boolean createAccount, boolean oneClickLogin) {
        this.phoneNumber = phoneNumber;
        this.code = code;
        this.oneClickLogin = oneClickLogin;
        setCreateAccount(createAccount);
    }

    /**
     * Password form: oneClickLogin stays false.
     */
    public LoginWithMobileRequest(String phoneNumber, String code, String pwd, boolean createAccount) {
        this.phoneNumber = phoneNumber;
        this.code = code;
        this.pwd = pwd;
        setCreateAccount(createAccount);
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getPwd() {
        return pwd;
    }

    public boolean getIsOneClickLogin() {
        return oneClickLogin;
    }
}
