/*
 * Parses the online parameter JSON passed to parseJsonInfo and keeps it in a process-wide
 * singleton, holding both the raw JSON and typed views of several sections. parseJsonInfo works
 * through sdk_params one section at a time: login UI settings, the first notice, the notification
 * switch, the event filter, switching.attributeInit and the first cn_sdk_params object. It then
 * reads last_login from the root into a list. Most sections have their own try block that swallows
 * JSONException, so a malformed section is dropped while the others still load. OverseaSDKParams
 * and SwitchingAddiction read getSdkParamsJson only on their first getInstance call, so
 * parseJsonInfo has to run before those calls.
 */
package com.valderia.core.func.open_params;

import com.IPublic;
import com.valderia.core.utils.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 *@description: 获取在线参数
 */
public class OnlineParams implements IPublic {

    /**
     * Holder class. The JVM initialises it, and so creates the single OnlineParams, only on the
     * first getInstance call. Class initialisation runs once even when several threads make that
     * first call at the same time.
     */
    private static class Instance {
        private static OnlineParams instance = new OnlineParams();
    }

    public static OnlineParams getInstance() {
        return Instance.instance;
    }

    /***
     * 在线参数json
     */
    private JSONObject sdkParamsJson; //最里面的sdk_params字段
    /**
     * Replaced by each parseJsonInfo call. It starts as an empty object, so getRootJson returns
     * non-null before the first parse.
     */
    private JSONObject rootJson; //全部

    /***登录界面 priorityLoginType，默认是UNKNOW
     *  showRewarded的布尔值
     *  pasteboardGiftCode
     * **/
    private LoginParams loginParams;

    /***公告内容***/
    private NoticeListData noticeListData;

    /***是否开启通知权限***/
    private Notification notification;

    /***fb***/
    private FbEventFliter fbEventFliter;

    /***switching中的attributeInit是否开启***/
    private AttributeInit attributeInit;

    /***客户Url***/
    private String customerUrl;

    /**
     * First element of the sdk_params.cn_sdk_params array. It stays null until a parse finds a
     * non-empty array, and a later parse without cn_sdk_params does not clear it.
     */
    private JSONObject cnSDKParamObject;
    public JSONObject getCnSDKParamObject() {
        return cnSDKParamObject;
    }


    /**
     *  上次登录信息列表，每项包含 type、nickname、second
     */
    private List<LastLoginParams> lastLoginParamsList;

    /**
     * Seeds empty JSON objects so that OverseaSDKParams and SwitchingAddiction can call has() on
     * getSdkParamsJson before any parse. Also seeds a LoginParams with type UNKNOW and no rewarded
     * ad. Every other parsed field starts null.
     */
    private OnlineParams(){
        sdkParamsJson = new JSONObject();
        rootJson = new JSONObject();
        loginParams = new LoginParams("UNKNOW", false, "");
    }

