/*
 * Holds the role-load result as an unparsed string, which getMsg returns unchanged.
 */
package com.branelin.sdk.commond.Info;

public class RoleLoadFinishMessage {
    private String msg;

    public RoleLoadFinishMessage(String msg) {
        this.msg = msg;
    }

    public String getMsg(){
        return msg;
    }
}
