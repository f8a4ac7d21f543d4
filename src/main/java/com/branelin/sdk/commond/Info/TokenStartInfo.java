/*
 * Start info that carries one token string on top of the base task Context; the constructor sets
 * the token once and getToken reads it.
 */
package com.branelin.sdk.commond.Info;

import android.content.Context;

import com.branelin.sdk.task.BaseTaskStartInfo;

public class TokenStartInfo extends BaseTaskStartInfo {
    private String token;

    public TokenStartInfo(Context context, String token){
        super(context);
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