    /**
     * Stores rootJson and rebuilds only the sections present in it. A section that is absent or
     * fails to parse keeps the value from an earlier call. The cn_sdk_params and last_login steps
     * have no catch, so a JSONException there leaves this method and skips whatever follows.
     */
    public void parseJsonInfo(JSONObject rootJson) throws JSONException {
        this.rootJson = rootJson;
        // Without sdk_params, the previous sdkParamsJson and every value derived from it stay as
        // they were.
        if( rootJson.has("sdk_params") ){
            sdkParamsJson = rootJson.getJSONObject("sdk_params");
            //登录界面配置
            if( sdkParamsJson.has("loginui_config") ){
                try{
                    JSONObject loginUiConfigObj = sdkParamsJson.getJSONObject("loginui_config");
                    //1，优先登录方式
                    String priorityLoginType = loginUiConfigObj.optString("priorityLoginType");
                    //2，再次登录时是否显示奖励广告 ，1是显示，其他是不显示
                    String showRewardedStr = loginUiConfigObj.optString("showRewarded");
                    //3，剪切板 优惠券 礼包码
                    String pasteboardGiftCode = loginUiConfigObj.optString("pasteboardGiftCode");

                    // The type is upper-cased, so google becomes GOOGLE. showRewarded is true only
                    // for the exact string "1"; "true" or a missing field gives false.
                    loginParams = new LoginParams(priorityLoginType.toUpperCase(), "1".equals(showRewardedStr), pasteboardGiftCode);
                    LogUtil.i("OnlineParams loginui_config:" + loginParams);
                } catch (JSONException e) {}
            }

            //公告信息解析
            if( sdkParamsJson.has("noticeList") ){
                try{
                    // Only the first notice in the array is used. An empty array throws
                    // JSONException, which the catch below swallows, so noticeListData keeps its
                    // previous value.
                    JSONObject noticeListObj = sdkParamsJson.getJSONArray("noticeList").getJSONObject(0);
                    LogUtil.i("OnlineParams sdkParamsJson noticeList:" + noticeListObj);
                    if( noticeListObj != null ){

                        String title = noticeListObj.optString("title");
                        String content = noticeListObj.optString("content");
                        // Base link, which a btn1_link entry in params overrides.
                        String link = noticeListObj.optString("link");


                        // Defaults for any keys the params list does not supply.
                        String openTime = "";
                        String above_btn_txt = "";
                        String btn_txt = "";
                        String btn2_txt = "";
                        String btn2_link = "";
                        String background_image_link = "";
                        String themeColor = "";
                        if( noticeListObj.has("params") ){
                            JSONArray params = noticeListObj.getJSONArray("params");
                            for( int i = 0; i < params.length(); i++ ){
                                JSONObject obj = params.getJSONObject(i);
                                // Each params entry carries one kv string of the form key=value.
                                // getString throws if kv is missing, which abandons the whole
                                // notice.
                                String paramStr = obj.getString("kv");

                                // Splits on the first '='. So "openTime=10:00" gives key openTime
                                // and value 10:00, and "a=b=c" gives key a and value b=c. A string
                                // with no '=' leaves key null and matches no branch below.
                                int timeIndex = paramStr.indexOf("=");
                                String key = null;
                                String value = null;
                                if( timeIndex >= 0 ){
                                    key = paramStr.substring(0, timeIndex);
                                    value = paramStr.substring(timeIndex + 1);
                                }

                                // The checks are independent ifs, so when a key repeats, the later
                                // entry in the array wins.
                                if( "openTime".equals(key) ){
                                    openTime = value;
                                }

                                if( "above_btn_txt".equals(key) ){
                                    above_btn_txt = value;
                                }
                                // btn_txt and btn1_txt both fill the same field, and whichever
                                // appears last in params wins.
                                if( "btn_txt".equals(key) || "btn1_txt".equals(key) ){
                                    btn_txt = value;
                                }
                                if( "btn1_link".equals(key) ){
                                    link = value;
                                }
                                if( "btn2_txt".equals(key) ){
                                    btn2_txt = value;
                                }
                                if( "btn2_link".equals(key) ){
                                    btn2_link = value;
                                }
                                if( "background_image_link".equals(key) ){
                                    background_image_link = value;
                                }
                                if( "themeColor".equals(key) ){
                                    themeColor = value;
                                }

                            }
                        }

                        // background_image_link and themeColor are not constructor arguments, so
                        // they are assigned on the new object right after it is built.
                        noticeListData = new NoticeListData(title, content, link, openTime, above_btn_txt,
                                btn_txt, btn2_txt, btn2_link);
                        noticeListData.background_image_link = background_image_link;
                        noticeListData.themeColor = themeColor;
                        LogUtil.i("OnlineParams noticeListData:" + noticeListData );
                    }

                } catch (JSONException e) {}

            }

            if( sdkParamsJson.has("notification_permission") ){
                try{
                    // Only the first element is read. An empty array, or a missing or non-boolean
                    // notification_permission value, throws; the catch then leaves notification as
                    // it was.
                    JSONObject notificationJsonObj = sdkParamsJson.getJSONArray("notification_permission").getJSONObject(0);
                    LogUtil.i("OnlineParams sdkParamsJson notification_permission:" + notificationJsonObj);
                    if( notificationJsonObj != null ){
                        boolean isOpen = notificationJsonObj.getBoolean("notification_permission");
                        notification = new Notification(isOpen);
                        LogUtil.i("OnlineParams notification_permission:" + notification);
                    }
                } catch (JSONException e) {}
            }

            if( sdkParamsJson.has("fbEventFliter") ){
                try{
                    JSONObject fbEventFliterObj = sdkParamsJson.getJSONArray("fbEventFliter").getJSONObject(0);
                    LogUtil.i("OnlineParams sdkParamsJson fbEventFliter:" + fbEventFliterObj);
                    if( fbEventFliterObj != null ){

                        // Both values are passed as raw strings. FbEventFliter turns fliterAll
                        // into a boolean and splits events.
                        String fliterAll = fbEventFliterObj.optString("fliterAll");
                        String events = fbEventFliterObj.optString("events");
                        fbEventFliter = new FbEventFliter(fliterAll, events);
                        LogUtil.i("OnlineParams fbEventFliter:" + fbEventFliter );
                    }

                } catch (JSONException e) {}

            }

            //switching 开关信息解析
            if( sdkParamsJson.has("switching") ){
                try{
                    JSONObject switchingJsonObj = sdkParamsJson.getJSONObject("switching");
                    LogUtil.i("OnlineParams switching:" + switchingJsonObj );

                    //switching.attributeInit
                    if( switchingJsonObj.has("attributeInit") ){
                        // An empty array is skipped, so getJSONObject(0) is never reached and
                        // attributeInit keeps its earlier value.
                        if( switchingJsonObj.getJSONArray("attributeInit").length() > 0 ){
                            JSONObject attributeInitJsonObj = switchingJsonObj.getJSONArray("attributeInit").getJSONObject(0);
                            // A missing field still creates an AttributeInit, which reads as
                            // enabled because only "0" disables it.
                            String attributeInitStr = attributeInitJsonObj.optString("attributeInit");
                            attributeInit = new AttributeInit(attributeInitStr);
                        }
                    }
                    LogUtil.i("OnlineParams attributeInit:" + attributeInit );
                } catch (JSONException e) {
                    // Unlike the other sections, a failure here is printed rather than silently
                    // dropped.
                    e.printStackTrace();
                }
            }

            //cn_sdk_params
            if( sdkParamsJson.has("cn_sdk_params") ){
                // optJSONArray returns null when the value is not an array, so a non-array
                // cn_sdk_params is ignored. This block has no try, so a first element that is not
                // an object throws out of parseJsonInfo.
                JSONArray array = sdkParamsJson.optJSONArray("cn_sdk_params");
                if( array != null && array.length() > 0 ){
                    cnSDKParamObject = array.getJSONObject(0);
                }
            }
        }


        // last_login sits at the root, not inside sdk_params, so it is read even when sdk_params
        // is absent.
        if (rootJson.has("last_login")) {
            JSONArray last_loginObj = rootJson.optJSONArray("last_login");
            // A last_login that is present but empty, or not an array, leaves the earlier list
            // untouched.
            if( last_loginObj != null && last_loginObj.length() > 0 ) {
                // A fresh list on each parse, so entries from an earlier parse are not mixed in.
                lastLoginParamsList = new ArrayList<>();
                for (int i = 0; i < last_loginObj.length(); i++) {
                    JSONObject jsonObject = last_loginObj.getJSONObject(i);
                    LastLoginParams lastLoginParams = new LastLoginParams();
                    String type = jsonObject.optString("type");
                    String nickname = jsonObject.optString("nickname");
                    // optLong gives 0 when second is missing or not numeric.
                    long second = jsonObject.optLong("second");
                    lastLoginParams.setType(type);
                    lastLoginParams.setNickname(nickname);
                    lastLoginParams.setSecond(second);
                    lastLoginParamsList.add(lastLoginParams);
                }
            }
        } else {
            // A missing last_login clears the list, so getLastLoginParamsList returns null until a
            // later parse has entries.
            lastLoginParamsList = null;
        }

    }


