/*
 * Abstract base for login accounts. Subclasses supply the account id, type, nickname, login
 * parameters and a token of the generic type. The base class holds the auth code and the
 * force-link and user-verify flags, which are set from outside. AccountType is a fixed set of
 * named constants that parse maps back from their name strings by reflection. AuthType holds
 * authorization type strings, and getAuthorizeType returns DEVICE_AUTH unless overridden.
 */
package com.branelin.sdk.login;

import java.lang.reflect.Field;

import org.json.JSONObject;

public abstract class BaseAdditionAccount<AccountTokenClazz> implements SdkLoginInfo {
    @Override
    public abstract String getAccountId();

    /**
     * Account type
     *
     * @return
     */
    @Override
    public abstract AccountType getAccountType();

    /**
     * Get user account nickname
     *
     * @return
     */
    public abstract String getNickName();

    /**
     *　Third Party Account Avatar
     *
     * @return
     */
    public String getAvatar() {
        // Returns null unless a subclass overrides it, so callers must handle null; getEmail below
        // is the same.
        return null;
    }

    /**
     *　Third Party email or mailbox address
     *
     * @return
     */
    public String getEmail() {
        return null;
    }

    @Override
    public String getAuthorizeType() {
        // Subclasses that authorize another way override this with one of the AuthType strings.
        return AuthType.AUTH_TYPE_DEFAULT;
    }

    /**
     * Get login parameter
     *
     * @return JSONObject login parameter
     */
    @Override
    public abstract JSONObject getLoginParams();

    /**
     * Authorization user information
     *
     * @return
     */
    public abstract AccountTokenClazz getAccountToken();

    /**
     * Get account type
     *
     * @return
     */
    public String getAccountTypeString() {
        AccountType accountType = getAccountType();
        // A subclass returning null maps to ACCOUNT_TYPE_UNKNOW, so this returns "UNKNOW" and does
        // not throw.
        if (accountType == null) {
            accountType = AccountType.ACCOUNT_TYPE_UNKNOW;
        }
        return accountType.getName();
    }

    /**
     * Get auth code
     *
     * @return
     */
    public String getAuthCode() {
        return authCode;
    }

    /**
     * Get whether need force re-link
     *
     * @return
     */
    public boolean isForceLink() {
        return forceLink;
    }

    /**
     * Get whether user is verified
     *
     * @return
     */
    public boolean isUserVerify() {
        return userVerify;
    }

    /**
     * Set auth code
     *
     * @param authCode
     */
    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    /**
     * Set whether need force re-link
     *
     * @param forceLink
     */
    public void setForceLink(boolean forceLink) {
        this.forceLink = forceLink;
    }

    /**
     * Set whether user is verified
     *
     * @param userVerify
     */
    public void setUserVerify(boolean userVerify) {
        this.userVerify = userVerify;
    }

    /**
     * These are false, false and null until their setters are called.
     */
    private boolean forceLink;
    private boolean userVerify;
    private String authCode;

    /**
     * The constructor is private, so the constants below are the only instances; this lets
     * isValidateAccountType compare by reference.
     */
    public static class AccountType {

        public static final AccountType ACCOUNT_TYPE_GOOGLE = new AccountType("GOOGLE_PLAY_GAME");
        public static final AccountType ACCOUNT_TYPE_DEVICE = new AccountType("DEVICE");
        public static final AccountType ACCOUNT_TYPE_UNKNOW = new AccountType("UNKNOW");

        public static final AccountType ACCOUNT_TYPE_OPPO_NET = new AccountType("OPPO_NET");
        public static final AccountType ACCOUNT_TYPE_VIVO_NET = new AccountType("VIVO_NET");
        public static final AccountType ACCOUNT_TYPE_WECHAT = new AccountType("WECHAT");
        public static final AccountType ACCOUNT_TYPE_FACEBOOK = new AccountType("FACEBOOK");
        public static final AccountType ACCOUNT_TYPE_TAPTAP = new AccountType("TAP_TAP");
        public static final AccountType ACCOUNT_TYPE_TWITTER = new AccountType("TWITTER");
        public static final AccountType ACCOUNT_TYPE_MOBILE = new AccountType("MOBILE");
        public static final AccountType ACCOUNT_TYPE_EMAIL = new AccountType("EMAIL");  //邮箱账户密码登录
        /**
         * The constant name and its string differ: parse("TOURIST") returns this constant.
         */
        public static final AccountType ACCOUNT_TYPE_VISITOR = new AccountType("TOURIST");
        public static final AccountType ACCOUNT_TYPE_CUSTOM_SVC = new AccountType("CUSTOM_SVC");
        public static final AccountType ACCOUNT_TYPE_ACCOUNT = new AccountType("ACCOUNT");  //账户密码

