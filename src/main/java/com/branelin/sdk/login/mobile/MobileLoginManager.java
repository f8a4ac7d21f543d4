/*
 * Runs phone-number login for the SDK by building a MobileAccount from the start info given to
 * init and passing it to the caller's listener. For code, password and auth-code logins this
 * happens at once; for one-click without an auth code, login decrypts a configured key, hands it
 * to PhoneNumberAuthHelper with a token listener, starts an environment check and, if
 * MobileUIConfig asks for it, styles the carrier auth page. The token listener then requests the
 * token once the environment check reports ready, maps each helper result code to an SDK error,
 * and closes the page. One shared instance keeps the start info, the helper and the last one-click
 * token between calls.
 */
package com.branelin.sdk.login.mobile;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.mobile.auth.gatewayauth.AuthRegisterXmlConfig;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.AuthUIControlClickListener;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;
import com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.ThreadUtil;
import com.valderia.core.utils.encrypt.AESUtil;
import com.valderia.core.utils.text.StringUtil;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.BranelinSDKModuleInfo;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.Info.MobileAuthCodeStartInfo;
import com.branelin.sdk.config.SubSDKConfigManager;
import com.branelin.sdk.login.BaseAdditionLoginManager;

import java.util.HashMap;
import java.util.Map;

public class MobileLoginManager extends BaseAdditionLoginManager<MobileAccount> {

    /**
     * Kept as a field as well as passed to the helper; the callbacks reach the helper through
     * authHelper.
     */
    private TokenResultListener tokenResultListener;
    /**
     * Set on each one-click login and used by every callback to close the page and detach the
     * listener.
     */
    private PhoneNumberAuthHelper authHelper;
    /**
     * Stays null until init is called, so getInstance returns null before that.
     */
    private static MobileLoginManager instance;

    /**
     * Replaced by each later init call; login reads it afresh on every call.
     */
    private MobileAuthCodeStartInfo startInfo;

    /**
     * Set only when a one-click token arrives with code 600000, and read again by the auth-code
     * branch of later login calls.
     */
    private String token;

    public static MobileLoginManager getInstance() {
        return instance;
    }

    /**
     * Only the first call creates the instance; later calls only swap the start info, so the
     * helper and the stored token survive.
     */
    public static void init(MobileAuthCodeStartInfo startInfo) {
        if (instance == null) {
            instance = new MobileLoginManager(startInfo);
        } else {
            instance.startInfo = startInfo;
        }
    }

    private MobileLoginManager(MobileAuthCodeStartInfo startInfo) {
        this.startInfo = startInfo;
    }