    /**
     * 登录配置参数
     */
    public class LoginParams implements IPublic {

        /**
         * Upper-cased login type from loginui_config, or UNKNOW from the singleton's constructor.
         */
        private String priorityLoginType;
        private boolean showRewarded;
        private String pasteboardGiftCode;

        public String getPasteboardGiftCode() {
            return pasteboardGiftCode;
        }

        public String getPriorityLoginType() {
            return priorityLoginType;
        }

        public boolean isShowRewarded() {
            return showRewarded;
        }

        @Override
        public String toString() {
            return "LoginParams{" +
                    "priorityLoginType=" + priorityLoginType +
                    ", showRewarded=" + showRewarded +
                    ", pasteboardGiftCode='" + pasteboardGiftCode + '\'' +
                    '}';
        }

        /**
         * Private, so only OnlineParams creates instances. As a non-static inner class, each
         * instance is bound to the enclosing OnlineParams.
         */
        private LoginParams(String priorityLoginType, boolean showRewarded, String pasteboardGiftCode ) {
            this.priorityLoginType = priorityLoginType;
            this.showRewarded = showRewarded;
            this.pasteboardGiftCode = pasteboardGiftCode;
        }

    }

    /**
     * 公告信息
     */
    public class NoticeListData implements IPublic {

        String title;
        String content;
        String link;
        String openTime;
        String above_btn_txt;
        String btn_txt;
        String btn2_txt;
        String btn2_link;
        String background_image_link;   //背景图
        String themeColor;   //主题颜色

