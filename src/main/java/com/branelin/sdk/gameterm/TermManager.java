/*
 * Keeps three URLs, for user policy, privacy policy and account deletion agreement, in one
 * singleton, and opens each in MyWebViewActivity on request. Callers set the URLs first. Each show
 * method checks its URL with StringUtil.isBlank and does nothing when it is blank, so with the
 * empty-string defaults nothing opens. showWebView maps a WebType to its URL.
 */
package com.branelin.sdk.gameterm;

import android.content.Context;

import com.IPublic;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.activity.MyWebViewActivity;
import com.valderia.core.utils.text.StringUtil;

/**
 * 游戏协议管理
 */
public class TermManager implements IPublic {

    private String userPolicyURL = "";
    private String privacyPolicyURL = "";
    private String deleteContractURL = "";

    /**
     * The instance is built when the nested Instance class is first loaded, which the JVM does
     * once and thread-safely.
     */
    public static TermManager getInstance() {
        return TermManager.Instance.instance;
    }

    private void showWebView(WebType webType, Context context) {
        switch (webType) {
            case USER_POLICY:
                MyWebViewActivity.startActivity(context, userPolicyURL);
                break;
            case PRIVACY_POLICY:
                MyWebViewActivity.startActivity(context, privacyPolicyURL);
                break;
            case DELETE_ACCOUNT:
                MyWebViewActivity.startActivity(context, deleteContractURL);
                break;
            // Each of the three WebType values has its own case, so this branch only logs.
            default:
                LogUtil.e("TermManager URL is not found");
        }
    }


    //删除账号协议
    public String getDeleteContractURL() {
        return deleteContractURL;
    }

    //隐私条约
    public String getPrivacyPolicyURL() {
        return privacyPolicyURL;
    }

    //用户协议
    public String getUserPolicyURL() {
        return userPolicyURL;
    }

    public void setDeleteContractURL(String deleteContractURL) {
        this.deleteContractURL = deleteContractURL;
    }

    public void setPrivacyPolicyURL(String privacyPolicyURL) {
        this.privacyPolicyURL = privacyPolicyURL;
    }

    public void setUserPolicyURL(String userPolicyURL) {
        this.userPolicyURL = userPolicyURL;
    }

    public void showDeleteAccountWebView(Context context) {
        if (!StringUtil.isBlank(deleteContractURL)) {
            showWebView(WebType.DELETE_ACCOUNT, context);
        }
    }

    public void showPrivacyPolicyWebView(Context context) {
        if (!StringUtil.isBlank(privacyPolicyURL)) {
            showWebView(WebType.PRIVACY_POLICY, context);
        }
    }

    public void showUserPolicyWebView(Context context) {
        if (!StringUtil.isBlank(userPolicyURL)) {
            showWebView(WebType.USER_POLICY, context);
        }
    }

    /**
     * Holder class for lazy singleton creation: TermManager is built on the first getInstance
     * call, not when TermManager loads.
     */
    static class Instance {
        static TermManager instance = new TermManager();
    }

    private TermManager() {
    }

    enum WebType {
        USER_POLICY,
        PRIVACY_POLICY,
        DELETE_ACCOUNT,
    }
}
