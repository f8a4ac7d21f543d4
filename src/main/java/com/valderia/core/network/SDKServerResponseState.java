package com.valderia.core.network;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The "state" of a server reply. code 0 is success (SDKRetrofitHelper.isSucceedState); -1 means no
 * code was received.
 */
public class SDKServerResponseState {
    int code = -1;
    String msg = "";

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", code);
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
