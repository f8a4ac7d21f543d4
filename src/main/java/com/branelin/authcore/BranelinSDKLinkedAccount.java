package com.branelin.authcore;

import com.IPublic;

import java.util.ArrayList;
import java.util.List;

/**
 * The third-party accounts linked to a game account. BranelinTransMaker fills link_accounts from
 * the account's "link_accounts" data.
 */
public class BranelinSDKLinkedAccount implements IPublic {
    private List<BranelinSDKThirdPartyAccount> link_accounts = new ArrayList<>();

    public List<BranelinSDKThirdPartyAccount> getAccounts() {
        return link_accounts;
    }

    /**
     * The first linked account of the type, or null.
     */
    public BranelinSDKThirdPartyAccount getAccountWithType(BranelinSDKAccountType type) {
        for (BranelinSDKThirdPartyAccount account : link_accounts) {
            if (account != null && account.getType() == type) {
                return account;
            }
        }
        return null;
    }
}
