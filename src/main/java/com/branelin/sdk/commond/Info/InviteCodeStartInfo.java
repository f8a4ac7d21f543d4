/*
 * Carries one invite code string, with the context, for a task; it is set only by the constructor
 * and has no setter.
 */
package com.branelin.sdk.commond.Info;

import android.content.Context;

import com.branelin.sdk.task.BaseTaskStartInfo;

public class InviteCodeStartInfo extends BaseTaskStartInfo {

    private String inviteCode;

    public String getInviteCode() {
        return inviteCode;
    }

    public InviteCodeStartInfo(Context context, String inviteCode) {
        super(context);
        this.inviteCode = inviteCode;
    }
}
