package com.valderia.ui.listener;

import com.branelin.authcore.BranelinSDKAccountType;

/**
 * Told what the player did in the account center.
 */
public interface AccentCenterViewListener {
    void linkSuccessful(BranelinSDKAccountType type);

    void bindingSuccessful();

    void switchSuccessful();

    void deleteSuccessful();

    void onUnreadMessageUpdate();

    void onUnreadMessageNull();
}
