// Stand-in for Aliyun number auth (one-click phone sign-in): the environment check passes; for the local test number 13800000000 getLoginToken answers a fresh token, at once, or, when the game registered a custom layout, when the player taps the login button of a plain page that shows that layout.
package com.mobile.auth.gatewayauth;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class PhoneNumberAuthHelper {
    private static final String PHONE_NUMBER = "13800000000";
    private static PhoneNumberAuthHelper instance;

    private final PnsReporter reporter = new PnsReporter();
    private TokenResultListener listener;
    private AuthRegisterXmlConfig xmlConfig;
    private View page;

    public static PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null) {
            instance = new PhoneNumberAuthHelper();
        }
        instance.listener = listener;
        return instance;
    }

    public PnsReporter getReporter() {
        return reporter;
    }

    public void setAuthSDKInfo(String secretInfo) {
    }

    public void setAuthListener(TokenResultListener listener) {
        this.listener = listener;
    }

    /** 600024: this device and network can do one-click sign-in (answered later, as the check is a network call). */
    public void checkEnvAvailable(int type) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onTokenSuccess(tokenRet("600024", "终端支持认证", null));
            }
        });
    }

    /** 600000: the token that the SDK server exchanges for the phone number. */
    public void getLoginToken(Context context, int timeout) {
        if (xmlConfig != null && context instanceof Activity) {
            showPage((Activity) context);
        } else {
            answerToken();
        }
    }

    private void answerToken() {
        if (listener != null) {
            listener.onTokenSuccess(tokenRet("600000", "获取token成功", "aliyun." + PHONE_NUMBER + "." + System.currentTimeMillis()));
        }
    }

    /** The authorization page: the game's layout, the masked number and the login button, over the Activity. */
    private void showPage(Activity activity) {
        View custom = View.inflate(activity, xmlConfig.layoutId, null);
        TextView number = new TextView(activity);
        number.setText(PHONE_NUMBER.substring(0, 3) + "****" + PHONE_NUMBER.substring(7));
        number.setTextSize(24);
        number.setTextColor(Color.BLACK);
        Button login = new Button(activity);
        login.setText("本机号码一键登录");
        login.setOnClickListener(v -> answerToken());
        LinearLayout middle = new LinearLayout(activity);
        middle.setOrientation(LinearLayout.VERTICAL);
        middle.setGravity(Gravity.CENTER_HORIZONTAL);
        middle.addView(number);
        middle.addView(login);
        FrameLayout card = new FrameLayout(activity);
        card.setBackgroundColor(Color.WHITE);
        card.addView(custom);
        card.addView(middle, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        FrameLayout dim = new FrameLayout(activity);
        dim.setBackgroundColor(0x99000000);
        dim.setClickable(true);
        dim.addView(card, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        page = dim;
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(dim);
        xmlConfig.delegate.setRootView(custom);
        xmlConfig.delegate.onViewCreated(custom);
    }

    public void setAuthUIConfig(AuthUIConfig config) {
    }

    public void addAuthRegisterXmlConfig(AuthRegisterXmlConfig config) {
        xmlConfig = config;
    }

    public void setUIClickListener(AuthUIControlClickListener listener) {
    }

    /** Takes the page away; the next sign-in shows a page only when a layout is registered again. */
    public void quitLoginPage() {
        if (page != null && page.getParent() != null) {
            ((ViewGroup) page.getParent()).removeView(page);
        }
        page = null;
        xmlConfig = null;
    }

    public void hideLoginLoading() {
    }

    private static String tokenRet(String code, String msg, String token) {
        Map<String, String> ret = new HashMap<>();
        ret.put("code", code);
        ret.put("msg", msg);
        if (token != null) {
            ret.put("token", token);
        }
        return new JSONObject(ret).toString();
    }
}
