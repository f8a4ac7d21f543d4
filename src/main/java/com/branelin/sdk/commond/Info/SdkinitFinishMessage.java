/*
 * Holds the SDK init result as a plain string that getMsg returns unchanged.
 */
package com.branelin.sdk.commond.Info;

public class SdkinitFinishMessage {
    String msg;
    public SdkinitFinishMessage(String s){
        msg = s;
    }
    public String getMsg() {
        return msg;
    }
}
