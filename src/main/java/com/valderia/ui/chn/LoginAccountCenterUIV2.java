/*
 * Runs the mainland login and account screens inside the host BaseView. Each screen is inflated
 * from a layout, wired up and pushed with addView, and moving between screens is a
 * removeView/addView swap. showLoginView is the entry point. It checks a saved session; if there
 * is none it shows the login-history list or a default login screen. The login screens cover
 * one-key, SMS code, password, TapTap, WeChat and guest, and every successful login path ends in
 * loginSucc. When user verification is on, the one-key, device, TapTap and WeChat logins each run
 * twice: the second request carries the activation code picked by checkEnterActiveCode. Shared
 * state includes isReadPrivacy, which gates the button-driven logins and registration, the static
 * MobileUIConfig fields, and the UICoreGlobalData refresh flag.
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
import android.text.method.TransformationMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.valderia.core.config.info.BranelinCoreCallback;
import com.valderia.core.config.info.BranelinCoreError;
import com.valderia.core.event_bus.SDKEventBusMsgInfo;
import com.valderia.core.event_bus.SDKEventBusMsgType;
import com.valderia.core.func.open_params.CnSDKParam;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.activity.MyWebViewActivity;
import com.valderia.core.utils.app.AppUtils;
import com.valderia.core.utils.app.ThreadUtil;
import com.valderia.core.utils.io.PreferencesUtil;
import com.valderia.core.utils.text.StringUtil;
import com.valderia.core.utils.ui.ViewUtils;
import com.valderia.core.utils.view.UrlImageView;
import com.valderia.ui.BaseView;
import com.valderia.ui.R;
import com.valderia.ui.BranelinSDKUILoginAccessToken;
import com.valderia.ui.active_code.ActiveCodeManager;
import com.valderia.ui.active_code.ActiveCodeVerifySuccessPopup;
import com.valderia.ui.active_code.TestNoticePopup;
import com.valderia.ui.adapter.AccountRecordAdapter;
import com.valderia.ui.adapter.DeleteLoginRecordAdapter;
import com.valderia.ui.data.UICoreGlobalData;
import com.valderia.ui.info.LoginRecordInfo;
import com.valderia.ui.inner.BaseViewHolder;
import com.valderia.ui.inner.OnThrottleClickListener;
import com.valderia.ui.listener.UIDismissListener;
import com.valderia.ui.listener.UIListener;
import com.valderia.ui.oversea.Item;
import com.valderia.ui.oversea.ItemAdapter;
import com.valderia.ui.utils.HistoryAccount;
import com.valderia.ui.utils.LoginRecordUtils;
import com.valderia.ui.utils.ViewUtil;
import com.branelin.authcore.BranelinSDKAccessToken;
import com.branelin.authcore.BranelinSDKAccountType;
import com.branelin.authcore.BranelinSDKLoginManager;
import com.branelin.authcore.BranelinSDKThirdPartyAccount;
import com.branelin.authcore.info.ChangePasswordRequest;
import com.branelin.authcore.info.LinkResult;
import com.branelin.authcore.info.LinkWithMobileRequest;
import com.branelin.authcore.info.LoginWithAccountRequest;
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
import com.branelin.sdk.listener.OnCommonListener;
import com.branelin.sdk.login.mobile.MobileUIConfig;
import com.branelin.sdk.service.InitConfigManager;
import com.branelin.sdk.special_popup.BasePopup;
import com.branelin.sdk.utils.SDKCommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import androidx.core.content.ContextCompat;

public class LoginAccountCenterUIV2 extends BaseViewHolder {

    /**
     * Root of the account-center screen. showAccountCenterUI replaces it on each call, and the
     * back, switch-account and delete-account paths remove it. onDestroyed clears the reference.
     */
    public View chn_account_center;

    /**
     * These three fields are overwritten by whichever of showLoginPhoneAuthUI or
     * showLoginZhangMiUI ran last: both set linear0 and include0, and only the phone screen sets
     * button0. They therefore point into that most recent screen, and onDestroyed clears them.
     */
    public Button loginPhoneAuthUI_button0;
    public LinearLayout loginPhoneAuthUI_linear0;
    public View loginPhoneAuthUI_include0;

    /**
     * Kept in a field so that a rebuild, the item handlers and the login-success EventBus message
     * all remove the same instance. Otherwise a second copy would stay on screen.
     */
    private View lastLoginRecordView;
    /**
     * Same role as lastLoginRecordView, for the multi-select delete screen. A rebuild after
     * deleting removes the old instance first.
     */
    private View deleteLoginRecordView;

    /**
     * Assigned when the phone-code screen is built. Nothing else in this class reads it.
     */
    public TextView chn_login_phone_authcode_tv_kefu;
    /**
     * Agreement checkbox state. showXieYiView resets it to false whenever a screen with the
     * agreement row is built. togglePrivacyCheck flips it, and handlePrivacyConfirm forces it
     * true. The SMS, password, register, WeChat, guest and TapTap buttons refuse to proceed while
     * it is false and show the agreement popup instead.
     */
    public boolean isReadPrivacy = false;

    /**
     * Written only by customerUnreadCallback: true after any unread update, false after the null
     * notification.
     */
    public boolean customerUnread = false;  // true 有未读信息


    /**
     * Registers this holder for customer-service unread updates and for EventBus messages, and
     * onDestroyed undoes both. Field initializers run before the constructor body, so
     * customerUnreadCallback is already non-null when it is handed over. The isRegistered guard
     * matters because EventBus throws when the same subscriber is registered twice.
     */
    public LoginAccountCenterUIV2(BaseView baseView) {
        super(baseView);

        // 注册客服的回调
        BranelinSDKCustomerManager.setCustomerUnreadMessageCallback(customerUnreadCallback);

        // 注册事件总线
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void showLastLoginRecordView() {

        // 需要时先重新拉取在线配置
        if (UICoreGlobalData.isForceGetLoginRecord) {
            // The flag is cleared before the request. When either callback re-enters this method,
            // it then falls through to building the list instead of fetching the config again in a
            // loop.
            UICoreGlobalData.isForceGetLoginRecord = false;
            addLoadingView(getActivity());
            // The config comes back on the network thread; the views are shown on the main one.
            InitConfigManager.getInstance().getOnlineConfig(AppUtils.getApp(), new InitConfigManager.OnGetOnlineConfigListener() {
                @Override
                public void onGetConfigSuccess(String initCoreControlResultStr) {
                    // The success and failure callbacks both re-enter the same way, so a failed
                    // config fetch still shows the history built from local records.
                    ThreadUtil.runOnMainThread(() -> {
                        removeLoadingView(getActivity());
                        showLastLoginRecordView();
                    });
                }

                @Override
                public void onGetConfigFailed(BranelinSDKError sdkError) {
                    ThreadUtil.runOnMainThread(() -> {
                        removeLoadingView(getActivity());
                        showLastLoginRecordView();
                    });
                }
            });
            return;
        }

        // An empty or null history skips this screen entirely and goes to the default login method
        // chosen by showLoginEntry.
        final List<LoginRecordInfo> loginRecordInfoList = LoginRecordUtils.getLoginRecordInfoList();
        if (loginRecordInfoList == null || loginRecordInfoList.size() == 0) {
            showLoginEntry();
            return;
        }
        // Removes any earlier instance before inflating, so repeated calls never stack two history
        // screens.
        removeView(lastLoginRecordView);
        lastLoginRecordView = View.inflate(getActivity(), R.layout.ui_core_chn_last_login_record_view, null);
        ImageView otherLoginIV = lastLoginRecordView.findViewById(R.id.img_other_login);
        TextView otherLoginTV = lastLoginRecordView.findViewById(R.id.tv_other_login);
        otherLoginTV.setTextColor(CnSDKParam.getInstance().getThemeColor());


        // Tints the single vector layer of the "other login" icon with the theme color, to match
        // the label colored above.
        ViewUtils.setVectorDrawableLayerColors(otherLoginIV, new int[]{R.drawable.ui_core_chn_other_login},
                CnSDKParam.getInstance().getThemeColor());

        // Returning true consumes every touch on the root. Taps on empty space therefore do not
        // reach views layered underneath this full-screen overlay.
        lastLoginRecordView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        UrlImageView logoImg = lastLoginRecordView.findViewById(R.id.url_img_logo);
        View otherAccountLayout = lastLoginRecordView.findViewById(R.id.layout_other_account_login);
        View deleteAccountBtn = lastLoginRecordView.findViewById(R.id.layout_delete_account);

        // The logo is set to INVISIBLE rather than GONE when no URL is configured, so the layout
        // keeps its space and the list does not shift up.
        if (TextUtils.isEmpty(CnSDKParam.getInstance().getLoginLogoUrl())) {
            logoImg.setVisibility(View.INVISIBLE);
        } else {
            logoImg.setVisibility(View.VISIBLE);
            logoImg.setImageURL(CnSDKParam.getInstance().getLoginLogoUrl(), 0, false);
        }

        // Leaving the history goes to the same default screen that an empty history would show.
        otherAccountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeView(lastLoginRecordView);
                showLoginEntry();
            }
        });

        // Opens the delete screen built from a fresh read of the records. Its cancel button calls
        // back into this method.
        deleteAccountBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeView(lastLoginRecordView);
                showDeleteRecordView();
            }
        });

        ListView listView = lastLoginRecordView.findViewById(R.id.list_account_record);

        // The adapter receives the same list instance that the item handler indexes below, so a
        // row position maps directly to its record.
        AccountRecordAdapter adapter = new AccountRecordAdapter(getActivity(), loginRecordInfoList);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The position comes from the ListView over the same list, so get(position) is the
                // tapped record.
                LoginRecordInfo loginRecordInfo = loginRecordInfoList.get(position);

                // The type is matched case-insensitively against four values: DEVICE, TAP_TAP,
                // WECHAT and MOBILE. A record with any other type does nothing on tap.
                if ("DEVICE".equalsIgnoreCase(loginRecordInfo.getType())) {
                    BranelinSDKEvents.logCustomEvent("click_history_guest", null);
                    // For device, TapTap and WeChat, the history view is removed only on success.
                    // A failed or cancelled login leaves the list on screen so the user can pick
                    // again.
                    loginWithDevice(new OnCommonListener() {
                        @Override
                        public void onSuccess(String res) {
                            removeView(lastLoginRecordView);
                        }

                        @Override
                        public void onFailed(BranelinCoreError res) {
                        }
                    });
                } else if ("TAP_TAP".equalsIgnoreCase(loginRecordInfo.getType())) {
                    BranelinSDKEvents.logCustomEvent("click_history_taptap", null);
                    loginWithTapTap(new OnCommonListener() {
                        @Override
                        public void onSuccess(String res) {
                            removeView(lastLoginRecordView);
                        }

                        @Override
                        public void onFailed(BranelinCoreError res) {
                        }
                    });
                } else if ("WECHAT".equalsIgnoreCase(loginRecordInfo.getType())) {
                    BranelinSDKEvents.logCustomEvent("click_history_wechat", null);
                    loginWithWeChat(new OnCommonListener() {
                        @Override
                        public void onSuccess(String res) {
                            removeView(lastLoginRecordView);
                        }

                        @Override
                        public void onFailed(BranelinCoreError res) {
                        }
                    });
                } else if ("MOBILE".equalsIgnoreCase(loginRecordInfo.getType())) {
                    // Mobile records remove the history first. showOneKeyLogin then gets a null
                    // loginWay, so a one-key failure falls back to the SMS screen and not to
                    // TapTap.
                    removeView(lastLoginRecordView);
                    BranelinSDKEvents.logCustomEvent("click_history_mobile", null);
                    showOneKeyLogin(null);
                }
            }
        });

        // The view is added before the post below, so the list is laid out by the time the
        // runnable reads its height.
        addView(lastLoginRecordView);

        // post defers the check until after a layout pass, when getHeight returns measured values.
        // Example: root 900 px at density 3 gives 135 dp = 405 px and a cap of 495 px, so a 600 px
        // list is clamped to 495 px and scrolls.
        listView.post(new Runnable() {
            @Override
            public void run() {
                LogUtil.d("登录历史列表高度:" + listView.getHeight());
                int listViewHeight = listView.getHeight();
                // 限制列表最大高度
                int maxHeight = lastLoginRecordView.getHeight() - ViewUtil.dp2px(AppUtils.getApp(), 135);
                if (listViewHeight > maxHeight) {
                    // The cast assumes the list's parent in this layout is a LinearLayout. Other
                    // parent types would throw here.
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) listView.getLayoutParams();
                    layoutParams.height = maxHeight;
                    listView.setLayoutParams(layoutParams);
                }
            }
        });
    }

    /**
     * Builds the multi-select delete screen. Each record's selected flag lives on the
     * LoginRecordInfo object itself, which is toggled by the adapter callback and read by the
     * confirm button.
     */
    private void showDeleteRecordView() {
        final List<LoginRecordInfo> loginRecordInfoList = LoginRecordUtils.getLoginRecordInfoList();

        // With no records there is nothing to delete, and the method returns without adding any
        // view.
        if (loginRecordInfoList == null || loginRecordInfoList.size() == 0) {
            return;
        }
        removeView(deleteLoginRecordView);
        deleteLoginRecordView = View.inflate(getActivity(), R.layout.ui_core_chn_delete_login_record_view, null);

        // 防止穿透
        deleteLoginRecordView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        UrlImageView logoImg = deleteLoginRecordView.findViewById(R.id.url_img_logo);
        Button cancelBtn = deleteLoginRecordView.findViewById(R.id.btn_cancel);
        Button confirmBtn = deleteLoginRecordView.findViewById(R.id.btn_confirm_delete);

        if (TextUtils.isEmpty(CnSDKParam.getInstance().getLoginLogoUrl())) {
            logoImg.setVisibility(View.INVISIBLE);
        } else {
            logoImg.setVisibility(View.VISIBLE);
            logoImg.setImageURL(CnSDKParam.getInstance().getLoginLogoUrl());
        }

        // Gives the cancel button a theme-colored fill with 10 dp rounded corners.
        ViewUtils.setShapeProperties(cancelBtn, new ViewUtils.ShapeStats(CnSDKParam.getInstance().getThemeColor(), 0, 0,
                ViewUtil.dp2px(AppUtils.getApp(), 10)));

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeView(deleteLoginRecordView);
                // Cancel returns to the history screen. That screen re-reads the records, so
                // nothing changes until confirm is tapped.
                showLastLoginRecordView();
            }
        });

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Collects the records whose selected flag is on. The flags were flipped in
                // onCheckClick on these same objects.
                List<LoginRecordInfo> toDeleteList = new ArrayList<>();
                for (LoginRecordInfo loginRecordInfo : loginRecordInfoList) {
                    if (loginRecordInfo.isSelect()) {
                        toDeleteList.add(loginRecordInfo);
                    }
                }
                // If nothing is selected the tap is ignored and the screen stays as it is.
                if (toDeleteList.size() == 0) {
                    return;
                }
                // Marks the records as deleted and then re-reads the list. This decides whether
                // any history remains.
                LoginRecordUtils.markLoginRecordListDelete(toDeleteList);
                removeView(deleteLoginRecordView);

                // 当删除全部历史记录后转到登录方式选择界面
                List<LoginRecordInfo> recordInfoList = LoginRecordUtils.getLoginRecordInfoList();
                // Example: with three records and two selected, one remains and the delete screen
                // is rebuilt. With all three selected, the list is empty and the user goes to the
                // default login screen.
                if (recordInfoList == null || recordInfoList.size() == 0) {
                    showLoginEntry();
                } else {
                    showDeleteRecordView();
                }
            }
        });

        ListView listView = deleteLoginRecordView.findViewById(R.id.list_account_record);
        DeleteLoginRecordAdapter adapter = new DeleteLoginRecordAdapter(getActivity(), loginRecordInfoList);
        listView.setAdapter(adapter);

        // Toggles the shared record's flag, then refreshes the adapter so the checkmark redraws.
        adapter.setCheckClickListener(new DeleteLoginRecordAdapter.OnCheckClickListener() {
            @Override
            public void onCheckClick(int position) {
                LoginRecordInfo loginRecordInfo = loginRecordInfoList.get(position);
                loginRecordInfo.setSelect(!loginRecordInfo.isSelect());
                adapter.notifyDataSetChanged();
            }
        });

        addView(deleteLoginRecordView);
        // Same height cap as the history screen but with a 150 dp reserve. At density 2 that is
        // 300 px, so an 800 px root caps the list at 500 px.
        listView.post(new Runnable() {
            @Override
            public void run() {
                LogUtil.d("登录历史列表高度:" + listView.getHeight());
                int listViewHeight = listView.getHeight();
                // 限制列表最大高度
                int maxHeight = deleteLoginRecordView.getHeight() - ViewUtil.dp2px(AppUtils.getApp(), 150);
                if (listViewHeight > maxHeight) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) listView.getLayoutParams();
                    layoutParams.height = maxHeight;
                    listView.setLayoutParams(layoutParams);
                }
            }
        });
    }

    /**
     * 选择默认登录方式
     */
    private void showLoginEntry() {
        // Priority order: TapTap first, but only if it is listed in the main methods, its client
        // ID and token are both set, and the app is on the TapTap channel. Otherwise one-key login
        // if listed, and otherwise the SMS-code screen.
        if (CnSDKParam.getInstance().getMainLoginMethods().contains("Taptap登录")
                && isTapTapConfigured()
                && AppUtils.isTapTapChannel(getActivity())) {
            showTapTapLoginUI();
        } else if (CnSDKParam.getInstance().getMainLoginMethods().contains("一键登录")) {
            showOneKeyLogin(null);
        } else {
            showLoginPhoneAuthUI();
        }
    }


    /**
     * Fills the global MobileUIConfig for the one-key page and then starts a mobile login with no
     * number or code. loginWay "taptap" makes a failed login fall back to the TapTap screen; any
     * other value falls back to the SMS screen.
     */
    public void showOneKeyLogin(String loginWay) {

        // These are static fields, so every call overwrites the values from any earlier call. The
        // page always reflects the current theme color and orientation at the moment of this call.
        MobileUIConfig.customUI = true;
        MobileUIConfig.NavReturnHidden = true;
        MobileUIConfig.SloganTextColor = 0xffb0b0b0;
        MobileUIConfig.NumberSizeDp = 24;
        MobileUIConfig.LogBtnTextSizeDp = 15;
        MobileUIConfig.LogBtnHeight = 45;
        MobileUIConfig.LogBtnWidth = 285;
        MobileUIConfig.setCheckBoxWidth = 13;
        MobileUIConfig.setCheckBoxHeight = 13;
        // The checked box icon is built from two vector layers tinted with the theme color. The
        // unchecked icon is a plain drawable.
        MobileUIConfig.checkedImageDrawable = ViewUtils.setVectorDrawableLayerColors(null, new int[]{R.drawable.vector_xuanzhong1, R.drawable.vector_xuanzhong2}, CnSDKParam.getInstance().getThemeColor());
        MobileUIConfig.unCheckedImageDrawable = ContextCompat.getDrawable(getActivity(), R.drawable.chn_weixuanzhong);
        MobileUIConfig.AppPrivacyColorFir = 0xffb0b0b0;
        MobileUIConfig.PrivacyBefore = "我已详细阅读并同意";
        MobileUIConfig.PrivacyTextSize = 12;
        MobileUIConfig.AppPrivacyOneFir = "《用户协议》";
        // Policy URLs are read from TermManager on each call, so a changed configuration is picked
        // up the next time the page is shown.
        MobileUIConfig.AppPrivacyOneSec = TermManager.getInstance().getUserPolicyURL();
        MobileUIConfig.AppPrivacyTwoFir = "《隐私政策》";
        MobileUIConfig.AppPrivacyTwoSec =TermManager.getInstance().getPrivacyPolicyURL();
        MobileUIConfig.setPrivacyState = false;
        MobileUIConfig.PrivacyMargin = 10;
        MobileUIConfig.NavTextColor = CnSDKParam.getInstance().getThemeColor();
        MobileUIConfig.setWebNavColor = Color.BLACK;
        MobileUIConfig.setWebNavTextColor = Color.WHITE;
        MobileUIConfig.NumberColor = 0xff242424;
        MobileUIConfig.LogBtnTextColor = Color.WHITE;
        int w285_h45_id = R.drawable.vector_w285_h45;
        MobileUIConfig.LogBtnBackgroundDraw = ViewUtils.setVectorDrawableLayerColors(null, new int[]{w285_h45_id}, CnSDKParam.getInstance().getThemeColor());
        MobileUIConfig.AppPrivacyColorSec = CnSDKParam.getInstance().getThemeColor();
        MobileUIConfig.LogBtnText = "本机号码一键登录";
        MobileUIConfig.isHiddenNav = true;
        MobileUIConfig.dialogBgPath = "uicore_popup_bg_shape_white_10";
        // Landscape uses a 300x260 dialog and portrait a 300x360 one. Every vertical offset moves
        // down by the same 100: slogan 40 to 140, number 10 to 110, button 70 to 170, privacy 130
        // to 230.
        if (baseView.isLandScape) {
            MobileUIConfig.DialogWidth = 300;
            MobileUIConfig.DialogHeight = 260;
            MobileUIConfig.SloganOffsetY = 40;
            MobileUIConfig.NumFieldOffsetY = 10;
            MobileUIConfig.LogBtnOffsetY = 70;
            MobileUIConfig.PrivacyOffsetY = 130;
        } else {
            MobileUIConfig.DialogWidth = 300;
            MobileUIConfig.DialogHeight = 360;
            MobileUIConfig.SloganOffsetY = 140;
            MobileUIConfig.NumFieldOffsetY = 110;
            MobileUIConfig.LogBtnOffsetY = 170;
            MobileUIConfig.PrivacyOffsetY = 230;
        }

        MobileUIConfig.AuthRegisterXmlConfig = R.layout.chn_onekey_view;
        // Clearing first drops the listeners registered by an earlier call. Those captured an
        // older loginWay and views, and this map is static.
        MobileUIConfig.AuthRegisterXmlConfigMap.clear();

        // Each listener handles two cases. A null view is treated as a tap on that widget; a
        // non-null view is the widget being set up. Tapping tv0 goes to the SMS screen and logs
        // the MOBILE_ONE_KEY type.
        MobileUIConfig.AuthRegisterXmlConfigMap.put(R.id.tv0, new HashMap<String, MobileUIConfig.XmlConfigListener>() {{
            put("close", new MobileUIConfig.XmlConfigListener() {
                @Override
                public void onSuccess(View info) {
                    if (info == null) {
                        BranelinSDKEvents.logCustomEvent("click_other_login", new HashMap() {{
                            put("type", "MOBILE_ONE_KEY");
                        }});
                        showLoginPhoneAuthUI();
                    }
                }
            });
        }});
        // Tapping the back image opens the TapTap screen. During setup it is shown only when
        // TapTap is listed, configured and on the TapTap channel, which is the same test used by
        // showLoginEntry.
        MobileUIConfig.AuthRegisterXmlConfigMap.put(R.id.chn_banner_imageView0, new HashMap<String, MobileUIConfig.XmlConfigListener>() {{
            put("close", new MobileUIConfig.XmlConfigListener() {
                @Override
                public void onSuccess(View info) {
                    if (info == null) {
                        showTapTapLoginUI();
                    } else {
                        info.setVisibility(
                                        CnSDKParam.getInstance().getMainLoginMethods().contains("Taptap登录")
                                                && isTapTapConfigured()
                                                && AppUtils.isTapTapChannel(getActivity())
                                                ? View.VISIBLE
                                                : View.GONE
                        );
                    }
                }
            });
        }});
        // The customer-service text opens customer service and logs the "mobileatauth" source on
        // tap. During setup it follows isShowCustomerIcon, using INVISIBLE so it keeps its space.
        MobileUIConfig.AuthRegisterXmlConfigMap.put(R.id.chn_banner_textView0, new HashMap<String, MobileUIConfig.XmlConfigListener>() {{
            put("", new MobileUIConfig.XmlConfigListener() {
                @Override
                public void onSuccess(View info) {
                    if (info == null) {
                        //点击客服
                        BranelinSDKCustomerManager.launchCustomer(getActivity());
                        BranelinSDKEvents.logCustomEvent("click_custom", new HashMap() {{
                            put("from", "mobileatauth");
                        }});
                    } else {
                        info.setVisibility(CnSDKParam.getInstance().isShowCustomerIcon() ? View.VISIBLE : View.INVISIBLE);
                    }
                }
            });
        }});

        // Only portrait is handled. In landscape the banner view is left as the layout defines it,
        // and no horizontal background URL is applied.
        MobileUIConfig.AuthRegisterXmlConfigMap.put(R.id.chn_banner_urlImageView,
                new HashMap<String, MobileUIConfig.XmlConfigListener>() {{
                    put("", new MobileUIConfig.XmlConfigListener() {
                        @Override
                        public void onSuccess(View info) {
                            if (info != null) {
                                UrlImageView urlImageView = (UrlImageView) info;
                                if (!baseView.isLandScape) {
                                    if (TextUtils.isEmpty(CnSDKParam.getInstance().getLogin_bg_url_V())) {
                                        urlImageView.setVisibility(View.INVISIBLE);
                                    } else {
                                        urlImageView.setVisibility(View.VISIBLE);
                                        urlImageView.setImageURL(CnSDKParam.getInstance().getLogin_bg_url_V());
                                    }
                                }
                            }
                        }
                    });
                }});
        MobileUIConfig.AuthRegisterXmlConfigMap.put(R.id.chn_banner_imageView1,
                new HashMap<String, MobileUIConfig.XmlConfigListener>() {{
                    put("", new MobileUIConfig.XmlConfigListener() {
                        @Override
                        public void onSuccess(View info) {
                            if (info != null) {
                                UrlImageView urlImageView = (UrlImageView) info;

                                if (TextUtils.isEmpty(CnSDKParam.getInstance().getLoginLogoUrl())) {
                                    urlImageView.setVisibility(View.INVISIBLE);
                                } else {
                                    urlImageView.setVisibility(View.VISIBLE);
                                    urlImageView.setImageURL(CnSDKParam.getInstance().getLoginLogoUrl());
                                }
                            }
                        }
                    });
                }});

        // The spinner stays up until one of the callbacks removes it.
        addLoadingView(getActivity());
        LoginWithMobileRequest loginWithMobileRequest = new LoginWithMobileRequest(null, null, false, true);
        loginWithMobileRequest.setCreateAccount(true);
        // When user verification is needed, this first request returns a verification result
        // instead of a finished login. The second request below completes the login.
        loginWithMobileRequest.setUserVerify(ActiveCodeManager.getInstance().isNeedUserVerify());
        BranelinSDKLoginManager.getInstance().loginWithMobile(getActivity(), loginWithMobileRequest, new BranelinSDKCallback<BranelinSDKLoginResult>() {
            @Override
            public void failure(BranelinSDKError e) {
                removeLoadingView(getActivity());
                // A close widget of the one-key page (101018) opens its own screen; nothing more here.
                if (e.getClientCode() == 101018) {
                    return;
                }
                // 一键登录失败时回到备用登录方式
                if ("taptap".equals(loginWay)) {
                    showTapTapLoginUI();
                } else {
                    showLoginPhoneAuthUI();
                }
            }

            @Override
            public void success(BranelinSDKLoginResult loginResult) {
                removeLoadingView(getActivity());
                BranelinSDKAccessToken accessToken = loginResult.getAccessToken();

                // Without verification, the first result is final and goes straight to loginSucc
                // as a Mobile login.
                if (!ActiveCodeManager.getInstance().isNeedUserVerify()) {
                    loginSucc(loginResult.getAccessToken(), BranelinSDKAccountType.Mobile);
                } else {
                    // The auth code from the first result is reused on the second request together
                    // with the chosen activation code.
                    String authCode = accessToken.getUserVerifyResult().getAuthCode();
                    // 校验激活码
                    checkEnterActiveCode(accessToken, new UIDismissListener<String>() {
                        @Override
                        public void onDismiss(String activeCode) {
                            addLoadingView(getActivity());
                            // The second request passes "" instead of null for the first two
                            // arguments. It still creates the account if needed.
                            LoginWithMobileRequest loginWithActiveCodeRequest = new LoginWithMobileRequest("", "", false, true);
                            loginWithActiveCodeRequest.setCreateAccount(true);
                            loginWithActiveCodeRequest.setActiveCode(activeCode);
                            loginWithActiveCodeRequest.setAuthCode(authCode);
                            BranelinSDKLoginManager.getInstance().loginWithMobile(getActivity(), loginWithActiveCodeRequest, new BranelinSDKCallback<BranelinSDKLoginResult>() {
                                @Override
                                public void failure(BranelinSDKError e) {
                                    removeLoadingView(getActivity());
                                    // A failed second attempt uses the same fallback rule as a
                                    // failed first attempt.
                                    if ("taptap".equals(loginWay)) {
                                        showTapTapLoginUI();
                                    } else {
                                        showLoginPhoneAuthUI();
                                    }
                                }

                                @Override
                                public void success(BranelinSDKLoginResult loginResult) {
                                    removeLoadingView(getActivity());
                                    BranelinSDKAccessToken accessToken = loginResult.getAccessToken();
                                    // For a newly created account with showActiveOK equal to 1,
                                    // the success popup is shown first, and loginSucc runs only
                                    // when that popup is dismissed.
                                    if (accessToken.isNew_account() && accessToken.getShowActiveOK() == 1) {
                                        new ActiveCodeVerifySuccessPopup(getActivity(), new BasePopup.OnDismissListener() {
                                            @Override
                                            public void onDismiss() {
                                                loginSucc(loginResult.getAccessToken(), BranelinSDKAccountType.Mobile);
                                            }
                                        }).show();
                                    } else {
                                        loginSucc(loginResult.getAccessToken(), BranelinSDKAccountType.Mobile);
                                    }
                                }
                            });
                        }
                    });
                }
            }
        });

        // Logged as soon as the request starts, before either callback, so it counts page shows
        // and not successful logins.
        BranelinSDKEvents.logCustomEvent("show_mobileOneKey_login", null);
    }

    /**
     * 检查是否需要输入激活码
     */
    public void checkEnterActiveCode(BranelinSDKAccessToken accessToken, UIDismissListener<String> dismissListener) {
        // There are three outcomes. With no uid and isNeedPopup, the listener waits for the code
        // typed into the notice popup. With no uid and no popup, it gets the code stored in
        // ActiveCodeManager. With a uid, it gets "" at once.
        if (TextUtils.isEmpty(accessToken.getUserVerifyResult().getUid())) {
            if (ActiveCodeManager.getInstance().isNeedPopup()) {
                // The listener runs only when the popup is confirmed. A popup closed another way
                // never triggers the second login request.
                new TestNoticePopup(getActivity(), new TestNoticePopup.OnConfirmListener() {
                    @Override
                    public void onConfirm(String activeCode) {
                        if (dismissListener != null) {
                            dismissListener.onDismiss(activeCode);
                        }
                    }
                }).show();
                return;
            }
            if (dismissListener != null) {
                dismissListener.onDismiss(ActiveCodeManager.getInstance().getActiveCode());
            }
        } else {
            // 已有 uid 时不需要激活码
            if (dismissListener != null) {
                dismissListener.onDismiss("");
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEventBusMsg(SDKEventBusMsgInfo msgInfo) {
        if (msgInfo == null) {
            return;
        }
        if (msgInfo.getMsgType() == SDKEventBusMsgType.ACCOUNT_LOGIN_SUCCESS) {
            removeView(lastLoginRecordView);
        }
    }

    @Override
    public void showAccountCenter() {

        addLoadingView(getActivity());
        BranelinSDKLoginManager.getInstance().linkAccountInfo(getActivity(), new BranelinSDKCallback<List<BranelinSDKThirdPartyAccount>>() {
            @Override
            public void failure(BranelinSDKError e) {
                removeLoadingView(getActivity());
            }

            @Override
            public void success(List<BranelinSDKThirdPartyAccount> lstAccount) {
                // The screen is added before the spinner is removed, so the user never sees an
                // empty frame between the two.
                showAccountCenterUI();
                removeLoadingView(getActivity());
            }
        });

    }

    /**
     * 显示账号中心界面
     */
    public void showAccountCenterUI() {

        // Inflates a fresh view on each call. The callers in this class remove the previous
        // account-center view before calling.
        chn_account_center = View.inflate(getActivity(), R.layout.chn_account_center, null);

        // The "chn_account_center" banner wires the back button to closeAccountCenter and logs the
        // "center" source for customer-service taps.
        showBannerView(chn_account_center, "chn_account_center");

        TextView iv1 = chn_account_center.findViewById(R.id.textView1);
        RelativeLayout rl0 = chn_account_center.findViewById(R.id.rl0);
        RelativeLayout rl1 = chn_account_center.findViewById(R.id.rl1);
        RelativeLayout rl2 = chn_account_center.findViewById(R.id.rl2);
        // 是否允许切换账号
        rl2.setVisibility(CnSDKParam.getInstance().isEnable_switch_account() ? View.VISIBLE : View.GONE);

        TextView tv0 = chn_account_center.findViewById(R.id.tv0);
        TextView tv1 = chn_account_center.findViewById(R.id.tv1);
        TextView tvDeleteAccount = chn_account_center.findViewById(R.id.tv_delete_account);

        // This only ever sets VISIBLE. When the flag is off, the layout's own default visibility
        // applies.
        if (CnSDKParam.getInstance().isEnable_delete_account()) {
            tvDeleteAccount.setVisibility(View.VISIBLE);
        }

        tvDeleteAccount.setOnClickListener(new OnThrottleClickListener() {
            @Override
            protected void onThrottleClick(View v) {
                BranelinSDKCustomerManager.openDeleteAccountPage(getActivity());
            }
        });

        boolean bShowBindAccountView = false;
        // The bind row is shown if any listed bind method is usable. Example: ["微信绑定"] shows it;
        // ["Taptap绑定"] with a blank client token hides it, because TapTap binding also needs
        // isTapTapConfigured.
        for (String bindMethod : CnSDKParam.getInstance().getThirdBindMethods()) {
            if ("微信绑定".equalsIgnoreCase(bindMethod)
                    || "手机绑定".equalsIgnoreCase(bindMethod)
                    || ("Taptap绑定".equalsIgnoreCase(bindMethod) && isTapTapConfigured())) {
                bShowBindAccountView = true;
            }
        }
        rl0.setVisibility(bShowBindAccountView ? View.VISIBLE : View.GONE);

        String strPhone;

        BranelinSDKAccessToken accessToken = BranelinSDKAccessToken.currentAccessToken();
        assert accessToken != null;

        // Links of type Mobile take precedence, and MobileOneKey is used only when no Mobile link
        // exists.
        BranelinSDKThirdPartyAccount mobileLink = BaseView.getLinkAccount(BranelinSDKAccountType.Mobile);
        if (mobileLink == null) {
            mobileLink = BaseView.getLinkAccount(BranelinSDKAccountType.MobileOneKey);
        }
        if (mobileLink != null) {
            strPhone = mobileLink.getId();
            // Masks the middle of the number. For example, "13812345678" shows as "138****5678":
            // the first three characters, four stars, then the last four.
            iv1.setText("账号：" + strPhone.substring(0, 3) + "****" + strPhone.substring(strPhone.length() - 4));
        } else {
            // With no phone link, the uid is shown instead and strPhone becomes "". That empty
            // value later hides the password row unless an Account link exists, and it is passed
            // to showResetPasswordUI.
            iv1.setText("账号：" + accessToken.getUid());
            strPhone = "";
        }

        // The bind screen's back button rebuilds this account center, because this view is removed
        // first.
        rl0.setOnClickListener(new OnThrottleClickListener() {
            @Override
            protected void onThrottleClick(View v) {
                removeView(chn_account_center);
                BranelinSDKEvents.logCustomEvent("click_bind_account", null);
                showLoginOtherUI(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showAccountCenterUI();
                    }
                }, true);
            }
        });

        List<String> mainLoginMethods = CnSDKParam.getInstance().getMainLoginMethods();
        //是否允许手机密码登录或者帐号密码登录
        boolean bMobileLoginFromAccount = mainLoginMethods.contains("手机密码登录") || mainLoginMethods.contains("账号密码登录");
        //显示密码的状态，true 修改密码，false 设置密码
        boolean bHasPassword = accessToken.isHas_password();

        rl1.setVisibility(bMobileLoginFromAccount
                && (!StringUtil.isBlank(strPhone) || BaseView.getLinkAccount(BranelinSDKAccountType.Account) != null)
                ? View.VISIBLE : View.GONE);

        // The title is chosen at tap time from the token's has_password flag, so "修改密码" or "设置密码"
        // decides the form's mode in showResetPasswordUI.
        rl1.setOnClickListener(new OnThrottleClickListener() {
            @Override
            protected void onThrottleClick(View v) {
                removeView(chn_account_center);
                showResetPasswordUI(accessToken.isHas_password() ? "修改密码" : "设置密码", strPhone);
                BranelinSDKEvents.logCustomEvent("click_reset_password", null);
            }
        });

        rl2.setOnClickListener(new OnThrottleClickListener() {
            @Override
            protected void onThrottleClick(View v) {
                BranelinSDKEvents.logCustomEvent("click_switch_account", null);
                // Logout order: remove this screen, clear the stored login, tell the game through
                // the Logout callback, then let the base view tear down its UI.
                removeView(chn_account_center);
                BranelinSDKLoginManager.getInstance().clearLoginInfo(getActivity());
                baseView.notifyUICallback(UIListener.CallBackType.Logout, "");
                baseView.logoutFinishUI();
            }
        });

        // The spans cover [0, 4) for "用户协议" and [5, 9) for "隐私政策". The character at index 4 is the
        // joining word and stays plain and unclickable.
        String str = "用户协议与隐私政策";
        SpannableString spannableString = new SpannableString(str);
        // 设置点击区域与颜色
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                MyWebViewActivity.startActivity(getActivity(), TermManager.getInstance().getUserPolicyURL());
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Overriding updateDrawState drops the default link underline. The color comes
                // from the separate ForegroundColorSpan below.
                ds.setUnderlineText(false);
            }
        }, str.indexOf("用户协议"), str.indexOf("用户协议") + "用户协议".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                MyWebViewActivity.startActivity(getActivity(), TermManager.getInstance().getPrivacyPolicyURL());
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, str.indexOf("隐私政策"), str.indexOf("隐私政策") + "隐私政策".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Color spans are added over the same ranges as the clickable spans, because a
        // ClickableSpan with the underline removed does not apply the theme color by itself.
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(CnSDKParam.getInstance().getThemeColor());
        spannableString.setSpan(colorSpan, str.indexOf("用户协议"), str.indexOf("用户协议") + "用户协议".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(CnSDKParam.getInstance().getThemeColor());
        spannableString.setSpan(colorSpan2, str.indexOf("隐私政策"), str.indexOf("隐私政策") + "隐私政策".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Without LinkMovementMethod, the TextView does not route taps to the ClickableSpans.
        tv0.setMovementMethod(LinkMovementMethod.getInstance());
        tv0.setText(spannableString);

        tv1.setText(bHasPassword ? "修改密码" : "设置密码");


        addView(chn_account_center);
        BranelinSDKEvents.logCustomEvent("show_center", null);
    }

    /**
     * 顶部横幅：客服、返回、logo 与背景图
     */
    public void showBannerView(View bannerView, String viewName) {
        // Sets up the shared top banner on a screen: customer-service text, back image, logo and
        // background. The back action and the customer-service source are then chosen by viewName.
        TextView customerTv = bannerView.findViewById(R.id.chn_banner_textView0);
        customerTv.setVisibility(CnSDKParam.getInstance().isShowCustomerIcon() ? View.VISIBLE : View.INVISIBLE);
        ImageView backIv = bannerView.findViewById(R.id.chn_banner_imageView0);
        UrlImageView logoImg = bannerView.findViewById(R.id.chn_banner_imageView1);
        if (TextUtils.isEmpty(CnSDKParam.getInstance().getLoginLogoUrl())) {
            logoImg.setVisibility(View.INVISIBLE);
        } else {
            logoImg.setVisibility(View.VISIBLE);
            logoImg.setImageURL(CnSDKParam.getInstance().getLoginLogoUrl());
        }
        UrlImageView bannerImg = bannerView.findViewById(R.id.chn_banner_urlImageView);
        // Landscape reads the horizontal background URL and portrait the vertical one. An empty
        // URL hides the banner image but keeps its space.
        String login_banner_url;
        if (baseView.isLandScape) {
            login_banner_url = CnSDKParam.getInstance().getLogin_bg_url_H();
        } else {
            login_banner_url = CnSDKParam.getInstance().getLogin_bg_url_V();
        }
        if (TextUtils.isEmpty(login_banner_url)) {
            bannerImg.setVisibility(View.INVISIBLE);
        } else {
            bannerImg.setVisibility(View.VISIBLE);
            bannerImg.setImageURL(login_banner_url);
        }
        // setFlags replaces every paint flag, anti-aliasing included, so anti-aliasing has to be
        // switched back on in the next line.
        customerTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        customerTv.getPaint().setAntiAlias(true);

        View.OnClickListener customerClick;
        switch (viewName) {
            // On the password screen, back returns to the SMS-code screen, and customer service
            // logs the "mobile" source.
            case "chn_login_zhangmi":
                backIv.setImageResource(R.drawable.chn_back);
                backIv.setOnClickListener(v -> returnToPhoneAuth(bannerView, v));
                customerClick = v -> launchCustomerService(v);
                break;
            case "chn_account_center":
                backIv.setOnClickListener(v -> closeAccountCenter(bannerView, v));
                customerClick = new OnThrottleClickListener() {
                    @Override
                    protected void onThrottleClick(View v) {
                        BranelinSDKCustomerManager.launchCustomer(getActivity());
                        BranelinSDKEvents.logCustomEvent("click_custom", new HashMap() {
                            {
                                put("from", "center");
                            }
                        });
                    }
                };
                break;
            case "chn_login_phone_authcode":
                // Back is hidden when one-key login is not listed and TapTap is not fully usable.
                // In that case returnToLoginOptions would remove this screen and show nothing.
                // Example: main methods ["手机号登录"] hides it; ["一键登录"] shows it.
                if (!CnSDKParam.getInstance().getMainLoginMethods().contains("一键登录")
                        && (!CnSDKParam.getInstance().getMainLoginMethods().contains("Taptap登录")
                        || !isTapTapConfigured()
                        || !AppUtils.isTapTapChannel(getActivity()))) {
                    backIv.setVisibility(View.INVISIBLE);
                } else {
                    backIv.setVisibility(View.VISIBLE);
                }
                backIv.setImageResource(R.drawable.chn_back);
                backIv.setOnClickListener(v -> returnToLoginOptions(bannerView, v));
                customerClick = new OnThrottleClickListener() {
                    @Override
                    protected void onThrottleClick(View v) {
                        BranelinSDKCustomerManager.launchCustomer(getActivity());
                        BranelinSDKEvents.logCustomEvent("click_custom", new HashMap() {
                            {
                                put("from", "mobile");
                            }
                        });
                    }
                };
                break;
            // Any other viewName returns before setting a listener, so the customer-service text
            // keeps no click handler from this method.
            default:
                return;
        }
        customerTv.setOnClickListener(customerClick);
    }


    @Override
    public void showLoginView() {
        // Logs the activation event, then checks for an existing session.
        BranelinSDKEvents.logCustomEvent("sdk_login_activate", null);
        showRelaLoginView();
    }

    @Deprecated
    public void sdk_login_activate() {
    }

    public void showRelaLoginView() {
        // ActiveCodeManager is initialized before any login runs, because every login path reads
        // isNeedUserVerify from it.
        ActiveCodeManager.getInstance().init(getActivity());

        BranelinSDKAccessToken accessToken = BranelinSDKAccessToken.currentAccessToken();
        // A stored token is checked against the server first. Only when no token exists does the
        // method go straight to the history screen.
        if (accessToken != null) {
            addLoadingView(getActivity());
            BranelinSDKLoginManager.getInstance().verifySessionToken(getActivity(), accessToken.getSessionToken(), new BranelinSDKCallback<BranelinSDKAccessToken>() {
                @Override
                public void failure(BranelinSDKError e) {
                    removeLoadingView(getActivity());
                    // Client code 100010 shows a "网络不佳" retry popup whose button re-runs this
                    // whole method.
                    if (e.getClientCode() == 100010) {
                        showPopView("网络不佳，请重试", "重试", new UIDismissListener() {
                            @Override
                            public void onDismiss(Object t) {
                                showRelaLoginView();
                            }
                        });
                    } else if (e.getDomainCode() == 5202 || e.getDomainCode() == 5007) {
                        // Domain codes 5202 and 5007 show the blocked-account string, and then
                        // fall through to the login screens once the popup is dismissed.
                        showPopView(getActivity().getString(R.string.uicore_Your_account_has_been_blocked), getActivity().getString(R.string.uicore_confirm), new UIDismissListener() {
                            @Override
                            public void onDismiss(Object t) {
                                loginPopView();
                            }
                        });
                    } else {
                        // Any other verification failure drops the session check and shows the
                        // login screens.
                        loginPopView();
                    }
                }

                @Override
                public void success(BranelinSDKAccessToken accessToken) {
                    removeLoadingView(getActivity());
                    // A restored session reports the account type recorded by the last login, not
                    // a fixed type.
                    BranelinSDKAccountType branelinSDKAccountType = BranelinSDKLoginManager.getInstance().lastLoginType(getActivity());
                    loginSucc(accessToken, branelinSDKAccountType);
                }
            }, true);
        } else {
            // No saved token, so the user has to log in.
            loginPopView();
        }
    }

    @Override
    public void onDestroyed() {
        // Undoes both registrations made in the constructor and clears the view references held in
        // fields.
        BranelinSDKCustomerManager.removeCustomerUnreadMessageCallback(customerUnreadCallback);

        // 清除View
        chn_account_center = null;
        loginPhoneAuthUI_linear0 = null;
        loginPhoneAuthUI_include0 = null;
        loginPhoneAuthUI_button0 = null;

        // 取消事件总线监听
        EventBus.getDefault().unregister(this);
    }

    /**
     * 显示登录弹框
     */
    public void loginPopView() {
        // Alias kept so callers can show the login entry point. It always starts at the history
        // screen, which falls through to the default login when there are no records.
        showLastLoginRecordView();
    }


    /**
     * 登录成功处理
     *
     * @param accessToken
     * @param branelinSDKAccountType
     */
    public void loginSucc(BranelinSDKAccessToken accessToken, BranelinSDKAccountType branelinSDKAccountType) {
        // Converts the SDK token and hands it to the game, then shows the toast, uid tag and
        // real-name views in that order.
        baseView.notifyUICallback(UIListener.CallBackType.LoginSuccess, BranelinSDKUILoginAccessToken.info2Json(
                BranelinSDKUILoginAccessToken.sdkInfo2AccessToke(accessToken, branelinSDKAccountType, getActivity())));
        // Setting the flag means the next history screen re-fetches the online config before
        // reading records. This happens, for example, after a logout.
        UICoreGlobalData.isForceGetLoginRecord = true;
        showToastViewWithView("登录成功");
        baseView.showUidTagView();
        baseView.showRealNameView();
    }

    /**
     * 历史账号列表
     */
    public void showHistoryAccount(final EditText editText0, final ImageView imageView0, final ListView listView0,
                                   final List<Item> last_history) {

        // The adapter's delete button calls clickNotify with the account name. Preferences are
        // rewritten from last_history minus that name. The last_history list itself is not changed
        // here.
        listView0.setAdapter(new ItemAdapter(getActivity(), R.layout.uicore_adapter_listview, last_history, new ItemAdapter.ImageOnclickListener() {
            @Override
            public void clickNotify(String account) {
                // If the deleted account is the one in the input, the input is cleared so the
                // login does not use a removed entry.
                if (account.equals(editText0.getText().toString().trim())) {
                    editText0.setText("");
                }
                // Rebuilds the stored array without the deleted name. Example: history [a, b, c]
                // with b deleted stores [{"account_name":"a"},{"account_name":"c"}].
                JSONArray jsonArraydelet = new JSONArray();
                for (Item newitem : last_history) {
                    JSONObject jsondelete = new JSONObject();
                    if (!newitem.getAccount_name().equals(account)) {
                        try {
                            jsondelete.put("account_name", newitem.getAccount_name());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            jsonArraydelet.put(jsondelete);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // When the last entry is deleted, the key is removed instead of storing "[]".
                if (jsonArraydelet.length() == 0) {
                    PreferencesUtil.removeKey(getActivity(), "history_account");
                } else {
                    PreferencesUtil.putString(getActivity(), "history_account", jsonArraydelet.toString());
                }
            }
        }));
        // Picking an entry fills the input and closes the dropdown, and the arrow and tag go back
        // to input_down so the next tap reopens it.
        listView0.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                //获取点击的账号，并设为EditText的值
                editText0.setText(last_history.get(position).getAccount_name());
                //关闭历史记录
                listView0.setVisibility(View.GONE);
                imageView0.setImageResource(R.drawable.input_down);
                imageView0.setTag(R.drawable.input_down);
            }
        });
        // 默认显示列表中的第一个账号
        if (last_history.size() > 0) {
            // The first history entry prefills the account field. An empty history leaves the
            // field as the layout set it.
            editText0.setText(last_history.get(0).getAccount_name());
        }

        imageView0.setImageResource(R.drawable.input_down);
        // The tag mirrors the shown drawable and must be set before the listener runs, because the
        // (int) cast on a null tag would throw.
        imageView0.setTag(R.drawable.input_down);
        //历史记录点击事件
        imageView0.setOnClickListener(v -> {
            // Toggles on the tag: input_down opens the list and switches to input_up, and input_up
            // closes it. Any other tag value does nothing.
            if ((int) imageView0.getTag() == R.drawable.input_down) {
                LogUtil.i("ui", "imageView getTag:input_down");
                imageView0.setImageResource(R.drawable.input_up);
                imageView0.setTag(R.drawable.input_up);
                listView0.setVisibility(View.VISIBLE); //将listView显示
            } else if ((int) imageView0.getTag() == R.drawable.input_up) {
                LogUtil.i("ui", "imageView getTag:input_up");
                imageView0.setImageResource(R.drawable.input_down);
                imageView0.setTag(R.drawable.input_down);
                listView0.setVisibility(View.GONE); //将listView隐藏
            }
        });

    }


    /**
     * 登录其他界面显示
     */
    public void showLoginOtherUI(View.OnClickListener backClick, boolean isForbind) {
        // One layout serves two modes. isForbind false lists third-party logins with the agreement
        // row; true lists binding options without that row. The back image removes this view and
        // then runs backClick.
        View otherView = View.inflate(getActivity(), R.layout.chn_login_other, null);
        ImageView imageViewBack = otherView.findViewById(R.id.iv0);
        UrlImageView logo = otherView.findViewById(R.id.chn_login_other_logo);

        if (TextUtils.isEmpty(CnSDKParam.getInstance().getLoginLogoUrl())) {
            logo.setVisibility(View.INVISIBLE);
        } else {
            logo.setImageURL(CnSDKParam.getInstance().getLoginLogoUrl());
            logo.setVisibility(View.VISIBLE);
        }

        View in0 = otherView.findViewById(R.id.in0);
        ImageView imageView1 = otherView.findViewById(R.id.xieyi_imageview1);
        LinearLayout L0 = otherView.findViewById(R.id.linear0);
        LinearLayout L1 = otherView.findViewById(R.id.linear1);
        LinearLayout L3 = otherView.findViewById(R.id.linear3);

        // The TapTap row gets a fixed fill color with 10 dp corners, independent of the theme
        // color.
        ViewUtils.ShapeStats shapeStats = new ViewUtils.ShapeStats(0xff61d4c2, 0, 0,
                ViewUtils.dip2px(getActivity(), 10));
        ViewUtils.setShapeProperties(L3, shapeStats);
        ImageView imageView0 = otherView.findViewById(R.id.clo_iv1);
        TextView textView0 = otherView.findViewById(R.id.clo_tv0);
        TextView textView1 = otherView.findViewById(R.id.clo_tv1);
        TextView textView2 = otherView.findViewById(R.id.clo_tv2);

        LinearLayout layoutChangeBindPhone = otherView.findViewById(R.id.layout_change_bind_phone);
        ImageView imgChangeBindPhone = otherView.findViewById(R.id.img_change_bind_phone);
        TextView tvChangeBindPhone = otherView.findViewById(R.id.tv_change_bind_phone);

        if (!isForbind) {
            //点击事件
            BranelinSDKEvents.logCustomEvent("show_other_login", null);
            // 显示协议View
            showXieYiView(otherView);

            // Each listed method reveals its row. Entries not listed stay at the layout's default
            // visibility.
            List<String> thirdLoginMethodList = CnSDKParam.getInstance().getThirdLoginMethods();
            for (String s : thirdLoginMethodList) {
                if ("微信登录".equalsIgnoreCase(s)) {
                    L0.setVisibility(View.VISIBLE);
                }
                if ("游客登录".equalsIgnoreCase(s)) {
                    L1.setVisibility(View.VISIBLE);
                }
                // This test reads the whole list instead of the loop variable, so it gives the
                // same result on every pass. It runs only when the list has at least one entry.
                if (CnSDKParam.getInstance().getThirdLoginMethods().contains("Taptap登录") && isTapTapConfigured()) {
                    L3.setVisibility(View.VISIBLE);
                }
            }
            // All three handlers check the agreement flag before starting a login. A successful
            // login removes this view.
            L0.setOnClickListener(v -> onWeChatLoginClick(imageView1, otherView, v));
            L1.setOnClickListener(v -> onGuestLoginClick(imageView1, otherView, v));
            L3.setOnClickListener(v -> onTapTapLoginClick(imageView1, otherView, v));
        } else {
            //显示绑定View
            BranelinSDKEvents.logCustomEvent("show_bind_account", null);
            // Binding mode hides the agreement row; it has its own visibility rules per row, as
            // for login.
            in0.setVisibility(View.GONE);
            List<String> thirdBindMethodList = CnSDKParam.getInstance().getThirdBindMethods();
            for (String s : thirdBindMethodList) {
                if ("微信绑定".equalsIgnoreCase(s)) {
                    L0.setVisibility(View.VISIBLE);
                }
                if ("手机绑定".equalsIgnoreCase(s)) {
                    L1.setVisibility(View.VISIBLE);
                }
                if ("Taptap绑定".equalsIgnoreCase(s) && isTapTapConfigured()) {
                    L3.setVisibility(View.VISIBLE);
                }
            }
            // In binding mode the middle row's icon becomes the phone icon, because that row binds
            // a phone instead of starting a guest login.
            imageView0.setImageResource(R.drawable.login_shouji);
            // The WeChat bind listener is attached only while no WeChat link exists. On success
            // the label changes and the row is disabled so it cannot bind twice.
            if (BaseView.getLinkAccount(BranelinSDKAccountType.WeChat) == null) {
                textView0.setText("绑定微信");
                L0.setOnClickListener(new OnThrottleClickListener() {
                    @Override
                    protected void onThrottleClick(View v) {
                        BranelinSDKEvents.logCustomEvent("click_bind_wx", null);
                        addLoadingView(getActivity());
                        BranelinSDKLoginManager.getInstance().linkWeChat(getActivity(), new BranelinSDKCallback<LinkResult>() {
                            @Override
                            public void failure(BranelinSDKError linkError) {
                                removeLoadingView(getActivity());
                            }

                            @Override
                            public void success(LinkResult linkSuccess) {
                                baseView.notifyUICallback(UIListener.CallBackType.LinkSuccessful, "WECHAT");
                                showToastViewWithView("绑定成功");
                                textView0.setText("已绑定微信");
                                L0.setEnabled(false);
                                removeLoadingView(getActivity());
                            }
                        });
                    }
                });
            } else {
                textView0.setText("已绑定微信");
            }
            // No phone link yet, so the row opens the phone-binding form. A bound phone instead
            // shows the masked number and the optional rebind entry.
            if (BaseView.getLinkAccount(BranelinSDKAccountType.Mobile) == null) {
                textView1.setText("绑定手机号");
                L1.setOnClickListener(v -> onBindPhoneClick(otherView, v));
            } else {
                BranelinSDKThirdPartyAccount linkAccount = BaseView.getLinkAccount(BranelinSDKAccountType.Mobile);
                // requireNonNull throws if the link disappeared between the null check above and
                // this second lookup.
                String mobileUid = Objects.requireNonNull(linkAccount).getId();

                textView1.setText("已绑定手机号码" + mobileUid.substring(0, 3) + "****" + mobileUid.substring(mobileUid.length() - 4));
                // 是否允许更换绑定手机
                if (CnSDKParam.getInstance().isEnable_change_bind_mobile()) {
                    layoutChangeBindPhone.setVisibility(View.VISIBLE);
                    ViewUtils.setVectorDrawableLayerColors(imgChangeBindPhone, new int[]{R.drawable.chn_change_bind_phone}
                            , CnSDKParam.getInstance().getThemeColor());
                    tvChangeBindPhone.setTextColor(CnSDKParam.getInstance().getThemeColor());
                }

                // The click listener is attached even when the rebind layout stays hidden. It only
                // fires once isEnable_change_bind_mobile has made the layout visible.
                layoutChangeBindPhone.setOnClickListener(new OnThrottleClickListener() {
                    @Override
                    protected void onThrottleClick(View v) {
                        removeView(otherView);
                        showChangeBindPhoneUI();
                    }
                });
            }

            // The TapTap row binds only while unlinked; after a successful bind it is disabled
            // like the WeChat row.
            if (BaseView.getLinkAccount(BranelinSDKAccountType.TapTap) != null) {
                textView2.setText("已绑定TapTap");
            } else {
                textView2.setText("绑定TapTap");
                L3.setOnClickListener(new OnThrottleClickListener() {
                    @Override
                    protected void onThrottleClick(View v) {
                        BranelinSDKEvents.logCustomEvent("click_bind_taptap", null);
                        addLoadingView(getActivity());
                        BranelinSDKLoginManager.getInstance().linkTapTap(getActivity(), new BranelinSDKCallback<LinkResult>() {
                            @Override
                            public void failure(BranelinSDKError linkError) {
                                removeLoadingView(getActivity());
                            }

                            @Override
                            public void success(LinkResult linkSuccess) {
                                baseView.notifyUICallback(UIListener.CallBackType.LinkSuccessful, "TAPTAP");
                                showToastViewWithView("绑定成功");
                                textView2.setText("已绑定TapTap");
                                L3.setEnabled(false);
                                removeLoadingView(getActivity());
                            }
                        });
                    }
                });
            }
        }

        // removeViewAndRun removes this screen first, then calls backClick with a null view, which
        // its callers ignore.
        imageViewBack.setOnClickListener(v -> {
            removeViewAndRun(otherView, backClick, v);
        });

        addView(otherView);
    }

    /**
     * 修改绑定手机号UI
     */
    public void showChangeBindPhoneUI() {
        // 当前绑定手机号
        BranelinSDKAccessToken currentAccessToken = BranelinSDKAccessToken.currentAccessToken();
        // Reads the current Mobile link from the token. Without one, currentBindPhone stays "".
        BranelinSDKThirdPartyAccount thirdPartyAccount = currentAccessToken.getLinkedAccount().getAccountWithType(BranelinSDKAccountType.Mobile);
        String currentBindPhone = "";
        if (thirdPartyAccount != null) {
            currentBindPhone = thirdPartyAccount.getId();
        }

        View changeBindPhoneView = View.inflate(getActivity(), R.layout.chn_change_bind_phone, null);
        EditText editOldPhone = changeBindPhoneView.findViewById(R.id.edit_old_phone);// 当前已绑定手机号(不可编辑)
        EditText editOldVerifyCode = changeBindPhoneView.findViewById(R.id.edit_old_verify_code); // 当前绑定手机号验证码
        EditText editIDCard = changeBindPhoneView.findViewById(R.id.edit_id_card); // 身份证号
        EditText editNewPhone = changeBindPhoneView.findViewById(R.id.edit_new_phone); // 新手机号
        EditText editNewVerifyCode = changeBindPhoneView.findViewById(R.id.edit_new_verify_code); // 新手机号对应验证码
        Button btnSendOldCode = changeBindPhoneView.findViewById(R.id.btn_send_old_code); // 发送旧手机号验证码
        Button btnSendNewCode = changeBindPhoneView.findViewById(R.id.btn_send_new_code); // 发送新手机号验证码
        Button btnChangeBindBtn = changeBindPhoneView.findViewById(R.id.btn_change_bind_now); // 立即换绑

        editOldPhone.setEnabled(false);
        // For an 11-digit number, substring(7) keeps the last four digits. For example,
        // "13812345678" displays as "138****5678", and the field is disabled so it cannot be
        // edited.
        editOldPhone.setText(currentBindPhone.substring(0,3) + "****" + currentBindPhone.substring(7));

        btnSendOldCode.setTextColor(CnSDKParam.getInstance().getThemeColor());
        btnSendNewCode.setTextColor(CnSDKParam.getInstance().getThemeColor());

        ViewUtils.ShapeStats shapeStats = new ViewUtils.ShapeStats(CnSDKParam.getInstance().getThemeColor(), 0, 0,
                ViewUtils.dip2px(getActivity(), 10));
        ViewUtils.setShapeProperties(btnChangeBindBtn, shapeStats);

        // Back returns to the binding screen, whose own back rebuilds the account center.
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

        // Inner classes need an effectively final copy, and currentBindPhone is reassigned above.
        String finalCurrentBindPhone = currentBindPhone;
        btnSendOldCode.setOnClickListener(new OnThrottleClickListener() {
            @Override
            protected void onThrottleClick(View v) {
                // The code is sent to the bound number captured when the screen was built. On
                // success the button counts down for 60 seconds, colored between half-alpha and
                // full theme color.
                BranelinSDKLoginManager.getInstance().fetchMobileAuthCode(getActivity(), finalCurrentBindPhone, new BranelinSDKCallback<String>() {
                    @Override
                    public void failure(BranelinSDKError branelinSDKError) {
                        removeLoadingView(getActivity());
                    }

                    @Override
                    public void success(String s) {
                        removeLoadingView(getActivity());
                        showToastViewWithView(getActivity().getString(R.string.uicore_authcode_send_succ));
                        ViewUtil.countTimer(getActivity(), btnSendOldCode, "重新发送", ViewUtils.getAlphaColor(CnSDKParam.getInstance().getThemeColor(), .5f),
                                CnSDKParam.getInstance().getThemeColor(), 60).start();
                    }
                });
            }
        });

        btnSendNewCode.setOnClickListener(new OnThrottleClickListener() {
            @Override
            protected void onThrottleClick(View v) {
                String newPhone = editNewPhone.getText().toString().trim();
                // The new number must be present, match the mobile pattern, and differ from the
                // bound one, checked in that order. Each failure shows its own toast and sends
                // nothing.
                if (TextUtils.isEmpty(newPhone)) {
                    showToastViewWithView("请输入新手机号");
                    return;
                }
                // The pattern accepts 11 digits starting with 1 and a listed second-third digit
                // pair. For example, "13812345678" matches through 3[0-9] followed by eight
                // digits, while "12012345678" fails because 2 is not a listed second digit.
                String phonePatten = "^1(3[0-9]|4[0,1,4-9]|5[0-3,5-9]|6[2,5,6,7]|7[0-8]|8[0-9]|9[0-3,5-9])\\d{8}$";
                if (!Pattern.matches(phonePatten, newPhone)) {
                    showToastViewWithView("请输入正确的手机号");
                    return;
                }
                if (finalCurrentBindPhone.equals(newPhone)) {
                    showToastViewWithView("新旧手机号不能相同");
                    return;
                }
                BranelinSDKLoginManager.getInstance().fetchMobileAuthCode(getActivity(), newPhone, new BranelinSDKCallback<String>() {
                    @Override
                    public void failure(BranelinSDKError branelinSDKError) {
                        removeLoadingView(getActivity());
                    }

                    @Override
                    public void success(String s) {
                        removeLoadingView(getActivity());
                        showToastViewWithView(getActivity().getString(R.string.uicore_authcode_send_succ));
                        ViewUtil.countTimer(getActivity(), btnSendNewCode, "重新发送", ViewUtils.getAlphaColor(CnSDKParam.getInstance().getThemeColor(), .5f),
                                CnSDKParam.getInstance().getThemeColor(), 60).start();
                    }
                });

            }
        });

        btnChangeBindBtn.setOnClickListener(new OnThrottleClickListener() {
            @Override
            protected void onThrottleClick(View v) {
                // Fields are read at tap time. The checks below run in order (new phone, codes, ID
                // number), and the first failure stops the request.
                String oldVerifyCode = editOldVerifyCode.getText().toString().trim();
                String IDCard = editIDCard.getText().toString().trim();
                String newPhone = editNewPhone.getText().toString().trim();
                String newVerifyCode = editNewVerifyCode.getText().toString().trim();

                if (TextUtils.isEmpty(newPhone)) {
                    showToastViewWithView("请输入新手机号");
                    return;
                }
                String phonePatten = "^1(3[0-9]|4[0,1,4-9]|5[0-3,5-9]|6[2,5,6,7]|7[0-8]|8[0-9]|9[0-3,5-9])\\d{8}$";
                if (!Pattern.matches(phonePatten, newPhone)) {
                    showToastViewWithView("请输入正确的手机号");
                    return;
                }
                if (finalCurrentBindPhone.equals(newPhone)) {
                    showToastViewWithView("新旧手机号不能相同");
                    return;
                }
                if (TextUtils.isEmpty(oldVerifyCode) || TextUtils.isEmpty(newVerifyCode)) {
                    showToastViewWithView("请输入验证码");
                    return;
                }
                if (TextUtils.isEmpty(IDCard)) {
                    showToastViewWithView("请输入身份证号");
                    return;
                }
                // 身份证号验证
                String patternIDCard = "^[1-9]\\d{5}(18|19|20|(3\\d))\\d{2}((0[1-9])|(1[0-2]))(([0-2][1-9])|10|20|30|31)\\d{3}[0-9Xx]$";
                // The input is uppercased so a trailing x passes as X. The pattern expects 18
                // characters: a nonzero digit, five digits, a century 18/19/20/3x, two year
                // digits, month 01-12, a day, three digits and a final digit or X.
                if (!IDCard.toUpperCase().matches(patternIDCard)) {
                    baseView.showToastViewWithView("请输入正确的身份证号");
                    return;
                }

                addLoadingView(getActivity());
                // The argument order is old code, new code, old phone, new phone, ID number, all
                // taken from the validated fields above.
                BranelinSDKLoginManager.getInstance().changeBindPhone(new ChangeBindPhoneInfo(getActivity(), oldVerifyCode, newVerifyCode,
                        finalCurrentBindPhone, newPhone, IDCard), new BranelinCoreCallback<String>() {

                    @Override
                    public void failure(BranelinCoreError branelinCoreError) {
                        removeLoadingView(getActivity());
                        // Every failure is logged with the domain code and message. Only
                        // server-domain errors show the server's message; other errors show
                        // nothing, and a null error shows the network toast.
                        if (branelinCoreError != null) {
                            Map<String, Object> params = new HashMap<>();
                            params.put("account_type", "MOBILE");
                            params.put("errorCode", branelinCoreError.getDomainCode());
                            params.put("errorMsg", branelinCoreError.getDomainMessage());
                            BranelinSDKEvents.logCustomEvent("sdk_change_link_failed", params);
                            if (branelinCoreError.getErrorDomain().equals("BranelinErrorDomainServer"))
                                showToastViewWithView(branelinCoreError.getDomainMessage());
                        } else {
                            showToastViewWithView("换绑失败，请检查网络");
                        }
                    }

                    @Override
                    public void success(String s) {
                        Map<String, Object> params = new HashMap<>();
                        params.put("account_type", "MOBILE");
                        BranelinSDKEvents.logCustomEvent("sdk_change_link_succ", params);

                        removeLoadingView(getActivity());
                        removeView(changeBindPhoneView);
                        showToastViewWithView("换绑成功");
                        // A successful rebind logs the user out: the stored login is cleared and
                        // the game receives Logout.
                        BranelinSDKLoginManager.getInstance().clearLoginInfo(getActivity());
                        baseView.notifyUICallback(UIListener.CallBackType.Logout, "");
                    }

                });
            }
        });

        addView(changeBindPhoneView);
    }

    /**
     * 账号已有存档时的提示
     */
    public void showHasLinkUI() {
        // Reuses the agreement popup layout as a one-button notice. Hiding btn0 leaves only the
        // confirm button, which just closes the notice.
        View hasLinkView = View.inflate(getActivity(), R.layout.chn_xieyi_popview, null);
        TextView tv0 = hasLinkView.findViewById(R.id.tv0);
        Button btn0 = hasLinkView.findViewById(R.id.btn0);
        Button btn1 = hasLinkView.findViewById(R.id.btn1);
        tv0.setText("该账号已有游戏存档，暂不支持绑定，请重新选择");
        btn0.setVisibility(View.GONE);
        btn1.setText("确认");
        btn1.setOnClickListener(v -> removeView(hasLinkView));
        addView(hasLinkView);
        BranelinSDKEvents.logCustomEvent("show_archive_tip", null);
    }

    /**
     * Opens the shared form in "手机号绑定" mode with no preset phone, so the number is typed into et0.
     */
    private void onBindPhoneClick(View onBindPhoneView, View v) {

        BranelinSDKEvents.logCustomEvent("click_bind_phone", null);
        removeView(onBindPhoneView);
        showResetPasswordUI("手机号绑定", "");
    }

    /**
     * Rebuilds the binding screen in bind mode. Its back goes to a fresh account center.
     */
    private void onBindPhoneBack(View v) {
        showLoginOtherUI(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAccountCenterUI();
            }
        }, true);
    }

    /**
     * Opens customer service and logs the "mobile" source. The view argument is not read.
     */
    private void launchCustomerService(View onBindPhoneView) {
        BranelinSDKCustomerManager.launchCustomer(getActivity());
        BranelinSDKEvents.logCustomEvent("click_custom", new HashMap() {
            {
                put("from", "mobile");
            }
        });
    }

    /**
     * Same as launchCustomerService but logs "mobileatauth". The TapTap screen uses this one.
     */
    private void launchCustomerService2(View onBindPhoneView) {
        BranelinSDKCustomerManager.launchCustomer(getActivity());
        BranelinSDKEvents.logCustomEvent("click_custom", new HashMap() {
            {
                put("from", "mobileatauth");
            }
        });
    }

    /**
     * Goes back from the password screen to a freshly built SMS-code screen.
     */
    private void returnToPhoneAuth(View onBindPhoneView, View v) {
        removeView(onBindPhoneView);
        showLoginPhoneAuthUI();
    }

    /**
     * With one-key login listed, goes back to it and passes "taptap" when TapTap is usable, so a
     * failure lands on the TapTap screen. Without one-key but with usable TapTap, goes to TapTap.
     * With neither, nothing is shown, which is why showBannerView hides this back button in that
     * case.
     */
    private void returnToLoginOptions(View onBindPhoneView, View v) {
        removeView(onBindPhoneView);
        if (CnSDKParam.getInstance().getMainLoginMethods().contains("一键登录")) {
            showOneKeyLogin(CnSDKParam.getInstance().getMainLoginMethods().contains("Taptap登录")
                    && isTapTapConfigured()
                    && AppUtils.isTapTapChannel(getActivity())
                    ? "taptap" : null);
        } else if (CnSDKParam.getInstance().getMainLoginMethods().contains("Taptap登录")
                && isTapTapConfigured()
                && AppUtils.isTapTapChannel(getActivity())) {
            showTapTapLoginUI();
        }
    }

    /**
     * Only closes the account center. The session stays logged in.
     */
    private void closeAccountCenter(View onBindPhoneView, View v) {
        removeView(onBindPhoneView);
        BranelinSDKEvents.logCustomEvent("close_center", null);
    }

    /**
     * The password screen is built before the phone screen is removed, so the two overlap briefly
     * rather than leaving a gap.
     */
    private void onAccountLoginClick(View loginPhoneAuthUIView, View v) {
        showLoginZhangMiUI();
        removeView(loginPhoneAuthUIView);
        BranelinSDKEvents.logCustomEvent("click_account", null);
    }

    private void onOtherLoginClick(View loginPhoneAuthUIView, View v) {
        removeView(loginPhoneAuthUIView);
        BranelinSDKEvents.logCustomEvent("click_other_login", new HashMap() {
            {
                put("type", "MOBILE");
            }
        });
        // In login mode, the other-methods screen's back rebuilds the SMS-code screen.
        showLoginOtherUI(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoginPhoneAuthUI();
            }
        }, false);
    }

    /**
     * 登录手机号参数设置
     */
    public void showLoginPhoneAuthUI() {
        // One-element arrays act as mutable holders shared by the inner classes. phoneNumber holds
        // the last number a code was sent to, and countDownTimer holds the running resend timer,
        // so only one timer runs at a time.
        final String[] phoneNumber = {""};
        final CountDownTimer[] countDownTimer = new CountDownTimer[1];
        final View loginPhoneAuthUIView = View.inflate(getActivity(), R.layout.chn_login_phone_authcode, null);

        UrlImageView chn_login_phone_authcode_imageView0 = loginPhoneAuthUIView.findViewById(R.id.chn_banner_urlImageView);

        // The "chn_login_phone_authcode" banner decides whether back is offered, depending on the
        // one-key and TapTap settings.
        showBannerView(loginPhoneAuthUIView, "chn_login_phone_authcode");

        // 显示协议View
        showXieYiView(loginPhoneAuthUIView);
        ImageView imageView1 = loginPhoneAuthUIView.findViewById(R.id.xieyi_imageview1);

        UrlImageView miniLogo = loginPhoneAuthUIView.findViewById(R.id.mini_logo);
        // The mini logo uses GONE, not INVISIBLE, when no URL is configured, so it takes no space
        // at all.
        String m_logo_url = CnSDKParam.getInstance().getLogin_mini_logo();
        if (TextUtils.isEmpty(m_logo_url)) {
            miniLogo.setVisibility(View.GONE);
        } else {
            miniLogo.setVisibility(View.VISIBLE);
            miniLogo.setImageURL(m_logo_url);
        }


        EditText editText0 = loginPhoneAuthUIView.findViewById(R.id.edittext0);
        loginPhoneAuthUI_button0 = loginPhoneAuthUIView.findViewById(R.id.button0);
        // 设置按钮颜色
        ViewUtils.ShapeStats shapeStats0 = new ViewUtils.ShapeStats(CnSDKParam.getInstance().getThemeColor(),
                0, 0, 0);
        ViewUtils.setShapeProperties(loginPhoneAuthUI_button0, shapeStats0);


        TextView textView3 = loginPhoneAuthUIView.findViewById(R.id.textView3);
        TextView textView4 = loginPhoneAuthUIView.findViewById(R.id.textView4);
        TextView textView5 = loginPhoneAuthUIView.findViewById(R.id.textView5);

        // Without either password method, both the account-login link and textView5 are hidden.
        if (!CnSDKParam.getInstance().getMainLoginMethods().contains("账号密码登录")
                && !CnSDKParam.getInstance().getMainLoginMethods().contains("手机密码登录")) {
            textView3.setVisibility(View.GONE);
            textView5.setVisibility(View.GONE);
        }

        chn_login_phone_authcode_tv_kefu = loginPhoneAuthUIView.findViewById(R.id.chn_login_phone_authcode_tv_kefu);

        loginPhoneAuthUI_linear0 = loginPhoneAuthUIView.findViewById(R.id.linear0);
        loginPhoneAuthUI_include0 = loginPhoneAuthUIView.findViewById(R.id.include0);

        //验证码输入UI
        View authcodeUIView = View.inflate(getActivity(), R.layout.chn_authcode, null);

        // The code-entry screen is a separate view built now. It is swapped in after a successful
        // send and keeps its state when the user goes back and forth.
        TextView tvPhoneNo = authcodeUIView.findViewById(R.id.tv0);
        TextView tv1 = authcodeUIView.findViewById(R.id.tv1);
        // tv1 gets a theme-colored 1-unit border with no fill or radius. The other three digit
        // boxes rely on the layout for their frames.
        ViewUtils.ShapeStats shapeStats = new ViewUtils.ShapeStats(0, CnSDKParam.getInstance().getThemeColor(), 1, 0);
        ViewUtils.setShapeProperties(tv1, shapeStats);

        TextView tv2 = authcodeUIView.findViewById(R.id.tv2);
        TextView tv3 = authcodeUIView.findViewById(R.id.tv3);
        TextView tv4 = authcodeUIView.findViewById(R.id.tv4);
        tv1.setTextColor(CnSDKParam.getInstance().getThemeColor());
        tv2.setTextColor(CnSDKParam.getInstance().getThemeColor());
        tv3.setTextColor(CnSDKParam.getInstance().getThemeColor());
        tv4.setTextColor(CnSDKParam.getInstance().getThemeColor());

        EditText et0 = authcodeUIView.findViewById(R.id.et0);

        Button btn0 = authcodeUIView.findViewById(R.id.btn0);

        // 如果没有三方登录就隐藏更多方式登录
        boolean noThirdLogin = true;
        List<String> thirdLoginMethodList = CnSDKParam.getInstance().getThirdLoginMethods();
        // Any listed WeChat or guest login, or a configured TapTap login, keeps the "more methods"
        // link visible.
        for (String s : thirdLoginMethodList) {
            if ("微信登录".equalsIgnoreCase(s)) {
                noThirdLogin = false;
            }
            if ("游客登录".equalsIgnoreCase(s)) {
                noThirdLogin = false;
            }
            if (CnSDKParam.getInstance().getThirdLoginMethods().contains("Taptap登录") && isTapTapConfigured()) {
                noThirdLogin = false;
            }
        }
        if (noThirdLogin) {
            // With no third-party methods, both the link and textView5 are hidden.
            textView4.setVisibility(View.GONE);
            textView5.setVisibility(View.GONE);
        }

        textView3.setOnClickListener(v -> onAccountLoginClick(loginPhoneAuthUIView, v));
        textView4.setOnClickListener(v -> onOtherLoginClick(loginPhoneAuthUIView, v));

        loginPhoneAuthUI_button0.setOnClickListener(new OnThrottleClickListener() {
            @Override
            protected void onThrottleClick(View v) {
                BranelinSDKEvents.logCustomEvent("click_mobile_login", null);
                // A new code is requested when the code screen's button already reads "重新发送" or
                // the typed number differs from the last number sent. Otherwise it just swaps back
                // to the code screen without a new request.
                if ("重新发送".equals(btn0.getText().toString()) || !phoneNumber[0].equals(editText0.getText().toString().trim())) {
                    // 输入的手机号是否发生改变
                    String inputPhone = editText0.getText().toString().trim();

                    //电话号码验证
                    String phoneCompile = "^1(3[0-9]|4[0,1,4-9]|5[0-3,5-9]|6[2,5,6,7]|7[0-8]|8[0-9]|9[0-3,5-9])\\d{8}$";
                    // The phone is validated before the agreement check, so a bad number shows its
                    // own toast even when the box is unchecked.
                    if (!Pattern.matches(phoneCompile, inputPhone)) {
                        showToastViewWithView("请输入正确的手机号");
                        return;
                    }

                    //未勾选协议时先提示
                    if (!isReadPrivacy) {
                        // The confirm callback only repaints the checkbox. The user has to tap the
                        // button again to actually send the code.
                        showXieYIPopView(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ViewUtils.setVectorDrawableLayerColors(imageView1,
                                        new int[]{R.drawable.vector_xuanzhong1, R.drawable.vector_xuanzhong2}
                                        , CnSDKParam.getInstance().getThemeColor());
                            }
                        });
                        return;
                    }
                    //发验证码
                    addLoadingView(getActivity());
                    BranelinSDKEvents.logCustomEvent("click_got_code", new HashMap() {
                        {
                            put("type", "phone");
                            put("from", "code");
                        }
                    });
                    BranelinSDKLoginManager.getInstance().fetchMobileAuthCode(getActivity(), inputPhone, new BranelinSDKCallback<String>() {
                        @Override
                        public void failure(BranelinSDKError sdkError) {
                            removeLoadingView(getActivity());
                        }

                        @Override
                        public void success(String s) {
                            // The number is recorded only after a successful send. A failed send
                            // keeps the previous number, so the next tap retries.
                            phoneNumber[0] = inputPhone;
                            // Any previous countdown is cancelled before a new one starts, so two
                            // timers never fight over the same button.
                            if (countDownTimer[0] != null) {
                                countDownTimer[0].cancel();
                            }
                            showToastViewWithView("发送验证码成功");
                            ViewUtil.hideKeyboard(getActivity());
                            btn0.setText("重新发送");
                            countDownTimer[0] = ViewUtil.countTimer(getActivity(), btn0, "重新发送", 0xffd9d9d9, 0xff404040, 60);
                            countDownTimer[0].start();
                            removeLoadingView(getActivity());
                            // On success the phone screen is swapped for the code screen, and the
                            // masked number confirms where the code went.
                            removeView(loginPhoneAuthUIView);
                            addView(authcodeUIView);
                            BranelinSDKEvents.logCustomEvent("show_code", null);
                            // Example: phoneNumber "13812345678" shows "已发送至 138****5678".
                            tvPhoneNo.setText("已发送至 " + phoneNumber[0].substring(0, 3) + "****" + phoneNumber[0].substring(phoneNumber[0].length() - 4));
                        }
                    });

                } else {
                    // Same number and no resend state, so the code screen is shown again without
                    // sending another code.
                    removeView(loginPhoneAuthUIView);
                    addView(authcodeUIView);
                    BranelinSDKEvents.logCustomEvent("show_code", null);
                }
            }
        });

        btn0.setOnClickListener(new OnThrottleClickListener() {
            @Override
            protected void onThrottleClick(View v) {

                addLoadingView(getActivity());
                BranelinSDKEvents.logCustomEvent("click_got_code", new HashMap() {
                    {
                        put("type", "phone");
                        put("from", "code");
                    }
                });
                // Resend always targets phoneNumber[0], the last number a code was successfully
                // sent to, not the current contents of the phone field.
                BranelinSDKLoginManager.getInstance().fetchMobileAuthCode(getActivity(), phoneNumber[0], new BranelinSDKCallback<String>() {
                    @Override
                    public void failure(BranelinSDKError sdkError) {
                        removeLoadingView(getActivity());
                    }

                    @Override
                    public void success(String s) {
                        removeLoadingView(getActivity());
                        if (countDownTimer[0] != null) {
                            countDownTimer[0].cancel();
                        }
                        showToastViewWithView("发送验证码成功");
                        countDownTimer[0] = ViewUtil.countTimer(getActivity(), btn0, "重新发送", 0xffd9d9d9, 0xff404040, 60);
                        countDownTimer[0].start();
                    }
                });
            }
        });

        // Going back re-applies the banner image on the phone screen and re-adds the same view
        // instance, so the typed number is kept.
        showTitleView(authcodeUIView, "请输入短信验证码", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeView(authcodeUIView);

                String login_banner_url = null;
                if (baseView.isLandScape) {
                    login_banner_url = CnSDKParam.getInstance().getLogin_bg_url_H();
                } else {
                    login_banner_url = CnSDKParam.getInstance().getLogin_bg_url_V();
                }
                if (TextUtils.isEmpty(login_banner_url)) {
                    chn_login_phone_authcode_imageView0.setVisibility(View.INVISIBLE);
                } else {
                    chn_login_phone_authcode_imageView0.setVisibility(View.VISIBLE);
                    chn_login_phone_authcode_imageView0.setImageURL(login_banner_url);
                }
                addView(loginPhoneAuthUIView);
            }
        });

        TextView[] textViews = {tv1, tv2, tv3, tv4};
        et0.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The trimmed input drives both the digit boxes and the request.
                String authcode = s.toString().trim();
                // 逐位显示验证码
                for (int i = 0; i < textViews.length; i++) {
                    // Spreads the first four characters across the boxes. For example, "12" fills
                    // tv1 and tv2 and clears tv3 and tv4.
                    textViews[i].setText(i < authcode.length() ? String.valueOf(authcode.charAt(i)) : "");
                }
                // 最后一位填满后登录
                if (TextUtils.isEmpty(tv4.getText())) {
                    // Nothing is sent until the fourth box is filled. Input longer than four
                    // characters is sent whole, because authcode is the full string.
                    return;
                }
                addLoadingView(getActivity());
                // Uses the number the code was sent to, not the current phone field, so editing
                // the field afterwards has no effect here.
                LoginWithMobileRequest loginWithMobileRequest = new LoginWithMobileRequest(
                        phoneNumber[0], authcode, "", false
                );
                BranelinSDKLoginManager.getInstance().loginWithMobile(getActivity(), loginWithMobileRequest, new BranelinSDKCallback<BranelinSDKLoginResult>() {
                    @Override
                    public void failure(BranelinSDKError e) {
                        removeLoadingView(getActivity());
                    }

                    @Override
                    public void success(BranelinSDKLoginResult loginResult) {
                        BranelinSDKAccessToken accessToken = loginResult.getAccessToken();
                        removeLoadingView(getActivity());
                        // The resend timer is stopped once logged in, so it no longer updates a
                        // removed button.
                        if (countDownTimer[0] != null) {
                            countDownTimer[0].cancel();
                        }
                        removeView(authcodeUIView);
                        loginSucc(accessToken, BranelinSDKAccountType.Mobile);
                        // The number is saved to the account history after the success handling.
                        HistoryAccount.saveAccount(getActivity(), phoneNumber[0], "");
                    }
                });
            }
        });
        addView(loginPhoneAuthUIView);
    }


    /**
     * 账号密码登录
     */
    public void showLoginZhangMiUI() {
        // Handles both password login and account-name login; the choice between them is made at
        // tap time from the main methods list.
        View zhangMiView = View.inflate(getActivity(), R.layout.chn_login_zhangmi, null);
        EditText editText0 = zhangMiView.findViewById(R.id.edittext0);
        EditText editText1 = zhangMiView.findViewById(R.id.edittext1);

        TextView textView0 = zhangMiView.findViewById(R.id.button0);
        ViewUtils.ShapeStats shapeStats0 = new ViewUtils.ShapeStats(CnSDKParam.getInstance().getThemeColor(), 0, 0,
                0);
        ViewUtils.setShapeProperties(textView0, shapeStats0);

        TextView textViewMingChen = zhangMiView.findViewById(R.id.textView3);
        TextView textViewZhuMa = zhangMiView.findViewById(R.id.textView4);


        // These assignments overwrite the fields that pointed at the phone screen, so after this
        // they refer to the password screen.
        loginPhoneAuthUI_linear0 = zhangMiView.findViewById(R.id.linear0);
        loginPhoneAuthUI_include0 = zhangMiView.findViewById(R.id.include0);

        showBannerView(zhangMiView, "chn_login_zhangmi");
        // 显示协议View
        showXieYiView(zhangMiView);
        ImageView imageView1 = zhangMiView.findViewById(R.id.xieyi_imageview1);

        ImageView iv0 = zhangMiView.findViewById(R.id.iv0);
        ImageView iv4 = zhangMiView.findViewById(R.id.iv4);
        ListView listview0 = zhangMiView.findViewById(R.id.listview0);

        editText1.setTransformationMethod(PasswordTransformationMethod.getInstance());
        editText1.setTransformationMethod(PasswordTransformationMethod.getInstance());
        // The eye state starts false, meaning the password is hidden. Each tap flips it, swaps the
        // icon and switches between showing and masking the text.
        boolean[] iv4On = new boolean[1];
        iv4.setOnClickListener((View v) -> {
            iv4On[0] = !iv4On[0];
            TransformationMethod transFoeImp_1;
            if (iv4On[0]) {
                iv4.setImageResource(R.drawable.icon_eye);
                transFoeImp_1 = HideReturnsTransformationMethod.getInstance();
            } else {
                iv4.setImageResource(R.drawable.v2_icon_close);
                transFoeImp_1 = PasswordTransformationMethod.getInstance();
            }
            // ViewUtil applies the transformation to editText1 together with cursor handling, so
            // the caret stays usable after the switch.
            ViewUtil.setCursorPosition(editText1, transFoeImp_1);
        });

        // setFlags replaces all paint flags, so anti-aliasing is turned back on right after it.
        textViewMingChen.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        textViewMingChen.getPaint().setAntiAlias(true);// 抗锯齿

        //注册
        textViewMingChen.setOnClickListener(v -> onRegisterClick(zhangMiView, v));
        //忘记密码
        textViewZhuMa.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        textViewZhuMa.getPaint().setAntiAlias(true);
        textViewZhuMa.setOnClickListener(v -> onForgetPasswordClick(zhangMiView, v));

        textView0.setOnClickListener(new OnThrottleClickListener() {
            @Override
            protected void onThrottleClick(View v) {
                String account = editText0.getText().toString().trim();
                String password = editText1.getText().toString().trim();
                // The password is checked before the agreement box, and the account format is
                // checked after it.
                if (StringUtil.isBlank(password)) {
                    showToastViewWithView("密码不能为空");
                    return;
                } else {
                    //密码验证  密码必须是6-16位，且不能全为同一类字符
                    String phoneCompile = "^(?![0-9]+$)(?![a-z]+$)(?![A-Z]+$)(?!([^(0-9a-zA-Z)])+$).{6,16}$";
                    // The pattern needs 6 to 16 characters that are not all digits, all lowercase
                    // or all uppercase letters. For example, "abc123" passes, "123456" fails as
                    // all digits, and "Ab1" fails on length.
                    if (!password.matches(phoneCompile)) {
                        showToastViewWithView(getActivity().getString(R.string.uicore_reg_pass));
                        return;
                    }
                }

                //未勾选协议时先提示
                if (!isReadPrivacy) {
                    // As on the phone screen, confirming only ticks the box. The login needs
                    // another tap.
                    showXieYIPopView(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ViewUtils.setVectorDrawableLayerColors(imageView1,
                                    new int[]{R.drawable.vector_xuanzhong1, R.drawable.vector_xuanzhong2}
                                    , CnSDKParam.getInstance().getThemeColor());
                        }
                    });
                    return;
                }

                // When "手机密码登录" is listed, the account field must be a phone number, even if
                // "账号密码登录" is also listed. Account login is used only when phone-password login is
                // absent.
                if (CnSDKParam.getInstance().getMainLoginMethods().contains("手机密码登录")) {
                    BranelinSDKEvents.logCustomEvent("click_account_login", new HashMap() {
                        {
                            put("from", "mobile");
                        }
                    });
                    //电话号码验证
                    String phoneCompile = "^1(3[0-9]|4[0,1,4-9]|5[0-3,5-9]|6[2,5,6,7]|7[0-8]|8[0-9]|9[0-3,5-9])\\d{8}$";
                    if (!Pattern.matches(phoneCompile, account)) {
                        showToastViewWithView("请输入正确的手机号");
                        return;
                    }

                    //手机号登录
                    addLoadingView(getActivity());
                    // Phone plus password with an empty code, so the request authenticates by
                    // password.
                    LoginWithMobileRequest loginWithMobileRequest = new LoginWithMobileRequest(
                            account, "", password, false
                    );

                    BranelinSDKLoginManager.getInstance().loginWithMobile(getActivity(), loginWithMobileRequest, new BranelinSDKCallback<BranelinSDKLoginResult>() {
                        @Override
                        public void failure(final BranelinSDKError e) {
                            removeLoadingView(getActivity());
                        }

                        @Override
                        public void success(BranelinSDKLoginResult loginResult) {
                            BranelinSDKAccessToken accessToken = loginResult.getAccessToken();
                            removeLoadingView(getActivity());
                            removeView(zhangMiView);
                            loginSucc(accessToken, BranelinSDKAccountType.Mobile);
                            HistoryAccount.saveAccount(getActivity(), account, "");
                        }
                    });


                } else {
                    BranelinSDKEvents.logCustomEvent("click_account_login", new HashMap() {
                        {
                            put("from", "account");
                        }
                    });
                    //账号登录
                    addLoadingView(getActivity());

                    // The third argument is true for a plain login. The register path sets
                    // createAccount separately.
                    LoginWithAccountRequest loginWithAccountRequest = new LoginWithAccountRequest(account, password, true);
                    BranelinSDKLoginManager.getInstance().loginWithAccount(getActivity(), loginWithAccountRequest, new BranelinSDKCallback<BranelinSDKLoginResult>() {
                        @Override
                        public void failure(final BranelinSDKError e) {
                            removeLoadingView(getActivity());
                        }

                        @Override
                        public void success(BranelinSDKLoginResult loginResult) {
                            BranelinSDKAccessToken accessToken = loginResult.getAccessToken();
                            removeLoadingView(getActivity());
                            removeView(zhangMiView);
                            loginSucc(accessToken, BranelinSDKAccountType.Account);
                            HistoryAccount.saveAccount(getActivity(), account, "");
                        }
                    });
                }
            }
        });

        // Loads the saved accounts, prefills the first one and wires the dropdown arrow. This is
        // done before addView.
        showHistoryAccount(editText0, iv0, listview0, HistoryAccount.getHistoryAccount(getActivity()));

        addView(zhangMiView);
        BranelinSDKEvents.logCustomEvent("show_account_login", null);
    }

    /**
     * Opens the shared form in "账号注册" mode before removing the password screen.
     */
    private void onRegisterClick(View zhangMiView, View v) {
        showResetPasswordUI("账号注册", "");
        removeView(zhangMiView);
        BranelinSDKEvents.logCustomEvent("click_register", null);
    }

    /**
     * Opens the shared form in "忘记密码" mode. Its back and its success path both rebuild the
     * password screen.
     */
    private void onForgetPasswordClick(View zhangMiView, View v) {
        showResetPasswordUI("忘记密码", "");
        removeView(zhangMiView);
        BranelinSDKEvents.logCustomEvent("click_forget_password", null);
    }

    /**
     * Used as the register form's back action. It builds a new password screen, because the old
     * one was removed.
     */
    private void returnToZhangMiLogin(View resetPwdUIView) {
        showLoginZhangMiUI();
    }

    /**
     * 手机号绑定、修改/设置密码、忘记密码、账号注册
     */
    public void showResetPasswordUI(String titleStr, final String phone) {
        // One form serves four modes chosen by titleStr: phone binding, change/set password,
        // forgot password and register. phone, when non-blank, replaces what the user types in
        // et0.
        View resetPasswordView = View.inflate(getActivity(), R.layout.chn_resetpassword, null);
        EditText et0 = resetPasswordView.findViewById(R.id.et0);
        EditText et1 = resetPasswordView.findViewById(R.id.et1);
        EditText et2 = resetPasswordView.findViewById(R.id.et2);
        EditText et3 = resetPasswordView.findViewById(R.id.et3);
        Button btn1 = resetPasswordView.findViewById(R.id.btn1);
        btn1.setTextColor(CnSDKParam.getInstance().getThemeColor());

        Button btn0 = resetPasswordView.findViewById(R.id.btn0);
        //背景
        ViewUtils.ShapeStats shapeStats0 = new ViewUtils.ShapeStats(CnSDKParam.getInstance().getThemeColor(), 0, 0,
                0);
        ViewUtils.setShapeProperties(btn0, shapeStats0);

        ImageView iv4 = resetPasswordView.findViewById(R.id.iv4);
        ImageView iv5 = resetPasswordView.findViewById(R.id.iv5);
        View in1 = resetPasswordView.findViewById(R.id.in1);
        RelativeLayout rl0 = resetPasswordView.findViewById(R.id.rl0);
        RelativeLayout rl1 = resetPasswordView.findViewById(R.id.rl1);
        RelativeLayout rl2 = resetPasswordView.findViewById(R.id.rl2);
        RelativeLayout rl3 = resetPasswordView.findViewById(R.id.rl3);
        TextView textView16 = resetPasswordView.findViewById(R.id.textView16);

        ImageView imageView1 = resetPasswordView.findViewById(R.id.xieyi_imageview1);


        // Both password fields start masked, and each has its own independent eye toggle.
        et2.setTransformationMethod(PasswordTransformationMethod.getInstance());
        et3.setTransformationMethod(PasswordTransformationMethod.getInstance());

        boolean[] iv4On = new boolean[1];
        iv4.setOnClickListener((View v) -> {
            iv4On[0] = !iv4On[0];
            TransformationMethod transFoeImp_1;
            if (iv4On[0]) {
                iv4.setImageResource(R.drawable.icon_eye);
                transFoeImp_1 = HideReturnsTransformationMethod.getInstance();
            } else {
                iv4.setImageResource(R.drawable.v2_icon_close);
                transFoeImp_1 = PasswordTransformationMethod.getInstance();
            }
            ViewUtil.setCursorPosition(et2, transFoeImp_1);
        });
        boolean[] iv5On = new boolean[1];
        iv5.setOnClickListener((View v) -> {
            iv5On[0] = !iv5On[0];
            TransformationMethod transFoeImp_1;
            if (iv5On[0]) {
                iv5.setImageResource(R.drawable.icon_eye);
                transFoeImp_1 = HideReturnsTransformationMethod.getInstance();
            } else {
                iv5.setImageResource(R.drawable.v2_icon_close);
                transFoeImp_1 = PasswordTransformationMethod.getInstance();
            }
            ViewUtil.setCursorPosition(et3, transFoeImp_1);
        });

        // Any title other than these four leaves btn0 without a click listener.
        switch (titleStr) {
            case "手机号绑定":
                showTitleView(resetPasswordView, titleStr, (View view) -> {
                    onBindPhoneBack(view);
                });
                BranelinSDKEvents.logCustomEvent("show_bind_phone", null);
                btn0.setText("绑定");
                // Binding needs only the phone and the code, so the password rows and the
                // agreement row are hidden.
                in1.setVisibility(View.GONE);
                rl2.setVisibility(View.GONE);
                rl3.setVisibility(View.GONE);
                rl1.setVisibility(View.VISIBLE);
                textView16.setVisibility(View.GONE);


                btn0.setOnClickListener(new OnThrottleClickListener() {
                    @Override
                    protected void onThrottleClick(View v) {
                        BranelinSDKEvents.logCustomEvent("click_bind_phone_confirm", null);
                        String phoneValue = "";
                        // A non-blank phone argument takes precedence over the typed number, which
                        // covers callers that already know the number.
                        if (StringUtil.isBlank(phone)) {
                            phoneValue = et0.getText().toString().trim();
                        } else {
                            phoneValue = phone;
                        }
                        String phoneCompile = "^1(3[0-9]|4[0,1,4-9]|5[0-3,5-9]|6[2,5,6,7]|7[0-8]|8[0-9]|9[0-3,5-9])\\d{8}$";
                        if (!Pattern.matches(phoneCompile, phoneValue)) {
                            showToastViewWithView("请输入正确的手机号");
                            return;
                        }
                        String authcode = et1.getText().toString().trim();
                        String pass1 = et2.getText().toString().trim();
                        String pass2 = et3.getText().toString().trim();
                        if (StringUtil.isBlank(authcode)) {
                            showToastViewWithView(getActivity().getString(R.string.uicore_authcode_isblank));
                            return;
                        }

                        //绑定
                        addLoadingView(getActivity());
                        // Links the number with the entered code. The passwords read above are not
                        // part of this request.
                        LinkWithMobileRequest linkWithMobileRequest = new LinkWithMobileRequest(phoneValue, authcode);
                        BranelinSDKLoginManager.getInstance().linkMobile(getActivity(), linkWithMobileRequest, new BranelinSDKCallback<LinkResult>() {
                            @Override
                            public void failure(BranelinSDKError linkError) {
                                removeLoadingView(getActivity());
                            }

                            @Override
                            public void success(LinkResult linkSuccess) {
                                baseView.notifyUICallback(UIListener.CallBackType.LinkSuccessful, "MOBILE");
                                showToastViewWithView("绑定成功");
                                removeLoadingView(getActivity());
                                removeView(resetPasswordView);
                                // After binding, the binding screen is rebuilt so the phone row
                                // shows as bound. Its back goes to the account center.
                                showLoginOtherUI(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        showAccountCenterUI();
                                    }
                                }, true);
                            }
                        });
                    }
                });

                break;
            case "修改密码":
            case "设置密码":
                showTitleView(resetPasswordView, titleStr, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showAccountCenterUI();
                    }
                });
                // With a phone, it is shown masked and the code path below resets by phone.
                // Without one, the phone and code rows are hidden, et2 asks for the old password,
                // and changePassword is used instead.
                if (!StringUtil.isBlank(phone)) {
                    et0.setText(phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4));
                } else {
                    rl0.setVisibility(View.GONE);
                    rl1.setVisibility(View.GONE);
                    et2.setHint("请输入旧密码");
                }
                // et0 is display-only here. The request reads the phone argument, not the field.
                et0.setFocusable(false);
                et0.setFocusableInTouchMode(false);
                BranelinSDKEvents.logCustomEvent("show_reset_password", null);
                btn0.setText("确认");
                in1.setVisibility(View.GONE);
                btn0.setOnClickListener(new OnThrottleClickListener() {
                    @Override
                    protected void onThrottleClick(View v) {
                        BranelinSDKEvents.logCustomEvent("click_reset_confirm", null);
                        String authcode = et1.getText().toString().trim();
                        String pass1 = et2.getText().toString().trim();
                        String pass2 = et3.getText().toString().trim();
                        // Both password fields must be non-blank in either sub-mode before the
                        // format check.
                        if (StringUtil.isBlank(pass1) || StringUtil.isBlank(pass2)) {
                            showToastViewWithView(getActivity().getString(R.string.uicore_pwd_isblank));
                            return;
                        }
                        //密码验证  密码必须是6-16位，且不能全为同一类字符
                        String passwordCompile = "^(?![0-9]+$)(?![a-z]+$)(?![A-Z]+$)(?!([^(0-9a-zA-Z)])+$).{6,16}$";
                        if (!(StringUtil.isBlank(phone) ? pass2 : pass1).matches(passwordCompile)) {
                            showToastViewWithView(getActivity().getString(R.string.uicore_reg_pass));
                            return;
                        }

                        // Without a phone, ChangePasswordRequest gets et2 then et3. The format
                        // rule above applies to et3 here.
                        if (StringUtil.isBlank(phone)) {
                            // 不带手机号时用旧密码修改密码
                            addLoadingView(getActivity());
                            // The arguments are et2 (the old password) then et3.
                            ChangePasswordRequest changePasswordRequest = new ChangePasswordRequest(pass1, pass2);
                            BranelinSDKLoginManager.getInstance().changePassword(getActivity(), changePasswordRequest, new BranelinSDKCallback<String>() {
                                @Override
                                public void failure(BranelinSDKError branelinSDKError) {
                                    removeLoadingView(getActivity());
                                }

                                @Override
                                public void success(String s) {
                                    removeLoadingView(getActivity());
                                    showToastViewWithView(getActivity().getString(R.string.uicore_Reset_password_successfully_please_log_in_again));
                                    removeView(resetPasswordView);
                                    showAccountCenter();
                                }
                            });
                        } else {
                            //验证验证码
                            if (StringUtil.isBlank(authcode)) {
                                // In the phone sub-mode the code must be present and both new
                                // passwords must match.
                                showToastViewWithView(getActivity().getString(R.string.uicore_authcode_isblank));
                                return;
                            }

                            if (!pass1.equals(pass2)) {
                                showToastViewWithView(getActivity().getString(R.string.uicore_pwd_different));
                                return;
                            }
                            addLoadingView(getActivity());
                            // Resets by phone and code. Both reset paths then reopen the account
                            // center, which fetches the linked accounts again.
                            BranelinSDKLoginManager.getInstance().resetPasswordWithMobile(getActivity(), phone, authcode, pass1, new BranelinSDKCallback<String>() {
                                @Override
                                public void failure(BranelinSDKError branelinSDKError) {
                                    removeLoadingView(getActivity());
                                }

                                @Override
                                public void success(String s) {
                                    removeLoadingView(getActivity());
                                    showToastViewWithView(getActivity().getString(R.string.uicore_Reset_password_successfully_please_log_in_again));
                                    removeView(resetPasswordView);
                                    showAccountCenter();
                                }
                            });
                        }
                    }
                });
                break;
            case "忘记密码":
                // Back goes to a fresh password screen. Success ends there as well after the
                // toast.
                showTitleView(resetPasswordView, titleStr, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLoginZhangMiUI();
                    }
                });
                BranelinSDKEvents.logCustomEvent("show_forget_password", null);
                btn0.setText("确认");
                in1.setVisibility(View.GONE);
                btn0.setOnClickListener(new OnThrottleClickListener() {
                    @Override
                    protected void onThrottleClick(View v) {
                        BranelinSDKEvents.logCustomEvent("click_password_confirm", null);
                        String phoneValue = "";
                        // The checks run in order: phone, code, both passwords present, format of
                        // the first password, then equality. For example, "abc123" and "abc124"
                        // pass the format check but fail on mismatch.
                        if (StringUtil.isBlank(phone)) {
                            phoneValue = et0.getText().toString().trim();
                        } else {
                            phoneValue = phone;
                        }
                        String phoneCompile = "^1(3[0-9]|4[0,1,4-9]|5[0-3,5-9]|6[2,5,6,7]|7[0-8]|8[0-9]|9[0-3,5-9])\\d{8}$";
                        if (!Pattern.matches(phoneCompile, phoneValue)) {
                            showToastViewWithView("请输入正确的手机号");
                            return;
                        }
                        String authcode = et1.getText().toString().trim();
                        String pass1 = et2.getText().toString().trim();
                        String pass2 = et3.getText().toString().trim();
                        if (StringUtil.isBlank(authcode)) {
                            showToastViewWithView(getActivity().getString(R.string.uicore_authcode_isblank));
                            return;
                        }
                        if (StringUtil.isBlank(pass1) || StringUtil.isBlank(pass2)) {
                            showToastViewWithView(getActivity().getString(R.string.uicore_pwd_isblank));
                            return;
                        }
                        //密码验证  密码必须是6-16位，且不能全为同一类字符
                        String patten = "^(?![0-9]+$)(?![a-z]+$)(?![A-Z]+$)(?!([^(0-9a-zA-Z)])+$).{6,16}$";
                        if (!pass1.matches(patten)) {
                            showToastViewWithView(getActivity().getString(R.string.uicore_reg_pass));
                            return;
                        }
                        if (!pass1.equals(pass2)) {
                            showToastViewWithView(getActivity().getString(R.string.uicore_pwd_different));
                            return;
                        }

                        //重置密码
                        addLoadingView(getActivity());
                        BranelinSDKLoginManager.getInstance().resetPasswordWithMobile(getActivity(), phoneValue, authcode, pass1, new BranelinSDKCallback<String>() {
                            @Override
                            public void failure(BranelinSDKError branelinSDKError) {
                                removeLoadingView(getActivity());
                            }

                            @Override
                            public void success(String s) {
                                removeLoadingView(getActivity());
                                showToastViewWithView(getActivity().getString(R.string.uicore_Reset_password_successfully_please_log_in_again));
                                removeView(resetPasswordView);
                                showLoginZhangMiUI();
                            }
                        });
                    }
                });

                break;
            case "账号注册":
                // When account login is listed, et0 takes an account name and the code row is
                // hidden. The same block repeats after showXieYiView below.
                if (CnSDKParam.getInstance().getMainLoginMethods().contains("账号密码登录")) {
                    et0.setHint("请输入账号");
                    rl1.setVisibility(View.GONE);
                }
                showTitleView(resetPasswordView, titleStr, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        returnToZhangMiLogin(v);
                    }
                });
                BranelinSDKEvents.logCustomEvent("show_register", null);
                //协议的显示
                btn0.setText("注册");
                in1.setVisibility(View.VISIBLE);
                // Registration is the only mode with the agreement row. showXieYiView also resets
                // isReadPrivacy to false.
                showXieYiView(resetPasswordView);

                if (CnSDKParam.getInstance().getMainLoginMethods().contains("账号密码登录")) {
                    et0.setHint("请输入账号");
                    rl1.setVisibility(View.GONE);
                }

                btn0.setOnClickListener(new OnThrottleClickListener() {
                    @Override
                    protected void onThrottleClick(View v) {
                        // Decided at tap time: account registration when "账号密码登录" is listed,
                        // otherwise phone registration that needs a valid number and a code.
                        boolean isAccountRegister = CnSDKParam.getInstance().getMainLoginMethods().contains("账号密码登录");
                        String account = et0.getText().toString().trim();
                        String authcode = et1.getText().toString().trim();
                        String pass1 = et2.getText().toString().trim();
                        String pass2 = et3.getText().toString().trim();

                        if (!isAccountRegister) {
                            //手机号注册需要验证码
                            String phoneCompile = "^1(3[0-9]|4[0,1,4-9]|5[0-3,5-9]|6[2,5,6,7]|7[0-8]|8[0-9]|9[0-3,5-9])\\d{8}$";
                            if (!Pattern.matches(phoneCompile, account)) {
                                showToastViewWithView("请输入正确的手机号");
                                return;
                            }
                            if (StringUtil.isBlank(authcode)) {
                                showToastViewWithView(getActivity().getString(R.string.uicore_authcode_isblank));
                                return;
                            }
                        }

                        if (StringUtil.isBlank(pass1) || StringUtil.isBlank(pass2)) {
                            showToastViewWithView(getActivity().getString(R.string.uicore_pwd_isblank));
                            return;
                        }
                        //密码验证  密码必须是6-16位，且不能全为同一类字符
                        String patten = "^(?![0-9]+$)(?![a-z]+$)(?![A-Z]+$)(?!([^(0-9a-zA-Z)])+$).{6,16}$";
                        if (!pass1.matches(patten)) {
                            showToastViewWithView(getActivity().getString(R.string.uicore_reg_pass));
                            return;
                        }
                        if (!pass1.equals(pass2)) {
                            showToastViewWithView(getActivity().getString(R.string.uicore_pwd_different));
                            return;
                        }

                        //未勾选协议时先提示
                        if (!isReadPrivacy) {
                            // The agreement check comes last, after every field check, so field
                            // errors are reported first.
                            showXieYIPopView(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ViewUtils.setVectorDrawableLayerColors(imageView1,
                                            new int[]{R.drawable.vector_xuanzhong1, R.drawable.vector_xuanzhong2}
                                            , CnSDKParam.getInstance().getThemeColor());
                                }
                            });
                            return;
                        }
                        addLoadingView(getActivity());
                        // One callback serves both branches. The account type passed to loginSucc
                        // and the history entry both come from the registration kind.
                        BranelinSDKCallback<BranelinSDKLoginResult> registerCallback = new BranelinSDKCallback<BranelinSDKLoginResult>() {
                            @Override
                            public void failure(final BranelinSDKError e) {
                                removeLoadingView(getActivity());
                            }

                            @Override
                            public void success(BranelinSDKLoginResult loginResult) {
                                BranelinSDKAccessToken accessToken = loginResult.getAccessToken();
                                removeLoadingView(getActivity());
                                removeView(resetPasswordView);
                                loginSucc(accessToken, isAccountRegister ? BranelinSDKAccountType.Account : BranelinSDKAccountType.Mobile);
                                HistoryAccount.saveAccount(getActivity(), account, "");
                            }
                        };
                        if (isAccountRegister) {
                            LoginWithAccountRequest loginWithAccountRequest = new LoginWithAccountRequest(account, pass1, true);
                            // Account registration uses the login request with createAccount
                            // enabled.
                            loginWithAccountRequest.setCreateAccount(true); // registering makes the account
                            BranelinSDKLoginManager.getInstance().loginWithAccount(getActivity(), loginWithAccountRequest, registerCallback);
                        } else {
                            // Phone registration passes the number, code and password. The last
                            // argument is true here, unlike the login calls.
                            LoginWithMobileRequest loginWithMobileRequest = new LoginWithMobileRequest(account, authcode, pass1, true);
                            BranelinSDKLoginManager.getInstance().loginWithMobile(getActivity(), loginWithMobileRequest, registerCallback);
                        }
                    }
                });

                break;
        }

        // Shared send-code button for all modes. It logs a source per title, sends to the phone
        // argument or to et0, and counts down for 60 seconds on success.
        btn1.setOnClickListener(new OnThrottleClickListener() {
            @Override
            protected void onThrottleClick(View v) {

                if ("修改密码".equals(titleStr) || "设置密码".equals(titleStr)) {
                    // "手机号绑定" and the three password titles each log their own source. Any other
                    // title logs nothing.
                    BranelinSDKEvents.logCustomEvent("click_got_code", new HashMap() {
                        {
                            put("type", "phone");
                            put("from", "resetpassword");
                        }
                    });
                } else if ("账号注册".equals(titleStr)) {
                    BranelinSDKEvents.logCustomEvent("click_got_code", new HashMap() {
                        {
                            put("type", "phone");
                            put("from", "register");
                        }
                    });
                } else if ("忘记密码".equals(titleStr)) {
                    BranelinSDKEvents.logCustomEvent("click_got_code", new HashMap() {
                        {
                            put("type", "phone");
                            put("from", "forgetpassword");
                        }
                    });
                } else if ("手机号绑定".equals(titleStr)) {
                    BranelinSDKEvents.logCustomEvent("click_got_code", new HashMap() {
                        {
                            put("type", "phone");
                            put("from", "bind_phone");
                        }
                    });
                }

                String key;
                // The same precedence as the submit handlers: a given phone wins over the typed
                // et0.
                if (StringUtil.isBlank(phone)) {
                    key = et0.getText().toString().trim();
                } else {
                    key = phone;
                }
                String patten = "^1(3[0-9]|4[0,1,4-9]|5[0-3,5-9]|6[2,5,6,7]|7[0-8]|8[0-9]|9[0-3,5-9])\\d{8}$";
                if (!Pattern.matches(patten, key)) {
                    showToastViewWithView("请输入正确的手机号");
                    return;
                }

                addLoadingView(getActivity());

                BranelinSDKLoginManager.getInstance().fetchMobileAuthCode(getActivity(), key, new BranelinSDKCallback<String>() {
                    @Override
                    public void failure(BranelinSDKError sdkError) {
                        removeLoadingView(getActivity());
                    }

                    @Override
                    public void success(String info) {
                        removeLoadingView(getActivity());
                        showToastViewWithView(getActivity().getString(R.string.uicore_authcode_send_succ));
                        //开启发送验证码倒计时
                        ViewUtil.countTimer(getActivity(), btn1, "重新发送", 0xffd9d9d9,
                                CnSDKParam.getInstance().getThemeColor(), 60).start();
                    }
                });

            }
        });

        addView(resetPasswordView);
    }

    public void showXieYIPopView(View.OnClickListener confirmClick) {
        // A popup asking the user to accept the agreements. Declining just closes it; accepting
        // sets isReadPrivacy and runs confirmClick.
        View xieyiPopView = View.inflate(getActivity(), R.layout.chn_xieyi_popview, null);
        TextView tv0 = xieyiPopView.findViewById(R.id.tv0);
        Button btn0 = xieyiPopView.findViewById(R.id.btn0);
        Button btn1 = xieyiPopView.findViewById(R.id.btn1);
        ViewUtils.ShapeStats shapeStats0 = new ViewUtils.ShapeStats(CnSDKParam.getInstance().getThemeColor(), 0, 0,
                0);
        ViewUtils.setShapeProperties(btn1, shapeStats0);
        // The bracketed titles sit at [14, 20) and [22, 28) in this 28-character string. The
        // brackets are part of the search text, so they are colored and clickable too.
        String str = "根据平台相关协议规定，需同意《用户协议》以及《隐私政策》";
        SpannableString spannableString = new SpannableString(str);
        // 设置点击区域与颜色
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                MyWebViewActivity.startActivity(getActivity(), TermManager.getInstance().getUserPolicyURL());
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, str.indexOf("《用户协议》"), str.indexOf("《用户协议》") + "《用户协议》".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                MyWebViewActivity.startActivity(getActivity(), TermManager.getInstance().getPrivacyPolicyURL());
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, str.indexOf("《隐私政策》"), str.indexOf("《隐私政策》") + "《隐私政策》".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ForegroundColorSpan colorSpan = new ForegroundColorSpan(CnSDKParam.getInstance().getThemeColor());
        spannableString.setSpan(colorSpan, str.indexOf("《用户协议》"), str.indexOf("《用户协议》") + "《用户协议》".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(CnSDKParam.getInstance().getThemeColor());
        spannableString.setSpan(colorSpan2, str.indexOf("《隐私政策》"), str.indexOf("《隐私政策》") + "《隐私政策》".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        tv0.setMovementMethod(LinkMovementMethod.getInstance());
        tv0.setText(spannableString);
        btn0.setOnClickListener((View v) -> {
            onPrivacyRefuseClick(xieyiPopView, v);
        });
        btn1.setOnClickListener((View v) -> {
            handlePrivacyConfirm(confirmClick, xieyiPopView, v);
        });
        addView(xieyiPopView);

        // Logged each time the popup is shown, with type "login".
        BranelinSDKEvents.logCustomEvent("show_gx_tips", new HashMap() {{
            put("type", "login");
        }});
    }

    private void handlePrivacyConfirm(View.OnClickListener confirmClick, View xieyiPopView, View v) {
        // The flag is set before confirmClick runs. The callers' confirmClick only repaints the
        // checkbox, so the original action needs another tap.
        isReadPrivacy = true;
        if (confirmClick != null) {
            // confirmClick receives a null view. The callers ignore their parameter.
            confirmClick.onClick(null);
        }
        removeView(xieyiPopView);
        BranelinSDKEvents.logCustomEvent("click_gx_confirm", new HashMap() {
            {
                put("type", "login");
            }
        });
    }

    /**
     * 《协议》
     */
    public void showXieYiView(View xieyiView) {
        // Resets the flag whenever a screen with the agreement row is built, so a box ticked on an
        // earlier screen does not carry over.
        isReadPrivacy = false;
        ImageView imageView0 = xieyiView.findViewById(R.id.xieyi_imageview1);
        TextView textView0 = xieyiView.findViewById(R.id.xieyi_textView1);
        textView0.setTextColor(CnSDKParam.getInstance().getThemeColor());
        TextView textView1 = xieyiView.findViewById(R.id.xieyi_textView2);
        textView1.setTextColor(CnSDKParam.getInstance().getThemeColor());
        // The checkbox image and isReadPrivacy change together through togglePrivacyCheck. The two
        // text links open the policy pages.
        imageView0.setOnClickListener((View v) -> {
            togglePrivacyCheck(imageView0, v);
        });
        textView0.setOnClickListener(new OnThrottleClickListener() {
            @Override
            protected void onThrottleClick(View v) {
                MyWebViewActivity.startActivity(getActivity(), TermManager.getInstance().getUserPolicyURL());
            }
        });
        textView1.setOnClickListener(new OnThrottleClickListener() {
            @Override
            protected void onThrottleClick(View v) {
                MyWebViewActivity.startActivity(getActivity(), TermManager.getInstance().getPrivacyPolicyURL());
            }
        });
    }

    private void togglePrivacyCheck(ImageView privacyCheckIv, View v) {
        // Repaints from the current flag before flipping it. For example, false paints the tinted
        // check and then sets the flag to true.
        if (isReadPrivacy) {
            privacyCheckIv.setImageResource(R.drawable.chn_weixuanzhong);
        } else {
            ViewUtils.setVectorDrawableLayerColors(privacyCheckIv,
                    new int[]{R.drawable.vector_xuanzhong1, R.drawable.vector_xuanzhong2},
                    CnSDKParam.getInstance().getThemeColor());
        }
        isReadPrivacy = !isReadPrivacy;
    }


    /**
     * 显示TapTap登录界面
     */
    public void showTapTapLoginUI() {
        // A dedicated TapTap login screen. The main button starts TapTap login behind the
        // agreement check, and the phone icon switches to one-key or SMS login.
        View tapTapLoginView = View.inflate(getActivity(), R.layout.chn_login_taptap, null);

        UrlImageView chn_login_taptap_urlImageView = tapTapLoginView.findViewById(R.id.chn_login_taptap_urlImage);

        if (TextUtils.isEmpty(CnSDKParam.getInstance().getLoginLogoUrl())) {
            chn_login_taptap_urlImageView.setVisibility(View.INVISIBLE);
        } else {
            chn_login_taptap_urlImageView.setImageURL(CnSDKParam.getInstance().getLoginLogoUrl());
        }

        LinearLayout L3 = tapTapLoginView.findViewById(R.id.linear3);

        // Same fill color as the TapTap row on the other-methods screen, but with square corners.
        ViewUtils.ShapeStats shapeStats = new ViewUtils.ShapeStats(0xff61d4c2, 0, 0,
                0);
        ViewUtils.setShapeProperties(L3, shapeStats);

        ImageView chn_login_taptap_iv0 = tapTapLoginView.findViewById(R.id.chn_login_taptap_iv0);

        ViewUtils.setVectorDrawableLayerColors(chn_login_taptap_iv0, new int[]{R.drawable.vector_tapphone}, CnSDKParam.getInstance().getThemeColor());

        TextView chn_login_taptap_tv1 = tapTapLoginView.findViewById(R.id.chn_login_taptap_tv1);

        // Also resets isReadPrivacy, so the TapTap button needs the box ticked on this screen.
        showXieYiView(tapTapLoginView);

        // The customer-service link follows isShowCustomerIcon, and its tap logs the
        // "mobileatauth" source.
        chn_login_taptap_tv1.setVisibility(CnSDKParam.getInstance().isShowCustomerIcon() ? View.VISIBLE : View.INVISIBLE);
        chn_login_taptap_tv1.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        chn_login_taptap_tv1.getPaint().setAntiAlias(true);// 抗锯齿

        chn_login_taptap_tv1.setOnClickListener(v -> {
            launchCustomerService2(v);
        });

        ImageView imageView1 = tapTapLoginView.findViewById(R.id.xieyi_imageview1);

        L3.setOnClickListener(v -> {
            onTapTapLoginClick2(imageView1, tapTapLoginView, v);
        });

        // The tinted phone icon leaves TapTap for one-key login or the SMS screen.
        chn_login_taptap_iv0.setOnClickListener(v -> {
            onTapTapOtherLoginClick(tapTapLoginView, v);
        });

        addView(tapTapLoginView);
        BranelinSDKEvents.logCustomEvent("show_taptap_login", null);
    }

    private void onPrivacyRefuseClick(View xieyiPopView, View v) {
        // Declining only closes the popup. isReadPrivacy stays as it was.
        removeView(xieyiPopView);
        BranelinSDKEvents.logCustomEvent("click_gx_refuse", new HashMap() {
            {
                put("type", "login");
            }
        });
    }

    /**
     * TapTap界面点击了其他登录方式
     */
    private void onTapTapOtherLoginClick(View tapTapLoginView, View v) {
        // Passes a null loginWay, so a failed one-key login from here falls back to the SMS
        // screen, not back to TapTap. The new screen is shown before this one is removed.
        if (CnSDKParam.getInstance().getMainLoginMethods().contains("一键登录")) {
            showOneKeyLogin(null);
        } else {
            showLoginPhoneAuthUI();
        }
        removeView(tapTapLoginView);
        BranelinSDKEvents.logCustomEvent("click_other_login", new HashMap() {
            {
                put("type", "TAP_TAP");
            }
        });
    }

    private void onWeChatLoginClick(ImageView imageView1, View otherView, View v) {
        // The click event is logged before the agreement check, so blocked attempts are counted
        // too.
        BranelinSDKEvents.logCustomEvent("click_wechat", null);
        if (!isReadPrivacy) {
            //提示勾选协议
            showXieYIPopView(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewUtils.setVectorDrawableLayerColors(imageView1,
                            new int[]{R.drawable.vector_xuanzhong1, R.drawable.vector_xuanzhong2}
                            , CnSDKParam.getInstance().getThemeColor());
                }
            });
            return;
        }
        loginWithWeChat(new OnCommonListener() {
            @Override
            public void onSuccess(String res) {
                removeView(otherView);
            }

            @Override
            public void onFailed(BranelinCoreError res) {
            }
        });
    }

    private void onGuestLoginClick(ImageView imageView1, View otherView, View v) {
        // Guest login goes through loginWithDevice and removes the other-methods screen only on
        // success.
        BranelinSDKEvents.logCustomEvent("click_guest", null);
        if (!isReadPrivacy) {
            //提示勾选协议
            showXieYIPopView(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewUtils.setVectorDrawableLayerColors(imageView1,
                            new int[]{R.drawable.vector_xuanzhong1, R.drawable.vector_xuanzhong2}
                            , CnSDKParam.getInstance().getThemeColor());
                }
            });
            return;
        }
        loginWithDevice(new OnCommonListener() {
            @Override
            public void onSuccess(String res) {
                removeView(otherView);
            }

            @Override
            public void onFailed(BranelinCoreError res) {
            }
        });
    }

    private void onTapTapLoginClick(ImageView imageView1, View otherView, View v) {
        // Logs click_taptap before the agreement check, like the other handlers.
        BranelinSDKEvents.logCustomEvent("click_taptap", null);
        if (!isReadPrivacy) {
            //提示勾选协议
            showXieYIPopView(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewUtils.setVectorDrawableLayerColors(imageView1,
                            new int[]{R.drawable.vector_xuanzhong1, R.drawable.vector_xuanzhong2}
                            , CnSDKParam.getInstance().getThemeColor());
                }
            });
            return;
        }
        loginWithTapTap(new OnCommonListener() {
            @Override
            public void onSuccess(String res) {
                removeView(otherView);
            }

            @Override
            public void onFailed(BranelinCoreError res) {
            }
        });
    }

    private void onTapTapLoginClick2(ImageView imageView1, View tapTapLoginView, View v) {
        // Same as onTapTapLoginClick. It repaints the checkbox on the TapTap screen and removes
        // that screen on success.
        BranelinSDKEvents.logCustomEvent("click_taptap", null);
        if (!isReadPrivacy) {
            //提示勾选协议
            showXieYIPopView(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewUtils.setVectorDrawableLayerColors(imageView1,
                            new int[]{R.drawable.vector_xuanzhong1, R.drawable.vector_xuanzhong2}
                            , CnSDKParam.getInstance().getThemeColor());
                }
            });
            return;
        }
        loginWithTapTap(new OnCommonListener() {
            @Override
            public void onSuccess(String res) {
                removeView(tapTapLoginView);
            }

            @Override
            public void onFailed(BranelinCoreError res) {
            }
        });

    }

    private void loginWithDevice(final OnCommonListener onCommonListener) {

        // Shared device login. onSuccess runs before loginSucc, so callers remove their screen
        // first. Unlike the TapTap and WeChat helpers, failures here are also reported through
        // onFailed.
        addLoadingView(getActivity());

        LoginWithDeviceRequest loginWithDeviceRequest = new LoginWithDeviceRequest();
        loginWithDeviceRequest.setCreateAccount(true);
        loginWithDeviceRequest.setUserVerify(ActiveCodeManager.getInstance().isNeedUserVerify());

        BranelinSDKLoginManager.getInstance().loginWithDevice(getActivity(), loginWithDeviceRequest, new BranelinSDKCallback<BranelinSDKLoginResult>() {
            @Override
            public void failure(BranelinSDKError branelinSDKError) {
                // The SDK error is converted to the core error type that OnCommonListener expects.
                if (onCommonListener != null) {
                    onCommonListener.onFailed(SDKCommonUtils.getCoreErrorFromSDKError(branelinSDKError));
                }
                removeLoadingView(getActivity());
            }

            @Override
            public void success(BranelinSDKLoginResult branelinSDKLoginResult) {
                removeLoadingView(getActivity());

                BranelinSDKAccessToken accessToken = branelinSDKLoginResult.getAccessToken();

                // Without verification, a single request finishes the login.
                if (!ActiveCodeManager.getInstance().isNeedUserVerify()) {
                    if (onCommonListener != null) {
                        onCommonListener.onSuccess("");
                    }
                    loginSucc(branelinSDKLoginResult.getAccessToken(), BranelinSDKAccountType.Device);
                } else {
                    // The verify path mirrors one-key login: the auth code from the first result
                    // plus the activation code from checkEnterActiveCode go into a second device
                    // request.
                    String authCode = accessToken.getUserVerifyResult().getAuthCode();
                    checkEnterActiveCode(accessToken, new UIDismissListener<String>() {
                        @Override
                        public void onDismiss(String activeCode) {
                            addLoadingView(getActivity());
                            LoginWithDeviceRequest loginWithActiveCodeRequest = new LoginWithDeviceRequest();
                            loginWithActiveCodeRequest.setCreateAccount(true);
                            loginWithActiveCodeRequest.setActiveCode(activeCode);
                            loginWithActiveCodeRequest.setAuthCode(authCode);
                            BranelinSDKLoginManager.getInstance().loginWithDevice(getActivity(), loginWithActiveCodeRequest, new BranelinSDKCallback<BranelinSDKLoginResult>() {
                                @Override
                                public void failure(BranelinSDKError branelinSDKError) {
                                    if (onCommonListener != null) {
                                        onCommonListener.onFailed(SDKCommonUtils.getCoreErrorFromSDKError(branelinSDKError));
                                    }
                                    removeLoadingView(getActivity());
                                }

                                @Override
                                public void success(BranelinSDKLoginResult branelinSDKLoginResult) {
                                    removeLoadingView(getActivity());
                                    BranelinSDKAccessToken accessToken = branelinSDKLoginResult.getAccessToken();

                                    // A new account with showActiveOK equal to 1 shows the success
                                    // popup first. onSuccess and loginSucc wait until it is
                                    // dismissed.
                                    if (accessToken.isNew_account() && accessToken.getShowActiveOK() == 1) {
                                        new ActiveCodeVerifySuccessPopup(getActivity(), new BasePopup.OnDismissListener() {
                                            @Override
                                            public void onDismiss() {
                                                if (onCommonListener != null) {
                                                    onCommonListener.onSuccess("");
                                                }
                                                loginSucc(
                                                        branelinSDKLoginResult.getAccessToken(),
                                                        BranelinSDKAccountType.Device);
                                            }
                                        }).show();
                                    } else {
                                        if (onCommonListener != null) {
                                            onCommonListener.onSuccess("");
                                        }
                                        loginSucc(
                                                branelinSDKLoginResult.getAccessToken(),
                                                BranelinSDKAccountType.Device);
                                    }
                                }
                            });
                        }
                    });
                }
            }
        });

    }

    private void loginWithTapTap(final OnCommonListener onCommonListener) {

        // Same two-step flow as loginWithDevice, for TapTap accounts. On failure only the spinner
        // is removed; onFailed is not called.
        addLoadingView(getActivity());

        LoginWithTapTapRequest loginWithTapTapRequest = new LoginWithTapTapRequest();
        loginWithTapTapRequest.setCreateAccount(true);
        loginWithTapTapRequest.setUserVerify(ActiveCodeManager.getInstance().isNeedUserVerify());

        BranelinSDKLoginManager.getInstance().loginWithTaptap(getActivity(), loginWithTapTapRequest, new BranelinSDKCallback<BranelinSDKLoginResult>() {
            @Override
            public void failure(BranelinSDKError branelinSDKError) {
                removeLoadingView(getActivity());
            }

            @Override
            public void success(BranelinSDKLoginResult branelinSDKLoginResult) {
                removeLoadingView(getActivity());

                BranelinSDKAccessToken accessToken = branelinSDKLoginResult.getAccessToken();

                if (!ActiveCodeManager.getInstance().isNeedUserVerify()) {
                    if (onCommonListener != null) {
                        onCommonListener.onSuccess("");
                    }
                    loginSucc(branelinSDKLoginResult.getAccessToken(), BranelinSDKAccountType.TapTap);
                } else {
                    String authCode = accessToken.getUserVerifyResult().getAuthCode();
                    checkEnterActiveCode(accessToken, new UIDismissListener<String>() {
                        @Override
                        public void onDismiss(String activeCode) {
                            addLoadingView(getActivity());
                            LoginWithTapTapRequest loginWithActiveCodeRequest = new LoginWithTapTapRequest();
                            loginWithActiveCodeRequest.setCreateAccount(true);
                            loginWithActiveCodeRequest.setActiveCode(activeCode);
                            loginWithActiveCodeRequest.setAuthCode(authCode);
                            BranelinSDKLoginManager.getInstance().loginWithTaptap(getActivity(), loginWithActiveCodeRequest, new BranelinSDKCallback<BranelinSDKLoginResult>() {
                                @Override
                                public void failure(BranelinSDKError branelinSDKError) {
                                    // A failed second request likewise only removes the spinner,
                                    // and the calling screen stays up.
                                    removeLoadingView(getActivity());
                                }

                                @Override
                                public void success(BranelinSDKLoginResult branelinSDKLoginResult) {
                                    removeLoadingView(getActivity());
                                    BranelinSDKAccessToken accessToken = branelinSDKLoginResult.getAccessToken();

                                    if (accessToken.isNew_account() && accessToken.getShowActiveOK() == 1) {
                                        new ActiveCodeVerifySuccessPopup(getActivity(), new BasePopup.OnDismissListener() {
                                            @Override
                                            public void onDismiss() {
                                                if (onCommonListener != null) {
                                                    onCommonListener.onSuccess("");
                                                }
                                                loginSucc(
                                                        branelinSDKLoginResult.getAccessToken(),
                                                        BranelinSDKAccountType.TapTap);
                                            }
                                        }).show();
                                    } else {
                                        if (onCommonListener != null) {
                                            onCommonListener.onSuccess("");
                                        }
                                        loginSucc(
                                                branelinSDKLoginResult.getAccessToken(),
                                                BranelinSDKAccountType.TapTap);
                                    }
                                }
                            });
                        }
                    });
                }
            }
        });

    }

    private void loginWithWeChat(final OnCommonListener onCommonListener) {

        // Same two-step flow for WeChat accounts, with the same failure handling as
        // loginWithTapTap.
        addLoadingView(getActivity());

        LoginWithWeChatRequest loginWithWeChatRequest = new LoginWithWeChatRequest();
        loginWithWeChatRequest.setCreateAccount(true);
        loginWithWeChatRequest.setUserVerify(ActiveCodeManager.getInstance().isNeedUserVerify());

        BranelinSDKLoginManager.getInstance().loginWithWeChat(getActivity(), loginWithWeChatRequest, new BranelinSDKCallback<BranelinSDKLoginResult>() {
            @Override
            public void failure(BranelinSDKError branelinSDKError) {
                removeLoadingView(getActivity());
            }

            @Override
            public void success(BranelinSDKLoginResult branelinSDKLoginResult) {
                removeLoadingView(getActivity());

                BranelinSDKAccessToken accessToken = branelinSDKLoginResult.getAccessToken();

                if (!ActiveCodeManager.getInstance().isNeedUserVerify()) {
                    if (onCommonListener != null) {
                        onCommonListener.onSuccess("");
                    }
                    loginSucc(branelinSDKLoginResult.getAccessToken(), BranelinSDKAccountType.WeChat);
                } else {
                    String authCode = accessToken.getUserVerifyResult().getAuthCode();
                    checkEnterActiveCode(accessToken, new UIDismissListener<String>() {
                        @Override
                        public void onDismiss(String activeCode) {
                            addLoadingView(getActivity());
                            LoginWithWeChatRequest loginWithActiveCodeRequest = new LoginWithWeChatRequest();
                            loginWithActiveCodeRequest.setCreateAccount(true);
                            loginWithActiveCodeRequest.setActiveCode(activeCode);
                            loginWithActiveCodeRequest.setAuthCode(authCode);
                            BranelinSDKLoginManager.getInstance().loginWithWeChat(getActivity(), loginWithActiveCodeRequest, new BranelinSDKCallback<BranelinSDKLoginResult>() {
                                @Override
                                public void failure(BranelinSDKError branelinSDKError) {
                                    removeLoadingView(getActivity());
                                }

                                @Override
                                public void success(BranelinSDKLoginResult branelinSDKLoginResult) {
                                    removeLoadingView(getActivity());
                                    BranelinSDKAccessToken accessToken = branelinSDKLoginResult.getAccessToken();

                                    // As in the other helpers, the listener's onSuccess runs just
                                    // before loginSucc in both branches.
                                    if (accessToken.isNew_account() && accessToken.getShowActiveOK() == 1) {
                                        new ActiveCodeVerifySuccessPopup(getActivity(), new BasePopup.OnDismissListener() {
                                            @Override
                                            public void onDismiss() {
                                                if (onCommonListener != null) {
                                                    onCommonListener.onSuccess("");
                                                }
                                                loginSucc(
                                                        branelinSDKLoginResult.getAccessToken(),
                                                        BranelinSDKAccountType.WeChat);
                                            }
                                        }).show();
                                    } else {
                                        if (onCommonListener != null) {
                                            onCommonListener.onSuccess("");
                                        }
                                        loginSucc(
                                                branelinSDKLoginResult.getAccessToken(),
                                                BranelinSDKAccountType.WeChat);
                                    }
                                }
                            });
                        }
                    });
                }
            }
        });

    }

    private boolean isTapTapConfigured() {
        // TapTap counts as usable only when both the client ID and the client token are non-blank.
        // Whitespace-only values count as blank.
        String clientID = CnSDKParam.getInstance().getTaptap_clientID();
        String clientToken = CnSDKParam.getInstance().getTaptap_clientToken();
        return !StringUtil.isBlank(clientID) && !StringUtil.isBlank(clientToken);
    }


    public void showTitleView(View toTitleView, String titleText, final View.OnClickListener backClickListener) {
        // Wires the shared title bar: the title text, a customer-service link that logs a
        // per-title source, and a back image that removes the screen and then runs
        // backClickListener.
        TextView chn_title_tv1 = toTitleView.findViewById(R.id.chn_title_tv1);

        TextView chn_title_tv0 = toTitleView.findViewById(R.id.chn_title_tv0);
        ImageView chn_title_iv0 = toTitleView.findViewById(R.id.chn_title_iv0);

        chn_title_tv0.setText(titleText);

        // As elsewhere, setFlags wipes anti-aliasing, so it is turned back on.
        chn_title_tv1.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        chn_title_tv1.getPaint().setAntiAlias(true);
        chn_title_tv1.setVisibility(CnSDKParam.getInstance().isShowCustomerIcon() ? View.VISIBLE : View.INVISIBLE);
        chn_title_tv1.setOnClickListener(new OnThrottleClickListener() {
            @Override
            protected void onThrottleClick(View v) {
                BranelinSDKCustomerManager.launchCustomer(getActivity());
                // Only four titles log a source: register, set password, forgot password and the
                // code screen. "修改密码", "手机号绑定" and "手机换绑" open customer service without logging.
                switch (titleText) {
                    case "账号注册":
                        BranelinSDKEvents.logCustomEvent("click_custom", new HashMap() {
                            {
                                put("from", "register");
                            }
                        });
                        break;
                    case "设置密码":
                        BranelinSDKEvents.logCustomEvent("click_custom", new HashMap() {
                            {
                                put("from", "reset");
                            }
                        });
                        break;
                    case "忘记密码":
                        BranelinSDKEvents.logCustomEvent("click_custom", new HashMap() {
                            {
                                put("from", "forget");
                            }
                        });
                        break;
                    case "请输入短信验证码":
                        BranelinSDKEvents.logCustomEvent("click_custom", new HashMap() {
                            {
                                put("from", "code");
                            }
                        });
                        break;
                }
            }
        });
        chn_title_iv0.setOnClickListener(v -> {
            removeViewAndRun2(toTitleView, backClickListener, v);
        });

    }

    private void removeViewAndRun(View toRemoveView, View.OnClickListener afterRemove, View v) {
        // Removes the screen, then calls afterRemove with a null view if one was given. A null
        // afterRemove just closes the screen.
        removeView(toRemoveView);
        if (afterRemove != null) {
            afterRemove.onClick(null);
        }
    }

    private void removeViewAndRun2(View toRemoveView, View.OnClickListener afterRemove, View v) {
        // Behaves the same as removeViewAndRun. The title bar's back button uses this one.
        removeView(toRemoveView);
        if (afterRemove != null) {
            afterRemove.onClick(null);
        }
    }

    public void notifyDeleteAccountSuccess() {
        // Full logout after account deletion: the center is closed, the stored login is cleared,
        // and the game gets Logout.
        removeView(chn_account_center);
        BranelinSDKLoginManager.getInstance().clearLoginInfo(getActivity());
        baseView.notifyUICallback(UIListener.CallBackType.Logout, "");
    }


    /**
     * 客服的回调
     */
    private BranelinSDKCustomerUnreadMessageCallback customerUnreadCallback = new BranelinSDKCustomerUnreadMessageCallback() {
        @Override
        public void onUnreadMessageUpdate(Map<String, Integer> map) {
            customerUnread = true;
            notifyCustomerUnReadStateChange(true);
        }

        @Override
        public void onUnreadMessageNull() {
            customerUnread = false;
            notifyCustomerUnReadStateChange(false);
        }

        @Override
        public void deleteAccountSuccess() {
            // This path closes the center and sends Logout without calling clearLoginInfo, unlike
            // notifyDeleteAccountSuccess.
            removeView(chn_account_center);
            baseView.notifyUICallback(UIListener.CallBackType.Logout, "");
        }
    };

    public void notifyCustomerUnReadStateChange(boolean haveUnread) {
    }
}
