/*
 * Holds login, theme, account and floating-buoy display settings in one lazily created shared
 * instance. The instance starts from built-in defaults, then takes values from the first element
 * of the "cn_sdk_params" array in the JSON that OnlineParams returns. getInstance re-runs
 * parseOnlineParam on every call, so each caller gets settings re-read from the current online
 * JSON. All keys but enable_change_bind_mobile are read in their own try block, so a missing or
 * malformed key keeps the value already held while the other keys still apply. Buoy and
 * announcement data go into the nested BuoyParams and AnnouncementInfo holders, which the buoy
 * getters read with fallbacks.
 */
package com.valderia.core.func.open_params;

import android.graphics.Color;
import android.text.TextUtils;

import com.IPublic;
import com.valderia.core.utils.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CnSDKParam implements IPublic {
    private boolean enableRealName;
    /**
     * Integer ARGB form of the theme color, kept next to its text form in theme_color; the
     * defaults and a successful parse set both together.
     */
    private int themeColor;
    private String theme_color;
    private boolean showCustomerIcon;
    private String loginLogoUrl;
    private String login_bg_url_V;//竖屏背景
    private String login_mini_logo;//二级页面logo
    /**
     * Starts as a growable ArrayList of default labels; after an online value it is the fixed-size
     * list from Arrays.asList, which supports get and set but not add or remove.
     */
    private List<String> mainLoginMethods;
    private String login_bg_url_H;//横屏背景
    private List<String> thirdLoginMethods;

    private List<String> thirdBindMethods;
    private String taptap_clientID;
    private String taptap_clientToken;
    private boolean bind_mobile_enable;
    private String bind_mobile_show_path;
    /**
     * Stays 0 until a bind_mobile_rate string parses as a float, for example "0.3" gives 0.3f.
     */
    private float bind_mobile_rate;
    private boolean enable_switch_account;//是否开启切换账号按钮
    private boolean enable_delete_account;//是否开启删除账号按钮
    private boolean enable_change_bind_mobile;
    /**
     * Null until a "buoy_params" object has been parsed; the buoy getters below fall back to
     * false, null or "" while it is null.
     */
    private BuoyParams buoyParams;

    public float getBind_mobile_rate() {
        return bind_mobile_rate;
    }

    public boolean isEnable_change_bind_mobile() {
        return enable_change_bind_mobile;
    }

    public String getBind_mobile_show_path() {
        return bind_mobile_show_path;
    }

    public boolean isBind_mobile_enable() {
        return bind_mobile_enable;
    }

    private CnSDKParam() {
    }

    /**
     * Shared instance returned by getInstance; every parse writes its fields through this
     * reference, not through this.
     */
    private static CnSDKParam cnSDKParam;

    /**
     * Creates and fills the defaults only on the first call. Later calls skip that block but still
     * run parseOnlineParam, so values from a new online JSON replace earlier ones before the
     * instance is returned.
     */
    public static CnSDKParam getInstance() {
        if (cnSDKParam == null) {
            cnSDKParam = new CnSDKParam();
            cnSDKParam.mainLoginMethods = new ArrayList<String>() {
                {
                    add("一键登录");
                    add("账号密码登录");
                    add("手机密码登录");
                    add("Taptap登录");
                }
            };
            cnSDKParam.thirdLoginMethods = new ArrayList<String>() {
                {
                    add("微信登录");
                    add("Taptap登录");
                    add("游客登录");
                }
            };
            cnSDKParam.thirdBindMethods = new ArrayList<String>() {
                {
                    add("微信绑定");
                    add("Taptap登录");
                    add("手机绑定");
                }
            };
            // Same color as the text default on the next line, so getThemeColor and getTheme_color
            // agree until an online color is applied.
            cnSDKParam.themeColor = 0xff61D4C2;
            cnSDKParam.theme_color = "#ff61D4C2";
            cnSDKParam.showCustomerIcon = true;
            cnSDKParam.enableRealName = true;
            cnSDKParam.loginLogoUrl = "https://static-a.example/logo_heng%403x.png";
            cnSDKParam.login_bg_url_V = "https://static-b.example/tmp/banner.png";
            cnSDKParam.login_bg_url_H = "https://static-b.example/tmp/banner.png";
            cnSDKParam.login_mini_logo = "https://static-a.example/logo%403x.png";
            cnSDKParam.enable_switch_account = true;
            cnSDKParam.enable_delete_account = true;
            // taptap_clientID, taptap_clientToken and bind_mobile_enable get no default here, so
            // they stay null, null and false until the online JSON provides them.
            cnSDKParam.bind_mobile_show_path = "实名前";
            cnSDKParam.enable_change_bind_mobile = false;
        }
        // Runs on every call, including the first, right after the defaults are set.
        cnSDKParam.parseOnlineParam();
        return cnSDKParam;
    }

    /**
     * Reads only element 0 of "cn_sdk_params"; any further elements are ignored. If the key is
     * absent, the array is empty or element 0 is not an object, nothing changes and nothing is
     * logged.
     */
    public void parseOnlineParam() {
        JSONObject onlineJsonObject = OnlineParams.getInstance().getSdkParamsJson();
        if (onlineJsonObject.has("cn_sdk_params")) {
            // Starts as an empty array, so if the value is not a JSON array the length check below
            // skips the rest.
            JSONArray cn_params = new JSONArray();
            try {
                cn_params = onlineJsonObject.getJSONArray("cn_sdk_params");
            } catch (JSONException jsonException) {
            }
            if (cn_params.length() > 0) {
                JSONObject cn_json = null;
                try {
                    cn_json = cn_params.getJSONObject(0);
                } catch (JSONException jsonException) {
                }
                if (cn_json != null) {
                    try {
                        // Only the exact string "1" turns the flag on; any other value, such as
                        // "0" or "true", turns it off. A missing key throws and keeps the current
                        // value. The next three flags follow the same rule.
                        cnSDKParam.enableRealName = "1".equals(cn_json.getString("enable_realname"));
                    } catch (JSONException jsonException) {
                    }
                    try {
                        cnSDKParam.showCustomerIcon = "1".equals(cn_json.getString("show_customer_icon"));
                    } catch (JSONException jsonException) {
                    }
                    try {
                        cnSDKParam.enable_switch_account = "1".equals(cn_json.getString("enable_switch_account"));
                    } catch (JSONException jsonException) {
                    }
                    try {
                        cnSDKParam.enable_delete_account = "1".equals(cn_json.getString("enable_delete_account"));
                    } catch (JSONException jsonException) {
                    }
                    //color
                    try {
                        // An empty string is skipped, so both color fields keep their current
                        // values. Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB",
                        // so "#ff61D4C2" gives 0xff61D4C2.
                        String theme_color = cn_json.getString("theme_color");
                        if (!TextUtils.isEmpty(theme_color)) {
                            // The text is stored before parsing, so if parseColor throws,
                            // theme_color holds the new text while themeColor keeps its earlier
                            // integer.
                            cnSDKParam.theme_color = theme_color;
                            cnSDKParam.themeColor = Color.parseColor(theme_color);
                        }
                    } catch (Exception e) {
                        LogUtil.e("cnSDKParam theme_color error:" + e);
                    }
                    try {
                        // Any string present replaces the URL, empty included; only a missing key
                        // keeps the previous URL. The three URL reads below behave the same way.
                        cnSDKParam.loginLogoUrl = cn_json.getString("login_logo_url");
                    } catch (JSONException jsonException) {
                    }
                    try {
                        cnSDKParam.login_bg_url_V = cn_json.getString("login_bg_url_V");
                    } catch (JSONException jsonException) {
                    }
                    try {
                        cnSDKParam.login_mini_logo = cn_json.getString("login_mini_logo");
                    } catch (JSONException jsonException) {
                    }
                    try {
                        cnSDKParam.login_bg_url_H = cn_json.getString("login_bg_url_H");
                    } catch (JSONException jsonException) {
                    }
                    try {
                        String main_login_methods = cn_json.getString("main_login_methods");
                        // Splits on bare commas without trimming, so "a, b" yields "a" and " b".
                        // Trailing empty parts are dropped, and an empty string yields a list with
                        // one empty element.
                        cnSDKParam.mainLoginMethods = Arrays.asList(main_login_methods.split(","));
                    } catch (Exception e) {
                    }
                    try {
                        String third_login_methods = cn_json.getString("third_login_methods");
                        cnSDKParam.thirdLoginMethods = Arrays.asList(third_login_methods.split(","));
                    } catch (Exception e) {
                    }
                    try {
                        String third_bind_methods = cn_json.getString("third_bind_methods");
                        cnSDKParam.thirdBindMethods = Arrays.asList(third_bind_methods.split(","));
                    } catch (Exception e) {
                    }
                    try {
                        cnSDKParam.taptap_clientID = cn_json.getString("taptap_clientID");
                    } catch (Exception e) {
                    }
                    try {
                        cnSDKParam.taptap_clientToken = cn_json.getString("taptap_clientToken");
                    } catch (Exception e) {
                    }
                    try {
                        // Read as a JSON boolean, unlike the "1"-string flags above; a value that
                        // cannot be read as a boolean keeps the current setting.
                        cnSDKParam.bind_mobile_enable = cn_json.getBoolean("bind_mobile_enable");
                    } catch (Exception e) {
                    }
                    try {
                        cnSDKParam.bind_mobile_show_path = cn_json.getString("bind_mobile_show_path");
                    } catch (Exception e) {
                    }
                    try {
                        // The rate arrives as a string and is parsed here; a non-numeric string
                        // throws NumberFormatException, which is caught, and the current rate
                        // stays.
                        cnSDKParam.bind_mobile_rate = Float.parseFloat(cn_json.getString("bind_mobile_rate"));
                    } catch (Exception e) {
                    }
                    // Unlike the other keys, a missing or non-integer value falls back to 0 and
                    // resets the flag to false on every parse; only 1 turns it on.
                    cnSDKParam.enable_change_bind_mobile = cn_json.optInt("enable_change_bind_mobile", 0) == 1;
                    //悬浮球
                    try {
                        // When "buoy_params" is absent, buoyParams keeps whatever an earlier parse
                        // stored; when present, a fresh holder replaces it.
                        JSONObject objBuoy = cn_json.optJSONObject("buoy_params");
                        if (objBuoy != null) {
                            BuoyParams buoyParams = new BuoyParams();
                            // Attached before it is filled, so an exception later in this block
                            // leaves a partly filled holder in place.
                            cnSDKParam.buoyParams = buoyParams;
                            boolean isShow = objBuoy.optBoolean("is_show", false);
                            // optString gives "" for a missing key, so the QQ number and QR code
                            // link are never null after a parse.
                            String qq = objBuoy.optString("qq_number");
                            String wx = objBuoy.optString("qr_code");

                            buoyParams.setShow(isShow);
                            buoyParams.setQqNumber(qq);
                            buoyParams.setQrCodeLink(wx);

                            // When "announcement_list" is missing, the holder's list stays null
                            // and getAnnouncementInfos returns null rather than an empty list.
                            JSONArray noticeArr = objBuoy.optJSONArray("announcement_list");
                            if (noticeArr != null) {
                                List<AnnouncementInfo> infos = new ArrayList<>();
                                // The list is attached before the loop, so entries added before an
                                // exception stay visible.
                                buoyParams.setInfos(infos);
                                for (int i = 0; i < noticeArr.length(); i++) {
                                    JSONObject noticeInfo = noticeArr.optJSONObject(i);
                                    String title = noticeInfo.optString("title");
                                    String link = noticeInfo.optString("link");
                                    // Entries without "is_show" default to hidden; the same
                                    // default applies to the buoy flag above.
                                    boolean noticeShow = noticeInfo.optBoolean("is_show", false);
                                    AnnouncementInfo info = new AnnouncementInfo();
                                    info.setTitle(title);
                                    info.setLink(link);
                                    info.setShow(noticeShow);
                                    infos.add(info);

                                }
                            }
                        }
                    } catch (Exception e) {
                    }
                    // Logs the whole result through toString, which masks the client token.
                    LogUtil.i("cnSDKParam info:" + cnSDKParam);
                }
            }
        }
    }

    public boolean isEnableRealName() {
        return enableRealName;
    }

    public int getThemeColor() {
        return themeColor;
    }

    public boolean isShowCustomerIcon() {
        return showCustomerIcon;
    }

    public String getLoginLogoUrl() {
        return loginLogoUrl;
    }

    public String getLogin_bg_url_V() {
        return login_bg_url_V;
    }

    public String getLogin_mini_logo() {
        return login_mini_logo;
    }

    public List<String> getMainLoginMethods() {
        return mainLoginMethods;
    }

    public String getLogin_bg_url_H() {
        return login_bg_url_H;
    }

    public List<String> getThirdLoginMethods() {
        return thirdLoginMethods;
    }

    public List<String> getThirdBindMethods() {
        return thirdBindMethods;
    }

    public String getTaptap_clientID() {
        return taptap_clientID;
    }

    public String getTaptap_clientToken() {
        return taptap_clientToken;
    }

    public boolean isEnable_switch_account() {
        return enable_switch_account;
    }

    public boolean isEnable_delete_account() {
        return enable_delete_account;
    }

    public String getTheme_color() {
        return theme_color;
    }

    @Override
    public String toString() {
        // buoyParams and the announcement list are not included in this text.
        return "CnSDKParam{" +
                "enableRealName=" + enableRealName +
                ", themeColor=" + themeColor +
                ", theme_color='" + theme_color + '\'' +
                ", showCustomerIcon=" + showCustomerIcon +
                ", loginLogoUrl='" + loginLogoUrl + '\'' +
                ", login_bg_url_V='" + login_bg_url_V + '\'' +
                ", login_mini_logo='" + login_mini_logo + '\'' +
                ", login_bg_url_H='" + login_bg_url_H + '\'' +
                ", mainLoginMethods=" + mainLoginMethods +
                ", thirdLoginMethods=" + thirdLoginMethods +
                ", thirdBindMethods=" + thirdBindMethods +
                ", enable_switch_account=" + enable_switch_account +
                ", enable_delete_account=" + enable_delete_account +
                ", taptap_clientID='" + taptap_clientID + '\'' +
                // the token is masked since this string is written to the log
                ", taptap_clientToken='" + (taptap_clientToken == null ? null : "***") + '\'' +
                ", bind_mobile_enable=" + bind_mobile_enable +
                ", bind_mobile_show_path='" + bind_mobile_show_path + '\'' +
                ", bind_mobile_rate=" + bind_mobile_rate +
                ", enable_change_bind_mobile=" + enable_change_bind_mobile +
                '}';
    }

    /**
     * Without a parsed buoy block the buoy counts as hidden.
     */
    public boolean isShowBuoy() {
        return buoyParams == null ? false : buoyParams.isShow();
    }


    /**
     * Returns null either when no buoy block was parsed or when that block had no
     * "announcement_list".
     */
    public List<AnnouncementInfo> getAnnouncementInfos(){
        return buoyParams == null ? null : buoyParams.getInfos();
    }

    /**
     * Returns "" without a buoy block, which matches the optString default for a missing "qr_code"
     * key.
     */
    public String getBuoyQRCodeLink() {
        return buoyParams == null ? "" : buoyParams.getQrCodeLink();
    }

    public String getBuoyQQNumber() {
        return buoyParams == null ? "" : buoyParams.getQqNumber();
    }

    /**
     * Plain holder for the floating buoy settings; parseOnlineParam builds a new one for each
     * "buoy_params" object it reads, and the outer getters read it.
     */
    public static class BuoyParams{
        private boolean show ;
        private String qqNumber;
        private String qrCodeLink;
        private List<AnnouncementInfo> infos;


        public List<AnnouncementInfo> getInfos() {
            return infos;
        }

        public String getQqNumber() {
            return qqNumber;
        }

        public String getQrCodeLink() {
            return qrCodeLink;
        }

        public boolean isShow() {
            return show;
        }

        public void setInfos(List<AnnouncementInfo> infos) {
            this.infos = infos;
        }

        public void setQqNumber(String qqNumber) {
            this.qqNumber = qqNumber;
        }

        public void setQrCodeLink(String qrCodeLink) {
            this.qrCodeLink = qrCodeLink;
        }

        public void setShow(boolean show) {
            this.show = show;
        }
    }

    /**
     * One announcement entry from "announcement_list", with its title, link and visibility flag.
     */
    public static class AnnouncementInfo {
        private String title;
        private String link;
        private boolean show;

        public String getLink() {
            return link;
        }

        public String getTitle() {
            return title;
        }

        public boolean isShow() {
            return show;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public void setShow(boolean show) {
            this.show = show;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * Writes the visibility under the key "isShow" rather than the input key "is_show", for
         * example {"title":"t","link":"l","isShow":true}. A null title or link is left out,
         * because JSONObject.put with a null value removes the key.
         */
        public String toJson(){
            JSONObject json = new JSONObject();
            try {
                json.put("title",title);
                json.put("link",link);
                json.put("isShow",show);
            } catch (Exception e) {
            }
            return json.toString();
        }
    }
}
