/*
 * Turns a JSON array of notices into NoticeInfo objects, each holding a LangInfo with display text
 * and URLs and a DisplayRules with per-period show counts. NoticeInfo.parse calls LangInfo.parse
 * and DisplayRules.parse for each element. Both nested parsers catch their own JSON errors and
 * return partly filled objects. The outer parser drops an element only when its own required keys
 * are missing.
 */
package com.valderia.notice;

import com.valderia.core.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class NoticeInfo {
    private String uniqueId;
    private String method;
    private LangInfo langInfo;
    private DisplayRules displayRules;

    /**
     * Each element is parsed on its own, so a missing uniqueId, method, langInfo or displayRules
     * skips only that element. The result can therefore be shorter than the input. An empty array
     * gives an empty list.
     */
    public static List<NoticeInfo> parse(JSONArray dataArray) {
        List<NoticeInfo> list = new ArrayList<>();
        for (int i = 0; i < dataArray.length(); i++) {
            try {
                NoticeInfo info = new NoticeInfo();
                JSONObject object = dataArray.getJSONObject(i);
                info.uniqueId = object.getString("uniqueId");
                info.method = object.getString("method");
                // LangInfo.parse does not throw JSONException, so failures inside langInfo never
                // drop the notice.
                info.langInfo = LangInfo.parse(object.getJSONObject("langInfo"));
                info.displayRules = DisplayRules.parse(object.getJSONArray("displayRules"));
                list.add(info);
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtil.i("update", "NoticeInfo parse JSONException:"+e);
            }
        }
        return list;
    }

    private NoticeInfo() {
    }


    @Override
    public String toString() {
        return "NoticeInfo{" +
                "uniqueId='" + uniqueId + '\'' +
                ", method='" + method + '\'' +
                ", langInfo=" + langInfo +
                ", displayRules=" + displayRules +
                '}';
    }

    public DisplayRules getDisplayRules() {
        return displayRules;
    }

    public LangInfo getLangInfo() {
        return langInfo;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    /**
     * parse never sets lang, content or webViewUrl, so they stay null and show as null in
     * toString.
     */
    public static class LangInfo {
        private String lang;
        private String title;
        private String content;
        private String imageUrl;
        private String webViewUrl;
        private String buttonTitle;
        private String jumpUrl;

        /**
         * Keys are read in order and the first missing one stops reading. Fields read before it
         * keep their values and the rest stay null. For example, with no imageUrl, title is set
         * while imageUrl, buttonTitle and jumpUrl remain null.
         */
        public static LangInfo parse(JSONObject object) {
            LangInfo info = new LangInfo();
            try {
                info.title = object.getString("title");
                info.imageUrl = object.getString("imageUrl");
                info.buttonTitle = object.getString("buttonTitle");
                info.jumpUrl = object.getString("jumpUrl");

            } catch (JSONException e) {
                e.printStackTrace();
                LogUtil.i("update", "LangInfo parse JSONException:"+e);
            }
            return info;
        }

        private LangInfo() {
        }

        public String getButtonTitle() {
            return buttonTitle;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }

        public String getTitle() {
            return title;
        }

        @Override
        public String toString() {
            return "LangInfo{" +
                    "lang='" + lang + '\'' +
                    ", title='" + title + '\'' +
                    ", content='" + content + '\'' +
                    ", imageUrl='" + imageUrl + '\'' +
                    ", webViewUrl='" + webViewUrl + '\'' +
                    ", buttonTitle='" + buttonTitle + '\'' +
                    ", jumpUrl='" + jumpUrl + '\'' +
                    '}';
        }
    }

    public static class DisplayRules {
        //[{"period":"P1D","count":1},{"period":"P1W","count":7},{"period":"P30D","count":3}]
        private int day_count;
        private int week_count;
        private int month_count;

        /**
         * Only the exact period strings P1D, P1W and P30D are recognised. Other periods are
         * ignored, and an absent period leaves its count at 0. If a period repeats, the later
         * entry wins. With the sample array above, the counts come out as day 1, week 7 and month
         * 3. A JSON error stops the loop but keeps the counts already read, and it is not logged
         * through LogUtil.
         */
        public static DisplayRules parse(JSONArray displayRulesArray) {
            DisplayRules rules = new DisplayRules();
            String period;
            int count;
            try {
                for (int i = 0; i < displayRulesArray.length(); i++) {
                    JSONObject object = displayRulesArray.getJSONObject(i);
                    period = object.getString("period");
                    count = object.getInt("count");
                    if ("P1D".equals(period)) {
                        rules.day_count = count;
                    } else if ("P1W".equals(period)) {
                        rules.week_count = count;
                    } else if ("P30D".equals(period)) {
                        rules.month_count = count;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return rules;
        }

        private DisplayRules() {
        }

        public int getDay_count() {
            return day_count;
        }

        public int getMonth_count() {
            return month_count;
        }

        public int getWeek_count() {
            return week_count;
        }

        @Override
        public String toString() {
            return "DisplayRules{" +
                    "day_count=" + day_count +
                    ", week_count=" + week_count +
                    ", month_count=" + month_count +
                    '}';
        }
    }
}
