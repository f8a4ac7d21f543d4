/*
 * Holds a section name, text and title read from a share JSON object, plus a super topic that is
 * set only through setSuperTopic.
 */
package com.branelin.sdk.social.share;

import org.json.JSONException;
import org.json.JSONObject;

public class AppShareBean {
    private String sectionName;
    private String text;
    private String title;
    private String superTopic;

    public AppShareBean(JSONObject shareObject) throws JSONException {
        // optString returns an empty string for absent keys, so these three fields are never null.
        // superTopic stays null until its setter runs.
        sectionName = shareObject.optString("sectionName");
        text = shareObject.optString("text");
        title = shareObject.optString("title");
    }

    public String getSectionName() {
        return sectionName;
    }

    public String getSuperTopic() {
        return superTopic;
    }

    public String getText() {
        return text;
    }

    public String getTitle() {
        return title;
    }

    public void setSuperTopic(String superTopic) {
        this.superTopic = superTopic;
    }
}
