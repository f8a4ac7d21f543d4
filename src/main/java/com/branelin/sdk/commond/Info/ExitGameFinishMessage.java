/*
 * Holds one message string, fixed in the constructor and read through getMsg.
 */
package com.branelin.sdk.commond.Info;

public class ExitGameFinishMessage {

    private String msg;

    public ExitGameFinishMessage(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
