/*
 * Runs the account screens of this UI holder: choosing and running a login method (one-key mobile,
 * SMS code, phone and password, WeChat, guest device, TapTap), the account center, binding and
 * rebinding linked accounts, registration and password reset. showLoginView and showAccountCenter
 * are the entry points, and both call getOnlineParams first, which fills otherLogin and
 * backgroundImage that later screens read to decide which rows and banner to show. Screens are
 * views inflated on demand and shown with addView/removeView, and a screen hands off by removing
 * itself and building the next one. Successful logins mostly pass through checkEnterActiveCode
 * into loginSucc, which reports LoginSuccess to baseView, while account switching, rebinding and
 * deletion report Logout. The isReadPrivacy flag gates every consent-checked action: showXieYiView
 * resets it when a screen is built, the checkbox toggles it, and agreeing in the consent popup
 * sets it.
 */
package com.valderia.ui.chn;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valderia.core.config.SDKConfigManager;
import com.valderia.core.config.info.BranelinCoreCallback;
import com.valderia.core.config.info.BranelinCoreError;
import com.valderia.core.func.open_params.OnlineParams;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.activity.MyWebViewActivity;
import com.valderia.core.utils.app.AppUtils;
import com.valderia.core.utils.io.PreferencesUtil;
import com.valderia.core.utils.text.StringUtil;
import com.valderia.core.utils.view.UrlImageView;
import com.valderia.ui.BaseView;
import com.valderia.ui.R;
import com.valderia.ui.BranelinSDKUILoginAccessToken;
import com.valderia.ui.active_code.ActiveCodeManager;
import com.valderia.ui.inner.BaseViewHolder;
import com.valderia.ui.inner.OnThrottleClickListener;
import com.valderia.ui.listener.UIDismissListener;
import com.valderia.ui.listener.UIListener;
import com.valderia.ui.oversea.Item;
import com.valderia.ui.oversea.ItemAdapter;
import com.valderia.ui.utils.HistoryAccount;
import com.valderia.ui.utils.ViewUtil;
import com.branelin.authcore.BranelinSDKAccessToken;
import com.branelin.authcore.BranelinSDKAccountType;
import com.branelin.authcore.BranelinSDKLoginManager;
import com.branelin.authcore.BranelinSDKThirdPartyAccount;
import com.branelin.authcore.info.LinkResult;
import com.branelin.authcore.info.LinkWithMobileRequest;
import com.branelin.authcore.info.LoginWithDeviceRequest;
import com.branelin.authcore.info.LoginWithMobileRequest;
import com.branelin.authcore.info.LoginWithTapTapRequest;
import com.branelin.authcore.info.LoginWithWeChatRequest;
import com.branelin.authcore.info.BranelinSDKLoginResult;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.Info.ChangeBindPhoneInfo;
import com.branelin.sdk.customer.BranelinSDKCustomerManager;
import com.branelin.sdk.customer.BranelinSDKCustomerUnreadMessageCallback;
import com.branelin.sdk.gameterm.TermManager;
import com.branelin.sdk.login.mobile.MobileUIConfig;
import com.branelin.sdk.login.taptap.TapTapNetLoginManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * Title: LoginAccountCenterUI
 * </p>
 * <p>
 * Description: 老账号中心界面
 * </p>
 */
@Deprecated
public class LoginAccountCenterUI extends BaseViewHolder {

    /**
     * Holds the most recently inflated account-center view so that the delete-account paths can
     * remove it. showAccountCenterUI replaces it on every call, and onDestroyed sets it to null.
     */
    public View chn_account_center;

    /**
     * Assigned by showLoginZhangMiUI and by showLoginPhoneAuthUI, so it points into whichever of
     * those screens was built last. onDestroyed clears it together with the two fields below.
     */
    public LinearLayout loginPhoneAuthUI_linear0;
    public View loginPhoneAuthUI_include0;
    public Button loginPhoneAuthUI_button0;
    /**
     * Banner image URL read from the loginui_config online parameters. Where it is blank, the
     * banner code falls back to a built-in default address.
     */
    public String backgroundImage;
    public TextView chn_login_phone_authcode_tv_kefu;
    /**
     * Login method names read from loginui_config.otherLogin. The list is rebuilt on each
     * getOnlineParams call and stays null until the first call, so every reader depends on that
     * call having run.
     */
    public List<String> otherLogin;
    /**
     * Consent flag shared by all screens. showXieYiView resets it to false, the checkbox flips it,
     * and onPrivacyAgreeConfirmed sets it to true. Login, register and SMS actions check it before
     * calling the SDK.
     */
    public boolean isReadPrivacy = false;
    public boolean customerUnread = false;

    /**
     * The constructor registers this single instance and onDestroyed removes it. Removal needs the
     * same object that was registered, so the field must not be reassigned.
     */
    private BranelinSDKCustomerUnreadMessageCallback customerUnreadCallback = new BranelinSDKCustomerUnreadMessageCallback() {
        @Override
        public void onUnreadMessageUpdate(Map<String, Integer> unreadMap) {
            // Any unread update, whatever the map holds, counts as unread here. The map's contents
            // are not inspected.
            customerUnread = true;
            notifyCustomerUnReadStateChange(true);
        }

        @Override
        public void onUnreadMessageNull() {
            customerUnread = false;
            notifyCustomerUnReadStateChange(false);
        }

        // The customer manager reports a completed account deletion here. The account-center view
        // is removed and Logout is sent with an empty payload, but the local login info is not
        // cleared, unlike notifyDeleteAccountSuccess.
        @Override
        public void deleteAccountSuccess() {
            removeView(chn_account_center);
            baseView.notifyUICallback(UIListener.CallBackType.Logout, "");
        }
    };

    /**
     * Has an empty body. The event of the same name is logged by showLoginView instead.
     */
    @Deprecated
    public void sdk_login_activate() {

    }

    /**
     * True only when all three checks pass. Because && short-circuits left to right, initTapTapSDK
     * runs on every call, before the list and channel checks. otherLogin is dereferenced here, so
     * getOnlineParams must have run first.
     */
    public boolean taptapEnable() {
        return TapTapNetLoginManager.getInstance().initTapTapSDK(getActivity()) && otherLogin.contains(BranelinSDKAccountType.TapTap.getName()) && AppUtils.isTapTapChannel(getActivity());
    }

