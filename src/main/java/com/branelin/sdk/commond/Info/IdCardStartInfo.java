/*
 * Carries an ID card number and a real name, with the context, for a task. Both are set only by
 * the constructor, which takes the number before the name.
 */
package com.branelin.sdk.commond.Info;

import android.content.Context;

import com.branelin.sdk.task.BaseTaskStartInfo;

public class IdCardStartInfo extends BaseTaskStartInfo {

    private String idCardNum;
    private String realName;

    public String getIdCardNum() {
        return idCardNum;
    }

    public String getRealName() {
        return realName;
    }

    public IdCardStartInfo(Context context, String idCardNum,String realName) {
        super(context);
        this.idCardNum = idCardNum;
        this.realName = realName;


    }
}
