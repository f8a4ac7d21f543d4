package com.branelin.authcore.info;

/**
 * Account-name and password login. customAccount marks a name the player chose (not a phone
 * number or an email).
 */
public class LoginWithAccountRequest extends BranelinSDKLoginRequest {
    private String account;
    private String password;
    private boolean customAccount;
    private String email;

    public LoginWithAccountRequest(String account, String password, boolean customAccount) {
        this.account = account;
        this.password = password;
        this.customAccount = customAccount;
    }

    public String getAccount() {
        return account;
    }

    public String getPassword() {
        return password;
    }

    public boolean isCustomAccount() {
        return customAccount;
    }

    /**
     * Sent with a login-name registration; null unless the game sets it.
     */
    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
