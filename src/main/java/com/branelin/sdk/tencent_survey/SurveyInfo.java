package com.branelin.sdk.tencent_survey;

import com.IPublic;

/**
 * The survey the server offers at the character's level, read with Gson from the reply's data.
 * An empty link means there is no survey.
 */
public class SurveyInfo implements IPublic {
    private String link;

    public String getLink() {
        return link;
    }
}
