/*
 * Bundles an old and a new mobile number, a code for each, and an idCard value, with the context,
 * for a task. All five strings are set only by the constructor and have no setters, so changing
 * any of them needs a new instance. The argument order is oldCode, newCode, oldMobile, newMobile,
 * idCard.
 */
package com.branelin.sdk.commond.Info;

import android.content.Context;

import com.IPublic;
import com.branelin.sdk.task.BaseTaskStartInfo;

public class ChangeBindPhoneInfo extends BaseTaskStartInfo implements IPublic {
    private String oldCode, newCode, oldMobile, newMobile, idCard;



    public String getIdCard() {
        return idCard;
    }

    public String getNewCode() {
        return newCode;
    }

    public String getNewMobile() {
        return newMobile;
    }

    public String getOldCode() {
        return oldCode;
    }

    public String getOldMobile() {
        return oldMobile;
    }



    public ChangeBindPhoneInfo(Context context, String oldCode, String newCode, String oldMobile, String newMobile, String idCard) {
        super(context);

        this.oldCode = oldCode;
        this.newCode = newCode;
        this.oldMobile = oldMobile;
        this.newMobile = newMobile;
        this.idCard = idCard;
    }
}