    @Override
    public void login(final Activity activity, final AdditionLoginListener<MobileAccount> listener) {
        // The event is logged before the listener check, so it is recorded even when no listener
        // is given.
        BranelinSDKEvents.logSDKInfo("SDK_MobileLogin", new HashMap<String, Object>() {{
            put("isSilently", false);
        }}, new BranelinSDKModuleInfo("sdk", "login"));
        // With no listener nothing else runs: no carrier call is made and no account is built.
        if (listener == null) {
            return;
        }
        // Four outcomes follow: no auth code with one-click (carrier flow), no auth code without
        // one-click (immediate success), and the two auth-code cases, which never contact the
        // carrier.
        if (StringUtil.isBlank(startInfo.getAuthCode())){
            if (startInfo.getIsOneClickLogin()) {
                try {
                    // A blank key means one-click is not configured, and login fails with 101001
                    // before the helper is created.
                    String key = SubSDKConfigManager.getInstance().getStringConfig("mobile_atauth_key", activity);
                    if (StringUtil.isBlank(key)) {
                        listener.onFail(BranelinSDKError.newBuilder(101001).setClientMessage("SDK does not integrate one-click login").setErrorDomain("SDKErrorDomainSDKClient").build());
                        return;
                    }
                    // The decrypted value is passed to setAuthSDKInfo below as the helper's
                    // credentials.
                    String info = AESUtil.decryptAesEcbP5_128_Base64("AES_KEY_16_BYTES", key);
                    // The assignment inside the call stores the new listener in the field and
                    // hands it to the helper in one step.
                    authHelper = PhoneNumberAuthHelper.getInstance(activity, tokenResultListener = new TokenResultListener() {
                        @Override
                        public void onTokenSuccess(String s) {
                            // The environment check started below first reports 600024 here, which
                            // triggers getLoginToken with a 5000 ms timeout; a later report with
                            // 600000 carries the token itself.
                            LogUtil.e("获取token成功");
                            try {
                                TokenRet tokenRet = TokenRet.fromJson(s);
                                // On 600000 the token is stored, and a one-click account is
                                // reported before the page is closed.
                                if ("600000".equals(tokenRet.getCode())) {
                                    token = tokenRet.getToken();
                                    LogUtil.d("MobileLoginManager token received");
                                    listener.onSucceed(new MobileAccount(true, startInfo.getPhoneNumber(), startInfo.getCode(), startInfo.getPwd(), token, startInfo.isForceLink(), startInfo.isUserVerify(), startInfo.getAuthCode()));
                                    // Closing the page is posted to the main thread because it
                                    // touches UI, while this callback may run elsewhere.
                                    ThreadUtil.runOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            authHelper.quitLoginPage();
                                            authHelper.hideLoginLoading();
                                        }
                                    });
                                    // Detaching the listener stops the helper from reporting
                                    // further results to this login call.
                                    authHelper.setAuthListener(null);
                                } else if ("600024".equals(tokenRet.getCode())) {
                                    //当前环境检查完成，可以进行一键登录流程
                                    ThreadUtil.runOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            authHelper.getLoginToken(activity, 5000);
                                        }
                                    });
                                }
                            } catch (Exception e) {
                                // Any other success code is ignored, and a parse error is only
                                // printed, so in those cases the listener is not called and the
                                // page stays open.
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onTokenFailed(String s) {
                            // Every failure ends with one onFail call, then the page is closed and
                            // the listener detached below, whatever the code.
                            LogUtil.e("获取token失败：" + s);
                            try {
                                TokenRet tokenRet = TokenRet.fromJson(s);

                                // 700000 is reported as a cancel with 101016.
                                if ("700000".equals(tokenRet.getCode())) {
                                    listener.onFail(BranelinSDKError.newBuilder(101016).setClientMessage("取消").setErrorDomain("SDKErrorDomainSDKClient").build());
                                } else if ("600034".equals(tokenRet.getCode())) {
                                    // 101012 is used for both 600034 and 600017, and 101014 for
                                    // both 600025 and 600005, so callers must read the message to
                                    // tell those cases apart.
                                    listener.onFail(BranelinSDKError.newBuilder(101012).setClientMessage("mobile_atauth_key not config").setErrorDomain("SDKErrorDomainSDKClient").build());
                                } else if ("600002".equals(tokenRet.getCode())) {
                                    listener.onFail(BranelinSDKError.newBuilder(101002).setClientMessage("Call authentication page failed").setErrorDomain("SDKErrorDomainSDKClient").build());
                                } else if ("600004".equals(tokenRet.getCode())) {
                                    listener.onFail(BranelinSDKError.newBuilder(101003).setClientMessage("Get carrier config failed").setErrorDomain("SDKErrorDomainSDKClient").build());
                                } else if ("600007".equals(tokenRet.getCode())) {
                                    listener.onFail(BranelinSDKError.newBuilder(101004).setClientMessage("Can not find sim card").setErrorDomain("SDKErrorDomainSDKClient").build());
                                } else if ("600008".equals(tokenRet.getCode())) {
                                    listener.onFail(BranelinSDKError.newBuilder(101005).setClientMessage("Cellular is close").setErrorDomain("SDKErrorDomainSDKClient").build());
                                } else if ("600009".equals(tokenRet.getCode())) {
                                    listener.onFail(BranelinSDKError.newBuilder(101006).setClientMessage("Don't know which carrier").setErrorDomain("SDKErrorDomainSDKClient").build());
                                } else if ("600011".equals(tokenRet.getCode())) {
                                    listener.onFail(BranelinSDKError.newBuilder(101007).setClientMessage("Get token failed").setErrorDomain("SDKErrorDomainSDKClient").build());
                                } else if ("600012".equals(tokenRet.getCode())) {
                                    listener.onFail(BranelinSDKError.newBuilder(101008).setClientMessage("Pre get number failed").setErrorDomain("SDKErrorDomainSDKClient").build());
                                } else if ("600013".equals(tokenRet.getCode())) {
                                    listener.onFail(BranelinSDKError.newBuilder(101009).setClientMessage("Carrier is updating").setErrorDomain("SDKErrorDomainSDKClient").build());
                                } else if ("600014".equals(tokenRet.getCode())) {
                                    listener.onFail(BranelinSDKError.newBuilder(101010).setClientMessage("Reach max count").setErrorDomain("SDKErrorDomainSDKClient").build());
                                } else if ("600015".equals(tokenRet.getCode())) {
                                    listener.onFail(BranelinSDKError.newBuilder(101011).setClientMessage("Timeout").setErrorDomain("SDKErrorDomainSDKClient").build());
                                } else if ("600017".equals(tokenRet.getCode())) {
                                    listener.onFail(BranelinSDKError.newBuilder(101012).setClientMessage("AppID、Appkey error").setErrorDomain("SDKErrorDomainSDKClient").build());
                                } else if ("600021".equals(tokenRet.getCode())) {
                                    listener.onFail(BranelinSDKError.newBuilder(101013).setClientMessage("Carrier change").setErrorDomain("SDKErrorDomainSDKClient").build());
                                } else if ("600025".equals(tokenRet.getCode())) {
                                    listener.onFail(BranelinSDKError.newBuilder(101014).setClientMessage("Environment error").setErrorDomain("SDKErrorDomainSDKClient").build());
                                } else if ("600026".equals(tokenRet.getCode())) {
                                    listener.onFail(BranelinSDKError.newBuilder(101015).setClientMessage("Can not call pre get number while in authentication page").setErrorDomain("SDKErrorDomainSDKClient").build());
                                } else if ("600005".equals(tokenRet.getCode())) {
                                    listener.onFail(BranelinSDKError.newBuilder(101014).setClientMessage("Device is not security").setErrorDomain("SDKErrorDomainSDKClient").build());
                                } else {
                                    // Any helper code not listed above becomes 100000 with a
                                    // generic message.
                                    listener.onFail(BranelinSDKError.newBuilder(100000).setClientMessage("Unknown error").setErrorDomain("SDKErrorDomainSDKClient").build());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                // If the failure text cannot be parsed, the exception text is
                                // reported as both the client and the domain message.
                                listener.onFail(BranelinSDKError.newBuilder(100000).setClientMessage(e.toString()).setErrorDomain("SDKErrorDomainSDKClient").setDomainMessage(e.toString()).build());
                            }
                            // Runs after every branch above, including the parse-error one, so the
                            // page always closes after a failure.
                            ThreadUtil.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    authHelper.quitLoginPage();
                                    authHelper.hideLoginLoading();
                                }
                            });
                            authHelper.setAuthListener(null);
                        }
                    });
                    // Turns off the helper's own log reporting.
                    authHelper.getReporter().setLoggerEnable(false);
                    // The credentials must be set before the environment check that follows,
                    // because that check's 600024 result leads straight to the token request in
                    // the listener.
                    authHelper.setAuthSDKInfo(info);
                    //检查当前网络是否支持认证
                    authHelper.checkEnvAvailable(2);
                    // When customUI is false, the helper's default page is used, and no XML layout
                    // or UI click listener is registered.
                    if (MobileUIConfig.customUI) {
                        // Every value comes from static MobileUIConfig fields, so they must be
                        // assigned before login is called; the logo is always hidden, and the
                        // vendor privacy names are wrapped in book-title brackets.
                        authHelper.setAuthUIConfig(new AuthUIConfig.Builder()
                                .setNavText(MobileUIConfig.NavText) // 导航栏文字
                                .setNavTextColor(MobileUIConfig.NavTextColor) // 导航栏文字颜色
                                .setWebNavTextSizeDp(MobileUIConfig.WebNavTextSizeDp) // 二级web页面导航栏文字大小
                                .setNavReturnImgPath(MobileUIConfig.NavReturnImgPath) // 返回按钮图片路径
                                .setNavReturnImgHeight(MobileUIConfig.NavReturnImgHeight) // 返回图标的高度
                                .setNavReturnImgWidth(MobileUIConfig.NavReturnImgWidth) // 返回图标宽度
                                .setNavReturnScaleType(ImageView.ScaleType.FIT_XY) // 返回按钮图片ScaleType
                                .setNavReturnHidden(MobileUIConfig.NavReturnHidden) // 是否隐藏导航栏返回按钮
                                .setWebNavReturnImgPath(MobileUIConfig.webNavReturnImgPath) // 二级web页面返回按钮图片
                                .setWebNavColor(MobileUIConfig.setWebNavColor) // 二级web页面导航栏颜色
                                .setWebNavTextColor(MobileUIConfig.setWebNavTextColor) // 二级web页面导航栏文字颜色
                                .setPageBackgroundPath(MobileUIConfig.dialogBgPath) // 自定义dialog背景图
                                .setSloganTextSizeDp(MobileUIConfig.SloganTextSize) // 品牌文字大小
                                .setLogoHidden(true) // 是否隐藏logo
                                .setNavHidden(MobileUIConfig.isHiddenNav) // 是否隐藏导航栏
                                .setSloganTextColor(MobileUIConfig.SloganTextColor) // 品牌文字颜色
                                .setSloganOffsetY(MobileUIConfig.SloganOffsetY) // 品牌控件y方向偏移量
                                .setSloganHidden(MobileUIConfig.setSloganHidden) // 是否隐藏品牌
                                .setNumberColor(MobileUIConfig.NumberColor) // 手机号字体颜色
                                .setNumberSizeDp(MobileUIConfig.NumberSizeDp) // 手机号字体大小
                                .setNumberLayoutGravity(Gravity.CENTER_HORIZONTAL) // 手机号码栏水平居中
                                .setNumFieldOffsetY(MobileUIConfig.NumFieldOffsetY) // 手机号码栏y方向偏移量
                                .setNumberFieldOffsetX(MobileUIConfig.NumberFieldOffsetX) // 手机号码栏x方向偏移量
                                .setNumberLayoutGravity(MobileUIConfig.NumberLayoutGravity)
                                .setLogBtnText(MobileUIConfig.LogBtnText) // 按钮文字
                                .setLogBtnTextColor(MobileUIConfig.LogBtnTextColor) // 登录按钮文字颜色
                                .setLogBtnTextSizeDp(MobileUIConfig.LogBtnTextSizeDp) // 登录按钮文字大小
                                .setLogBtnHeight(MobileUIConfig.LogBtnHeight) // 登录按钮高度
                                .setLogBtnWidth(MobileUIConfig.LogBtnWidth) // 登录按钮宽度
                                .setLogBtnLayoutGravity(MobileUIConfig.setLogBtnLayoutGravity)
                                .setLogBtnOffsetY(MobileUIConfig.LogBtnOffsetY) // 登录按钮y方向偏移量
                                .setLogBtnBackgroundPath(MobileUIConfig.LogBtnBackgroundPath) // 登录按钮背景图片路径
                                .setLogBtnBackgroundDrawable(MobileUIConfig.LogBtnBackgroundDraw) // 登录按钮背景图片
                                .setLogBtnOffsetX(MobileUIConfig.setLogBtnOffsetX) // 登录按钮x方向偏移量
                                .setSwitchAccHidden(MobileUIConfig.switchHidden) // 是否隐藏切换按钮
                                .setSwitchAccText(MobileUIConfig.switchText) // 切换按钮文字
                                .setSwitchAccTextColor(MobileUIConfig.switchTextColor) // 切换按钮文字颜色
                                .setSwitchAccTextSizeDp(MobileUIConfig.switchTextSize) // 切换按钮文字大小
                                .setSwitchOffsetY(MobileUIConfig.switchOffsetY) // 切换按钮y方向偏移量
                                .setCheckboxHidden(MobileUIConfig.setCheckboxHidden) // 是否隐藏协议栏checkbox
                                .setCheckBoxWidth(MobileUIConfig.setCheckBoxWidth) // checkbox宽度
                                .setCheckBoxHeight(MobileUIConfig.setCheckBoxHeight) // checkbox高度
                                .setPrivacyOffsetX(MobileUIConfig.setPrivacyOffsetX) // 协议栏x方向偏移量
                                .setPrivacyOffsetY(MobileUIConfig.PrivacyOffsetY) // 协议栏y方向偏移量
                                .setPrivacyMargin(MobileUIConfig.PrivacyMargin) // 隐私栏边距
                                .setCheckboxHidden(false) // 是否隐藏checkbox
                                .setCheckedImgDrawable(MobileUIConfig.checkedImageDrawable) //  checkbox选中的drawable图片
                                .setUncheckedImgDrawable(MobileUIConfig.unCheckedImageDrawable) // checkbox未选中的drawable图片
                                .setUncheckedImgPath(MobileUIConfig.UncheckedImgPath) // checkbox未选中的drawable图片路径
                                .setCheckedImgPath(MobileUIConfig.CheckedImgPath) // checkbox选中的drawable图片路径
                                .setAppPrivacyColor(MobileUIConfig.AppPrivacyColorFir, MobileUIConfig.AppPrivacyColorSec)
                                .setPrivacyState(false) // 默认协议是否选中
                                .setPrivacyBefore(MobileUIConfig.PrivacyBefore) // 协议栏复选框前字样
                                .setPrivacyTextSizeDp(MobileUIConfig.PrivacyTextSize) // 协议栏文字大小
                                .setPrivacyState(MobileUIConfig.setPrivacyState) // 默认协议是否选中
                                .setVendorPrivacyPrefix("《")
                                .setVendorPrivacySuffix("》")
                                .setProtocolLayoutGravity(MobileUIConfig.setProtocolLayoutGravity) // 隐私栏是否居中
                                .setProtocolGravity(MobileUIConfig.setProtocolGravity) // 协议栏文字展示方向
                                .setLogBtnToastHidden(MobileUIConfig.logBtnToastHidden) // 当协议栏未勾选的时候，点击登录按钮时，是否隐藏toast
                                .setAppPrivacyOne(MobileUIConfig.AppPrivacyOneFir, MobileUIConfig.AppPrivacyOneSec) // 开发者隐私条款1名称和URL
                                .setAppPrivacyTwo(MobileUIConfig.AppPrivacyTwoFir, MobileUIConfig.AppPrivacyTwoSec) // 开发者隐私条款2名称和URL
                                .setDialogWidth(MobileUIConfig.DialogWidth)
                                .setDialogHeight(MobileUIConfig.DialogHeight)
                                .create());

                        // A layout id of 0 means there is no extra layout to add to the auth page.
                        if (MobileUIConfig.AuthRegisterXmlConfig != 0) {
                            authHelper.addAuthRegisterXmlConfig(new AuthRegisterXmlConfig.Builder()
                                    .setLayout(MobileUIConfig.AuthRegisterXmlConfig, new AbstractPnsViewDelegate() {
                                        @Override
                                        public void onViewCreated(View view) {
                                            // Focus is requested so the key listener receives the
                                            // back key; returning true for it consumes the key, so
                                            // back does not leave the page.
                                            view.setFocusable(true);
                                            view.setFocusableInTouchMode(true);
                                            view.requestFocus();
                                            view.setOnKeyListener(new View.OnKeyListener() {
                                                @Override
                                                public boolean onKey(View view1, int i, KeyEvent keyEvent) {
                                                    if (i == KeyEvent.KEYCODE_BACK) {
                                                        return true;
                                                    }
                                                    return false;
                                                }
                                            });
                                            // The map goes from widget id to entries of key and
                                            // optional listener; every entry is bound to the view
                                            // with that id inside the inflated layout.
                                            for (Map.Entry<Integer,  Map<String, MobileUIConfig.XmlConfigListener> > integerMapEntry : MobileUIConfig.AuthRegisterXmlConfigMap.entrySet()) {
                                                int widgetId = integerMapEntry.getKey();

                                                for (Map.Entry<String, MobileUIConfig.XmlConfigListener> stringXmlConfigListenerEntry : integerMapEntry.getValue().entrySet()) {
                                                    final String key = stringXmlConfigListenerEntry.getKey();
                                                    final MobileUIConfig.XmlConfigListener value = stringXmlConfigListenerEntry.getValue();
                                                    if (value != null) {
                                                        // At setup the listener receives the found view,
                                                        // which lets the caller adjust the widget before it
                                                        // is shown.
                                                        value.onSuccess(findViewById(widgetId));
                                                    }
                                                    // Clicks on this widget run the close check below
                                                    // and then notify the entry's listener.
                                                    findViewById(widgetId).setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View view) {
                                                            // A widget keyed "close" ends the login with 101018
                                                            // and closes the page only when its tag is null or
                                                            // FALSE, so setting the tag to TRUE keeps the page
                                                            // open.
                                                            if ((view.getTag() == null || view.getTag().equals(Boolean.FALSE)) && "close".equals(key)){
                                                                listener.onFail(BranelinSDKError.newBuilder(101018).setClientMessage("点击自定义控件").setErrorDomain("SDKErrorDomainSDKClient").build());
                                                                ThreadUtil.runOnMainThread(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        authHelper.quitLoginPage();
                                                                        authHelper.hideLoginLoading();
                                                                        LogUtil.d("关闭一键登录页面");
                                                                    }
                                                                });
                                                                authHelper.setAuthListener(null);
                                                            }
                                                            if (value != null) {
                                                                // On a click the listener receives null, which tells
                                                                // it apart from the setup call that passed the view.
                                                                value.onSuccess(null);
                                                            }
                                                        }
                                                    });
                                                }
                                            }
                                        }
                                    })
                                    .build());
                        }

                        // Forwards the helper's own UI click events, with their code and JSON
                        // data, to the optional static listener in MobileUIConfig.
                        authHelper.setUIClickListener(new AuthUIControlClickListener() {
                            @Override
                            public void onClick(String code, Context context, String jsonObj) {
                                MobileUIConfig.UIClickListener auClickListener = MobileUIConfig.uiClickListener;
                                if (auClickListener != null) {
                                    auClickListener.onUIClick(code, jsonObj);
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    // Any failure during setup detaches the listener if the helper exists, then
                    // reports 100000 with the exception text.
                    e.printStackTrace();
                    if (authHelper != null) {
                        authHelper.setAuthListener(null);
                    }
                    listener.onFail(BranelinSDKError.newBuilder(100000).setClientMessage(e.toString()).setErrorDomain("SDKErrorDomainSDKClient").setDomainMessage(e.toString()).build());
                }
            } else {
                // Without an auth code and without one-click, success is reported at once with a
                // null token, so the account falls back to the phone number and sends the code or
                // password.
                listener.onSucceed(new MobileAccount(false, startInfo.getPhoneNumber(), startInfo.getCode(), startInfo.getPwd(), null, startInfo.isForceLink(), startInfo.isUserVerify(), startInfo.getAuthCode()));
            }
        } else {
            // With an auth code, the carrier is not contacted; a one-click account reuses the
            // token from an earlier successful one-click login on this instance, which is null if
            // there was none.
            if (startInfo.getIsOneClickLogin()) {
                listener.onSucceed(new MobileAccount(true, startInfo.getPhoneNumber(), startInfo.getCode(), startInfo.getPwd(), token, startInfo.isForceLink(), startInfo.isUserVerify(), startInfo.getAuthCode()));
            } else {
                listener.onSucceed(new MobileAccount(false, startInfo.getPhoneNumber(), startInfo.getCode(), startInfo.getPwd(), null, startInfo.isForceLink(), startInfo.isUserVerify(), startInfo.getAuthCode()));
            }
        }
    }

    @Override
    public void logout(Activity activity, AdditionLogoutListener listener) {
        // Logout only logs the event and reports success; it does not touch the helper or clear
        // the stored token.
        BranelinSDKEvents.logSDKInfo("SDK_MobileLogout", new BranelinSDKModuleInfo("sdk", "login"));
        if(listener != null) {
            listener.onSucceed();
        }
    }

    @Override
    public void silentLogin(Activity activity, AdditionLoginListener<MobileAccount> listener) {
        // Logs the silent-login event with isSilently true; the listener is not called.
        BranelinSDKEvents.logSDKInfo("SDK_MobileLogin", new HashMap<String, Object>() {{
            put("isSilently", true);
        }}, new BranelinSDKModuleInfo("sdk", "login"));
    }
}
