/*
 * Parses a remote settings JSONObject into three values held by one process-wide instance: login
 * screen options, the first notice and a notification permission flag. parseJsonInfo replaces each
 * value only when its key is present, so absent keys keep the earlier values. noticeListData and
 * notification stay null until first parsed, while loginParams starts as Unknow, false and an
 * empty gift code. Sections are applied in order, so a JSONException raised in a later section
 * leaves the earlier ones already replaced.
 */
package com.branelin.sdk.open_params;

import com.IPublic;
import com.valderia.core.utils.LogUtil;
import com.branelin.authcore.BranelinSDKAccountType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class OnlineParams implements IPublic {

    private LoginParams loginParams = new LoginParams(BranelinSDKAccountType.Unknow, false, "");
    private NoticeListData noticeListData;
    private Notification notification;

    /**
     * The nested holder class is initialized on the first call, which creates the single instance.
     */
    public static OnlineParams getInstance() {
        return Instance.instance;
    }

    public LoginParams getLoginParams() {
        return loginParams;
    }

    public NoticeListData getNoticeListData() {
        return noticeListData;
    }

    public Notification getNotification() {
        return notification;
    }

    /**
     * 解析json数据
     */
    public void parseJsonInfo(JSONObject mSDKParams) throws JSONException {
        // optString gives an empty string for a missing field, and showRewarded is true only for
        // the exact text "1", so "true" yields false.
        if (mSDKParams.has("loginui_config")) {
            JSONObject loginui_config = mSDKParams.getJSONObject("loginui_config");
            String priorityLoginType = loginui_config.optString("priorityLoginType");
            String showRewarded = loginui_config.optString("showRewarded");
            String pasteboardGiftCode = loginui_config.optString("pasteboardGiftCode");
            // The login type text is upper-cased before BranelinSDKAccountType.parse, so
            // lower-case and mixed-case values reach parse in upper case.
            this.loginParams = new LoginParams(BranelinSDKAccountType.parse(priorityLoginType.toUpperCase()), "1".equals(showRewarded), pasteboardGiftCode);
            LogUtil.i("OnlineParams loginui_config:" + loginParams);
        }

        // getJSONArray throws JSONException if noticeList is present but is not an array.
        if (mSDKParams.has("noticeList")) {
            // Only the first notice is used. An empty array leaves noticeListData as it was.
            JSONObject noticeListJson = mSDKParams.getJSONArray("noticeList").optJSONObject(0);
            LogUtil.i("OnlineParams sdkParamsJson noticeList:" + noticeListJson);
            if (noticeListJson != null) {
                String title = noticeListJson.optString("title");
                String content = noticeListJson.optString("content");
                String link = noticeListJson.optString("link");
                // These defaults stay in place when params is missing or lacks a key.
                String openTime = "";
                String above_btn_txt = "";
                String btn_txt = "";
                // Each params element must be an object holding a string kv. Only the three known
                // keys are taken, unknown keys are ignored, and a later duplicate overwrites an
                // earlier one.
                if (noticeListJson.has("params")) {
                    JSONArray array = noticeListJson.getJSONArray("params");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject json = array.getJSONObject(i);
                        String kv = json.getString("kv");
                        // Entries must split into exactly two parts. "openTime=10" sets openTime
                        // to 10, while "openTime=a=b" gives three parts and "btn_txt=" gives one,
                        // because split drops trailing empty strings, so both are skipped.
                        String[] kvs = kv.split("=");
                        if (kvs.length == 2) {
                            if ("openTime".equals(kvs[0])) {
                                openTime = kvs[1];
                            }
                            if ("above_btn_txt".equals(kvs[0])) {
                                above_btn_txt = kvs[1];
                            }
                            if ("btn_txt".equals(kvs[0])) {
                                btn_txt = kvs[1];
                            }
                        }
                    }
                }
                // Fields missing from the notice arrive as empty strings, either from optString or
                // from the defaults above.
                this.noticeListData = new NoticeListData(title, content, link, openTime, above_btn_txt, btn_txt);
                LogUtil.i("OnlineParams noticeListData:" + noticeListData);
            }
        }

        if (mSDKParams.has("notification_permission")) {
            // The permission is read from the first array element's field of the same name. A
            // missing or non-boolean field throws JSONException; an empty array changes nothing.
            JSONObject notification_permission = mSDKParams.getJSONArray("notification_permission").optJSONObject(0);
            LogUtil.i("OnlineParams sdkParamsJson notification_permission:" + notification_permission);
            if (notification_permission != null) {
                this.notification = new Notification(notification_permission.getBoolean("notification_permission"));
                LogUtil.i("OnlineParams notification_permission:" + notification);
            }
        }
    }

    private OnlineParams() {
    }

    /**
     * A non-static inner class, so each instance is tied to an OnlineParams; the private
     * constructor means only OnlineParams builds one.
     */
    public class LoginParams implements IPublic {
        private BranelinSDKAccountType priorityLoginType;
        private boolean showRewarded;
        private String pasteboardGiftCode;

        public String getPasteboardGiftCode() {
            return pasteboardGiftCode;
        }

        public BranelinSDKAccountType getPriorityLoginType() {
            return priorityLoginType;
        }

        public boolean isShowRewarded() {
            return showRewarded;
        }

        @Override
        public String toString() {
            // Used by the LogUtil line in parseJsonInfo; the gift code is shown in quotes.
            return "LoginParams{" +
                    "priorityLoginType=" + priorityLoginType +
                    ", showRewarded=" + showRewarded +
                    ", pasteboardGiftCode='" + pasteboardGiftCode + '\'' +
                    '}';
        }

        private LoginParams(BranelinSDKAccountType priorityLoginType, boolean showRewarded, String pasteboardGiftCode) {
            this.priorityLoginType = priorityLoginType;
            this.showRewarded = showRewarded;
            this.pasteboardGiftCode = pasteboardGiftCode;
        }
    }

    private static class Instance {
        private static OnlineParams instance = new OnlineParams();
    }

    /**
     * Values are copied straight from the first noticeList entry. openTime, above_btn_txt and
     * btn_txt come from params kv pairs and are empty when absent.
     */
    public class NoticeListData implements IPublic {
        String title;
        String content;
        String link;
        String openTime;
        String above_btn_txt;
        String btn_txt;

        public NoticeListData(String title, String content, String link, String openTime, String above_btn_txt, String btn_txt) {
            super();
            this.title = title;
            this.content = content;
            this.link = link;
            this.openTime = openTime;
            this.above_btn_txt = above_btn_txt;
            this.btn_txt = btn_txt;
        }

        public String getAbove_btn_txt() {
            return this.above_btn_txt;
        }

        public String getBtn_txt() {
            return this.btn_txt;
        }

        public String getContent() {
            return this.content;
        }

        public String getLink() {
            return this.link;
        }

        public String getOpenTime() {
            return this.openTime;
        }

        public String getTitle() {
            return this.title;
        }

        @Override
        public String toString() {
            return "NoticeListData{" +
                    "title='" + title + '\'' +
                    ", content='" + content + '\'' +
                    ", link='" + link + '\'' +
                    ", openTime='" + openTime + '\'' +
                    ", above_btn_txt='" + above_btn_txt + '\'' +
                    ", btn_txt='" + btn_txt + '\'' +
                    '}';
        }
    }

    /**
     * Wraps the notification_permission boolean read from the first element of that array.
     */
    public class Notification implements IPublic {

        private boolean isOpen;

        public Notification(boolean isOpen) {
            super();
            this.isOpen = isOpen;
        }

        public boolean isOpen() {
            return this.isOpen;
        }

        @Override
        public String toString() {
            return "Notification{" +
                    "isOpen=" + isOpen +
                    '}';
        }
    }

}