        /**
         * The string is "HUAWEI", so parse("HUAWEI") returns this constant.
         */
        public static final AccountType ACCOUNT_TYPE_HMS = new AccountType("HUAWEI");
        public static final AccountType ACCOUNT_TYPE_QIANGUO = new AccountType("QIANGUO");
        public static final AccountType ACCOUNT_TYPE_QOOAPP = new AccountType("QOOAPP");
        public static final AccountType ACCOUNT_TYPE_MARKET_GROUP = new AccountType("MARKET_GROUP");

        String name;

        private AccountType(String name) {
            this.name = name;
        }

        public static boolean isValidateAccountType(AccountType type) {
            // Valid means non-null and not the UNKNOW constant; for example parse("XYZ") returns
            // UNKNOW, which this rejects.
            return type != null && ACCOUNT_TYPE_UNKNOW != type;
        }

        public static AccountType parse(String typeName) {
            // getFields returns only public fields, which here are the public static constants;
            // the package-private name field is left out.
            Field[] fields = AccountType.class.getFields();
            if (fields != null) {
                for (Field field : fields) {
                    AccountType type;
                    try {
                        // Only fields of type AccountType are read, and since they are static,
                        // get(null) needs no instance.
                        if (field.getType() == AccountType.class) {
                            type = (AccountType) field.get(null);
                            // Matching is exact and case-sensitive: parse("GOOGLE_PLAY_GAME")
                            // gives ACCOUNT_TYPE_GOOGLE, while "google_play_game" or null gives
                            // UNKNOW. All the names differ, so the order of fields does not
                            // matter.
                            if (type != null && type.getName().equals(typeName)) {
                                return type;
                            }
                        }
                    } catch (IllegalAccessException e) {
                        // The failure is logged and the search goes on to the next field.
                        e.printStackTrace();
                    }
                }
            }
            // Returned when no name matches.
            return ACCOUNT_TYPE_UNKNOW;
        }

        public String getName() {
            return name;
        }

        @Override
        public String toString() {
            // Gives the raw name, so string concatenation yields for example "WECHAT".
            return getName();
        }
    }

    /**
     * Plain string constants that are never parsed; a constant's name can differ from its value,
     * for example VISITOR_AUTH is "TOURIST_AUTH" and ACCOUNT_PASSWORD_AUTH is
     * "ACCOUNT_PASSWD_AUTH".
     */
    public static class AuthType {
        public static final String ACCOUNT_PASSWORD_AUTH = "ACCOUNT_PASSWD_AUTH";
        public static final String CUSTOM_SVC_AUTH = "CUSTOM_SVC_AUTH";
        public static final String AUTH_TYPE_DEFAULT = "DEVICE_AUTH";
        public static final String AUTH_TYPE_GOOGLE_PLAY_GAMES_AUTH = "GOOGLE_PLAY_GAMES_AUTH";
        public static final String AUTH_TYPE_PLAY_GAMES_ID_TOKEN = "PLAY_GAMES_ID_TOKEN";
        public static final String AUTH_TYPE_PLAY_OAUTH_2 = "OAUTH_2";
        public static final String WECHAT_AUTH = "WECHAT_AUTH";
        public static final String FACEBOOK_AUTH = "FACEBOOK_AUTH";
        public static final String TAP_TAP_AUTH = "TAP_TAP_AUTH";

        //Use for automatic re-login
        public static final String AUTH_TYPE_RELOGIN_TOKEN = "RELOGIN_AUTH";

        public static final String TWITTER_AUTH = "TWITTER_AUTH";

        public static final String MOBILE_AUTH = "MOBILE_AUTH";//手机验证
        public static final String MOBILE_ONE_CLICK_AUTH = "MOBILE_ONE_CLICK_AUTH";//手机验证一键登录

        public static final String MOBILE_PASSWORD_AUTH = "MOBILE_PASSWORD_AUTH";

        public static final String EMAIL_CODE_AUTH = "EMAIL_CODE_AUTH";//邮箱验证
        public static final String EMAIL_PASSWORD_AUTH = "EMAIL_PASSWORD_AUTH";//邮箱账户登录

        public static final String VISITOR_AUTH = "TOURIST_AUTH";
        public static final String LOGIN_NAME_PASSWD_AUTH = "LOGIN_NAME_PASSWD_AUTH";
        public static final String OPPO_NET_AUTH = "OPPO_NET_AUTH";
        public static final String VIVO_NET_AUTH = "VIVO_NET_AUTH";
        public static final String ACCOUNT_HUAWEI_AUTH = "HUAWEI_AUTH";

        public static final String QIANGUO_AUTH = "QIANGUO_AUTH";
        public static final String QOOAPP_AUTH = "QOOAPP_AUTH";
    }
}
