/*
 * Parses a "popup" JSON object into the title, content, image link, theme colour, links and
 * display frequencies of a payment guide. The scalar fields use optString, so a missing key gives
 * an empty string, not null. The "links" and "frequencies" arrays become lists of the nested
 * LinksInfo and Frequencies objects. Each list is empty when its array is absent.
 */
package com.branelin.sdk.purchase;

import com.IPublic;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PaymentGuideInfo implements IPublic {

    public final static String FACEBOOK = "FACEBOOK";
    public final static String TOPUPNOW = "Top-Up Now";

    private final String title;
    private final String content;
    private final String imageLink;

    private String themeColor;
    private final List<LinksInfo> linksInfoList;
    private final List<Frequencies> frequenciesList;

    public PaymentGuideInfo(JSONObject object) {
        title = object.optString("title");
        content = object.optString("content");
        imageLink = object.optString("imageLink");
        themeColor = object.optString("themeColor");

        JSONArray linksInfoArray = object.optJSONArray("links");
        linksInfoList = new ArrayList<>();
        if (linksInfoArray != null) {
            for (int i = 0; i < linksInfoArray.length(); i++) {
                // optJSONObject returns null for an element that is not an object. LinksInfo then
                // keeps all its fields null, and the entry is still added, so the list size
                // matches the array length.
                linksInfoList.add(new LinksInfo(linksInfoArray.optJSONObject(i)));
            }
        }

        JSONArray frequenciesInfoArray = object.optJSONArray("frequencies");
        frequenciesList = new ArrayList<>();
        if (frequenciesInfoArray != null) {
            for (int i = 0; i < frequenciesInfoArray.length(); i++) {
                frequenciesList.add(new Frequencies(frequenciesInfoArray.optJSONObject(i)));
            }
        }
    }

    public String getContent() {
        return content;
    }

    public List<Frequencies> getFrequenciesList() {
        return frequenciesList;
    }

    public String getImageLink() {
        return imageLink;
    }

    public List<LinksInfo> getLinksInfoList() {
        return linksInfoList;
    }

    public String getThemeColor() {
        return themeColor;
    }

    public String getTitle() {
        return title;
    }

    public static class LinksInfo {
        private String type;
        private String link;
        private String webview;

        public LinksInfo(JSONObject object) {
            // Returns early for a null object, leaving type, link and webview null rather than
            // empty strings.
            if (object == null) {
                return;
            }
            type = object.optString("type");
            link = object.optString("link");
            webview = object.optString("webview");
        }

        public String getLink() {
            return link;
        }

        public String getType() {
            return type;
        }

        public String getWebview() {
            return webview;
        }
    }

    public static class Frequencies {
        private String period;
        private int count;

        public Frequencies(JSONObject object) {
            // For null input, period stays null and count stays 0; otherwise, a missing "count"
            // also gives 0 and a missing "period" gives an empty string.
            if (object == null) {
                return;
            }
            period = object.optString("period");
            count = object.optInt("count");
        }

        public int getCount() {
            return count;
        }

        public String getPeriod() {
            return period;
        }

    }

}
