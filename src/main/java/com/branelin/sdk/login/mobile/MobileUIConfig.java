package com.branelin.sdk.login.mobile;

import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * Look of the one-click phone login page (Aliyun number auth). The UI sets these before it starts
 * a one-click login; MobileLoginManager applies them when customUI is true. Sizes are dp, colours
 * ARGB, image paths drawable names.
 */
public class MobileUIConfig {

    public static boolean customUI;

    // navigation bar and the web page opened from the privacy links
    public static boolean isHiddenNav;
    public static String NavText;
    public static int NavTextColor;
    public static boolean NavReturnHidden;
    public static String NavReturnImgPath;
    public static int NavReturnImgWidth;
    public static int NavReturnImgHeight;
    public static String webNavReturnImgPath;
    public static int setWebNavColor;
    public static int setWebNavTextColor;
    public static int WebNavTextSizeDp = 17;

    // dialog
    public static String dialogBgPath;
    public static int DialogWidth;
    public static int DialogHeight;

    // slogan and number
    public static boolean setSloganHidden;
    public static int SloganTextSize = 13;
    public static int SloganTextColor;
    public static int SloganOffsetY;
    public static int NumberColor;
    public static int NumberSizeDp;
    public static int NumFieldOffsetY;
    public static int NumberFieldOffsetX;
    public static int NumberLayoutGravity = Gravity.CENTER_HORIZONTAL;

    // login button
    public static String LogBtnText;
    public static int LogBtnTextColor;
    public static int LogBtnTextSizeDp;
    public static int LogBtnWidth;
    public static int LogBtnHeight;
    public static int setLogBtnLayoutGravity = Gravity.CENTER_HORIZONTAL;
    public static int setLogBtnOffsetX;
    public static int LogBtnOffsetY;
    public static String LogBtnBackgroundPath;
    public static Drawable LogBtnBackgroundDraw;
    public static boolean logBtnToastHidden;

    // "other phone number" switch
    public static boolean switchHidden = true;
    public static String switchText;
    public static int switchTextColor;
    public static int switchTextSize = 15;
    public static int switchOffsetY;

    // privacy line and its checkbox
    public static boolean setCheckboxHidden;
    public static int setCheckBoxWidth;
    public static int setCheckBoxHeight;
    public static Drawable checkedImageDrawable;
    public static Drawable unCheckedImageDrawable;
    public static String CheckedImgPath;
    public static String UncheckedImgPath;
    public static boolean setPrivacyState;
    public static String PrivacyBefore;
    public static int PrivacyTextSize;
    public static int PrivacyMargin;
    public static int setPrivacyOffsetX;
    public static int PrivacyOffsetY;
    public static int setProtocolLayoutGravity = Gravity.CENTER_HORIZONTAL;
    public static int setProtocolGravity = Gravity.START;
    public static int AppPrivacyColorFir;
    public static int AppPrivacyColorSec;
    public static String AppPrivacyOneFir;
    public static String AppPrivacyOneSec;
    public static String AppPrivacyTwoFir;
    public static String AppPrivacyTwoSec;

    /**
     * A layout added over the page (0: none), and for each view id in it the listeners to call:
     * onSuccess(view) once the view is created and onSuccess(null) on each click. A click on the
     * view registered under the key "close" ends the login.
     */
    public static int AuthRegisterXmlConfig;
    public static Map<Integer, Map<String, XmlConfigListener>> AuthRegisterXmlConfigMap = new HashMap<>();

    /** Clicks on the page's own controls, with Aliyun's event code and JSON. */
    public static UIClickListener uiClickListener;

    public interface XmlConfigListener {
        void onSuccess(View view);
    }

    public interface UIClickListener {
        void onUIClick(String code, String json);
    }
}
