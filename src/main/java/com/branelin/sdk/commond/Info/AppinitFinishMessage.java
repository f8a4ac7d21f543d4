/*
 * Holds one message string, set only in the constructor and read through getMsg.
 */
package com.branelin.sdk.commond.Info;

public class AppinitFinishMessage {

    String msg;

    public String getMsg() {
        return msg;
    }

    public AppinitFinishMessage(String msg) {
        this.msg = msg;
    }
}
