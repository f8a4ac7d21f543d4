package com.branelin.authcore;

import com.IPublic;
import com.branelin.core.transform.BranelinTransMaker;
import com.branelin.sdk.login.account.CommonAccount;
import com.branelin.sdk.login.account.CommonAccountManager;

/**
 * The signed-in player as the game sees it. The snake_case fields carry the names of the keys of
 * CommonAccount.getCommonData(), so BranelinTransMaker fills them; the linked accounts and the ext
 * values are filled from the same data.
 */
public class BranelinSDKAccessToken implements IPublic {
    /** The game account id (the SDK uid). */
    private String game_account_id;
    private String session_token;
    private boolean new_account;
    /** Type and id of the account signed in with (the relogin account). */
    private String account_type;
    private String account_id;
    private int showActiveOK;
    private boolean has_password;

    private ExtValue extValue = new ExtValue();
    private BranelinSDKLinkedAccount linkedAccount = new BranelinSDKLinkedAccount();
    private UserVerifyResult userVerifyResult;

    private BranelinSDKAccessToken() {
    }

    /**
     * The token of an account; null for null.
     */
    public static BranelinSDKAccessToken parse(CommonAccount account) {
        if (account == null) {
            return null;
        }
        BranelinSDKAccessToken token = new BranelinSDKAccessToken();
        BranelinTransMaker.transform(token, account);
        BranelinTransMaker.transform(token.extValue, account);
        BranelinTransMaker.transform(token.linkedAccount, account);
        // Neither is part of the account's common data.
        token.has_password = account.isHas_password();
        token.userVerifyResult = account.getUserVerifyResult();
        return token;
    }

    /**
     * The token of the current account; null when nobody is signed in.
     */
    public static BranelinSDKAccessToken currentAccessToken() {
        return parse(CommonAccountManager.getInstance(null).getCurrentAccount());
    }

    public String getUid() {
        return game_account_id;
    }

    public String getSessionToken() {
        return session_token;
    }

    public boolean isNew_account() {
        return new_account;
    }

    public String getAccount_type() {
        return account_type;
    }

    public String getAccountID() {
        return account_id;
    }

    public int getShowActiveOK() {
        return showActiveOK;
    }

    public boolean isHas_password() {
        return has_password;
    }

    public ExtValue getExtValue() {
        return extValue;
    }

    public BranelinSDKLinkedAccount getLinkedAccount() {
        return linkedAccount;
    }

    /**
     * Set only on the result of a user-verify login (no account is signed in then).
     */
    public UserVerifyResult getUserVerifyResult() {
        return userVerifyResult;
    }

    /**
     * Account state from the server: a gray-listed account is suspended at suspended_time (epoch
     * seconds).
     */
    public static class ExtValue implements IPublic {
        private boolean is_gray;
        private long suspended_time;

        public boolean isIs_gray() {
            return is_gray;
        }

        public long getSuspended_time() {
            return suspended_time;
        }
    }

    /**
     * What the server's user-verify step returned: an auth code for the following login, and
     * the ids it found for the credential (uid is blank when no account has it yet).
     */
    public static class UserVerifyResult implements IPublic {
        private final String authCode;
        private final String uid;
        private final String puid;
        private final String openId;
        private final String unionId;
        private final String phoneNum;

        public UserVerifyResult(String authCode, String uid, String puid, String openId, String unionId, String phoneNum) {
            this.authCode = authCode;
            this.uid = uid;
            this.puid = puid;
            this.openId = openId;
            this.unionId = unionId;
            this.phoneNum = phoneNum;
        }

        public String getAuthCode() {
            return authCode;
        }

        public String getUid() {
            return uid;
        }

        public String getPuid() {
            return puid;
        }

        public String getOpenId() {
            return openId;
        }

        public String getUnionId() {
            return unionId;
        }

        public String getPhoneNum() {
            return phoneNum;
        }

        @Override
        public String toString() {
            return "UserVerifyResult{" +
                    "authCode='" + authCode + '\'' +
                    ", uid='" + uid + '\'' +
                    ", puid='" + puid + '\'' +
                    ", openId='" + openId + '\'' +
                    ", unionId='" + unionId + '\'' +
                    ", phoneNum='" + phoneNum + '\'' +
                    '}';
        }
    }
}
