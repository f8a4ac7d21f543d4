package com.branelin.sdk.network.retrofit2.sdk;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKServerRespone {
    /**
     * data defaults to "" and state to null until the deserializer fills them.
     */
    String data = "";
    SDKServerResponeState state;

    public String getData() {
        return data;
    }

    public SDKServerResponeState getState() {
        return state;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setState(SDKServerResponeState state) {
        this.state = state;
    }

    @Override
    public String toString() {
        JSONObject jsonObject = new JSONObject();
        try {
            // The "state" entry is left out while state is unset. The "data" text is
            // put in as a string, not as nested JSON.
            if (state != null) {
                jsonObject.put("state", state.toJson());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            jsonObject.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }
}
