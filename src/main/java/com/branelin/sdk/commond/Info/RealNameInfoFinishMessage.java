/*
 * Holds a real-name verification result as raw text and parses it into a JSONObject each time it
 * is read.
 */
package com.branelin.sdk.commond.Info;

import org.json.JSONObject;

public class RealNameInfoFinishMessage {
    private String msg;
    /**
     * 验证实名信息 结果message.
     * @param msg json格式.
     */
    public RealNameInfoFinishMessage(String msg) {
        this.msg = msg;
    }

    public JSONObject getJsonMsg() throws Exception{
        return new JSONObject(msg);
    }
}
