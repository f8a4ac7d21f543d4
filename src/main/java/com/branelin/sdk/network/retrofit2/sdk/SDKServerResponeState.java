/*
 * Holds the status part of a server reply, an integer code and a message, and renders them as a
 * JSONObject with the keys code and msg.
 */
package com.branelin.sdk.network.retrofit2.sdk;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKServerResponeState {
    /**
     * Stays -1 until set, so isSucceedState treats a state that never received a code as failed.
     */
    int code = -1;
    String msg = "";

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            jsonObject.put("msg", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    @Override
    public String toString() {
        return toJson().toString();
    }
}
