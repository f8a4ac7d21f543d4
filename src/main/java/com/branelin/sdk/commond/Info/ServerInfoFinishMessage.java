/*
 * Keeps a server info result as raw text; each getJsonMsg call parses it again and throws on
 * invalid JSON.
 */
package com.branelin.sdk.commond.Info;

import org.json.JSONObject;

public class ServerInfoFinishMessage {
    private String msg;
    public ServerInfoFinishMessage(String msg){
        this.msg = msg;
    }

    public JSONObject getJsonMsg() throws Exception {
        return new JSONObject(msg);
    }
}
