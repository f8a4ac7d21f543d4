/*
 * Carries an old and a new password, with the context, for a task. The constructor takes
 * oldPassword first, the reverse of the field declaration order, so swapped arguments would pass
 * without any error. Setters allow either value to be replaced later.
 */
package com.branelin.sdk.commond.Info;

import android.content.Context;

import com.branelin.sdk.task.BaseTaskStartInfo;

public class ChangePasswordStartInfo extends BaseTaskStartInfo {

    private String newPassword;
    private String oldPassword;

    public String getNewPassword() {
        return newPassword;
    }

    public String getOldPassword() {
        return oldPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }


    public ChangePasswordStartInfo(Context context, String oldPassword, String newPassword) {
        super(context);

        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
    }
}
