/*
 * Adds a phone number and SMS code to LinkRequest, both fixed at construction, plus a password and
 * one-click flag that are set afterwards; the auth code and force-link flag come from the parent's
 * setters.
 */
package com.branelin.authcore.info;

/**
 * Links a phone number, proved with an SMS code (or one-click).
 */
public class LinkWithMobileRequest extends LinkRequest {
    private String phoneNumber;
    private String code;
    private String pwd;
    private boolean oneClick;

    /**
     * pwd stays null and oneClick stays false until their setters run.
     */
    public LinkWithMobileRequest(String phoneNumber, String code) {
        this.phoneNumber = phoneNumber;
        this.code = code;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getCode() {
        return code;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public boolean isOneClick() {
        return oneClick;
    }

    public void setOneClick(boolean oneClick) {
        this.oneClick = oneClick;
    }

    /**
     * Shows every field except pwd; the parent's private fields are read through their getters.
     */
    @Override
    public String toString() {
        return "LinkWithMobileRequest{" +
                "phoneNumber='" + phoneNumber + '\'' +
                ", code='" + code + '\'' +
                ", oneClick=" + oneClick +
                ", forceLink=" + isForceLink() +
                ", authCode='" + getAuthCode() + '\'' +
                '}';
    }
}