        /**
         * Takes eight of the ten fields. parseJsonInfo assigns background_image_link and
         * themeColor directly after construction, and they stay null for an object built any other
         * way.
         */
        public NoticeListData(String title, String content, String link, String openTime, String above_btn_txt,
                              String btn_txt, String btn2_txt, String btn2_link) {
            this.title = title;
            this.content = content;
            this.link = link;
            this.openTime = openTime;
            this.above_btn_txt = above_btn_txt;
            this.btn_txt = btn_txt;
            this.btn2_txt = btn2_txt;
            this.btn2_link = btn2_link;
        }

        public String getAbove_btn_txt() {
            return above_btn_txt;
        }

        public String getBackground_image_link() {
            return background_image_link;
        }

        public String getBtn2_link() {
            return btn2_link;
        }

        public String getBtn2_txt() {
            return btn2_txt;
        }

        public String getBtn_txt() {
            return btn_txt;
        }

        public String getContent() {
            return content;
        }

        /**
         * Returns the btn1_link value when params had one, otherwise the notice's own link field.
         */
        public String getLink() {
            return link;
        }

        public String getOpenTime() {
            return openTime;
        }

        public String getThemeColor() {
            return themeColor;
        }

        public String getTitle() {
            return title;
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
                    ", btn2_txt='" + btn2_txt + '\'' +
                    ", btn2_link='" + btn2_link + '\'' +
                    ", background_image_link='" + background_image_link + '\'' +
                    ", themeColor='" + themeColor + '\'' +
                    '}';
        }
    }

    /***
     * 通知权限开关
     */
    public class Notification implements IPublic {

        /**
         * Read from the first element of notification_permission; getBoolean accepts a JSON
         * boolean or the strings true and false.
         */
        private boolean isOpen;

        public Notification(boolean isOpen) {
            this.isOpen = isOpen;
        }

        public boolean isOpen() {
            return isOpen;
        }

        @Override
        public String toString() {
            return "Notification{" +
                    "isOpen=" + isOpen +
                    '}';
        }
    }

    /**
     * fb 事件过滤
     */
    public class FbEventFliter implements IPublic {

