/*
 * Holds one signed-in account, built from a login-service or stored JSON payload, together with
 * its relogin credentials, linked third-party accounts and extra status values.
 * parseLoginServiceInfo and parseStoreInfo both go through parseAccount and differ only in where
 * lastLoginTime comes from. parseUserVerify wraps a verification result in an otherwise empty
 * account. toJsonString writes the nested layout that parseAccount reads back, so a stored account
 * survives a round trip. getCommonData emits a flattened view instead, with relogin and extValues
 * fields at top level and no relogin token or expiry. Linked accounts live in a mutable list that
 * addLinkAccountInfo extends, skipping ids already present.
 */
package com.branelin.sdk.login.account;

import com.valderia.core.utils.text.StringUtil;
import com.branelin.authcore.BranelinSDKAccessToken;
import com.branelin.core.transform.BranelinTransformSourceAction;
import com.branelin.sdk.login.BaseAdditionAccount;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonAccount implements BranelinTransformSourceAction {

    /**
     * JSON field names shared by parsing and both serializers. Renaming one changes the stored
     * format. A renamed optional field is silently lost on the next load, and a renamed required
     * one (game_account_id, session_token, relogin and its four fields, a link's type and id)
     * makes parseAccount return null for old data.
     */
    public static class Keys {
        public static final String KEY_game_account_id = "game_account_id";
        public static final String KEY_session_token = "session_token";
        public static final String KEY_new_account = "new_account";
        public static final String KEY_last_login_time = "last_login_time";
        public static final String KEY_relogin = "relogin";
        public static final String KEY_relogin_account_type = "account_type";
        public static final String KEY_relogin_account_id = "account_id";
        public static final String KEY_relogin_token = "token";
        public static final String KEY_relogin_expire_at = "expire_at";
        public static final String KEY_link_accounts = "link_accounts";
        public static final String KEY_link_accounts_type = "type";
        public static final String KEY_link_accounts_id = "id";
        public static final String KEY_link_accounts_nick_name = "nickname";
        public static final String KEY_link_accounts_avatar = "avatar";
        public static final String KEY_link_accounts_email = "email";
        public static final String KEY_LOGIN_ACCOUNT = "login_account";
        public static final String KEY_PASSWORD = "password";
        public static final String KEY_SHOW_ACTIVE_OK = "showActiveOK";

        /**
         * KEY_EXT_VALUES and KEY_extValues hold the same string. toJsonString writes the nested
         * object with the first and parseAccount reads it with the second, so the two must stay
         * equal or stored ext values stop loading.
         */
        public static final String KEY_EXT_VALUES = "extValues";
        public static final String KEY_extValues = "extValues";
        public static final String KEY_extValues_is_gray = "is_gray";
        public static final String KEY_extValues_suspended_time = "suspended_time";
        public static final String KEY_extValues_register_time = "regtime";
        public static final String KEY_extValues_firstSeen_time = "firstSeen";
    }

    /**
     * Package-private fields with empty-string and zero defaults, so an account from
     * parseUserVerify reports blank ids and tokens rather than null.
     */
    String gameAccountId = "";
    String sessionToken = "";
    boolean newAccount = false;
    /**
     * Null only for accounts from parseUserVerify. parseAccount either fills it or returns no
     * account at all.
     */
    ReloginInfo reloginInfo = null;
    /**
     * Public and also returned as-is by getLinkAccountInfos, so callers can add entries directly
     * and bypass the id check in addLinkAccountInfo.
     */
    public List<LinkAccountInfo> linkAccountInfos = new ArrayList<CommonAccount.LinkAccountInfo>();
    private BranelinSDKAccessToken.UserVerifyResult userVerifyResult;
    long lastLoginTime = 0;

    /**
     * Always non-null after parseAccount, even when the payload has no extValues object. It is
     * null only for parseUserVerify accounts or after setExtValues(null). In that case
     * getRegisterTime returns -1 and both serializers leave the ext fields out.
     */
    ExtValues extValues;

    String loginAccount = "";
    String password = "";

    /**
     * Set only through setHas_password and written by neither getCommonData nor toJsonString, so
     * it is lost when an account is stored and reloaded.
     */
    boolean hasPassword;

    /**
     * Read with optInt, so a missing or non-numeric value becomes 0.
     */
    int showActiveOk = 0;

    public boolean isHas_password() {
        return hasPassword;
    }

    public void setHas_password(boolean has_password) {
        this.hasPassword = has_password;
    }

    /**
     * One linked third-party account. The public constructor takes id before type, the reverse of
     * the field order. parseAccount and addLinkAccountInfo use the private constructor and assign
     * fields directly.
     */
    public static class LinkAccountInfo implements BranelinTransformSourceAction {
        String type = "";
        String id = "";
        String nickName = "";
        String avatar = "";
        String email = "";

        public LinkAccountInfo(String id, String type, String nickName, String avatar, String email) {
            this.id = id;
            this.type = type;
            this.nickName = nickName;
            this.avatar = avatar;
            this.email = email;
        }

        @Override
        public String toString() {
            // Email is not included in this text.
            return "LinkAccountInfo{" +
                    "type='" + type + '\'' +
                    ", id='" + id + '\'' +
                    ", nickName='" + nickName + '\'' +
                    ", avatar='" + avatar + '\'' +
                    '}';
        }

        private LinkAccountInfo() {
        }

        public String getAvatar() {
            return avatar;
        }

        public String getEmail() {
            return email;
        }

        public String getId() {
            return id;
        }

        public String getNickName() {
            return nickName;
        }

        /**
         * Parses the raw type string on every call. What an unrecognised string maps to is decided
         * by AccountType.parse.
         */
        public BaseAdditionAccount.AccountType getType() {
            return BaseAdditionAccount.AccountType.parse(type);
        }

        @Override
        public JSONObject getCommonData() {
            // Each put has its own try, so a failure on one field still leaves the others in the
            // object. This flat layout is one of the two entry shapes parseAccount accepts, the
            // one without a params object.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put(Keys.KEY_link_accounts_type, this.type);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                jsonObject.put(Keys.KEY_link_accounts_id, this.id);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                jsonObject.put(Keys.KEY_link_accounts_nick_name, this.nickName);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                jsonObject.put(Keys.KEY_link_accounts_avatar, this.avatar);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                jsonObject.put(Keys.KEY_link_accounts_email, this.email);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject;
        }

        @Override
        public Map<String, Object> getComplexData() {
            return null;
        }
    }

    /**
     * Credentials for signing in again. Only parseAccount fills it, because the constructor is
     * private and there are no setters.
     */
    public static class ReloginInfo {
        String accountType = "";
        String accountId = "";
        String token = "";
        /**
         * Read with getLong in parseAccount, so a stored or received account must carry expire_at.
         * The 0 here is only the value before parsing.
         */
        long expireAt = 0;

        public String getAccountId() {
            return accountId;
        }

        public BaseAdditionAccount.AccountType getAccountType() {
            return BaseAdditionAccount.AccountType.parse(accountType);
        }


        public long getExpireAt() {
            return expireAt;
        }

        public String getToken() {
            return token;
        }

        private ReloginInfo() {
        }

    }

    private CommonAccount() {

    }

    /**
     * Returns null when data is not a JSON object or when any required field is absent or of the
     * wrong type. Required fields are game_account_id, session_token, the relogin object with
     * account_type, account_id, token and expire_at, and each linked entry's type and id. One bad
     * linked entry therefore discards the whole account, not just that entry. Optional fields fall
     * back to false, empty string or 0.
     */
    private static CommonAccount parseAccount(String data) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonObject != null) {
            try {
                CommonAccount commonAccount = new CommonAccount();
                commonAccount.gameAccountId = jsonObject.getString(Keys.KEY_game_account_id);
                commonAccount.sessionToken = jsonObject.getString(Keys.KEY_session_token);
                commonAccount.newAccount = jsonObject.optBoolean(Keys.KEY_new_account);
                commonAccount.loginAccount = jsonObject.optString(Keys.KEY_LOGIN_ACCOUNT);
                commonAccount.password = jsonObject.optString(Keys.KEY_PASSWORD);
                commonAccount.showActiveOk = jsonObject.optInt(Keys.KEY_SHOW_ACTIVE_OK);

                // Created before the optional object is checked, so a payload without extValues
                // still yields an instance with isGray false and all times 0. getRegisterTime then
                // returns 0 rather than -1.
                commonAccount.extValues = new CommonAccount.ExtValues();
                JSONObject extValuesJson = jsonObject.optJSONObject(Keys.KEY_extValues);
                if (extValuesJson != null) {
                    commonAccount.extValues.isGray = extValuesJson.optBoolean(Keys.KEY_extValues_is_gray);
                    commonAccount.extValues.suspendedTime = extValuesJson.optLong(Keys.KEY_extValues_suspended_time);
                    commonAccount.extValues.registerTime = extValuesJson.optLong(Keys.KEY_extValues_register_time);
                    commonAccount.extValues.firstSeenTime = extValuesJson.optLong(Keys.KEY_extValues_firstSeen_time);
                }

                // getJSONObject throws when relogin is missing, and the catch below then makes the
                // whole parse return null.
                JSONObject reloginJson = jsonObject.getJSONObject(Keys.KEY_relogin);
                ReloginInfo reloginInfo = new ReloginInfo();
                reloginInfo.accountType = reloginJson.getString(Keys.KEY_relogin_account_type);
                reloginInfo.accountId = reloginJson.getString(Keys.KEY_relogin_account_id);

                // custom service accounts use the relogin account id as the game account id
                if (BaseAdditionAccount.AccountType.ACCOUNT_TYPE_CUSTOM_SVC.getName().equals(reloginInfo.accountType)) {
                    // For example, with game_account_id "7" and a relogin of the custom service
                    // type with account_id "42", gameAccountId ends as "42". The top-level
                    // game_account_id must still be present, because it is read with getString
                    // before being overwritten.
                    commonAccount.gameAccountId = reloginJson.getString(Keys.KEY_relogin_account_id);
                }

                reloginInfo.token = reloginJson.getString(Keys.KEY_relogin_token);
                reloginInfo.expireAt = reloginJson.getLong(Keys.KEY_relogin_expire_at);
                commonAccount.reloginInfo = reloginInfo;

                JSONArray linkAccountArray = jsonObject.optJSONArray(Keys.KEY_link_accounts);
                // A missing or non-array link_accounts counts as zero entries. Elements that are
                // not JSON objects, such as strings or numbers, are skipped without error.
                int arrayLen = linkAccountArray != null ? linkAccountArray.length() : 0;
                for (int i = 0; i < arrayLen; i++) {
                    Object object = linkAccountArray.get(i);
                    if (object != null) {
                        if (object instanceof JSONObject) {
                            LinkAccountInfo linkAccountInfo = new LinkAccountInfo();
                            linkAccountInfo.type = ((JSONObject) object).getString(Keys.KEY_link_accounts_type);
                            linkAccountInfo.id = ((JSONObject) object).getString(Keys.KEY_link_accounts_id);

                            // Display fields come from a nested params object when there is one,
                            // otherwise from the entry itself. Both the nested shape and the flat
                            // shape that toJsonString writes therefore parse to the same fields.
                            JSONObject userInfo = ((JSONObject) object).optJSONObject("params");
                            if (userInfo != null) {
                                linkAccountInfo.nickName = userInfo.optString(Keys.KEY_link_accounts_nick_name);
                                linkAccountInfo.avatar = userInfo.optString(Keys.KEY_link_accounts_avatar);
                                linkAccountInfo.email = userInfo.optString(Keys.KEY_link_accounts_email);
                            } else {
                                linkAccountInfo.nickName = ((JSONObject) object).optString(Keys.KEY_link_accounts_nick_name);
                                linkAccountInfo.avatar = ((JSONObject) object).optString(Keys.KEY_link_accounts_avatar);
                                linkAccountInfo.email = ((JSONObject) object).optString(Keys.KEY_link_accounts_email);
                            }
                            commonAccount.linkAccountInfos.add(linkAccountInfo);
                        }
                    }
                }
                return commonAccount;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }


    /**
     * Extra status values copied from the extValues object. The private constructor means
     * instances come only from parseAccount or fromJson.
     */
    public static class ExtValues {
        boolean isGray;
        long suspendedTime;
        long registerTime;
        long firstSeenTime;

        private ExtValues() {
        }

        /**
         * Never returns null. Any exception while parsing is swallowed, so malformed input yields
         * isGray false and all times 0. It expects the same keys that toJsonString writes inside
         * the nested extValues object.
         */
        public static ExtValues fromJson(String json) {
            ExtValues instance = new ExtValues();
            try {
                JSONObject jsonObject = new JSONObject(json);
                instance.isGray = jsonObject.optBoolean(CommonAccount.Keys.KEY_extValues_is_gray);
                instance.suspendedTime = jsonObject.optLong(CommonAccount.Keys.KEY_extValues_suspended_time);
                instance.registerTime = jsonObject.optLong(CommonAccount.Keys.KEY_extValues_register_time);
                instance.firstSeenTime = jsonObject.optLong(CommonAccount.Keys.KEY_extValues_firstSeen_time);
            } catch (Exception e) {
            }
            return instance;
        }
    }


    /**
     * Stamps the current time as the last login, since this payload comes from a fresh login. A
     * null result from parseAccount passes straight through.
     */
    public static CommonAccount parseLoginServiceInfo(String data) {
        CommonAccount commonAccount = parseAccount(data);
        if (commonAccount != null) {
            commonAccount.lastLoginTime = System.currentTimeMillis();
        }
        return commonAccount;
    }


    /**
     * Parses the data a second time because parseAccount ignores last_login_time. The fallback is
     * the current value, 0, so a stored entry without it sorts last in the manager's newest-first
     * history.
     */
    public static CommonAccount parseStoreInfo(String data) {
        CommonAccount commonAccount = parseAccount(data);
        if (commonAccount != null) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (jsonObject != null) {
                commonAccount.lastLoginTime = jsonObject.optLong(Keys.KEY_last_login_time, commonAccount.lastLoginTime);
            }
        }
        return commonAccount;
    }

    /**
     * Carries only the verification result: there is no relogin info and no ext values,
     * getGameAccountId returns an empty string and getRegisterTime returns -1.
     */
    public static CommonAccount parseUserVerify(BranelinSDKAccessToken.UserVerifyResult userVerifyResult) {
        CommonAccount commonAccount = new CommonAccount();
        commonAccount.userVerifyResult = userVerifyResult;
        return commonAccount;
    }

    /**
     * Ignores null and any account whose id is already linked. containsLinkAccountId never matches
     * a blank id, so each call with a blank id appends another entry.
     */
    public void addLinkAccountInfo(BaseAdditionAccount thirdAccount) {
        if (thirdAccount == null) {
            return;
        }
        if (containsLinkAccountId(thirdAccount.getAccountId())) {
            return;
        }
        CommonAccount.LinkAccountInfo linkAccountInfo = new CommonAccount.LinkAccountInfo();
        linkAccountInfo.type = thirdAccount.getAccountTypeString();
        linkAccountInfo.id = thirdAccount.getAccountId();
        linkAccountInfo.nickName = thirdAccount.getNickName();
        linkAccountInfo.avatar = thirdAccount.getAvatar();
        linkAccountInfo.email = thirdAccount.getEmail();
        this.linkAccountInfos.add(linkAccountInfo);
    }

    /**
     * A null or blank id returns false without scanning. The comparison is exact and
     * case-sensitive.
     */
    public boolean containsLinkAccountId(String id) {
        if (!StringUtil.isBlank(id)) {
            for (LinkAccountInfo linkAccountInfo : linkAccountInfos) {
                if (id.equals(linkAccountInfo.getId())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Compares the names of the parsed types rather than the raw strings, so two different stored
     * strings that parse to the same AccountType count as a match.
     */
    public boolean containsLinkAccountType(BaseAdditionAccount.AccountType accountType) {
        if (accountType != null) {
            for (LinkAccountInfo linkAccountInfo : linkAccountInfos) {
                if (accountType.getName().equals(linkAccountInfo.getType().getName())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public JSONObject getCommonData() {
        // Builds a flat object. The relogin account_type and account_id sit at top level beside
        // game_account_id, and so do the extValues fields. link_accounts is always present, even
        // as an empty array. There is no nested relogin object, so parseAccount would return null
        // for this output; use toJsonString for data that must be read back.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(Keys.KEY_game_account_id, this.gameAccountId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            jsonObject.put(Keys.KEY_session_token, this.sessionToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            jsonObject.put(Keys.KEY_last_login_time, this.lastLoginTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            jsonObject.put(Keys.KEY_new_account, this.newAccount);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            jsonObject.put(Keys.KEY_LOGIN_ACCOUNT, this.loginAccount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            jsonObject.put(Keys.KEY_PASSWORD, this.password);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            jsonObject.put(Keys.KEY_SHOW_ACTIVE_OK, this.showActiveOk);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (this.reloginInfo != null) {
            try {
                jsonObject.put(Keys.KEY_relogin_account_type, this.reloginInfo.accountType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                jsonObject.put(Keys.KEY_relogin_account_id, this.reloginInfo.accountId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (this.extValues != null) {
            try {
                jsonObject.put(Keys.KEY_extValues_is_gray, this.extValues.isGray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                jsonObject.put(Keys.KEY_extValues_suspended_time, this.extValues.suspendedTime);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                jsonObject.put(Keys.KEY_extValues_register_time, this.extValues.registerTime);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                jsonObject.put(Keys.KEY_extValues_firstSeen_time, this.extValues.firstSeenTime);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        JSONArray linkAccountArray = new JSONArray();
        // An entry whose conversion throws is dropped silently instead of aborting the array.
        for (LinkAccountInfo linkAccountInfo : this.linkAccountInfos) {
            try {
                JSONObject o = linkAccountInfo.getCommonData();
                linkAccountArray.put(o);
            } catch (Throwable t) {
            }
        }
        try {
            jsonObject.put(Keys.KEY_link_accounts, linkAccountArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public String getGameAccountId() {
        return gameAccountId;
    }

    public long getLastLoginTime() {
        return lastLoginTime;
    }

    public List<LinkAccountInfo> getLinkAccountInfos() {
        return linkAccountInfos;
    }

    /**
     * -1 marks the absence of ext values. An account parsed without an extValues object returns 0
     * instead.
     */
    public long getRegisterTime() {
        return extValues != null ? extValues.registerTime : -1;
    }

    public ReloginInfo getReloginInfo() {
        return reloginInfo;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public BranelinSDKAccessToken.UserVerifyResult getUserVerifyResult() {
        return userVerifyResult;
    }

    public boolean isNewAccount() {
        return newAccount;
    }

    public void setExtValues(ExtValues extValues) {
        this.extValues = extValues;
    }

    public void setNew_account(boolean new_account) {
        this.newAccount = new_account;
    }

    /**
     * Produces the stored form that parseStoreInfo reads back. extValues and relogin are nested
     * objects, relogin includes token and expire_at, and last_login_time is written too.
     * userVerifyResult and hasPassword are not written.
     */
    public String toJsonString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(Keys.KEY_game_account_id, this.gameAccountId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            jsonObject.put(Keys.KEY_session_token, this.sessionToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            jsonObject.put(Keys.KEY_new_account, this.newAccount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            jsonObject.put(Keys.KEY_last_login_time, this.lastLoginTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            jsonObject.put(Keys.KEY_LOGIN_ACCOUNT, this.loginAccount);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            jsonObject.put(Keys.KEY_PASSWORD, this.password);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            jsonObject.put(Keys.KEY_SHOW_ACTIVE_OK, this.showActiveOk);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Left out when extValues is null. On reload parseAccount recreates the instance with zero
        // values.
        if (this.extValues != null) {
            JSONObject extValues = new JSONObject();
            try {
                extValues.put(CommonAccount.Keys.KEY_extValues_is_gray, this.extValues.isGray);
            } catch (JSONException e) {
            }
            try {
                extValues.put(CommonAccount.Keys.KEY_extValues_suspended_time, this.extValues.suspendedTime);
            } catch (JSONException e) {
            }
            try {
                extValues.put(CommonAccount.Keys.KEY_extValues_register_time, this.extValues.registerTime);
            } catch (JSONException e) {
            }
            try {
                extValues.put(CommonAccount.Keys.KEY_extValues_firstSeen_time, this.extValues.firstSeenTime);
            } catch (JSONException e) {
            }
            try {
                jsonObject.put(CommonAccount.Keys.KEY_EXT_VALUES, extValues);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Written only when present. parseAccount requires this object, so a string written
        // without it does not parse back into an account.
        if (this.reloginInfo != null) {
            JSONObject relogin = new JSONObject();
            try {
                relogin.put(Keys.KEY_relogin_account_type, this.reloginInfo.accountType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                relogin.put(Keys.KEY_relogin_account_id, this.reloginInfo.accountId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                relogin.put(Keys.KEY_relogin_token, this.reloginInfo.token);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                relogin.put(Keys.KEY_relogin_expire_at, this.reloginInfo.expireAt);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                jsonObject.put(Keys.KEY_relogin, relogin);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        // Left out when the list is empty, which parseAccount reads the same way as a present but
        // empty array.
        if (this.linkAccountInfos.size() > 0) {
            JSONArray linkAccountInfos = new JSONArray();
            for (LinkAccountInfo linkAccountInfo : this.linkAccountInfos) {
                JSONObject jsonObject1 = new JSONObject();
                try {
                    jsonObject1.put(Keys.KEY_link_accounts_type, linkAccountInfo.type);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    jsonObject1.put(Keys.KEY_link_accounts_id, linkAccountInfo.id);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    jsonObject1.put(Keys.KEY_link_accounts_nick_name, linkAccountInfo.nickName);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    jsonObject1.put(Keys.KEY_link_accounts_avatar, linkAccountInfo.avatar);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    jsonObject1.put(Keys.KEY_link_accounts_email, linkAccountInfo.email);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                linkAccountInfos.put(jsonObject1);
            }
            try {
                jsonObject.put(Keys.KEY_link_accounts, linkAccountInfos);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonObject.toString();
    }

    @Override
    public String toString() {
        // Session token and password appear as *** when non-blank and as empty text otherwise, so
        // their actual values never reach this string.
        return "CommonAccount{" +
                "userVerifyResult=" + userVerifyResult +
                ", gameAccountId='" + gameAccountId + '\'' +
                ", sessionToken='" + (StringUtil.isBlank(sessionToken) ? "" : "***") + '\'' +
                ", new_account=" + newAccount +
                ", reloginInfo=" + reloginInfo +
                ", linkAccountInfos=" + linkAccountInfos +
                ", lastLoginTime=" + lastLoginTime +
                ", login_account='" + loginAccount + '\'' +
                ", password='" + (StringUtil.isBlank(password) ? "" : "***") + '\'' +
                ", showActiveOK='" + showActiveOk + '\'' +
                '}';
    }

    @Override
    public Map<String, Object> getComplexData() {
        return null;
    }
}
