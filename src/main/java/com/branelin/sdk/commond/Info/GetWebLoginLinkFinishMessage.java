/*
 * Builds an immutable link message from a JSON string with link and webview fields. Because the
 * constructor is private, parseInfo is the only way to create one.
 */
package com.branelin.sdk.commond.Info;

import org.json.JSONObject;

public class GetWebLoginLinkFinishMessage {

    private String link;
    private boolean webview;

    private GetWebLoginLinkFinishMessage(String link, boolean webview) {
        this.link = link;
        this.webview = webview;
    }

    public static GetWebLoginLinkFinishMessage parseInfo(String jsonString) throws Exception {
        JSONObject jsonObject = new JSONObject(jsonString);
        String link = jsonObject.getString("link");
        // webview is true only when its value reads "true" ignoring case: "TRUE" gives true, while
        // "yes" or "1" gives false. A missing link or webview key makes getString throw, and
        // parseInfo passes the exception on.
        boolean webview = "true".equalsIgnoreCase(jsonObject.getString("webview")) ? true : false;

        return new GetWebLoginLinkFinishMessage(link, webview);
    }

    public String getLink() {
        return link;
    }

    public boolean isWebview() {
        return webview;
    }

    @Override
    public String toString() {
        return "GetWebLoginLinkFinishMessage{" +
                "link='" + link + '\'' +
                ", webview=" + webview +
                '}';
    }
}