        /**
         * True only when the raw fliterAll string is exactly "1".
         */
        private boolean fliterAll;
        private String[] events;

        public FbEventFliter(String fliterAll, String events) {
            this.fliterAll = "1".equals(fliterAll);
            // Splits on ';', so "purchase;login" gives two event names. events must be non-null;
            // parseJsonInfo passes optString results.
            this.events = events.split(";");
        }

        /**
         * Returns the internal array, so changes a caller makes are seen by every other caller.
         */
        public String[] getEvents() {
            return events;
        }

        public boolean isFliterAll() {
            return fliterAll;
        }

        @Override
        public String toString() {
            return "FbEventFliter{" +
                    ", fliterAll=" + fliterAll +
                    ", events=" + Arrays.toString(events) +
                    '}';
        }
    }

    public class AttributeInit implements IPublic {
        /**
         * The constructor overwrites this initial value. It sets false only for the exact string
         * "0", so "1" or "yes" both give true.
         */
        private boolean attributeInit = true;

        public AttributeInit(String attributeInit) {
            this.attributeInit = !"0".equals(attributeInit);
        }

        public boolean isAttributeInit() {
            return attributeInit;
        }

        @Override
        public String toString() {
            return "AttributeInit{" +
                    "attributeInit=" + attributeInit +
                    '}';
        }
    }

    /**
     * Not filled by parseJsonInfo. It holds only what setCustomerUrl stored, and is null before
     * that.
     */
    public String getCustomerUrl() {
        return customerUrl;
    }

    public void setCustomerUrl(String customerUrl) {
        this.customerUrl = customerUrl;
    }


    public class LastLoginParams implements IPublic {

        private String type;       //上次登录的方式
        private String nickname;   //上次登录的userName
        private long second;       //上次玩游戏时间

        public String getNickname() {
            return nickname;
        }

        public long getSecond() {
            return second;
        }

        public String getType() {
            return type;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setSecond(long second) {
            this.second = second;
        }

        public void setType(String type) {
            this.type = type;
        }

        @Override
        public String toString() {
            return "LastLoginParams{" +
                    "type='" + type + '\'' +
                    ", nickname='" + nickname + '\'' +
                    ", second=" + second +
                    '}';
        }
    }


    /**
     * Null until a parse has found a non-empty switching.attributeInit array.
     */
    public AttributeInit getAttributeInit() {
        return attributeInit;
    }

    /**
     * Null until a parse has read a valid first fbEventFliter element.
     */
    public FbEventFliter getFbEventFliter() {
        return fbEventFliter;
    }

    /**
     * Null before the first parse and after any parse without last_login, so callers must check
     * for null.
     */
    public List<LastLoginParams> getLastLoginParamsList() {
        return lastLoginParamsList;
    }

    /**
     * Never null. It starts with the UNKNOW default and is only ever replaced by a new
     * LoginParams.
     */
    public LoginParams getLoginParams() {
        return loginParams;
    }

    /**
     * Null until a parse has built a notice.
     */
    public NoticeListData getNoticeListData() {
        return noticeListData;
    }

    /**
     * Null until a parse has read a valid notification_permission value.
     */
    public Notification getNotification() {
        return notification;
    }

    public JSONObject getRootJson() {
        return rootJson;
    }


    /**
     * The same object that OverseaSDKParams and SwitchingAddiction read once and cache their
     * results from.
     */
    public JSONObject getSdkParamsJson() {
        return sdkParamsJson;
    }

    @Override
    public String toString() {
        return "OnlineParams{" +
                "sdkParamsJson=" + sdkParamsJson +
                ", rootJson=" + rootJson +
                ", loginParams=" + loginParams +
                ", noticeListData=" + noticeListData +
                ", notification=" + notification +
                ", fbEventFliter=" + fbEventFliter +
                ", attributeInit=" + attributeInit +
                ", cnSDKParamObject=" + cnSDKParamObject +
                ", lastLoginParamsListq=" + lastLoginParamsList +
                '}';
    }
}