    /**
     * Reads the loginui_config block from the SDK online parameters into backgroundImage and
     * otherLogin, then initialises ActiveCodeManager. Both entry points call it before building
     * screens, so the values reflect the parameters current at that moment.
     */
    public void getOnlineParams() {
        JSONObject json = OnlineParams.getInstance().getSdkParamsJson();
        // A fresh list is made before parsing, so names from an earlier call never remain. If the
        // parameters or the config block are missing, the list stays empty and backgroundImage
        // keeps its previous value.
        otherLogin = new ArrayList<>();
        if (json == null || !json.has("loginui_config")) {
            //没有在线参数
        } else {
            try {
                JSONObject loginui_config = json.getJSONObject("loginui_config");
                backgroundImage = loginui_config.optString("backgroundImage");
                JSONArray list = loginui_config.optJSONArray("otherLogin");
                if (list != null) {
                    // Each entry must be an object with a "method" string. Entries are read in
                    // order, and a malformed one throws JSONException out of the loop, so only the
                    // names added before it are kept. For example, [{"method":"WeChat"},{}] leaves
                    // just WeChat.
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject obj = list.getJSONObject(i);
                        String name = obj.getString("method");
                        otherLogin.add(name);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Runs whether or not the config was present, so the later isNeedUserVerify and
        // showCodeDialog calls have an initialised manager.
        ActiveCodeManager.getInstance().init(getActivity());
    }

    /**
     * Registers the unread-message callback as soon as the holder exists, before any screen is
     * shown.
     */
    public LoginAccountCenterUI(BaseView baseView) {
        super(baseView);
        BranelinSDKCustomerManager.setCustomerUnreadMessageCallback(customerUnreadCallback);
    }

    @Override
    public void onDestroyed() {
        // Unregisters the callback before dropping the view references, so later unread or
        // deletion events no longer reach this holder.
        BranelinSDKCustomerManager.removeCustomerUnreadMessageCallback(customerUnreadCallback);
        chn_account_center = null;
        loginPhoneAuthUI_linear0 = null;
        loginPhoneAuthUI_include0 = null;
        loginPhoneAuthUI_button0 = null;
    }

    @Override
    public void showLoginView() {
        // The activation event is logged before any network call, so it is counted even when the
        // login that follows fails.
        BranelinSDKEvents.logCustomEvent("sdk_login_activate", null);
        showRelaLoginView();
    }

    /**
     * Starts the one-key mobile login. The SDK draws its own dialog from the static MobileUIConfig
     * values set below. nextLoginType chooses the fallback screen when that login fails: "taptap"
     * opens the TapTap screen, and any other value opens the SMS code screen.
     */
    public void showOneKeyLogin(String nextLoginType) {
        // These are static fields, shared across the whole process, and they are written before
        // loginWithMobile is called because the SDK reads them when it builds the dialog. Sizes,
        // offsets and colours here set the one-key dialog's layout.
        MobileUIConfig.customUI = true;
        MobileUIConfig.NavReturnHidden = true;
        MobileUIConfig.SloganTextColor = 0xffb0b0b0;
        MobileUIConfig.SloganOffsetY = 140;
        MobileUIConfig.NumberSizeDp = 24;
        MobileUIConfig.NumFieldOffsetY = 110;
        MobileUIConfig.LogBtnTextSizeDp = 15;
        MobileUIConfig.LogBtnHeight = 45;
        MobileUIConfig.LogBtnWidth = 285;
        MobileUIConfig.LogBtnOffsetY = 170;
        MobileUIConfig.PrivacyOffsetY = 230;
        MobileUIConfig.UncheckedImgPath = "chn_weixuanzhong";//未勾选的图片
        MobileUIConfig.CheckedImgPath = "chn_xuanzhong";//勾选的图片
        MobileUIConfig.AppPrivacyColorFir = 0xffb0b0b0;//协议第一层级text颜色
        MobileUIConfig.PrivacyBefore = "我已详细阅读并同意";//协议前面文字
        MobileUIConfig.PrivacyTextSize = 12;//协议字体大小
        MobileUIConfig.AppPrivacyOneFir = "《用户协议》";//协议一名称
        MobileUIConfig.AppPrivacyOneSec = TermManager.getInstance().getUserPolicyURL();//协议一网页链接
        MobileUIConfig.AppPrivacyTwoFir = "《隐私政策》";
        MobileUIConfig.AppPrivacyTwoSec = TermManager.getInstance().getPrivacyPolicyURL();
        // Starts with the agreement unchecked, so the user must tick it inside the SDK dialog.
        MobileUIConfig.setPrivacyState = false;//默认是否已经阅读：false为未阅读
        MobileUIConfig.PrivacyMargin = 10;
        MobileUIConfig.DialogWidth = 300;
        MobileUIConfig.DialogHeight = 366;
        MobileUIConfig.NavTextColor = 0xff43c9c9;
        MobileUIConfig.setWebNavColor = Color.BLACK;
        MobileUIConfig.setWebNavTextColor = Color.WHITE;
        MobileUIConfig.NumberColor = 0xff242424;
        MobileUIConfig.LogBtnTextColor = Color.WHITE;
        MobileUIConfig.LogBtnBackgroundPath = "chn_blue";
        MobileUIConfig.AppPrivacyColorSec = 0xff43c9c9;
        MobileUIConfig.LogBtnText = "本机号码一键登录";
        MobileUIConfig.isHiddenNav = true;
        MobileUIConfig.dialogBgPath = "uicore_popup_bg_shape_white_10";

        // The dialog uses a custom layout. The listener map is cleared first so that listeners
        // from an earlier call, which capture an older nextLoginType and state, do not linger.
        MobileUIConfig.AuthRegisterXmlConfig = R.layout.chn_onekey_view;
        MobileUIConfig.AuthRegisterXmlConfigMap.clear();
        // For each registered view id, the code treats a null view as a click on that view and a
        // non-null view as the inflated view to set up. Here a click on tv0 switches to the SMS
        // code screen, and a non-null view is left unchanged.
        MobileUIConfig.AuthRegisterXmlConfigMap.put(R.id.tv0, new HashMap<String, MobileUIConfig.XmlConfigListener>() {{
            put("close", new MobileUIConfig.XmlConfigListener() {
                @Override
                public void onSuccess(View view) {
                    if (view == null) {
                        BranelinSDKEvents.logCustomEvent("click_other_login", new HashMap(){{put("type","MOBILE_ONE_KEY");}});
                        showLoginPhoneAuthUI();
                    }
                }
            });
        }});
        // The same id is set up and clicked. On setup it is shown only while taptapEnable() holds,
        // and a click opens the TapTap login screen.
        MobileUIConfig.AuthRegisterXmlConfigMap.put(R.id.chn_banner_imageView0, new HashMap<String, MobileUIConfig.XmlConfigListener>() {{
            put("close", new MobileUIConfig.XmlConfigListener() {
                @Override
                public void onSuccess(View view) {
                    if (view == null) {
                        showTapTapLoginUI();
                    } else {
                        view.setVisibility(taptapEnable() ? View.VISIBLE : View.GONE);
                    }
                }
            });
        }});
        // Registered under an empty key rather than "close". A click opens customer service and
        // logs the source as mobileatauth.
        MobileUIConfig.AuthRegisterXmlConfigMap.put(R.id.chn_banner_textView0, new HashMap<String, MobileUIConfig.XmlConfigListener>() {{
            put("", new MobileUIConfig.XmlConfigListener() {
                @Override
                public void onSuccess(View view) {
                    if (view == null) {
                        BranelinSDKCustomerManager.launchCustomer(getActivity());
                        BranelinSDKEvents.logCustomEvent("click_custom", new HashMap() {{
                            put("from", "mobileatauth");
                        }});
                    }
                }
            });
        }});
        // Only the setup case does anything: the banner loads backgroundImage, or the default
        // image when that is blank, matching showBannerView.
        MobileUIConfig.AuthRegisterXmlConfigMap.put(R.id.chn_banner_urlImageView, new HashMap<String, MobileUIConfig.XmlConfigListener>() {{
            put("", new MobileUIConfig.XmlConfigListener() {
                @Override
                public void onSuccess(View view) {
                    if (view != null) {
                        ((UrlImageView) view).setImageURL(!StringUtil.isBlank(backgroundImage) ? backgroundImage : "https://qyx-fbao.oss-cn-hangzhou.aliyuncs.com/image/chn_banner.webp");
                    }
                }
            });
        }});
        addLoadingView(getActivity());
        // With createAccount set, a new account can be created on login. The user-verify flag is
        // copied from ActiveCodeManager as it stands now.
        LoginWithMobileRequest request = new LoginWithMobileRequest(null, null, false, true);
        request.setCreateAccount(true);
        request.setUserVerify(ActiveCodeManager.getInstance().isNeedUserVerify());
        BranelinSDKLoginManager.getInstance().loginWithMobile(getActivity(), request, new BranelinSDKCallback<BranelinSDKLoginResult>() {
            @Override
            public void success(BranelinSDKLoginResult data) {
                removeLoadingView(getActivity());
                // An ActiveCode result first shows the activation-code dialog. loginSucc runs only
                // when the dialog reports "login"; any other dismissal leaves the user without a
                // success callback.
                if (data.getAccountType() == BranelinSDKAccountType.ActiveCode) {
                    ActiveCodeManager.getInstance().showCodeDialog(getActivity(), data.getAccessToken(), data.getLoginAction(), new UIDismissListener<String>() {
                        @Override
                        public void onDismiss(String actionCallBack) {
                            checkEnterActiveCode(data.getAccessToken(), new UIDismissListener<String>() {
                                @Override
                                public void onDismiss(String o) {
                                    if ("login".equals(actionCallBack)) {
                                        loginSucc(data.getAccessToken(), data.getAccountType());
                                    }
                                }
                            });
                        }
                    });
                } else {
                    // checkEnterActiveCode calls its listener at once, so an ordinary result goes
                    // straight to loginSucc.
                    checkEnterActiveCode(data.getAccessToken(), new UIDismissListener<String>() {
                        @Override
                        public void onDismiss(String o) {
                            loginSucc(data.getAccessToken(), data.getAccountType());
                        }
                    });
                }
            }

            // Any one-key failure, including a user cancel if the SDK reports it this way, opens a
            // fallback screen chosen by nextLoginType, so the user is never left with no login
            // view.
            @Override
            public void failure(BranelinSDKError error) {
                removeLoadingView(getActivity());
                if ("taptap".equals(nextLoginType)) {
                    showTapTapLoginUI();
                } else {
                    showLoginPhoneAuthUI();
                }
            }
        });
        BranelinSDKEvents.logCustomEvent("show_mobileOneKey_login", null);
    }

    /**
     * Picks the login route. A market-group channel logs in through the platform SDK. Otherwise a
     * stored token is verified for silent re-login, and with no token the login popup opens.
     * Failed verification decides between a retry prompt, a blocked-account prompt, and the popup.
     */
    public void showRelaLoginView() {
        getOnlineParams();
        if (AppUtils.isMarketGroupChannel()) {
            addLoadingView(getActivity());
            BranelinSDKLoginManager.getInstance().loginWithMarketGroupPlatform(getActivity(), null, new BranelinSDKCallback<BranelinSDKLoginResult>() {
                @Override
                public void success(BranelinSDKLoginResult data) {
                    removeLoadingView(getActivity());
                    // loginSucc is reached only when the final distributor equals "HUAWEI_CN". On
                    // any other distributor, and on failure, the loading view is removed and no
                    // callback is sent from here.
                    if ("HUAWEI_CN".equals(SDKConfigManager.getInstance().getFinalDistributor(getActivity()))) {
                        loginSucc(data.getAccessToken(), BranelinSDKAccountType.HUAWEI);
                    }
                }

                @Override
                public void failure(BranelinSDKError error) {
                    removeLoadingView(getActivity());
                }
            });
        } else {
            BranelinSDKAccessToken token = BranelinSDKAccessToken.currentAccessToken();
            if (token == null) {
                loginPopView();
            } else {
                addLoadingView(getActivity());
                // The stored session token is checked with the server before it is reused, so an
                // expired session falls through to failure() instead of logging in.
                BranelinSDKLoginManager.getInstance().verifySessionToken(getActivity(), token.getSessionToken(), new BranelinSDKCallback<BranelinSDKAccessToken>() {
                    @Override
                    public void success(BranelinSDKAccessToken token2) {
                        removeLoadingView(getActivity());
                        // Verification returns only a token, so the account type comes from the
                        // login type stored locally.
                        BranelinSDKAccountType type = BranelinSDKLoginManager.getInstance().lastLoginType(getActivity());
                        loginSucc(token2, type);
                    }

                    @Override
                    public void failure(BranelinSDKError error) {
                        removeLoadingView(getActivity());
                        // Client code 100010 gets a retry prompt whose confirm button reruns this
                        // method, re-reading online params. Domain codes 5202 and 5007 show the
                        // blocked-account text and then the login popup. Every other error goes
                        // straight to the login popup.
                        if (error.getClientCode() == 100010) {
                            showPopView("网络不佳，请重试", "重试", new UIDismissListener() {
                                @Override
                                public void onDismiss(Object result) {
                                    showRelaLoginView();
                                }
                            });
                        } else if (error.getDomainCode() == 5202 || error.getDomainCode() == 5007) {
                            showPopView(getActivity().getString(R.string.uicore_Your_account_has_been_blocked), getActivity().getString(R.string.uicore_confirm), new UIDismissListener() {
                                @Override
                                public void onDismiss(Object result) {
                                    loginPopView();
                                }
                            });
                        } else {
                            loginPopView();
                        }
                    }
                }, true);
            }
        }
    }

    /**
     * Prefers the TapTap screen when taptapEnable() holds. Otherwise it starts one-key login with
     * an empty fallback type, so a one-key failure leads to the SMS code screen.
     */
    public void loginPopView() {
        if(taptapEnable()){
            showTapTapLoginUI();
        } else {
            showOneKeyLogin("");
        }
    }

    /**
     * Converts the SDK token and type into the UI token, shows a toast, sends its JSON form as the
     * LoginSuccess payload, and asks baseView to show the uid tag. The views of the calling screen
     * are removed by the callers before this runs.
     */
    public void loginSucc(BranelinSDKAccessToken token, BranelinSDKAccountType type) {
        BranelinSDKUILoginAccessToken accessToken = BranelinSDKUILoginAccessToken.sdkInfo2AccessToke(token, type, getActivity());
        showToastViewWithView("登录成功");
        baseView.notifyUICallback(UIListener.CallBackType.LoginSuccess, BranelinSDKUILoginAccessToken.info2Json(accessToken));
        baseView.showUidTagView();
    }

    /**
     * Invokes the listener right away with an empty string when it is non-null, so each caller's
     * continuation runs synchronously. A null listener makes this a no-op.
     */
    public void checkEnterActiveCode(BranelinSDKAccessToken accessToken, UIDismissListener<String> resultDismiss) {
        if (resultDismiss != null) {
            resultDismiss.onDismiss("");
        }
    }

    /**
     * Reuses the consent-popup layout as a one-button notice: the first button is hidden and the
     * second only closes the notice. Whatever screen sits beneath stays in place.
     */
    public void showHasLinkUI() {
        View hasLikView = View.inflate(getActivity(), R.layout.chn_xieyi_popview, null);
        TextView textView1 = hasLikView.findViewById(R.id.tv0);
        Button button0 = hasLikView.findViewById(R.id.btn0);
        Button button1 = hasLikView.findViewById(R.id.btn1);
        textView1.setText("该账号已有游戏存档，暂不支持绑定，请重新选择");
        button0.setVisibility(View.GONE);
        button1.setText("确认");
        button1.setOnClickListener(v -> {
            removeView(hasLikView);
        });
        addView(hasLikView);
        BranelinSDKEvents.logCustomEvent("show_archive_tip", null);
    }

    /**
     * Called by the unread callback with the new state. Its body is empty here, so the only
     * lasting effect is the customerUnread field.
     */
    public void notifyCustomerUnReadStateChange(boolean unread) {
    }

    /**
     * Fetches the linked-account list before building the center, because the screen reads linked
     * accounts through BaseView.getLinkAccount. The list passed to success() is not read here. On
     * failure only the loading view is removed and no screen appears.
     */
    @Override
    public void showAccountCenter() {
        getOnlineParams();
        addLoadingView(getActivity());
        BranelinSDKLoginManager.getInstance().linkAccountInfo(getActivity(), new BranelinSDKCallback<List<BranelinSDKThirdPartyAccount>>() {
            @Override
            public void success(List<BranelinSDKThirdPartyAccount> data) {
                // The new view is added before the loading view is removed.
                showAccountCenterUI();
                removeLoadingView(getActivity());
            }

            @Override
            public void failure(BranelinSDKError error) {
                removeLoadingView(getActivity());
            }
        });
    }

    /**
     * Builds the account-center screen: masked account label, a bind-account row (rl0), a set or
     * change password row (rl1), a switch-account row (rl2), policy links and an optional
     * delete-account link. Each row's handler removes this view before opening the next screen.
     */
    public void showAccountCenterUI() {
        chn_account_center = View.inflate(getActivity(), R.layout.chn_account_center, null);
        showBannerView(chn_account_center, "chn_account_center");
        TextView textView1 = chn_account_center.findViewById(R.id.textView1);
        RelativeLayout rl0 = chn_account_center.findViewById(R.id.rl0);
        RelativeLayout rl1 = chn_account_center.findViewById(R.id.rl1);
        RelativeLayout rl2 = chn_account_center.findViewById(R.id.rl2);
        TextView tv0 = chn_account_center.findViewById(R.id.tv0);
        TextView tv1 = chn_account_center.findViewById(R.id.tv1);
        TextView tvDeleteAccount = chn_account_center.findViewById(R.id.tv_delete_account);
        // The bind row is hidden on market-group channels, and the check at otherLogin.size()
        // below also hides it when no other login methods are configured. Either condition alone
        // hides it.
        if (AppUtils.isMarketGroupChannel()) {
            rl0.setVisibility(View.GONE);
        } else {
            rl0.setVisibility(View.VISIBLE);
        }
        // The link is made visible only when the online flag is on. Otherwise it keeps the
        // visibility from the layout.
        if (isDeleteAccountEnabled()) {
            tvDeleteAccount.setVisibility(View.VISIBLE);
        }
        tvDeleteAccount.setOnClickListener(new OnThrottleClickListener() {
            @Override
            protected void onThrottleClick(View v) {
                BranelinSDKCustomerManager.openDeleteAccountPage(getActivity());
            }
        });
        tvDeleteAccount.getPaint().setAntiAlias(true);
        tvDeleteAccount.getPaint().setUnderlineText(true);
        if (otherLogin.size() == 0) {
            rl0.setVisibility(View.GONE);
        }
        BranelinSDKAccessToken token = BranelinSDKAccessToken.currentAccessToken();
        assert token != null;
        String account = "";
        // With a linked mobile number the label is masked from its first three and last four
        // characters, for example "13812345678" becomes "138****5678". Otherwise the uid from the
        // current token is shown, and account stays empty.
        if (BaseView.getLinkAccount(BranelinSDKAccountType.Mobile) != null) {
            //手机显示
            BranelinSDKThirdPartyAccount accountSDK = BaseView.getLinkAccount(BranelinSDKAccountType.Mobile);
            account = Objects.requireNonNull(accountSDK).getId();
            textView1.setText("账号：" + account.substring(0, 3) + "****" + account.substring(account.length() - 4));
        } else {
            textView1.setText("账号：" + token.getUid());
        }
        rl0.setOnClickListener(new OnThrottleClickListener() {
            @Override
            protected void onThrottleClick(View v) {
                removeView(chn_account_center);
                BranelinSDKEvents.logCustomEvent("click_bind_account", null);
                // The bind list opens in link mode. Its close button calls back here to rebuild
                // the center.
                showLoginOtherUI(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showAccountCenterUI();
                    }
                }, true);
            }
        });
        // The password row is shown only when a mobile number is linked, since password reset
        // works through an SMS code sent to that number.
        rl1.setVisibility(!StringUtil.isBlank(account) ? View.VISIBLE : View.GONE);
        String finalAccount = account;
        rl1.setOnClickListener(new OnThrottleClickListener() {
            @Override
            protected void onThrottleClick(View v) {
                removeView(chn_account_center);
                // The title, set password or change password, follows has_password on the token
                // read when the center was built. The linked number is passed so the reset screen
                // uses it instead of asking for one.
                showResetPasswordUI(token.isHas_password() ? "修改密码" : "设置密码", finalAccount);
                BranelinSDKEvents.logCustomEvent("click_reset_password", null);
            }
        });
        rl2.setOnClickListener(new OnThrottleClickListener() {
            @Override
            protected void onThrottleClick(View v) {
                BranelinSDKEvents.logCustomEvent("click_switch_account", null);
                removeView(chn_account_center);
                // Stored login info is cleared before Logout is sent, so the next showLoginView
                // finds no token and opens the login popup.
                BranelinSDKLoginManager.getInstance().clearLoginInfo(getActivity());
                baseView.notifyUICallback(UIListener.CallBackType.Logout, "");
            }
        });
        // Indexes into "用户协议与隐私政策": 0 to 4 covers the four characters of the user agreement and 5
        // to 9 those of the privacy policy, skipping the joining character at 4. Changing the text
        // means changing these offsets and the colour spans below.
        SpannableString spanString = new SpannableString("用户协议与隐私政策");
        spanString.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                MyWebViewActivity.startActivity(getActivity(), TermManager.getInstance().getUserPolicyURL());
            }


        }, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanString.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                MyWebViewActivity.startActivity(getActivity(), TermManager.getInstance().getPrivacyPolicyURL());
            }
        }, 5, 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanString.setSpan(new ForegroundColorSpan(0xff43c9c9), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanString.setSpan(new ForegroundColorSpan(0xff43c9c9), 5, 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the ClickableSpan taps would not reach onClick.
        tv0.setMovementMethod(LinkMovementMethod.getInstance());
        tv0.setText(spanString);
        tv1.setText(token.isHas_password() ? "修改密码" : "设置密码");
        addView(chn_account_center);
        BranelinSDKEvents.logCustomEvent("show_center", null);
    }

    /**
     * Fills listView with saved accounts, prefills phoneEdit with the first one, and wires
     * imageView as a toggle that opens and closes the list. The arrow's state is kept in its tag,
     * so the drawable id doubles as the open or closed flag.
     */
    public void showHistoryAccount(EditText phoneEdit, ImageView imageView, ListView listView, List<Item> arrayList) {
        listView.setAdapter(new ItemAdapter(getActivity(), R.layout.uicore_adapter_listview, arrayList, new ItemAdapter.ImageOnclickListener() {
            @Override
            public void clickNotify(String Account) {
                // If the account being removed is the one in the input, the input is cleared as
                // well.
                if (Account.equals(phoneEdit.getText().toString().trim())) {
                    phoneEdit.setText("");
                }
                //点击X标记 删除所在列
                JSONArray accountArray = new JSONArray();
                // Builds a new array of every name except the removed one and writes it back to
                // preferences. For example, saved a and b with b removed gives
                // [{"account_name":"a"}]. The arrayList passed in is not changed here.
                for (Item item : arrayList) {
                    JSONObject obj = new JSONObject();
                    if (!(item.getAccount_name().equals(Account))) {
                        try {
                            obj.put("account_name", item.getAccount_name());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            accountArray.put(obj);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // When nothing is left the key is deleted rather than saved as "[]".
                if (accountArray.length() == 0) {
                    PreferencesUtil.removeKey(getActivity(), "history_account");
                } else {
                    //转为String保存
                    PreferencesUtil.putString(getActivity(), "history_account", accountArray.toString());
                }
            }
        }));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking an entry fills the input and closes the list, resetting the tag to
                // input_down so the next arrow tap opens it again.
                phoneEdit.setText(arrayList.get(position).getAccount_name());
                //选择后收起列表
                listView.setVisibility(View.GONE);
                //切换图标
                imageView.setImageResource(R.drawable.input_down);
                imageView.setTag(R.drawable.input_down);
            }
        });
        // An empty history leaves the input as it was.
        if (arrayList.size() > 0) {
            phoneEdit.setText(arrayList.get(0).getAccount_name());
        }
        //更换箭头
        imageView.setImageResource(R.drawable.input_down);
        imageView.setTag(R.drawable.input_down);
        // The tag is set just above, before this listener is attached, because the listener casts
        // it to int.
        imageView.setOnClickListener(
                v -> {
                    // input_down means closed: the list opens and the tag moves to input_up.
                    // input_up closes it. Any other tag returns without change.
                    int tag = (int) imageView.getTag();
                    // 根据tag切换历史账号列表的展开状态，然后更改tag和图标
                    int visibility;
                    if (tag == R.drawable.input_down) {
                        LogUtil.i("ui", "imageView getTag:input_down");
                        imageView.setImageResource(R.drawable.input_up);
                        imageView.setTag(R.drawable.input_up);
                        visibility = View.VISIBLE;
                    } else if (tag == R.drawable.input_up) {
                        LogUtil.i("ui", "imageView getTag:input_up");
                        imageView.setImageResource(R.drawable.input_down);
                        imageView.setTag(R.drawable.input_down);
                        visibility = View.GONE;
                    } else {
                        return;
                    }
                    listView.setVisibility(visibility);
                }
        );
    }

    /**
     * 显示切换账号界面
     *
     * @param callback
     * @param isLink   true代表是账号中心关联账号，false代表切换账号
     */
    public void showLoginOtherUI(View.OnClickListener callback, boolean isLink) {
        // Link mode shows bind actions and their bound or unbound labels for WeChat, Mobile and
        // TapTap. Login mode shows consent and login actions for WeChat, Device and TapTap. Both
        // modes reuse the same three rows, and the second row serves guest login in one and phone
        // binding in the other. Rows start in the layout's default visibility and are shown only
        // for names present in otherLogin.
        View view = View.inflate(getActivity(), R.layout.chn_login_other, null);
        ImageView imageButtonClosing = view.findViewById(R.id.iv0);
        View idIn0 = view.findViewById(R.id.in0);
        ImageView imageViewleft1 = view.findViewById(R.id.xieyi_imageview1);
        LinearLayout linewchat = view.findViewById(R.id.linear0);
        LinearLayout linearGuest = view.findViewById(R.id.linear1);
        LinearLayout linearTapTap = view.findViewById(R.id.linear3);
        ImageView tv = view.findViewById(R.id.clo_iv1);
        TextView wx = view.findViewById(R.id.clo_tv0);
        TextView zhifubao = view.findViewById(R.id.clo_tv1);
        TextView tapTap = view.findViewById(R.id.clo_tv2);
        LinearLayout layoutChangeBindPhone = view.findViewById(R.id.layout_change_bind_phone);
        // Login mode builds the consent checkbox, which resets isReadPrivacy, so each visit to
        // this screen requires consent again.
        if (!isLink) {
            BranelinSDKEvents.logCustomEvent("show_other_login", null);
            showXieYiView(view);
            // Names are matched ignoring case against the SDK account type names, and names not
            // recognised are skipped.
            for (String name : otherLogin) {
                if (BranelinSDKAccountType.WeChat.getName().equalsIgnoreCase(name)) {
                    linewchat.setVisibility(View.VISIBLE);
                }
                if (BranelinSDKAccountType.Device.getName().equalsIgnoreCase(name)) {
                    linearGuest.setVisibility(View.VISIBLE);
                }
                // A TapTap row also needs a successful SDK init. taptapEnable() is not used here,
                // so the channel check does not apply.
                if (BranelinSDKAccountType.TapTap.getName().equalsIgnoreCase(name) && TapTapNetLoginManager.getInstance().initTapTapSDK(getActivity())) {
                    linearTapTap.setVisibility(View.VISIBLE);
                }
            }
            linewchat.setOnClickListener((View v) -> {
                loginWithWeChatClick(imageViewleft1, view, v);
            });
            linearGuest.setOnClickListener((View v) -> {
                loginAsGuest(imageViewleft1, view, v);
            });
            linearTapTap.setOnClickListener((View v) -> {
                loginWithTapTap(imageViewleft1, view, v);
            });
        } else {
            BranelinSDKEvents.logCustomEvent("show_bind_account", null);
            // Link mode hides the in0 block and does not build the consent view, so bind actions
            // are not consent-gated.
            idIn0.setVisibility(View.GONE);
            for (String name : otherLogin) {
                if (BranelinSDKAccountType.WeChat.getName().equalsIgnoreCase(name)) {
                    linewchat.setVisibility(View.VISIBLE);
                }
                if (BranelinSDKAccountType.Mobile.getName().equalsIgnoreCase(name)) {
                    linearGuest.setVisibility(View.VISIBLE);
                }
                if (BranelinSDKAccountType.TapTap.getName().equalsIgnoreCase(name) && TapTapNetLoginManager.getInstance().initTapTapSDK(getActivity())) {
                    linearTapTap.setVisibility(View.VISIBLE);
                }
            }
            //关联手机
            tv.setImageResource(R.drawable.login_shouji);
            // Unbound WeChat gets a click handler. When already bound only the label changes and
            // the row has no handler.
            if (BaseView.getLinkAccount(BranelinSDKAccountType.WeChat) == null) {
                wx.setText("绑定微信");
                linewchat.setOnClickListener((View v) -> {
                    bindWeChat(wx, linewchat, v);
                });
            } else {
                wx.setText("已绑定微信");
            }

            // No linked mobile means the row starts the phone binding flow. Otherwise it shows the
            // masked number, for example "13812345678" as "138****5678", and may offer a rebind
            // entry.
            if (BaseView.getLinkAccount(BranelinSDKAccountType.Mobile) == null) {
                zhifubao.setText("绑定手机号");
                linearGuest.setOnClickListener((View v) -> {
                    bindPhoneClick(view, v);
                });
            } else {
                BranelinSDKThirdPartyAccount account = BaseView.getLinkAccount(BranelinSDKAccountType.Mobile);
                String phonenum = Objects.requireNonNull(account).getId();
                zhifubao.setText("已绑定手机号码" + phonenum.substring(0, 3) + "****" + phonenum.substring(phonenum.length() - 4));
                // The rebind entry appears only when the online flag is on, but its click handler
                // is attached in either case.
                if (isChangeBindMobileEnabled()) {
                    layoutChangeBindPhone.setVisibility(View.VISIBLE);
                }
                layoutChangeBindPhone.setOnClickListener(new OnThrottleClickListener() {
                    @Override
                    protected void onThrottleClick(View v) {
                        removeView(view);
                        showChangeBindPhoneUI();
                    }
                });
            }

            if (BaseView.getLinkAccount(BranelinSDKAccountType.TapTap) != null) {
                tapTap.setText("已绑定TapTap");
            } else {
                tapTap.setText("绑定TapTap");
                linearTapTap.setOnClickListener((View v) -> {
                    bindTapTap(tapTap, linearTapTap, v);
                });
            }
        }
        // Close passes a null view to the callback, which rebuilds the screen that opened this
        // one.
        imageButtonClosing.setOnClickListener((View v) -> {
            removeView(view);
            if (callback != null) {
                callback.onClick(null);
            }
        });
        addView(view);
    }

    /**
     * Reads enable_delete_account from the CN SDK online params. It is true only when the value is
     * 1, and a missing object or key counts as 0, so the feature is off by default.
     */
    private boolean isDeleteAccountEnabled() {
        JSONObject cnSDKParamObject = OnlineParams.getInstance().getCnSDKParamObject();
        if (cnSDKParamObject == null) {
            return false;
        }
        return cnSDKParamObject.optInt("enable_delete_account", 0) == 1;
    }

    /**
     * Same pattern for enable_change_bind_mobile. Any value other than 1 keeps the rebind entry
     * hidden.
     */
    private boolean isChangeBindMobileEnabled() {
        JSONObject cnSDKParamObject = OnlineParams.getInstance().getCnSDKParamObject();
        if (cnSDKParamObject == null) {
            return false;
        }
        return cnSDKParamObject.optInt("enable_change_bind_mobile", 0) == 1;
    }

    /**
     * Sets up the shared banner in a screen: the image, an underlined customer-service text, and
     * the top-left image's action, which depends on the screen name. The image URL and underline
     * are set before the switch, so they apply even for names not listed.
     */
    public void showBannerView(View view, String name) {
        TextView chn_banner_textView0 = view.findViewById(R.id.chn_banner_textView0);
        ImageView chn_banner_imageView0 = view.findViewById(R.id.chn_banner_imageView0);
        UrlImageView chn_banner_urlImageView = view.findViewById(R.id.chn_banner_urlImageView);
        chn_banner_urlImageView.setImageURL(!StringUtil.isBlank(backgroundImage) ? backgroundImage : "https://qyx-fbao.oss-cn-hangzhou.aliyuncs.com/image/chn_banner.webp");
        chn_banner_textView0.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        chn_banner_textView0.getPaint().setAntiAlias(true);
        View.OnClickListener customerClick;
        // The account-login and phone-auth screens get a back arrow, while the account center
        // keeps the layout's own image and uses it to close.
        switch (name) {
            case "chn_login_zhangmi":
                chn_banner_imageView0.setImageResource(R.drawable.chn_back);
                chn_banner_imageView0.setOnClickListener((View v) -> {
                    switchToPhoneAuth(view, v);
                });
                customerClick = (View v) -> {
                    openCustomerFromAccountLogin(v);
                };
                break;
            case "chn_account_center":
                chn_banner_imageView0.setOnClickListener((View v) -> {
                    closeAccountCenter(view, v);
                });
                customerClick = (View v) -> {
                    openCustomerFromAccountCenter(v);
                };
                break;
            case "chn_login_phone_authcode":
                chn_banner_imageView0.setImageResource(R.drawable.chn_back);
                chn_banner_imageView0.setOnClickListener((View v) -> {
                    backToOneKeyLogin(view, v);
                });
                customerClick = (View v) -> {
                    openCustomerFromPhoneAuth(v);
                };
                break;
            // An unknown name returns before the customer-service listener is attached.
            default:
                return;
        }
        chn_banner_textView0.setOnClickListener(customerClick);
    }

    // 账号中心关闭
    private void closeAccountCenter(View view, View v) {
        removeView(view);
        BranelinSDKEvents.logCustomEvent("close_center", null);
    }

    // 验证码登录界面返回一键登录
    private void backToOneKeyLogin(View view, View v) {
        // Passes "taptap" so that if one-key login fails again the user lands on the TapTap screen
        // rather than reopening this SMS screen.
        removeView(view);
        showOneKeyLogin("taptap");
    }

    /**
     * This and the three methods below differ only in the "from" value logged with click_custom.
     */
    private void openCustomerFromAccountCenter(View v) {
        BranelinSDKCustomerManager.launchCustomer(getActivity());
        BranelinSDKEvents.logCustomEvent("click_custom", new HashMap() {{
            put("from", "center");
        }});
    }

    private void openCustomerFromPhoneAuth(View v) {
        BranelinSDKCustomerManager.launchCustomer(getActivity());
        BranelinSDKEvents.logCustomEvent("click_custom", new HashMap() {{
            put("from", "mobileauth");
        }});
    }

    private void openCustomerFromAccountLogin(View v) {
        BranelinSDKCustomerManager.launchCustomer(getActivity());
        BranelinSDKEvents.logCustomEvent("click_custom", new HashMap() {{
            put("from", "account");
        }});
    }

    private void openCustomerFromTapTap(View v) {
        BranelinSDKCustomerManager.launchCustomer(getActivity());
        BranelinSDKEvents.logCustomEvent("click_custom", new HashMap() {{
            put("from", "taptap");
        }});
    }

    /**
     * Consent-gated WeChat login. Without consent it shows the consent popup and returns, and
     * agreeing only ticks the checkbox image, so the user must tap WeChat again. With consent the
     * SDK logs in, creating an account when needed.
     */
    private void loginWithWeChatClick(ImageView imageViewleft1, View view, View v) {
        BranelinSDKEvents.logCustomEvent("click_wechat", null);
        if (!isReadPrivacy) {
            showXieYIPopView((View v0) -> {
                imageViewleft1.setImageResource(R.drawable.chn_xuanzhong);
            });
            return;
        } else {
            addLoadingView(getActivity());
            LoginWithWeChatRequest loginRequest = new LoginWithWeChatRequest();
            loginRequest.setCreateAccount(true);
            BranelinSDKLoginManager.getInstance().loginWithWeChat(getActivity(), loginRequest, new BranelinSDKCallback<BranelinSDKLoginResult>() {
                @Override
                public void success(BranelinSDKLoginResult data) {
                    removeLoadingView(getActivity());
                    // A linked plan_b account with value 1 shows the archive notice and stops. The
                    // list screen and the login result are left as they are, and no success
                    // callback runs.
                    if (BaseView.getLinkPlanBAccount(data.getAccountType(), data.getAccessToken()) != null
                            && BaseView.getLinkPlanBAccount(data.getAccountType(), data.getAccessToken()).getPlan_b() == 1) {
                        showHasLinkUI();
                        return;
                    }
                    // ActiveCode results go through the code dialog and log in only on "login".
                    // Other results log in at once. In both cases the list view is removed before
                    // loginSucc.
                    if (data.getAccountType() == BranelinSDKAccountType.ActiveCode) {
                        ActiveCodeManager.getInstance().showCodeDialog(getActivity(), data.getAccessToken(), data.getLoginAction(), new UIDismissListener<String>() {
                            @Override
                            public void onDismiss(String actionCallBack) {
                                checkEnterActiveCode(data.getAccessToken(), new UIDismissListener<String>() {
                                    @Override
                                    public void onDismiss(String o) {
                                        if ("login".equals(actionCallBack)) {
                                            removeView(view);
                                            loginSucc(data.getAccessToken(), data.getAccountType());
                                        }

                                    }
                                });
                            }
                        });
                    } else {
                        checkEnterActiveCode(data.getAccessToken(), new UIDismissListener<String>() {
                            @Override
                            public void onDismiss(String o) {
                                removeView(view);
                                loginSucc(data.getAccessToken(), data.getAccountType());
                            }
                        });
                    }
                }

                @Override
                public void failure(BranelinSDKError error) {
                    removeLoadingView(getActivity());
                }
            });
        }
    }

    /**
     * Same consent gate and result handling as WeChat, but logs in by device with account creation
     * on. There is no plan_b check on this path.
     */
    private void loginAsGuest(ImageView imageViewleft1, View view, View v) {
        BranelinSDKEvents.logCustomEvent("click_guest", null);
        if (!isReadPrivacy) {
            showXieYIPopView((View v0) -> {
                imageViewleft1.setImageResource(R.drawable.chn_xuanzhong);
            });
            return;
        } else {
            addLoadingView(getActivity());
            LoginWithDeviceRequest loginRequest = new LoginWithDeviceRequest();
            loginRequest.setCreateAccount(true);
            BranelinSDKLoginManager.getInstance().loginWithDevice(getActivity(), loginRequest, new BranelinSDKCallback<BranelinSDKLoginResult>() {
                @Override
                public void success(BranelinSDKLoginResult data) {
                    removeLoadingView(getActivity());
                    if (data.getAccountType() == BranelinSDKAccountType.ActiveCode) {
                        ActiveCodeManager.getInstance().showCodeDialog(getActivity(), data.getAccessToken(), data.getLoginAction(), new UIDismissListener<String>() {
                            @Override
                            public void onDismiss(String actionCallBack) {
                                checkEnterActiveCode(data.getAccessToken(), new UIDismissListener<String>() {
                                    @Override
                                    public void onDismiss(String o) {
                                        if ("login".equals(actionCallBack)) {
                                            removeView(view);
                                            loginSucc(data.getAccessToken(), data.getAccountType());
                                        }

                                    }
                                });
                            }
                        });
                    } else {
                        checkEnterActiveCode(data.getAccessToken(), new UIDismissListener<String>() {
                            @Override
                            public void onDismiss(String o) {
                                removeView(view);
                                loginSucc(data.getAccessToken(), data.getAccountType());
                            }
                        });
                    }
                }

                @Override
                public void failure(BranelinSDKError error) {
                    removeLoadingView(getActivity());
                }
            });
        }
    }

    /**
     * Identical to loginWithTapTapFromPopup. This one is wired from the list screen and that one
     * from the TapTap screen.
     */
    private void loginWithTapTap(ImageView imageViewleft1, View view, View v) {
        BranelinSDKEvents.logCustomEvent("click_taptap", null);
        if (!isReadPrivacy) {
            showXieYIPopView((View v0) -> {
                imageViewleft1.setImageResource(R.drawable.chn_xuanzhong);
            });
            return;
        } else {
            addLoadingView(getActivity());
            LoginWithTapTapRequest loginRequest = new LoginWithTapTapRequest();
            loginRequest.setCreateAccount(true);
            BranelinSDKLoginManager.getInstance().loginWithTaptap(getActivity(), loginRequest, new BranelinSDKCallback<BranelinSDKLoginResult>() {
                @Override
                public void success(BranelinSDKLoginResult data) {
                    removeLoadingView(getActivity());
                    if (data.getAccountType() == BranelinSDKAccountType.ActiveCode) {
                        ActiveCodeManager.getInstance().showCodeDialog(getActivity(), data.getAccessToken(), data.getLoginAction(), new UIDismissListener<String>() {
                            @Override
                            public void onDismiss(String actionCallBack) {
                                checkEnterActiveCode(data.getAccessToken(), new UIDismissListener<String>() {
                                    @Override
                                    public void onDismiss(String o) {
                                        if ("login".equals(actionCallBack)) {
                                            removeView(view);
                                            loginSucc(data.getAccessToken(), data.getAccountType());
                                        }

                                    }
                                });
                            }
                        });
                    } else {
                        checkEnterActiveCode(data.getAccessToken(), new UIDismissListener<String>() {
                            @Override
                            public void onDismiss(String o) {
                                removeView(view);
                                loginSucc(data.getAccessToken(), data.getAccountType());
                            }
                        });
                    }
                }

                @Override
                public void failure(BranelinSDKError error) {
                    removeLoadingView(getActivity());
                }
            });
        }
    }

    /**
     * On success the label changes and the row stops responding to clicks. On failure only the
     * loading view is removed, so the row stays clickable for a retry.
     */
    private void bindWeChat(TextView wx, LinearLayout linewchat, View v) {
        BranelinSDKEvents.logCustomEvent("click_bind_wx", null);
        addLoadingView(getActivity());
        BranelinSDKLoginManager.getInstance().linkWeChat(getActivity(), new BranelinSDKCallback<LinkResult>() {
            @Override
            public void success(LinkResult data) {
                removeLoadingView(getActivity());
                wx.setText("已绑定微信");
                BranelinSDKEvents.logCustomEvent("show_bind_wx_succ", null);
                linewchat.setClickable(false);
            }

            @Override
            public void failure(BranelinSDKError error) {
                removeLoadingView(getActivity());
            }
        });
    }

    /**
     * Same pattern as bindWeChat for TapTap.
     */
    private void bindTapTap(TextView tapTap, LinearLayout linearTapTap, View v) {
        BranelinSDKEvents.logCustomEvent("click_bind_taptap", null);
        addLoadingView(getActivity());
        BranelinSDKLoginManager.getInstance().linkTapTap(getActivity(), new BranelinSDKCallback<LinkResult>() {
            @Override
            public void success(LinkResult data) {
                removeLoadingView(getActivity());
                tapTap.setText("已绑定TapTap");
                BranelinSDKEvents.logCustomEvent("show_bind_taptap_succ", null);
                linearTapTap.setClickable(false);
            }

            @Override
            public void failure(BranelinSDKError error) {
                removeLoadingView(getActivity());
            }
        });
    }

    /**
     * Reuses the reset-password screen in its binding mode. An empty phoneID makes that screen
     * read the number from its input.
     */
    private void bindPhoneClick(View view, View v) {
        BranelinSDKEvents.logCustomEvent("click_bind_phone", null);
        removeView(view);
        showResetPasswordUI("手机号绑定", "");
    }

    /**
     * Rebind form: send a code to the current number, enter it with an ID card number, then a new
     * number with its own code. A successful change logs the user out. The bound number is read
     * from the current token's linked accounts.
     */
    public void showChangeBindPhoneUI() {
        BranelinSDKThirdPartyAccount bindAccount = BranelinSDKAccessToken.currentAccessToken().getLinkedAccount().getAccountWithType(BranelinSDKAccountType.Mobile);
        String bindPhone = bindAccount != null ? bindAccount.getId() : "";
        View changeBindPhoneView = View.inflate(getActivity(), R.layout.chn_change_bind_phone, null);
        EditText et_old_phone = changeBindPhoneView.findViewById(R.id.edit_old_phone);
        EditText et_old_verify_code = changeBindPhoneView.findViewById(R.id.edit_old_verify_code);
        EditText et_id_card = changeBindPhoneView.findViewById(R.id.edit_id_card);
        EditText et_new_phone = changeBindPhoneView.findViewById(R.id.edit_new_phone);
        EditText et_new_verify_code = changeBindPhoneView.findViewById(R.id.edit_new_verify_code);
        Button btn_send_old_code = changeBindPhoneView.findViewById(R.id.btn_send_old_code);
        Button btn_send_new_code = changeBindPhoneView.findViewById(R.id.btn_send_new_code);
        Button btn_change_bind_now = changeBindPhoneView.findViewById(R.id.btn_change_bind_now);

        et_old_phone.setEnabled(false);
        // Masks an 11-digit number, for example "13812345678" becomes "138****5678". The field is
        // disabled so the masked text is never sent: requests use bindPhone.
        et_old_phone.setText(bindPhone.substring(0, 3) + "****" + bindPhone.substring(7));
        // Closing returns to the bind list in link mode, whose close in turn rebuilds the account
        // center.
        showTitleView(changeBindPhoneView, "手机换绑", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoginOtherUI(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showAccountCenterUI();
                    }
                }, true);
            }
        });
        btn_send_old_code.setOnClickListener(new OnThrottleClickListener() {
            @Override
            protected void onThrottleClick(View v) {
                // Sends the code to the real bound number held in bindPhone, not the masked field
                // text.
                BranelinSDKLoginManager.getInstance().fetchMobileAuthCode(getActivity(), bindPhone, new BranelinSDKCallback<String>() {
                    @Override
                    public void success(String data) {
                        removeLoadingView(getActivity());
                        showToastViewWithView(getActivity().getString(R.string.uicore_authcode_send_succ));
                        // The button is handed to ViewUtil.countTimer with "重新发送", two colours and
                        // 60. The timer is started but not stored, so nothing here cancels it.
                        ViewUtil.countTimer(getActivity(), btn_send_old_code, "重新发送", 0x7fbc8967, 0xffbc8967, 60).start();
                    }

                    @Override
                    public void failure(BranelinSDKError error) {
                        removeLoadingView(getActivity());
                    }
                });
            }
        });
        btn_send_new_code.setOnClickListener(new OnThrottleClickListener() {
            @Override
            protected void onThrottleClick(View v) {
                // Checks run in order: empty, then format, then same as current. The first failure
                // shows its toast and returns before any request.
                String newPhone = et_new_phone.getText().toString().trim();
                if (TextUtils.isEmpty(newPhone)) {
                    showToastViewWithView("请输入新手机号");
                    return;
                }
                // Eleven digits: 1, then an allowed second and third digit, then eight more
                // digits. For example "13812345678" passes, as do "1", "3[0-9]" matching "38", and
                // "12345678", while "12812345678" fails at the second digit.
                if (!Pattern.matches("^1(3[0-9]|4[0,1,4-9]|5[0-3,5-9]|6[2,5,6,7]|7[0-8]|8[0-9]|9[0-3,5-9])\\d{8}$", newPhone)) {
                    showToastViewWithView("请输入正确的手机号");
                    return;
                }
                if (bindPhone.equals(newPhone)) {
                    showToastViewWithView("新旧手机号不能相同");
                    return;
                }
                BranelinSDKLoginManager.getInstance().fetchMobileAuthCode(getActivity(), newPhone, new BranelinSDKCallback<String>() {
                    @Override
                    public void success(String data) {
                        removeLoadingView(getActivity());
                        showToastViewWithView(getActivity().getString(R.string.uicore_authcode_send_succ));
                        ViewUtil.countTimer(getActivity(), btn_send_new_code, "重新发送", 0x7fbc8967, 0xffbc8967, 60).start();
                    }

                    @Override
                    public void failure(BranelinSDKError error) {
                        removeLoadingView(getActivity());
                    }
                });
            }
        });
        // Validates in this order: new number present, its format, different from the old one,
        // both codes present, ID card present, ID card format. Only then does it show loading and
        // call changeBindPhone.
        btn_change_bind_now.setOnClickListener(new OnThrottleClickListener() {
            @Override
            protected void onThrottleClick(View v) {
                String oldVerifyCode = et_old_verify_code.getText().toString().trim();
                String idCard = et_id_card.getText().toString().trim();
                String newPhone = et_new_phone.getText().toString().trim();
                String newVerifyCode = et_new_verify_code.getText().toString().trim();
                if (TextUtils.isEmpty(newPhone)) {
                    showToastViewWithView("请输入新手机号");
                    return;
                }
                if (!Pattern.matches("^1(3[0-9]|4[0,1,4-9]|5[0-3,5-9]|6[2,5,6,7]|7[0-8]|8[0-9]|9[0-3,5-9])\\d{8}$", newPhone)) {
                    showToastViewWithView("请输入正确的手机号");
                    return;
                }
                if (bindPhone.equals(newPhone)) {
                    showToastViewWithView("新旧手机号不能相同");
                    return;
                }
                if (TextUtils.isEmpty(oldVerifyCode) || TextUtils.isEmpty(newVerifyCode)) {
                    showToastViewWithView("请输入验证码");
                    return;
                }
                if (TextUtils.isEmpty(idCard)) {
                    showToastViewWithView("请输入身份证号");
                    return;
                }
                // The input is uppercased so a lowercase x check digit also passes. The pattern is
                // 18 characters: six digits with a non-zero first, a year starting 18, 19, 20 or
                // 3x, month 01 to 12, a day pattern, three digits, and a digit or X. For example
                // "110101199001011234" splits as 110101, 1990, 01, 01, 123, 4.
                if (!Pattern.matches("^[1-9]\\d{5}(18|19|20|(3\\d))\\d{2}((0[1-9])|(1[0-2]))(([0-2][1-9])|10|20|30|31)\\d{3}[0-9Xx]$", idCard.toUpperCase())) {
                    baseView.showToastViewWithView("请输入正确的身份证号");
                    return;
                }
                addLoadingView(getActivity());
                // On success the old session is cleared and Logout is sent, so the user must log
                // in again after rebinding.
                BranelinSDKLoginManager.getInstance().changeBindPhone(new ChangeBindPhoneInfo(getActivity(), oldVerifyCode, newVerifyCode, bindPhone, newPhone, idCard), new BranelinCoreCallback<String>() {
                    @Override
                    public void success(String s) {
                        Map map = new HashMap<>();
                        map.put("account_type","MOBILE");
                        BranelinSDKEvents.logCustomEvent("sdk_change_link_succ", map);
                        removeLoadingView(getActivity());
                        removeView(changeBindPhoneView);
                        showToastViewWithView("换绑成功");
                        BranelinSDKLoginManager.getInstance().clearLoginInfo(getActivity());
                        baseView.notifyUICallback(UIListener.CallBackType.Logout, "");
                    }

                    @Override
                    public void failure(BranelinCoreError error) {
                        removeLoadingView(getActivity());
                        // A null error gets a network toast. A non-null error is logged with its
                        // code and message, and its message is shown to the user only when the
                        // domain is the server domain.
                        if (error != null) {
                            Map map = new HashMap<>();
                            map.put("account_type","MOBILE");
                            map.put("errorCode",error.getDomainCode());
                            map.put("errorMsg",error.getDomainMessage());
                            BranelinSDKEvents.logCustomEvent("sdk_change_link_failed", map);
                            if (error.getErrorDomain().equals("BranelinErrorDomainServer")) {
                                showToastViewWithView(error.getDomainMessage());
                            }
                        } else {
                            showToastViewWithView("换绑失败，请检查网络");
                        }
                    }
                });
            }
        });
        addView(changeBindPhoneView);
    }

    /**
     * Builds the phone and password login screen with a banner, consent, history list, register
     * and forgot-password links, and a password visibility toggle. loginPhoneAuthUI_linear0 and
     * include0 are repointed to this screen's views.
     */
    public void showLoginZhangMiUI() {
        View view = View.inflate(getActivity(), R.layout.chn_login_zhangmi, null);
        EditText edittext0 = view.findViewById(R.id.edittext0);
        EditText edittext1 = view.findViewById(R.id.edittext1);
        TextView button0 = view.findViewById(R.id.button0);
        TextView textView3 = view.findViewById(R.id.textView3);
        TextView textView4 = view.findViewById(R.id.textView4);
        loginPhoneAuthUI_linear0 = view.findViewById(R.id.linear0);
        loginPhoneAuthUI_include0 = view.findViewById(R.id.include0);
        showBannerView(view, "chn_login_zhangmi");
        showXieYiView(view);
        ImageView imageViewleft1 = view.findViewById(R.id.xieyi_imageview1);
        ImageView iv0 = view.findViewById(R.id.iv0);
        ImageView iv4 = view.findViewById(R.id.iv4);
        ListView listView0 = view.findViewById(R.id.listview0);
        edittext1.setTransformationMethod(PasswordTransformationMethod.getInstance());
        edittext1.setTransformationMethod(PasswordTransformationMethod.getInstance());
        // A one-element array lets the lambda flip the shown or hidden state, since a captured
        // local cannot be reassigned. It starts false, matching the masked field.
        boolean[] isPasswordDisplay = new boolean[1];
        iv4.setOnClickListener((View v) -> {
            showPassword(isPasswordDisplay, iv4, edittext1, v);
        });
        textView3.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        textView3.getPaint().setAntiAlias(true);
        textView3.setOnClickListener((View v) -> {
            openRegister(view, v);
        });
        textView4.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        textView4.getPaint().setAntiAlias(true);
        textView4.setOnClickListener((View v) -> {
            openForgetPassword(view, v);
        });

        button0.setOnClickListener((View v) -> {
            onAccountLoginClick(edittext0, edittext1, imageViewleft1, view, v);
        });

        // History is loaded at build time, and the first saved account prefills the phone field.
        showHistoryAccount(edittext0, iv0, listView0, HistoryAccount.getHistoryAccount(getActivity()));
        addView(view);
        BranelinSDKEvents.logCustomEvent("show_account_login", null);
    }

    /**
     * Flips the state, then swaps icon and transformation: true shows plain text with the eye
     * icon, false masks again. ViewUtil.setCursorPosition applies the transformation.
     */
    private static void showPassword(boolean[] isPasswordDisplay, ImageView iv4, EditText edittext1, View v) {
        isPasswordDisplay[0] = !isPasswordDisplay[0];
        if (isPasswordDisplay[0]) {
            iv4.setImageResource(R.drawable.icon_eye);
            ViewUtil.setCursorPosition(edittext1, HideReturnsTransformationMethod.getInstance());
        } else {
            iv4.setImageResource(R.drawable.v2_icon_close);
            ViewUtil.setCursorPosition(edittext1, PasswordTransformationMethod.getInstance());
        }
    }

    /**
     * TapTap-first login screen with consent, a TapTap login row, a customer-service link, and iv0
     * to switch to one-key login.
     */
    public void showTapTapLoginUI() {
        View view = View.inflate(getActivity(), R.layout.chn_login_taptap, null);
        LinearLayout linearTapTap = view.findViewById(R.id.linear3);
        ImageView chn_login_taptap_iv0 = view.findViewById(R.id.chn_login_taptap_iv0);
        TextView chn_login_taptap_tv1 = view.findViewById(R.id.chn_login_taptap_tv1);
        showXieYiView(view);
        chn_login_taptap_tv1.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        chn_login_taptap_tv1.getPaint().setAntiAlias(true);
        chn_login_taptap_tv1.setOnClickListener((View v) -> {
            openCustomerFromTapTap(v);
        });
        ImageView imageViewleft1 = view.findViewById(R.id.xieyi_imageview1);
        linearTapTap.setOnClickListener((View v) -> {
            loginWithTapTapFromPopup(imageViewleft1, view, v);
        });
        chn_login_taptap_iv0.setOnClickListener((View v) -> {
            switchToOneKeyLogin(view, v);
        });
        addView(view);
        BranelinSDKEvents.logCustomEvent("show_taptap_login", null);
    }

    /**
     * Builds two views at once: the phone entry screen and the 4-digit code screen (viewCode).
     * phone[0] keeps the number the last code was sent to, and countDownTimer[0] keeps the running
     * timer. Both are one-element arrays shared by the handlers, so the code screen reuses them.
     */
    public void showLoginPhoneAuthUI() {
        String[] phone = new String[1];
        phone[0] = "";
        //倒计时
        CountDownTimer[] countDownTimer = new CountDownTimer[1];
        countDownTimer[0] = null;
        // 手机号验证码登录布局
        View view = View.inflate(getActivity(), R.layout.chn_login_phone_authcode, null);
        UrlImageView imageView = view.findViewById(R.id.chn_banner_urlImageView);

        // banner布局
        showBannerView(view, "chn_login_phone_authcode");

        // 协议布局
        showXieYiView(view);

        // 手机号验证码布局
        ImageView imageViewleft1 = view.findViewById(R.id.xieyi_imageview1);
        EditText edittext0 = view.findViewById(R.id.edittext0);
        loginPhoneAuthUI_button0 = view.findViewById(R.id.button0);
        TextView textView3 = view.findViewById(R.id.textView3);
        TextView textView4 = view.findViewById(R.id.textView4);
        TextView textView5 = view.findViewById(R.id.textView5);
        chn_login_phone_authcode_tv_kefu = view.findViewById(R.id.chn_login_phone_authcode_tv_kefu);
        loginPhoneAuthUI_linear0 = view.findViewById(R.id.linear0);
        loginPhoneAuthUI_include0 = view.findViewById(R.id.include0);

        // 验证码布局
        View viewCode = View.inflate(getActivity(), R.layout.chn_authcode, null);
        TextView tv0 = viewCode.findViewById(R.id.tv0);
        TextView tv1 = viewCode.findViewById(R.id.tv1);
        TextView tv2 = viewCode.findViewById(R.id.tv2);
        TextView tv3 = viewCode.findViewById(R.id.tv3);
        TextView tv4 = viewCode.findViewById(R.id.tv4);
        EditText et0 = viewCode.findViewById(R.id.et0);
        Button btn0 = viewCode.findViewById(R.id.btn0);
        // The null check guards calls made before getOnlineParams. With no other methods, both the
        // "other login" link and textView5 are hidden.
        if (otherLogin != null && otherLogin.size() > 0) {
            textView4.setVisibility(View.VISIBLE);
            textView5.setVisibility(View.VISIBLE);
        } else {
            textView4.setVisibility(View.GONE);
            textView5.setVisibility(View.GONE);
        }
        textView3.setOnClickListener((View v) -> {
            switchToAccountLogin(view, v);
        });
        textView4.setOnClickListener((View v) -> {
            showOtherLoginFromPhoneAuth(view, v);
        });
        // The send-code button on this screen passes the code screen's own btn0, so the countdown
        // runs on the button the user sees next.
        loginPhoneAuthUI_button0.setOnClickListener((View v) -> {
            onPhoneAuthLoginClick(btn0, phone, edittext0, view, viewCode, imageViewleft1, countDownTimer, tv0, v);
        });
        btn0.setOnClickListener((View v) -> {
            resendAuthCode(phone, countDownTimer, btn0, v);
        });
        // Closing the code screen removes it and re-adds the phone screen, reloading the banner
        // image, or the default when backgroundImage is blank. phone[0] and the timer are kept.
        showTitleView(viewCode, "请输入短信验证码", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeView(viewCode);
                if(!StringUtil.isBlank(backgroundImage)){
                    imageView.setImageURL(backgroundImage);
                } else {
                    imageView.setImageURL("https://qyx-fbao.oss-cn-hangzhou.aliyuncs.com/image/chn_banner.webp");
                }
                addView(view);
            }
        });
        // Four cells that show the digits typed into the hidden et0. The array length, 4, is also
        // the code length that triggers login.
        TextView[] textTips = new TextView[]{tv1, tv2, tv3, tv4};
        et0.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // 把输入的验证码逐位显示在格子里
                for (int i = 0; i < textTips.length; i++) {
                    // Each cell shows the character at its index or is blank, so typing "12" gives
                    // "1", "2", "", "".
                    textTips[i].setText(i < s.length() ? String.valueOf(s.charAt(i)) : "");
                }
                // 输满四位后用验证码登录
                if (s.length() == textTips.length) {
                    addLoadingView(getActivity());
                    // Uses phone[0], the number the code was sent to, not the current text of the
                    // phone field.
                    LoginWithMobileRequest codeRequest = new LoginWithMobileRequest(phone[0], s.toString(), "", false);
                    BranelinSDKLoginManager.getInstance().loginWithMobile(getActivity(), codeRequest, new BranelinSDKCallback<BranelinSDKLoginResult>() {
                        @Override
                        public void success(BranelinSDKLoginResult data) {
                            removeLoadingView(getActivity());
                            // The send-code countdown is stopped before leaving the code screen.
                            if (countDownTimer[0] != null) {
                                countDownTimer[0].cancel();
                            }
                            removeView(viewCode);
                            loginSucc(data.getAccessToken(), data.getAccountType());
                        }

                        @Override
                        public void failure(BranelinSDKError error) {
                            removeLoadingView(getActivity());
                        }
                    });
                }
            }
        });
        addView(view);
    }

    /**
     * One form for four modes chosen by the title: set or change password, account registration,
     * forgot password, and phone binding. The same literal titles are compared in showTitleView,
     * submitResetForm and sendAuthCodeForTitle, so a title must stay identical across them. A
     * non-blank phoneID replaces the phone input.
     */
    public void showResetPasswordUI(String title, String phoneID) {
        View resetView = View.inflate(getActivity(), R.layout.chn_resetpassword, null);
        EditText et0 = resetView.findViewById(R.id.et0);
        EditText et1 = resetView.findViewById(R.id.et1);
        EditText et2 = resetView.findViewById(R.id.et2);
        EditText et3 = resetView.findViewById(R.id.et3);
        Button btn1 = resetView.findViewById(R.id.btn1);
        Button btn0 = resetView.findViewById(R.id.btn0);
        ImageView iv4 = resetView.findViewById(R.id.iv4);
        ImageView iv5 = resetView.findViewById(R.id.iv5);
        View in1 = resetView.findViewById(R.id.in1);
        RelativeLayout rl2 = resetView.findViewById(R.id.rl2);
        RelativeLayout rl3 = resetView.findViewById(R.id.rl3);
        TextView textView16 = resetView.findViewById(R.id.textView16);
        ImageView imageViewleft1 = resetView.findViewById(R.id.xieyi_imageview1);
        // The close target depends on the mode: password modes rebuild the account center, binding
        // reopens the bind list, and the rest return to account login.
        showTitleView(resetView, title, (View v) -> {
            if ("修改密码".equals(title) || "设置密码".equals(title)) {
                showAccountCenterUI();
            } else if ("手机号绑定".equals(title)) {
                showLoginOtherUI(new View.OnClickListener() {
                    @Override
                    public void onClick(View v1) {
                        showAccountCenterUI();
                    }
                }, true);
            } else {
                showLoginZhangMiUI();
            }
        });

        et2.setTransformationMethod(PasswordTransformationMethod.getInstance());
        et3.setTransformationMethod(PasswordTransformationMethod.getInstance());
        boolean[] isPasswordDisplay = new boolean[1];
        iv4.setOnClickListener((View v) -> {
            showNewPassword(isPasswordDisplay, iv4, et2, v);
        });
        boolean[] isPasswordDisplay1 = new boolean[1];
        iv5.setOnClickListener((View v) -> {
            showConfirnewPassword(isPasswordDisplay1, iv5, et3, v);
        });
        btn1.setOnClickListener((View v) -> {
            sendAuthCodeForTitle(title, phoneID, et0, btn1, v);
        });
        btn0.setOnClickListener((View v) -> {
            submitResetForm(title, phoneID, et0, et1, et2, et3, resetView, imageViewleft1, v);
        });
        // Password modes show the masked phoneID in a read-only field. The masking takes the first
        // 3 and last 4 characters, so phoneID must have at least 4.
        if ("设置密码".equals(title) || "修改密码".equals(title)) {
            BranelinSDKEvents.logCustomEvent("show_reset_password", null);
            btn0.setText("确认");
            in1.setVisibility(View.GONE);
            et0.setText(phoneID.substring(0, 3) + "****" + phoneID.substring(phoneID.length() - 4));
            et0.setFocusable(false);
            et0.setFocusableInTouchMode(false);
        } else if ("账号注册".equals(title)) {
            BranelinSDKEvents.logCustomEvent("show_register", null);
            btn0.setText("注册");
            in1.setVisibility(View.VISIBLE);
            showXieYiView(resetView);
        } else if ("忘记密码".equals(title)) {
            BranelinSDKEvents.logCustomEvent("show_forget_password", null);
            btn0.setText("确认");
            in1.setVisibility(View.GONE);
        } else if ("手机号绑定".equals(title)) {
            BranelinSDKEvents.logCustomEvent("show_bind_phone", null);
            btn0.setText("绑定");
            in1.setVisibility(View.GONE);
            rl2.setVisibility(View.GONE);
            rl3.setVisibility(View.GONE);
            textView16.setVisibility(View.GONE);
        }
        addView(resetView);
    }

    /**
     * Wires the shared title bar. The underlined tv1 opens customer service and logs the source by
     * title, and the close icon removes the view and then calls closeClick with a null view.
     */
    public void showTitleView(View view, String title, View.OnClickListener closeClick) {
        TextView tv1 = view.findViewById(R.id.chn_title_tv1);
        TextView titleTextView = view.findViewById(R.id.chn_title_tv0);
        ImageView iv = view.findViewById(R.id.chn_title_iv0);
        titleTextView.setText(title);
        tv1.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv1.getPaint().setAntiAlias(true);
        tv1.setOnClickListener(new OnThrottleClickListener() {
            @Override
            protected void onThrottleClick(View v) {
                BranelinSDKCustomerManager.launchCustomer(getActivity());
                // Only four titles log a source. "修改密码", "手机号绑定", "手机换绑" and any other title open
                // customer service without an event.
                switch (title){
                    case "请输入短信验证码" :
                        BranelinSDKEvents.logCustomEvent("click_custom", new HashMap(){{put("from","code");}});
                        break;
                    case "账号注册" :
                        BranelinSDKEvents.logCustomEvent("click_custom", new HashMap(){{put("from","register");}});
                        break;
                    case "忘记密码" :
                        BranelinSDKEvents.logCustomEvent("click_custom", new HashMap(){{put("from","forget");}});
                        break;
                    case "设置密码" :
                        BranelinSDKEvents.logCustomEvent("click_custom", new HashMap(){{put("from","reset");}});
                        break;
                }

            }
        });
        iv.setOnClickListener((View v) -> {
            removeView(view);
            if (closeClick != null) {
                closeClick.onClick(null);
            }
        });
    }

    // 重置密码/注册/绑定手机号界面的提交
    private void submitResetForm(String title, String phoneID, EditText et0, EditText et1, EditText et2, EditText et3, View resetView, ImageView imageViewleft1, View v) {
        if ("设置密码".equals(title) || "修改密码".equals(title)) {
            BranelinSDKEvents.logCustomEvent("click_reset_confirm", null);
        } else if ("账号注册".equals(title)) {
            BranelinSDKEvents.logCustomEvent("click_register_confirm", null);
        } else if ("忘记密码".equals(title)) {
            BranelinSDKEvents.logCustomEvent("click_password_confirm", null);
        } else if ("手机号绑定".equals(title)) {
            BranelinSDKEvents.logCustomEvent("click_bind_phone_confirm", null);
        }
        // Validates in order: phone format, code present, and except for binding, passwords
        // present, the password rule, and a matching confirmation. The first failure shows a toast
        // and stops.
        String phone = StringUtil.isBlank(phoneID) ? et0.getText().toString().trim() : phoneID;
        if (!Pattern.matches("^1(3[0-9]|4[0,1,4-9]|5[0-3,5-9]|6[2,5,6,7]|7[0-8]|8[0-9]|9[0-3,5-9])\\d{8}$", phone)) {
            showToastViewWithView("请输入正确的手机号");
            return;
        }
        String verifyCode = et1.getText().toString().trim();
        String pass = et2.getText().toString().trim();
        String confirmPass = et3.getText().toString().trim();
        if (StringUtil.isBlank(verifyCode)) {
            showToastViewWithView(getActivity().getString(R.string.uicore_authcode_isblank));
            return;
        }
        // Binding skips all password checks, since its password rows are hidden.
        if (!"手机号绑定".equals(title)) {
            if (StringUtil.isBlank(pass) || StringUtil.isBlank(confirmPass)) {
                showToastViewWithView(getActivity().getString(R.string.uicore_pwd_isblank));
                return;
            }
            // Six to sixteen characters that are not all digits, not all lowercase, not all
            // uppercase and not all symbols. For example "abc123" passes, while "abcdef" and
            // "123456" fail.
            if (!pass.matches("^(?![0-9]+$)(?![a-z]+$)(?![A-Z]+$)(?!([^(0-9a-zA-Z)])+$).{6,16}$")) {
                showToastViewWithView(getActivity().getString(R.string.uicore_reg_pass));
                return;
            } else if (!pass.equals(confirmPass)) {
                showToastViewWithView(getActivity().getString(R.string.uicore_pwd_different));
                return;
            }
        }
        // Branches on title: binding links the number, registration logs in with a password, and
        // everything else, forgot, set and change, resets the password through SMS.
        if ("手机号绑定".equals(title)) {
            addLoadingView(getActivity());
            LinkWithMobileRequest linkWithMobilebRequest = new LinkWithMobileRequest(phone, verifyCode);
            BranelinSDKLoginManager.getInstance().linkMobile(getActivity(), linkWithMobilebRequest, new BranelinSDKCallback<LinkResult>() {
                @Override
                public void success(LinkResult data) {
                    removeLoadingView(getActivity());
                    // As in WeChat login, a linked plan_b account with value 1 shows the archive
                    // notice and keeps the form open.
                    if (BaseView.getLinkPlanBAccount(BranelinSDKAccountType.Mobile, data.getAccessToken()) != null
                            && BaseView.getLinkPlanBAccount(BranelinSDKAccountType.Mobile, data.getAccessToken()).getPlan_b() == 1) {
                        showHasLinkUI();
                        return;
                    }
                    removeView(resetView);
                    showToastViewWithView("绑定成功");
                    BranelinSDKEvents.logCustomEvent("show_bind_phone_succ", null);
                }

                @Override
                public void failure(BranelinSDKError error) {
                    removeLoadingView(getActivity());
                }
            });
        } else if ("账号注册".equals(title)) {
            // Only registration checks consent here, because the consent view is built only in
            // that mode.
            if (!isReadPrivacy) {
                showXieYIPopView((View v0) -> {
                    imageViewleft1.setImageResource(R.drawable.chn_xuanzhong);
                });
                return;
            } else {
                addLoadingView(getActivity());
                LoginWithMobileRequest registRequest = new LoginWithMobileRequest(phone, verifyCode, pass, false);
                registRequest.setUserVerify(true);
                BranelinSDKLoginManager.getInstance().loginWithMobile(getActivity(), registRequest, new BranelinSDKCallback<BranelinSDKLoginResult>() {
                    @Override
                    public void success(BranelinSDKLoginResult data) {
                        // The number and password are saved locally before notifying LoginSuccess.
                        // The account-login screen is then rebuilt, so it shows the new account.
                        BaseView.addLoginAccountInfo(getActivity(), phone, pass);
                        BranelinSDKUILoginAccessToken accessToken = BranelinSDKUILoginAccessToken.sdkInfo2AccessToke(data.getAccessToken(), data.getAccountType(), getActivity());
                        showToastViewWithView("注册成功");
                        removeView(resetView);
                        baseView.notifyUICallback(UIListener.CallBackType.LoginSuccess, BranelinSDKUILoginAccessToken.info2Json(accessToken));
                        showLoginZhangMiUI();
                        removeLoadingView(getActivity());
                        BranelinSDKEvents.logCustomEvent("show_register_succ", null);
                    }

                    @Override
                    public void failure(BranelinSDKError error) {
                        removeLoadingView(getActivity());
                    }
                });
            }
        } else {
            // Forgot, set and change share one reset call. Forgot then returns to account login,
            // while set and change only close the form.
            addLoadingView(getActivity());
            BranelinSDKLoginManager.getInstance().resetPasswordWithMobile(getActivity(), phone, verifyCode, pass, new BranelinSDKCallback<String>() {
                @Override
                public void success(String result) {
                    removeLoadingView(getActivity());
                    showToastViewWithView("修改密码成功");
                    removeView(resetView);
                    if ("忘记密码".equals(title)) {
                        showLoginZhangMiUI();
                    } else {
                        BranelinSDKEvents.logCustomEvent("show_reset_password_succ", null);
                    }
                }

                @Override
                public void failure(BranelinSDKError error) {
                    removeLoadingView(getActivity());
                }
            });

        }
    }

    // 重置密码/注册/绑定手机号界面：发送验证码
    private void sendAuthCodeForTitle(String title, String phoneID, EditText et0, Button btn1, View v) {
        if ("设置密码".equals(title) || "修改密码".equals(title)) {
            BranelinSDKEvents.logCustomEvent("click_got_code", new HashMap() {
                {
                    put("from", "reset");
                }
            });
        } else if ("账号注册".equals(title)) {
            BranelinSDKEvents.logCustomEvent("click_got_code", new HashMap() {
                {
                    put("from", "register");
                }
            });
        } else if ("忘记密码".equals(title)) {
            BranelinSDKEvents.logCustomEvent("click_got_code", new HashMap() {
                {
                    put("from", "forget");
                }
            });
        } else if ("手机号绑定".equals(title)) {
            BranelinSDKEvents.logCustomEvent("click_got_code", new HashMap() {
                {
                    put("from", "bind");
                }
            });
        }

        // The phone is taken the same way as on submit: phoneID when non-blank, otherwise the
        // input. An invalid number stops here before the request.
        String phone = StringUtil.isBlank(phoneID) ? et0.getText().toString().trim() : phoneID;
        if (!Pattern.matches("^1(3[0-9]|4[0,1,4-9]|5[0-3,5-9]|6[2,5,6,7]|7[0-8]|8[0-9]|9[0-3,5-9])\\d{8}$", phone)) {
            showToastViewWithView("请输入正确的手机号");
            return;
        }
        addLoadingView(getActivity());
        BranelinSDKLoginManager.getInstance().fetchMobileAuthCode(getActivity(), phone, new BranelinSDKCallback<String>() {
            @Override
            public void success(String data) {
                removeLoadingView(getActivity());
                showToastViewWithView(getActivity().getString(R.string.uicore_authcode_send_succ));

                ViewUtil.countTimer(getActivity(), btn1, "重新发送", 0x7fbc8967, 0xffbc8967, 60).start();
            }

            @Override
            public void failure(BranelinSDKError error) {
                removeLoadingView(getActivity());

            }
        });
    }

    // 切换新密码的明文显示
    private static void showNewPassword(boolean[] isPasswordDisplay, ImageView iv4, EditText et3, View v) {
        // Same toggle as showPassword, applied to the new-password field.
        isPasswordDisplay[0] = !isPasswordDisplay[0];
        if (isPasswordDisplay[0]) {
            iv4.setImageResource(R.drawable.icon_eye);
            ViewUtil.setCursorPosition(et3, HideReturnsTransformationMethod.getInstance());
        } else {
            iv4.setImageResource(R.drawable.v2_icon_close);
            ViewUtil.setCursorPosition(et3, PasswordTransformationMethod.getInstance());
        }
    }

    // 切换确认密码的明文显示
    private static void showConfirnewPassword(boolean[] isPasswordDisplay1, ImageView iv5, EditText et4, View v) {
        // Same toggle for the confirmation field, with its own state array so each field toggles
        // on its own.
        isPasswordDisplay1[0] = !isPasswordDisplay1[0];
        if (isPasswordDisplay1[0]) {
            iv5.setImageResource(R.drawable.icon_eye);
            ViewUtil.setCursorPosition(et4, HideReturnsTransformationMethod.getInstance());
        } else {
            iv5.setImageResource(R.drawable.v2_icon_close);
            ViewUtil.setCursorPosition(et4, PasswordTransformationMethod.getInstance());
        }
    }

    // 账密登录界面进入忘记密码
    private void openForgetPassword(View view, View v) {
        // The next screen is built before this one is removed.
        showResetPasswordUI("忘记密码", "");
        removeView(view);
        BranelinSDKEvents.logCustomEvent("click_forget_password", null);
    }

    // 账密登录界面进入账号注册
    private void openRegister(View view, View v) {
        showResetPasswordUI("账号注册", "");
        removeView(view);
        BranelinSDKEvents.logCustomEvent("click_register", null);
    }

    // 查看切换账号界面
    private void showOtherLoginFromPhoneAuth(View view, View v) {
        // Opens the list in login mode. Closing it rebuilds the phone-auth screen, since this view
        // has been removed.
        removeView(view);
        //添加埋点
        BranelinSDKEvents.logCustomEvent("click_other_login", new HashMap() {{
            put("type", "code");
        }});
        showLoginOtherUI(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoginPhoneAuthUI();
            }
        }, false);
    }

    // 验证码登录界面切换到账密登录
    private void switchToAccountLogin(View view, View v) {
        showLoginZhangMiUI();
        removeView(view);
        BranelinSDKEvents.logCustomEvent("click_account", null);
    }

    // 验证码登录界面：获取验证码并进入验证码输入界面
    private void onPhoneAuthLoginClick(Button btn0, String[] phone, EditText edittext0, View view, View viewCode, ImageView imageViewleft1, CountDownTimer[] countDownTimer, TextView tv0, View v) {
        // Sends a code and opens the code screen. A new code is requested when the resend button
        // reads "重新发送" or the number differs from phone[0]. Otherwise the existing code screen is
        // shown again without a new SMS. phone[0] starts empty, so the first tap with a number
        // always requests a code.
        BranelinSDKEvents.logCustomEvent("click_mobile_login", null);
        if ("重新发送".equals(btn0.getText().toString()) || !phone[0].equals(edittext0.getText().toString().trim())) {
            // phone[0] is updated before validation, so an invalid number still replaces the
            // stored one, and the next tap with the old number requests a new code.
            phone[0] = edittext0.getText().toString().trim();
            if (!Pattern.matches("^1(3[0-9]|4[0,1,4-9]|5[0-3,5-9]|6[2,5,6,7]|7[0-8]|8[0-9]|9[0-3,5-9])\\d{8}$", phone[0])) {
                showToastViewWithView("请输入正确的手机号");
                return;
            }

            if (!isReadPrivacy) {
                showXieYIPopView((View v0) -> {
                    imageViewleft1.setImageResource(R.drawable.chn_xuanzhong);
                });
                return;
            } else {
                addLoadingView(getActivity());
                BranelinSDKEvents.logCustomEvent("click_got_code", new HashMap() {{
                    put("from", "login");
                }});
                BranelinSDKLoginManager.getInstance().fetchMobileAuthCode(getActivity(), phone[0], new BranelinSDKCallback<String>() {
                    @Override
                    public void success(String data) {
                        removeLoadingView(getActivity());
                        showToastViewWithView(getActivity().getString(R.string.uicore_authcode_send_succ));

                        // The timer is stored so a successful code login can cancel it. The phone
                        // screen is swapped for the code screen only after the SMS request
                        // succeeds.
                        countDownTimer[0] = ViewUtil.countTimer(getActivity(), btn0, "重新发送", 0x7fbc8967, 0xffbc8967, 60).start();
                        removeView(view);
                        addView(viewCode);
                        // Shows the masked target number, for example "138****5678" for
                        // "13812345678", in the prompt.
                        tv0.setText("请输入" + phone[0].substring(0, 3) + "****" + phone[0].substring(phone[0].length() - 4) + "收到的4位验证码");
                    }

                    @Override
                    public void failure(BranelinSDKError error) {
                        removeLoadingView(getActivity());
                    }
                });
            }
        } else {
            // Same number and no resend needed: the code screen reappears and keeps its timer and
            // typed digits.
            removeView(view);
            addView(viewCode);
            BranelinSDKEvents.logCustomEvent("show_code", null);
        }

    }

    // 验证码输入界面重新发送
    private void resendAuthCode(String[] phone, CountDownTimer[] countDownTimer, Button btn0, View v) {
        // Resends to phone[0] without checking the number again or asking for consent, since both
        // were checked when the first code was sent.
        addLoadingView(getActivity());
        BranelinSDKEvents.logCustomEvent("click_got_code", new HashMap() {{
            put("from", "login");
        }});
        BranelinSDKLoginManager.getInstance().fetchMobileAuthCode(getActivity(), phone[0], new BranelinSDKCallback<String>() {
            @Override
            public void success(String data) {
                removeLoadingView(getActivity());
                showToastViewWithView(getActivity().getString(R.string.uicore_authcode_send_succ));
                // The stored reference is replaced by the new timer, so a later login cancels this
                // one.
                countDownTimer[0] = ViewUtil.countTimer(getActivity(), btn0, "重新发送", 0x7fbc8967, 0xffbc8967, 60).start();
            }

            @Override
            public void failure(BranelinSDKError error) {
                removeLoadingView(getActivity());
            }
        });
    }

    /**
     * Validates phone format, a non-blank password and the same password rule used at
     * registration, then checks consent. A password that fails the rule is rejected locally
     * without a server call.
     */
    private void onAccountLoginClick(EditText edittext0, EditText edittext1, ImageView imageViewleft1, View view, View v) {
        BranelinSDKEvents.logCustomEvent("click_account_login", null);
        String phone = edittext0.getText().toString().trim();
        String password = edittext1.getText().toString().trim();
        if (!Pattern.matches("^1(3[0-9]|4[0,1,4-9]|5[0-3,5-9]|6[2,5,6,7]|7[0-8]|8[0-9]|9[0-3,5-9])\\d{8}$", phone)) {
            showToastViewWithView("请输入正确的手机号");
            return;
        }
        if (StringUtil.isBlank(password)) {
            showToastViewWithView("密码不能为空");
            return;
        }
        if (!password.matches("^(?![0-9]+$)(?![a-z]+$)(?![A-Z]+$)(?!([^(0-9a-zA-Z)])+$).{6,16}$")) {
            showToastViewWithView(getActivity().getString(R.string.uicore_reg_pass));
            return;
        }
        if (!isReadPrivacy) {
            showXieYIPopView((View v0) -> {
                imageViewleft1.setImageResource(R.drawable.chn_xuanzhong);
            });
            return;
        } else {
            addLoadingView(getActivity());
            // Sends an empty code together with the password. Result handling matches the other
            // logins: ActiveCode goes through the dialog, then the screen is removed and loginSucc
            // runs.
            LoginWithMobileRequest loginRequest = new LoginWithMobileRequest(phone, "", password, false);
            BranelinSDKLoginManager.getInstance().loginWithMobile(getActivity(), loginRequest,
                    new BranelinSDKCallback<BranelinSDKLoginResult>() {
                        @Override
                        public void success(BranelinSDKLoginResult data) {
                            removeLoadingView(getActivity());
                            if (data.getAccountType() == BranelinSDKAccountType.ActiveCode) {
                                ActiveCodeManager.getInstance().showCodeDialog(getActivity(), data.getAccessToken(), data.getLoginAction(), new UIDismissListener<String>() {
                                    @Override
                                    public void onDismiss(String actionCallBack) {
                                        checkEnterActiveCode(data.getAccessToken(), new UIDismissListener<String>() {
                                            @Override
                                            public void onDismiss(String o) {
                                                if ("login".equals(actionCallBack)) {
                                                    removeView(view);
                                                    loginSucc(data.getAccessToken(), data.getAccountType());
                                                }
                                            }
                                        });
                                    }
                                });
                            } else {
                                checkEnterActiveCode(data.getAccessToken(), new UIDismissListener<String>() {
                                    @Override
                                    public void onDismiss(String o) {
                                        removeView(view);
                                        loginSucc(data.getAccessToken(), data.getAccountType());
                                    }
                                });
                            }
                        }

                        @Override
                        public void failure(BranelinSDKError error) {
                            removeLoadingView(getActivity());
                        }
                    });
        }
    }

    /**
     * Consent popup. Refusing closes it and leaves isReadPrivacy unchanged. Agreeing sets the
     * flag, runs onclick, which callers use to tick their checkbox, and closes it.
     */
    public void showXieYIPopView(View.OnClickListener onclick) {
        View view = View.inflate(getActivity(), R.layout.chn_xieyi_popview, null);
        TextView textView1 = view.findViewById(R.id.tv0);
        Button button0 = view.findViewById(R.id.btn0);
        Button button1 = view.findViewById(R.id.btn1);
        // Offsets into this sentence: 14 to 20 covers the bracketed user-agreement title and 22 to
        // 28 the bracketed privacy-policy title, brackets included. Changing the sentence means
        // changing all four spans.
        SpannableString spanString = new SpannableString("根据平台相关协议规定，需同意《用户协议》以及《隐私政策》");
        spanString.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                MyWebViewActivity.startActivity(getActivity(), TermManager.getInstance().getUserPolicyURL());
            }
        }, 14, 20, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanString.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                MyWebViewActivity.startActivity(getActivity(), TermManager.getInstance().getPrivacyPolicyURL());
            }
        }, 22, 28, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanString.setSpan(new ForegroundColorSpan(0xff43c9c9), 14, 20, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanString.setSpan(new ForegroundColorSpan(0xff43c9c9), 22, 28, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView1.setMovementMethod(LinkMovementMethod.getInstance());
        textView1.setText(spanString);
        button0.setOnClickListener((View v) -> {
            refusePrivacy(view, v);
        });
        button1.setOnClickListener((View v) -> {
            onPrivacyAgreeConfirmed(onclick, view, v);
        });
        addView(view);
        BranelinSDKEvents.logCustomEvent("show_gx_tips", new HashMap() {
            {
                put("type", "login");
            }
        });
    }

    private void onPrivacyAgreeConfirmed(View.OnClickListener onclick, View view, View v) {
        // The flag is set before the callback so the screen's state and checkbox agree. The
        // original action is not retried, and the user taps it again.
        isReadPrivacy = true;
        if (onclick != null) {
            onclick.onClick(null);
        }
        removeView(view);
        BranelinSDKEvents.logCustomEvent("click_gx_confirm", new HashMap() {
            {
                put("type", "login");
            }
        });
    }

    // 协议勾选框及协议链接
    public void showXieYiView(View view) {
        // Building any consent view resets consent, so agreement from an earlier screen does not
        // carry over. The checkbox image is not reset here and keeps the layout's default.
        isReadPrivacy = false;
        ImageView imageView = view.findViewById(R.id.xieyi_imageview1);
        TextView textView1 = view.findViewById(R.id.xieyi_textView1);
        TextView textView2 = view.findViewById(R.id.xieyi_textView2);
        imageView.setOnClickListener((View v) -> {
            togglePrivacyCheck(imageView, v);
        });
        textView1.setOnClickListener(new OnThrottleClickListener() {
            @Override
            protected void onThrottleClick(View v) {
                MyWebViewActivity.startActivity(getActivity(), TermManager.getInstance().getUserPolicyURL());
            }
        });
        textView2.setOnClickListener(new OnThrottleClickListener() {
            @Override
            protected void onThrottleClick(View v) {
                MyWebViewActivity.startActivity(getActivity(), TermManager.getInstance().getPrivacyPolicyURL());
            }
        });
    }

    private void togglePrivacyCheck(ImageView img, View v) {
        // The image is chosen from the old value before it flips: unchecked becomes the ticked
        // image and true, and the reverse.
        img.setImageResource(isReadPrivacy ? R.drawable.chn_weixuanzhong : R.drawable.chn_xuanzhong);
        isReadPrivacy = !isReadPrivacy;
    }

    /**
     * TapTap login from the TapTap screen. It is consent-gated, creates an account when needed,
     * and removes the screen before loginSucc.
     */
    private void loginWithTapTapFromPopup(ImageView imageViewleft1, View view, View v) {
        BranelinSDKEvents.logCustomEvent("click_taptap", null);
        if (!isReadPrivacy) {
            showXieYIPopView((View v0) -> {
                imageViewleft1.setImageResource(R.drawable.chn_xuanzhong);
            });
            return;
        } else {
            addLoadingView(getActivity());
            LoginWithTapTapRequest loginRequest = new LoginWithTapTapRequest();
            loginRequest.setCreateAccount(true);
            BranelinSDKLoginManager.getInstance().loginWithTaptap(getActivity(), loginRequest, new BranelinSDKCallback<BranelinSDKLoginResult>() {
                @Override
                public void success(BranelinSDKLoginResult data) {
                    removeLoadingView(getActivity());
                    if (data.getAccountType() == BranelinSDKAccountType.ActiveCode) {
                        ActiveCodeManager.getInstance().showCodeDialog(getActivity(), data.getAccessToken(), data.getLoginAction(), new UIDismissListener<String>() {
                            @Override
                            public void onDismiss(String actionCallBack) {
                                checkEnterActiveCode(data.getAccessToken(), new UIDismissListener<String>() {
                                    @Override
                                    public void onDismiss(String o) {
                                        if ("login".equals(actionCallBack)) {
                                            removeView(view);
                                            loginSucc(data.getAccessToken(), data.getAccountType());
                                        }
                                    }
                                });
                            }
                        });
                    } else {
                        checkEnterActiveCode(data.getAccessToken(), new UIDismissListener<String>() {
                            @Override
                            public void onDismiss(String o) {
                                removeView(view);
                                loginSucc(data.getAccessToken(), data.getAccountType());
                            }
                        });
                    }
                }

                @Override
                public void failure(BranelinSDKError error) {
                    removeLoadingView(getActivity());
                }
            });
        }
    }

    // TapTap登录界面切换到一键登录
    private void switchToOneKeyLogin(View view, View v) {
        // Passes an empty fallback type, so a one-key failure leads to the SMS code screen rather
        // than back here. The one-key dialog is started before this view is removed.
        showOneKeyLogin("");
        removeView(view);
        BranelinSDKEvents.logCustomEvent("click_other_login", new HashMap() {{
            put("type", "TAPTAP");
        }});
    }

    // 账密登录界面返回验证码登录
    private void switchToPhoneAuth(View view, View v) {
        removeView(view);
        showLoginPhoneAuthUI();
    }

    // 拒绝协议，关闭弹窗
    private void refusePrivacy(View view, View v) {
        // Closing without agreeing leaves isReadPrivacy as it was. The event's type is fixed to
        // "taptap" whichever screen opened the popup.
        removeView(view);
        BranelinSDKEvents.logCustomEvent("click_gx_refuse", new HashMap() {
            {
                put("type", "taptap");
            }
        });
    }

    /**
     * Unlike the callback's deleteAccountSuccess, this also clears stored login info before
     * sending Logout.
     */
    public void notifyDeleteAccountSuccess() {
        removeView(chn_account_center);
        BranelinSDKLoginManager.getInstance().clearLoginInfo(getActivity());
        baseView.notifyUICallback(UIListener.CallBackType.Logout, "");
    }
}
