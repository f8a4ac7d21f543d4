/*
 * Wraps the linked accounts found for the current account; getLinkedAccount returns the object
 * handed to the constructor, or null if that was null.
 */
package com.branelin.authcore.info;

import com.IPublic;
import com.branelin.authcore.BranelinSDKLinkedAccount;

public class FetchLinkedAccountResult implements IPublic {
    private final BranelinSDKLinkedAccount linkedAccount;

    public FetchLinkedAccountResult(BranelinSDKLinkedAccount linkedAccount) {
        this.linkedAccount = linkedAccount;
    }

    public BranelinSDKLinkedAccount getLinkedAccount() {
        return linkedAccount;
    }
}
