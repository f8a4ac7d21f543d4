// Stand-in for Facebook Graph API: answers the /me request with the profile of the local test user.
package com.facebook;

import android.os.Bundle;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters;

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /** Answers with the asked-for "fields" of the token's user (id and name when none are asked for). */
    public void executeAsync() {
        Map<String, String> profile = new LinkedHashMap<>();
        profile.put("id", accessToken.getUserId());
        profile.put("name", "Facebook Test User");
        profile.put("email", accessToken.getUserId() + "@test.example");
        String fields = parameters == null ? "id,name" : parameters.getString("fields", "id,name");
        Map<String, String> me = new LinkedHashMap<>();
        for (String field : fields.split(",")) {
            if (profile.containsKey(field)) {
                me.put(field, profile.get(field));
            }
        }
        callback.onCompleted(new JSONObject(me), new GraphResponse());
    }
}
