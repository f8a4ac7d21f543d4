/*
 * Adapts a GoogleSignInAccount to the BaseAdditionAccount getters and builds the login JSON from
 * its id token, display name and email. Most getters return null when no account is held.
 * getRealAccount hands the wrapped account back to the login flow.
 */
package com.branelin.sdk.login.google;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.branelin.sdk.login.BaseAdditionAccount;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleAccount extends BaseAdditionAccount<String> {


    public GoogleAccount(GoogleSignInAccount account) {
        this.account = account;
    }

    @Override
    public String getAccountId() {
        // The id is Google's account id, while getAccountToken returns the id token that was
        // requested with the client id at sign-in.
        if (account != null) {
            return account.getId();
        }
        return null;
    }

    @Override
    public String getAccountToken() {
        if (account != null) {
            return account.getIdToken();
        }
        return null;
    }

    @Override
    public String getNickName() {
        if (account != null) {
            return account.getDisplayName();
        }
        return null;
    }

    @Override
    public AccountType getAccountType() {
        return AccountType.ACCOUNT_TYPE_GOOGLE;
    }

    @Override
    public String getAuthorizeType() {
        return "GOOGLE_PLAY_GAMES_AUTH";
    }

    @Override
    public String getEmail() {

        return account.getEmail();
    }

    /**
     * Returns null rather than an empty object when no account is held. A JSON failure leaves the
     * object partly filled.
     */
    @Override
    public JSONObject getLoginParams() {
        if (account != null) {
            JSONObject params = new JSONObject();
            try {
                params.put("id_token", account.getIdToken());
                params.put("nickname", account.getDisplayName());
                params.put("email", account.getEmail());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return params;
        }
        return null;
    }

    /**
     * Can be null when the login result carried no account.
     */
    GoogleSignInAccount account;

    /**
     * GoogleLoginTask uses this to unwrap the account into its finish message.
     */
    public GoogleSignInAccount getRealAccount() {
        return account;
    }
}
