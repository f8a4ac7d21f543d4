/*
 * Runs the overseas login flow inside an SDK overlay. At startup it chooses between a
 * cached-session login, a guest device login and a login screen. It also builds the login,
 * registration, password, binding and account-center views, adding and removing them through
 * addView and removeView. Every successful login passes through loginSucc, which waits for the
 * graylist countdown in checkSuspendedAccount and then reports the token to loginListener and the
 * base view. Preferences carry state between calls: "main_login_ui_status" chooses the login popup
 * over automatic login, "last_login" marks the method used last, and "history_account" keeps saved
 * credentials. The read flag holds every login button behind the agreement prompt.
 */
package com.valderia.ui.oversea;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.valderia.core.func.analysis.JMData;
import com.valderia.core.func.open_params.OnlineParams;
import com.valderia.core.func.open_params.OverseaSDKParams;
import com.valderia.core.listener.SDKUIDismissListener;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.activity.MyWebViewActivity;
import com.valderia.core.utils.app.AppUtils;
import com.valderia.core.utils.io.PreferencesUtil;
import com.valderia.core.utils.text.StringUtil;
import com.valderia.core.utils.view.UrlImageView;
import com.valderia.ui.BaseView;
import com.valderia.ui.R;
import com.valderia.ui.BranelinSDKUILoginAccessToken;
import com.valderia.ui.inner.BaseViewHolder;
import com.valderia.ui.inner.ItemCityAdapter;
import com.valderia.ui.inner.ItemCityCode;
import com.valderia.ui.inner.OnThrottleClickListener;
import com.valderia.ui.listener.AccentCenterViewListener;
import com.valderia.ui.listener.UICommonListener;
import com.valderia.ui.listener.UIDismissListener;
import com.valderia.ui.listener.UIListener;
import com.valderia.ui.utils.HistoryAccount;
import com.valderia.ui.utils.ViewUtil;
import com.branelin.addition_event.HMHelper;
import com.branelin.authcore.BranelinSDKAccessToken;
import com.branelin.authcore.BranelinSDKAccountType;
import com.branelin.authcore.BranelinSDKLinkedAccount;
import com.branelin.authcore.BranelinSDKLoginManager;
import com.branelin.authcore.BranelinSDKThirdPartyAccount;
import com.branelin.authcore.info.LinkResult;
import com.branelin.authcore.info.LinkWithEmailRequest;
import com.branelin.authcore.info.LinkWithMobileRequest;
import com.branelin.authcore.info.LoginWithAccountRequest;
import com.branelin.authcore.info.LoginWithDeviceRequest;
import com.branelin.authcore.info.LoginWithEmailRequest;
import com.branelin.authcore.info.LoginWithFacebookRequest;
import com.branelin.authcore.info.LoginWithGooglePlayGameRequest;
import com.branelin.authcore.info.LoginWithMobileRequest;
import com.branelin.authcore.info.BranelinSDKLoginResult;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.BranelinSDKCore;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.customer.BranelinSDKCustomerManager;
import com.branelin.sdk.customer.BranelinSDKCustomerUnreadMessageCallback;
import com.branelin.sdk.gameterm.TermManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen controller for login and the account center. Each show method inflates a fresh layout,
 * wires its clicks to private handlers and adds it as the top view. A handler that completes an
 * action removes its own view before opening the next one or before calling loginSucc. Public
 * fields keep references to widgets of the most recently built screens so that callbacks arriving
 * later, such as agreement acceptance or unread messages, can update them. onDestroyed clears
 * these references.
 */
public class LoginAccountUI extends BaseViewHolder {


    /**
     * The unread-message callback is registered as soon as the holder exists, so unread state is
     * tracked before any account center is opened. Instance field initializers run after super()
     * and before the rest of the constructor body, so customerUnreadCallback is already non-null
     * when it is passed here. onDestroyed removes the same instance.
     */
    public LoginAccountUI(BaseView baseView) {
        super(baseView);
        // 注册未读消息回调
        BranelinSDKCustomerManager.setCustomerUnreadMessageCallback(customerUnreadCallback);
    }
    /**
     * Agreement acceptance state, true at start. Every login handler (mobile, email or account,
     * guest, Google, both Facebook buttons) checks it first and shows the "protocol" prompt
     * instead of logging in while it is false. The checkbox in showLoginBottomUI flips it, and
     * onAgreementAcceptClick sets it back to true.
     */
    public boolean read = true;
    /**
     * Main-looper handler created anew by each graylist prompt in checkSuspendedAccount to redraw
     * the countdown once per second. Both onGraylistConfirmClick and onDestroyed remove its
     * pending messages so the redraw loop stops.
     */
    private Handler suspendedCountdownHandler;
    public ImageView olb_iv1;
    /**
     * Agreement checkbox of the most recently built bottom section. onAgreementAcceptClick uses it
     * to redraw the checkbox as checked once the prompt is accepted.
     */
    public ImageView imageView13_login_sel;
    public ImageView imageView13;
    public TextView olb_tv1;
    /**
     * Unread-message marker inside the account center. It stays null until show_account_center
     * runs, so the unread callback checks for null and otherwise only records customerUnread for
     * later.
     */
    public ImageView imageView18;

    /**
     * 获取在线参数
     */
    public void getOnlineParams() {
    }

    /**
     * 登录成功
     *
     * @param sdkInfo
     * @param accountType
     */
    public void loginSucc(final BranelinSDKAccessToken sdkInfo, final BranelinSDKAccountType accountType, final String showText) {
        // Nothing after a successful login runs until checkSuspendedAccount calls the listener.
        // For a normal account that happens at once. For a graylisted account whose suspension
        // time is still ahead it happens only after the user confirms the countdown prompt.
        checkSuspendedAccount(sdkInfo, new UIDismissListener() {
            @Override
            public void onDismiss(Object options) {

                // The stored type name is what showLoginBottomUI and show_login_fb_ui compare with
                // the account-type names to show the "last used" marker beside a button.
                PreferencesUtil.putString(getActivity(), "last_login", accountType.getName());
                final BranelinSDKUILoginAccessToken tokenInfo = BranelinSDKUILoginAccessToken.sdkInfo2AccessToke(sdkInfo, accountType, getActivity());
                String w2a_data = HMHelper.getInstance().getW2AData();
                boolean first_install_welfare = PreferencesUtil.getBoolean(getActivity(), "first_install_welfare");
                String defaultPasteboardGiftCode = OnlineParams.getInstance().getLoginParams().getPasteboardGiftCode();
                // The gift code goes to the clipboard only when all three hold: extra data is
                // present, the "first_install_welfare" flag is still unset, and the online
                // parameters supply a non-blank code. Setting the flag right after copying means
                // this happens at most once, so later logins skip the clipboard even if the other
                // two conditions still hold.
                if (!StringUtil.isBlank(w2a_data) && !first_install_welfare && !StringUtil.isBlank(defaultPasteboardGiftCode)) {
                    ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    cm.setPrimaryClip(ClipData.newPlainText("Label", defaultPasteboardGiftCode));
                    PreferencesUtil.putBoolean(getActivity(), "first_install_welfare", true);

                }
                // Success reaches the caller only after the login notice is dismissed, in this
                // order: loginListener with the token, the toast with showText, the LoginSuccess
                // UI callback carrying the token as JSON, the UID tag view, then
                // JMData.onlineLimit. The "main_login_ui_status" flag is reset to false right
                // after this call returns, before the notice closes, so the next showLoginView
                // tries automatic login instead of the popup.
                baseView.showLoginNotice(new SDKUIDismissListener() {
                    @Override
                    public void onDismiss(String options) {
                        if (loginListener != null) {
                            loginListener.success(tokenInfo);
                        }
                        showToastViewWithView(showText);
                        baseView.notifyUICallback(UIListener.CallBackType.LoginSuccess, BranelinSDKUILoginAccessToken.info2Json(tokenInfo));

                        // UID 悬浮窗
                        baseView.showUidTagView();
                        JMData.onlineLimit();

                    }
                });

                // 存储主ui登录状态
                PreferencesUtil.putBoolean(getActivity(), "main_login_ui_status", false);
            }
        });


    }

    /**
     * 显示登陆弹窗
     */
    public void loginPopView() {
        // Clears the stored third-party login and sets "main_login_ui_status" to true. Until some
        // login succeeds and resets the flag, every showLoginView therefore returns here instead
        // of trying the cached session or a guest login.
        AppUtils.switchLanguage(getActivity(), BranelinSDKCore.getInstance().getTargetLanguage());
        // 清除第三方账号登录信息
        BranelinSDKLoginManager.getInstance().clearLoginInfo(getActivity());
        // 标记需显示主登录界面
        PreferencesUtil.putBoolean(getActivity(),"main_login_ui_status",true);
        // The priority type comes from the SDK parameters and is compared without regard to case,
        // while the limit list is checked for exact lowercase names. For example, a priority of
        // "Facebook" with "facebook" in the limit list falls through to the mobile check and then,
        // unless mobile is the priority, to the email/account screen, which is also the result for
        // any other priority value.
        if (BranelinSDKAccountType.Facebook.getName().equalsIgnoreCase(OverseaSDKParams.getInstance().getPriorityLoginType())&&!OverseaSDKParams.getInstance().getLimit_login_methods().contains("facebook")) {
            show_login_fb_ui();
        } else if (BranelinSDKAccountType.Mobile.getName().equalsIgnoreCase(OverseaSDKParams.getInstance().getPriorityLoginType()) &&!OverseaSDKParams.getInstance().getLimit_login_methods().contains("mobile")) {
            showLoginMobileUI();
        } else {
            show_login_select();
        }
    }


    /**
     * 登录回调监听
     */
    public UICommonListener<BranelinSDKUILoginAccessToken, BranelinSDKError> loginListener;

    /**
     * 显示登录界面
     * 第三方
     */
    @Override
    public void showLoginView() {
        // Logs the activation event and then delegates with a null listener, so any listener set
        // by an earlier call is kept.
        AppUtils.switchLanguage(getActivity(), BranelinSDKCore.getInstance().getTargetLanguage());
        BranelinSDKEvents.logCustomEvent("sdk_login_activate", null);
        showLoginView(null);
    }

    /**
     * 显示登录界面
     *
     * @param loginListener 回调
     */
    public void showLoginView(UICommonListener<BranelinSDKUILoginAccessToken, BranelinSDKError> loginListener) {
        AppUtils.switchLanguage(getActivity(), BranelinSDKCore.getInstance().getTargetLanguage());
        // A null argument never clears loginListener. Retry paths call showLoginView(null) so that
        // the original listener still receives the eventual success.
        if (loginListener != null) {
            this.loginListener = loginListener;
        }
        // The loading view is added before the branch, and every path below removes it: directly
        // before the popup, or in both the success and failure callbacks of the network calls.
        addLoadingView(getActivity());

        // 需显示主登录界面
        if (PreferencesUtil.getBoolean(getActivity(), "main_login_ui_status")) {

            removeLoadingView(getActivity());

            // 显示登录弹窗
            loginPopView();
        } else {
            // With no cached token the user is logged in as a device (guest), creating the account
            // if needed. With a cached token its session token is verified instead, and the type
            // reported on success comes from lastLoginType.
            final BranelinSDKAccessToken sdkAccessToken = BranelinSDKAccessToken.currentAccessToken();
            // 游客登陆
            if (sdkAccessToken == null) {

                LoginWithDeviceRequest request = new LoginWithDeviceRequest();
                request.setCreateAccount(true);
                BranelinSDKLoginManager.getInstance().loginWithDevice(getActivity(), request, new BranelinSDKCallback<BranelinSDKLoginResult>() {
                    @Override
                    public void success(BranelinSDKLoginResult branelinSDKLoginResult) {
                        removeLoadingView(getActivity());
                        loginSucc(branelinSDKLoginResult.getAccessToken(), BranelinSDKAccountType.Device, getActivity().getString(R.string.uicore_Login_uccess));
                    }

                    @Override
                    public void failure(BranelinSDKError branelinSDKError) {
                        removeLoadingView(getActivity());
                        // Failures are sorted by code. Domain code 5202 shows the blocked-account
                        // message and then the login popup. Client codes 100009 and 100010 show
                        // the poor-network message, whose retry re-runs showLoginView. Any other
                        // failure shows the login-failed message and then the popup.
                        if (5202 == branelinSDKError.getDomainCode()) {
                            showPopView(getActivity().getString(R.string.uicore_Your_account_has_been_blocked), getActivity().getString(R.string.uicore_confirm), new UIDismissListener() {
                                @Override
                                public void onDismiss(Object options) {
                                    loginPopView();
                                }
                            });
                        } else if (branelinSDKError.getClientCode() == 100009 || branelinSDKError.getClientCode() == 100010)
                            showPopView(getActivity().getString(R.string.uicore_Poor_network_Click_to_retry), getActivity().getString(R.string.uicore_retry), new UIDismissListener() {
                                @Override
                                public void onDismiss(Object options) {
                                    showLoginView(null);
                                }
                            });
                        else
                            showPopView(getActivity().getString(R.string.uicore_login_failed_Click_to_retry), getActivity().getString(R.string.uicore_retry), new UIDismissListener() {
                                @Override
                                public void onDismiss(Object options) {
                                    loginPopView();
                                }
                            });
                    }
                });
            } else {
                //有登录缓存
                BranelinSDKLoginManager.getInstance().verifySessionToken(getActivity(), sdkAccessToken.getSessionToken(), new BranelinSDKCallback<BranelinSDKAccessToken>() {
                    @Override
                    public void success(BranelinSDKAccessToken branelinSDKLoginResult) {
                        removeLoadingView(getActivity());
                        // The verified token does not say how the user originally logged in, so
                        // the type reported to loginSucc is the one the login manager recorded for
                        // the last login.
                        BranelinSDKAccountType lastAccountType = BranelinSDKLoginManager.getInstance().lastLoginType(getActivity());
                        loginSucc(branelinSDKLoginResult, lastAccountType, getActivity().getString(R.string.uicore_Automatically_Login));
                    }

                    @Override
                    public void failure(BranelinSDKError branelinSDKError) {
                        removeLoadingView(getActivity());
                        // Unlike the device path, a verification failure that is neither 5202 nor
                        // one of the two network codes goes straight to the login popup without a
                        // message. The return after the blocked case keeps the later checks from
                        // also showing a popup.
                        if (5202 == branelinSDKError.getDomainCode()) {
                            showPopView(getActivity().getString(R.string.uicore_Your_account_has_been_blocked), getActivity().getString(R.string.uicore_confirm), new UIDismissListener() {
                                @Override
                                public void onDismiss(Object options) {
                                    loginPopView();
                                }
                            });
                            return;
                        }
                        // 网络错误或超时提示重试
                        if (branelinSDKError.getClientCode() == 100009 || branelinSDKError.getClientCode() == 100010)
                            showPopView(getActivity().getString(R.string.uicore_Poor_network_Click_to_retry), getActivity().getString(R.string.uicore_retry), new UIDismissListener() {
                                @Override
                                public void onDismiss(Object options) {
                                    showLoginView(null);
                                }
                            });
                        else
                            loginPopView();

                    }
                }, true);

            }
        }
    }

    /**
     * 显示账号中心
     */
    @Override
    public void showAccountCenter() {
        AppUtils.switchLanguage(getActivity(), BranelinSDKCore.getInstance().getTargetLanguage());
        // The no-argument override keeps any account-center listener set earlier, because the
        // overload below ignores null.
        showAccountCenter(null);
    }

    /**
     * 显示账号中心
     */
    public void showAccountCenter(AccentCenterViewListener listener) {
        AppUtils.switchLanguage(getActivity(), BranelinSDKCore.getInstance().getTargetLanguage());


        // The language switch is applied twice in a row. Only the listener assignment and the
        // loading view follow.
        AppUtils.switchLanguage(getActivity(), BranelinSDKCore.getInstance().getTargetLanguage());
        if (listener != null) {
            this.accentCenterViewListener = listener;
        }

        addLoadingView(getActivity());
        // The account list passed to success is not read here. show_account_center reads the
        // linked accounts from the current access token. On failure only the loading view is
        // removed, so no account center appears.
        BranelinSDKLoginManager.getInstance().linkAccountInfo(getActivity(),new BranelinSDKCallback<List<BranelinSDKThirdPartyAccount>>() {
            @Override
            public void success(List<BranelinSDKThirdPartyAccount> branelinSDKThirdPartyAccounts) {
                show_account_center();
                removeLoadingView(getActivity());
            }

            @Override
            public void failure(BranelinSDKError branelinSDKError) {
                removeLoadingView(getActivity());
            }
        });
    }

    /**
     * 保存最近登录的账号信息json 添加至sp.
     */
    public void save_history_account(String account_name, String account_password) {

        // Both the name and the password must be non-blank, otherwise nothing is stored. Mobile
        // logins save their history through HistoryAccount instead and never reach this method.
        if (StringUtil.isBlank(account_name) || StringUtil.isBlank(account_password)) {
            return;
        }


        JSONArray jSONArray = new JSONArray();
        // The stored value is a JSON array of {account_name, account_password} objects. If it is
        // blank or fails to parse, the method continues with an empty array, and the unreadable
        // value is overwritten when the new entry is saved.
        String historyAccount = PreferencesUtil.getString(getActivity(), "history_account");
        LogUtil.i("ui", "save_history_account1");
        if (!StringUtil.isBlank(historyAccount)) {
            try {
                jSONArray = new JSONArray(historyAccount);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        //判断账号是否存在
        for (int i = 0; i < jSONArray.length(); i++) {
            try {
                // An existing entry with the same name is removed before the new one is appended,
                // so logging in again moves that account to the end. With stored [A, B, C],
                // logging in as A again gives [B, C, A].
                if (jSONArray.getJSONObject(i).getString("account_name").equals(account_name)) {
                    jSONArray.remove(i);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }


        // The entry is appended last, so the array runs from oldest to newest. getHistoryAccount
        // reverses it so the newest account is shown first.
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("account_name", account_name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            jSONObject.put("account_password", account_password);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            jSONArray.put(jSONObject);
        } catch (Exception e) {
            e.printStackTrace();
        }


        LogUtil.i("ui", "save_history_account2:" + jSONArray.length());

        if (jSONArray.length() > 0) {
            // Writes the whole array back as a single string under "history_account", replacing
            // the previous value.
            PreferencesUtil.putString(getActivity(), "history_account", jSONArray.toString());
        }

    }


    public List<Item> getHistoryAccount() {
        List<Item> historyList = new ArrayList<>();
        String historyAccount = PreferencesUtil.getString(getActivity(), "history_account");
        LogUtil.i("ui", "getHistoryAccount");
        try {
            JSONArray jSONArray = new JSONArray(historyAccount);

            // Reads from the last index down to the first, so the list starts with the newest
            // login. Stored [B, C, A] becomes [A, C, B], and add_image_close pre-fills A.
            for (int i = jSONArray.length(); i >= 1; i--) {
                JSONObject jsonObject = jSONArray.getJSONObject(i - 1);
                String account_name = jsonObject.getString("account_name");
                String account_password = jsonObject.getString("account_password");
                Item item = new Item(account_name, account_password);
                historyList.add(item);
            }
        } catch (Exception e) {
            // Any failure, including a missing or unparsable value or an entry without both keys,
            // is caught. The method returns whatever items were read before the failure, which may
            // be none.
            e.printStackTrace();
        }

        return historyList;
    }


    /**
     * 登陆ui
     *
     * @param view
     * @param lastlogin
     */
    public void showLoginBottomUI(View view, String lastlogin) {
        // lastlogin names the screen hosting this bottom section ("mobile", "email" or
        // "facebook"), not the last login. The shared rows 0, 2 and 3 change role by screen. The
        // actual last login type is read from preferences only to show the "last used" labels.
        AppUtils.switchLanguage(getActivity(), BranelinSDKCore.getInstance().getTargetLanguage());
        //根据不同优先级登陆动态显示登陆按钮

        RelativeLayout olb_rl3 = view.findViewById(R.id.olb_rl3);
        RelativeLayout olb_rl0 = view.findViewById(R.id.olb_rl0);
        RelativeLayout olb_rl1 = view.findViewById(R.id.olb_rl1);
        RelativeLayout olb_rl2 = view.findViewById(R.id.olb_rl2);
        ImageView olb_iv0 = view.findViewById(R.id.olb_iv0);
        TextView olb_tv0 = view.findViewById(R.id.olb_tv0);
        olb_iv1 = (ImageView) view.findViewById(R.id.olb_iv1);
        olb_tv1 = (TextView) view.findViewById(R.id.olb_tv1);
        ImageView olb_iv2 = view.findViewById(R.id.olb_iv2);
        TextView olb_tv2 = view.findViewById(R.id.olb_tv2);
        TextView olb_tv3 = view.findViewById(R.id.olb_tv3);
        imageView13_login_sel = (ImageView) view.findViewById(R.id.imageView13);

        //最新登录
        String last_login_type = PreferencesUtil.getString(getActivity(), "last_login");


        // Any other lastlogin value matches no case, so rows 0, 2 and 3 keep the icons and
        // visibility from the layout and get no click handlers from this switch.
        switch (lastlogin) {
            // On the mobile screen row 0 is Facebook (hidden when limited), row 2 shows the email
            // icon and row 3 switches to the email/account screen. Row 3 is not hidden here,
            // because it leads to email rather than mobile.
            case "mobile":
                olb_rl0.setVisibility(OverseaSDKParams.getInstance().getLimit_login_methods().contains("facebook") ? View.GONE : View.VISIBLE);
                olb_iv0.setImageResource(R.drawable.facebook);
                olb_iv2.setImageResource(R.drawable.email);
                if (BranelinSDKAccountType.Email.getName().equals(last_login_type)) {
                    olb_tv2.setVisibility(View.VISIBLE);
                } else if (BranelinSDKAccountType.Facebook.getName().equals(last_login_type)) {
                    olb_tv0.setVisibility(View.VISIBLE);
                }
                // facebook登陆
                olb_rl0.setOnClickListener(view1 -> loginWithFacebookClick(lastlogin, view, view1));
                // 切换到邮箱登陆
                olb_rl3.setOnClickListener(view1 -> showLoginSelectAndRemove(view, view1));
                break;
            // On the email screen row 0 is Facebook and row 3 switches to mobile, each hidden when
            // its method is limited. The Facebook handler is attached to the icon inside row 0
            // rather than to the whole row.
            case "email":
                olb_rl0.setVisibility(OverseaSDKParams.getInstance().getLimit_login_methods().contains("facebook") ? View.GONE : View.VISIBLE);
                olb_rl3.setVisibility(OverseaSDKParams.getInstance().getLimit_login_methods().contains("mobile") ? View.GONE : View.VISIBLE);
                olb_iv0.setImageResource(R.drawable.facebook);
                olb_iv2.setImageResource(R.drawable.m_phone);
                if (BranelinSDKAccountType.Mobile.getName().equals(last_login_type)) {
                    olb_tv2.setVisibility(View.VISIBLE);
                } else if (BranelinSDKAccountType.Facebook.getName().equals(last_login_type)) {
                    olb_tv0.setVisibility(View.VISIBLE);
                }
                // facebook登陆
                olb_iv0.setOnClickListener(view1 -> loginFacebookWithProtocolCheck(lastlogin, view, view1));
                // 切换到手机号码登陆
                olb_rl3.setOnClickListener(view1 -> showMobileLoginAndRemove(view, view1));
                break;
            // On the Facebook screen row 0 becomes the mobile entry, hidden when mobile is
            // limited, and row 3 returns to the email/account screen. Both handlers replace this
            // view with the chosen screen.
            case "facebook":
                olb_rl0.setVisibility(OverseaSDKParams.getInstance().getLimit_login_methods().contains("mobile") ? View.GONE : View.VISIBLE);
                olb_iv0.setImageResource(R.drawable.m_phone);
                olb_iv2.setImageResource(R.drawable.email);
                if (BranelinSDKAccountType.Email.getName().equals(last_login_type)) {
                    olb_tv2.setVisibility(View.VISIBLE);
                } else if (BranelinSDKAccountType.Mobile.getName().equals(last_login_type)) {
                    olb_tv0.setVisibility(View.VISIBLE);
                }
                // 切换到手机号码登陆
                olb_iv0.setOnClickListener(view1 -> showMobileLoginFromSelect(view, view1));
                // 切换到邮箱登陆
                olb_rl3.setOnClickListener(view1 -> showLoginSelectFromView(view, view1));
                break;
        }

        // The Google and guest markers do not depend on the hosting screen. At most one of these
        // two is shown, and only when "last_login" matches exactly.
        if (BranelinSDKAccountType.Google.getName().equals(last_login_type)) {
            olb_tv1.setVisibility(View.VISIBLE);
        } else if (BranelinSDKAccountType.Device.getName().equals(last_login_type)) {
            olb_tv3.setVisibility(View.VISIBLE);
        }

        // google登陆
        olb_rl1.setVisibility(OverseaSDKParams.getInstance().getLimit_login_methods().contains("google") ? View.GONE : View.VISIBLE);
        // The Google row is hidden when "google" is limited. The guest row below has no limit
        // check and stays visible on every screen.
        olb_rl1.setOnClickListener(view1 -> loginWithGoogleClick(lastlogin, view, view1));

        // 游客登陆
        olb_rl2.setOnClickListener(view1 -> loginAsGuestClick(lastlogin, view, view1));

        // Opens the terms page and the privacy page in web views. The throttled listener base
        // class is used for these link-style clicks.
        view.findViewById(R.id.textView28).setOnClickListener(new OnThrottleClickListener() {
            @Override
            protected void onThrottleClick(View thisView) {
                MyWebViewActivity.startActivityWithTitle(getActivity(), TermManager.getInstance().getUserPolicyURL(), getActivity().getString(R.string.uicore_terms), 0, 0);
            }
        });
        view.findViewById(R.id.textView30).setOnClickListener(new OnThrottleClickListener() {
            @Override
            protected void onThrottleClick(View thisView) {
                PrivacyWebViewActivity.startActivityWithTitle(getActivity(), TermManager.getInstance().getPrivacyPolicyURL(), getActivity().getString(R.string.uicore_privacy), 0, 0);
            }
        });
        // The checkbox image is drawn from read when the screen is built, so a fresh screen
        // reflects whatever was chosen or accepted earlier.
        imageView13_login_sel.setImageResource(read ? R.drawable.selected2 : R.drawable.selected);
        imageView13_login_sel.setOnClickListener(v -> {
            // The new image is chosen from the old value of read before it is flipped. When read
            // was true the image becomes the unchecked one and read becomes false.
            imageView13_login_sel.setImageResource(read ? R.drawable.selected : R.drawable.selected2);
            read = !read;
        });
    }

    /**
     * 顶部ui显示
     *
     * @param view
     */
    public void showLoginTopUI(View view) {
        AppUtils.switchLanguage(getActivity(), BranelinSDKCore.getInstance().getTargetLanguage());
        // The customer-service icon opens the customer screen. The logo is replaced only when the
        // parameters give a non-empty URL, otherwise the layout's own image stays.
        ImageView iv = view.findViewById(R.id.login_index_iv_customer);
        UrlImageView imageView = view.findViewById(R.id.image_icon);

        iv.setOnClickListener(new OnThrottleClickListener() {
            @Override
            protected void onThrottleClick(View thisView) {
                BranelinSDKCustomerManager.launchCustomer(getActivity());
            }
        });
        if (!TextUtils.isEmpty(OverseaSDKParams.getInstance().getLogin_logo_url())) {
            imageView.setImageURL(OverseaSDKParams.getInstance().getLogin_logo_url());
        }
    }

    /**
     * 手机登陆ui
     */
    public void showLoginMobileUI() {
        AppUtils.switchLanguage(getActivity(), BranelinSDKCore.getInstance().getTargetLanguage());
        // Builds the mobile login screen. It calls the shared bottom and top sections with
        // "mobile", wires the dial-code picker and history drop-down, then adds the view and logs
        // which priority screen was shown.
        View view = View.inflate(getActivity(), R.layout.oversea_login_mobile, null);


        RelativeLayout olm_rl1 = view.findViewById(R.id.olm_rl1);
        ImageView olm_iv1 = view.findViewById(R.id.obm_iv1);
        ImageView olm_iv0 = view.findViewById(R.id.olm_iv0);
        ImageView ada_listview_itme_iv0 = view.findViewById(R.id.ada_listview_itme_iv0);

        TextView ada_listview_itme_tv0 = view.findViewById(R.id.ada_listview_itme_tv0);
        ListView lv_citycode = view.findViewById(R.id.lv_citycode);
        ListView listView = view.findViewById(R.id.lv_phone);


        EditText obm_et0 = view.findViewById(R.id.obm_et0);
        EditText obm_et1 = view.findViewById(R.id.obm_et1);
        TextView obm_btn0 = view.findViewById(R.id.obm_btn0);
        TextView login_index_bt_login = view.findViewById(R.id.login_index_bt_login);

        //底部ui显示
        showLoginBottomUI(view, "mobile");
        //顶部ui
        showLoginTopUI(view);
        //showCityCode
        showCityCode(olm_rl1, olm_iv1, ada_listview_itme_iv0, ada_listview_itme_tv0, lv_citycode, ItemCityCode.itemCityCodeList);
        //设置默认国家
        ItemCityCode.defaultCityIconTxt(ada_listview_itme_iv0, ada_listview_itme_tv0);


        // Tapping the root background hides the soft keyboard. The other screens attach similar
        // handlers to their own roots.
        view.findViewById(R.id.root_login_select).setOnClickListener(view1 -> onKeyboardHideClick(view1));


        obm_btn0.setOnClickListener(new OnThrottleClickListener() {
            @Override
            protected void onThrottleClick(View view) {
                // The number field must not be blank. The full number is the prefix derived from
                // the selected dial-code text followed by the typed digits, and the same
                // concatenation is used for sending the code and for logging in.
                String eString = obm_et0.getText().toString().trim();
                if (StringUtil.isBlank(eString)) {
                    showToastViewWithView(getActivity().getString(R.string.please_enter_a_mobile_phone_number));
                } else {
                    addLoadingView(getActivity());
                    String phone = ItemCityCode.relaPhoneBefore(ada_listview_itme_tv0) + eString;
                    BranelinSDKLoginManager.getInstance().fetchMobileAuthCode(getActivity(), phone, new BranelinSDKCallback<String>() {
                        @Override
                        public void success(String s) {
                            removeLoadingView(getActivity());
                            showToastViewWithView(getActivity().getString(R.string.uicore_authcode_send_succ));
                            // After a successful send the button runs the shared countdown helper,
                            // restoring the "send" label when it ends. On failure only the loading
                            // view is removed.
                            ViewUtil.countTimer(getActivity(), obm_btn0, getActivity().getString(R.string.uicore_send), 0, 0,60).start();
                        }

                        @Override
                        public void failure(BranelinSDKError branelinSDKError) {
                            removeLoadingView(getActivity());
                        }
                    });
                    // The click event is logged as soon as the request is issued, whether or not
                    // the code is later sent.
                    BranelinSDKEvents.logCustomEvent("click_phone_code", null);
                }
            }
        });
        login_index_bt_login.setOnClickListener(view1 -> {
            loginWithMobilePhone(obm_et0, obm_et1, ada_listview_itme_tv0, view, view1);
        });
        // Only history entries without a password are offered here. loginWithMobilePhone saves
        // mobile numbers with a null password, while email and account logins saved with passwords
        // are left out.
        List<Item> historyList_final = new ArrayList<>();
        List<Item> historyList = HistoryAccount.getHistoryAccount(getActivity());
        for (Item historyItem : historyList) {
            //历史账号没密码
            if (StringUtil.isBlank(historyItem.getAccount_password())) {
                historyList_final.add(historyItem);
            }
        }

        // Fills the number field with the newest matching entry and restores its dial code. The
        // code field is filled with the entry's password, which is blank for these entries.
        showHistoryAccount(obm_et0, obm_et1, olm_iv0, listView, historyList_final, ada_listview_itme_iv0, ada_listview_itme_tv0);


        addView(view);
        BranelinSDKEvents.logCustomEvent("show_mainlogin", new HashMap() {
            {
                put("priorityLoginType", "mobile");
            }
        });
    }

    /**
     * 绑定手机号码ui
     */
    @Override
    public void showBindMobileUI() {
        AppUtils.switchLanguage(getActivity(), BranelinSDKCore.getInstance().getTargetLanguage());
        // Builds the bind-phone view opened from the account center. Its picker and fields mirror
        // the mobile login screen, but the confirm button links the number to the current account
        // instead of logging in.
        View view = View.inflate(getActivity(), R.layout.oversea_bind_mobile, null);
        //城市区号展开
        RelativeLayout obm_rl0 = view.findViewById(R.id.obm_rl0);
        ListView lv_citycode = view.findViewById(R.id.obm_lv0);
        ImageView ada_listview_itme_iv0 = view.findViewById(R.id.ada_listview_itme_iv0);
        ImageView obm_iv1 = view.findViewById(R.id.obm_iv1);
        TextView ada_listview_itme_tv0 = view.findViewById(R.id.ada_listview_itme_tv0);
        showCityCode(obm_rl0, obm_iv1, ada_listview_itme_iv0, ada_listview_itme_tv0, lv_citycode, ItemCityCode.itemCityCodeList);
        ItemCityCode.defaultCityIconTxt(ada_listview_itme_iv0, ada_listview_itme_tv0);

        ImageView obm_iv0 = view.findViewById(R.id.obm_iv0);

        // The close icon hides the keyboard and removes only this view. The account center was
        // removed when this view opened and is not rebuilt.
        obm_iv0.setOnClickListener(view1 -> hideKeyboardAndRemoveView(view, view1));
        RelativeLayout obm_rl1 = view.findViewById(R.id.obm_rl1);
        obm_rl1.setOnClickListener(view1 -> onHideKeyboardClick(view1));
        EditText obm_et0 = view.findViewById(R.id.obm_et0);
        EditText obm_et1 = view.findViewById(R.id.obm_et1);

        TextView obm_btn0 = view.findViewById(R.id.obm_btn0);
        TextView obm_btn1 = view.findViewById(R.id.obm_btn1);
        // Both buttons read the dial code at click time, so a code picked after the screen opened
        // is used.
        obm_btn0.setOnClickListener(view1 -> requestMobileAuthCode(obm_et0, ada_listview_itme_tv0, obm_btn0, view1));
        obm_btn1.setOnClickListener(view1 -> linkMobileAccount(obm_et0, obm_et1, ada_listview_itme_tv0, view, view1));
        addView(view);
        BranelinSDKEvents.logCustomEvent("show_bind_phone", null);
    }

    /**
     * 初始化国家编号listview控件状态
     *
     * @param rl
     * @param iv0
     * @param iv1
     * @param tv0
     * @param lv0
     */
    public void showCityCode(RelativeLayout rl, ImageView iv0, ImageView iv1, TextView tv0, ListView lv0, List<ItemCityCode> itemCityCodeList) {
        AppUtils.switchLanguage(getActivity(), BranelinSDKCore.getInstance().getTargetLanguage());
        // Fills the list with the dial codes. Picking one collapses the list, resets the arrow and
        // its tag to "down", and shows that entry's flag and code text.
        lv0.setAdapter(new ItemCityAdapter(getActivity(), R.layout.oversea_listview_item, itemCityCodeList));
        lv0.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                lv0.setVisibility(View.GONE);

                iv0.setImageResource(R.drawable.input_down);
                iv0.setTag(R.drawable.input_down);

                iv1.setImageResource(itemCityCodeList.get(position).getResId());
                tv0.setText(itemCityCodeList.get(position).getNum());
            }
        });

        // toggleHistoryDropdown casts getTag() to int, so the tag must be set before the first
        // tap. Without it the first tap would fail on a null tag.
        iv0.setImageResource(R.drawable.input_down);
        iv0.setTag(R.drawable.input_down);
        rl.setOnClickListener(view -> {
            toggleHistoryDropdown(iv0, lv0, view);
        });

    }

    /**
     * 展示历史账号
     *
     * @param et0
     * @param et1
     * @param imageView
     * @param listView
     */
    public void showHistoryAccount(EditText et0, EditText et1, ImageView imageView, ListView listView, List<Item> historyList, ImageView olm_iv1, TextView ada_listview_itme_tv0) {
        AppUtils.switchLanguage(getActivity(), BranelinSDKCore.getInstance().getTargetLanguage());
        // Loaded once when the screen is built. Each item's account name is a phone number, and
        // its password field carries the dial code saved for it, as savePhoneCode is called in
        // loginWithMobilePhone.
        List<Item> phoneCodeList = HistoryAccount.getPhoneCode(getActivity());

        ItemAdapter adapter = new ItemAdapter(getActivity(), R.layout.uicore_adapter_listview, historyList, new ItemAdapter.ImageOnclickListener() {
            @Override
            public void clickNotify(String account_name) {//X被点击之后
                // Removing the entry shown in the number field also clears both fields, so a
                // deleted account is not left pre-filled.
                if (account_name.equals(et0.getText().toString().trim())) {
                    et0.setText("");
                    et1.setText("");
                }
                //处理缓存
                JSONArray jSONArray = new JSONArray();//保存数据，以后写入sp
                // The rebuilt array comes from the full stored history, not from the filtered list
                // on screen, so entries hidden from this screen (such as email accounts) are kept.
                // Only the entry with the removed name is dropped.
                for (Item item : HistoryAccount.getHistoryAccount(getActivity())) {
                    JSONObject jSONObject = new JSONObject();
                    if (!item.getAccount_name().equals(account_name)) {//排除账户名一样的user
                        try {
                            jSONObject.put("account_name", item.getAccount_name());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            jSONObject.put("account_password", item.getAccount_password());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            jSONArray.put(jSONObject);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // If nothing remains the key is removed instead of storing an empty array.
                if (jSONArray.length() == 0) {
                    PreferencesUtil.removeKey(getActivity(), "history_account");
                } else {
                    PreferencesUtil.putString(getActivity(), "history_account", jSONArray.toString());
                }
            }
        });
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                et0.setText(historyList.get(position).getAccount_name());
                et1.setText(historyList.get(position).getAccount_password());
                listView.setVisibility(View.GONE);

                imageView.setImageResource(R.drawable.input_down);
                imageView.setTag(R.drawable.input_down);

                // Restores the flag and code text saved for the chosen number. Only the listed
                // codes are mapped, so an entry saved with any other code, or with no saved code,
                // leaves the current flag and code unchanged.
                for (Item item : phoneCodeList) {
                    if (item.getAccount_name().equals(historyList.get(position).getAccount_name())) {
                        switch (item.getAccount_password()) {
                            case "+60":
                                olm_iv1.setImageResource(R.drawable.flag_ms);
                                ada_listview_itme_tv0.setText("+60");
                                break;
                            case "+65":
                                olm_iv1.setImageResource(R.drawable.flag_sg);
                                ada_listview_itme_tv0.setText("+65");
                                break;
                            case "+66":
                                olm_iv1.setImageResource(R.drawable.flag_tl);
                                ada_listview_itme_tv0.setText("+66");
                                break;
                            case "+82":
                                olm_iv1.setImageResource(R.drawable.flag_kr);
                                ada_listview_itme_tv0.setText("+82");
                                break;
                            case "+84":
                                olm_iv1.setImageResource(R.drawable.flag_vn);
                                ada_listview_itme_tv0.setText("+84");
                                break;
                            case "+852":
                                olm_iv1.setImageResource(R.drawable.flag_hk);
                                ada_listview_itme_tv0.setText("+852");
                                break;
                            case "+853":
                                olm_iv1.setImageResource(R.drawable.flag_mc);
                                ada_listview_itme_tv0.setText("+853");
                                break;
                            case "+886":
                                olm_iv1.setImageResource(R.drawable.flag_tw);
                                ada_listview_itme_tv0.setText("+886");
                                break;
                        }
                    }
                }
            }
        });


        // With at least one entry, the newest is pre-filled and its dial code restored through the
        // same mapping as a tap on the list. With an empty list the fields stay blank and the
        // layout's default country stays.
        if (historyList.size() > 0) {
            et0.setText(historyList.get(0).getAccount_name());
            et1.setText(historyList.get(0).getAccount_password());


            for (Item item : phoneCodeList) {
                if (item.getAccount_name().equals(historyList.get(0).getAccount_name())) {
                    switch (item.getAccount_password()) {
                        case "+60":
                            olm_iv1.setImageResource(R.drawable.flag_ms);
                            ada_listview_itme_tv0.setText("+60");
                            break;
                        case "+65":
                            olm_iv1.setImageResource(R.drawable.flag_sg);
                            ada_listview_itme_tv0.setText("+65");
                            break;
                        case "+66":
                            olm_iv1.setImageResource(R.drawable.flag_tl);
                            ada_listview_itme_tv0.setText("+66");
                            break;
                        case "+82":
                            olm_iv1.setImageResource(R.drawable.flag_kr);
                            ada_listview_itme_tv0.setText("+82");
                            break;
                        case "+84":
                            olm_iv1.setImageResource(R.drawable.flag_vn);
                            ada_listview_itme_tv0.setText("+84");
                            break;
                        case "+852":
                            olm_iv1.setImageResource(R.drawable.flag_hk);
                            ada_listview_itme_tv0.setText("+852");
                            break;
                        case "+853":
                            olm_iv1.setImageResource(R.drawable.flag_mc);
                            ada_listview_itme_tv0.setText("+853");
                            break;
                        case "+886":
                            olm_iv1.setImageResource(R.drawable.flag_tw);
                            ada_listview_itme_tv0.setText("+886");
                            break;
                    }
                }
            }


        }

        imageView.setImageResource(R.drawable.input_down);
        imageView.setTag(R.drawable.input_down);
        // Opens or closes the history list with the same tag-driven toggle as the dial-code
        // picker. The tag set just above is required for the cast inside it.
        imageView.setOnClickListener(view -> {
            toggleAccountDropdown(imageView, listView, view);
        });
    }

    /**
     * 历史账号下拉框与输入框清除按钮
     *
     * @param et0
     * @param et1
     * @param imageView
     * @param listView
     * @param historyList
     */
    public void add_image_close(EditText et0, EditText et1, ImageView imageView, ListView listView, List<Item> historyList) {
        // Wires the email/account history drop-down. The X on an entry removes that account from
        // the stored history, a tap fills both fields, and the newest entry is pre-filled.
        ItemAdapter adapter = new ItemAdapter(getActivity(), R.layout.uicore_adapter_listview, historyList, new ItemAdapter.ImageOnclickListener() {
            @Override
            public void clickNotify(String account_name) {//X被点击之后
                if (account_name.equals(et0.getText().toString().trim())) {
                    et0.setText("");
                    et1.setText("");
                }


                //处理缓存
                JSONArray jSONArray = new JSONArray();//保存数据，以后写入sp
                // The rebuilt history comes from the list this screen was built with, so an
                // account deleted earlier on the same screen is written back if another deletion
                // follows.
                for (Item item : historyList) {
                    JSONObject jSONObject = new JSONObject();
                    if (!item.getAccount_name().equals(account_name)) {//排除账户名一样的user
                        try {
                            jSONObject.put("account_name", item.getAccount_name());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            jSONObject.put("account_password", item.getAccount_password());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            jSONArray.put(jSONObject);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (jSONArray.length() == 0) {
                    PreferencesUtil.removeKey(getActivity(), "history_account");
                } else {
                    PreferencesUtil.putString(getActivity(), "history_account", jSONArray.toString());
                }
            }
        });   // 适配器

        listView.setAdapter(adapter);

        // listview点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                et0.setText(historyList.get(position).getAccount_name());
                et1.setText(historyList.get(position).getAccount_password());
                listView.setVisibility(View.GONE);
                imageView.setImageResource(R.drawable.input_down);
                imageView.setTag(R.drawable.input_down);
            }
        });

        //设定第一条默认张户密码填入输入框
        if (historyList.size() > 0) {
            // The password of the newest saved account is put in the password field, which
            // show_login_select keeps masked.
            et0.setText(historyList.get(0).getAccount_name());
            et1.setText(historyList.get(0).getAccount_password());
        }
        imageView.setImageResource(R.drawable.input_down);
        imageView.setTag(R.drawable.input_down);
        // The arrow icon has three states held in its tag. "down" opens the list, "up" closes it,
        // and "close" (shown while the account field has focus) clears the account field.
        imageView.setOnClickListener(view -> onAccountInputIconClick(imageView, et0, listView, view));
        // Focus on the account field turns the icon into a clear button and hides the list. Losing
        // focus turns it back into the down arrow, so onAccountInputIconClick behaves by focus
        // state.
        et0.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    LogUtil.i("ui", "!hasFocus");
                    imageView.setImageResource(R.drawable.input_down);
                    imageView.setTag(R.drawable.input_down);

                } else {
                    LogUtil.i("ui", "hasFocus");
                    imageView.setImageResource(R.drawable.input_close);
                    imageView.setTag(R.drawable.input_close);
                    listView.setVisibility(View.GONE);

                }
            }
        });

    }

    /**
     * 展示菜单
     */
    public void show_login_select() {
        AppUtils.switchLanguage(getActivity(), BranelinSDKCore.getInstance().getTargetLanguage());
        // The history is read before the view is inflated and passed to add_image_close, which
        // both lists it and uses it when rewriting the stored history after a deletion.
        List<Item> historyList = getHistoryAccount();
        View view = View.inflate(getActivity(), R.layout.uicore_login_select, null);



        // The bottom section is wired for "email", so its row 3 switches to the mobile screen.
        showLoginBottomUI(view, "email");

        showLoginTopUI(view);


        view.findViewById(R.id.root_login_select).setOnClickListener(view1 -> onHideKeyboardTapJ(view1));


        ImageView imageView = view.findViewById(R.id.imageView9);
        EditText et0 = view.findViewById(R.id.login_index_et_account);
        EditText et1 = view.findViewById(R.id.login_index_et_pwd);
        ListView listView = view.findViewById(R.id.listview);
        ImageView login_index_iv_see = view.findViewById(R.id.login_index_iv_see);

        //展示账号历史下拉框
        add_image_close(et0, et1, imageView, listView, historyList);

        // The password field starts masked, matching the false initial value of is_expend for the
        // eye toggle.
        et1.setTransformationMethod(PasswordTransformationMethod.getInstance());
        // The forgot-password screen receives whatever is in the account field at the moment of
        // the tap, even if it is not an email address. That screen re-validates it before sending
        // a code.
        view.findViewById(R.id.login_index_tv_pwd).setOnClickListener(view1 -> onForgetPasswordNextClick(view, et0, view1));
        view.findViewById(R.id.login_index_bt_register).setOnClickListener(view1 -> showRegisterFromLogin(view, view1));
        TextView login_index_bt_login = view.findViewById(R.id.login_index_bt_login);
        login_index_bt_login.setOnClickListener(view1 -> loginWithAccountOrEmail(et0, et1, view, view1));
        //expend
        boolean[] is_expend = {false};
        // A one-element array holds the visibility state because a lambda can only capture
        // effectively final locals, and the array's element can still be flipped on each tap.
        login_index_iv_see.setOnClickListener(view1 -> toggleLoginPasswordVisibility(is_expend, login_index_iv_see, et1, view1));

        addView(view);
        BranelinSDKEvents.logCustomEvent("show_mainlogin", new HashMap() {
            {
                put("priorityLoginType", "email");
            }
        });
    }

    /**
     * 注册
     */
    public void show_register() {
        AppUtils.switchLanguage(getActivity(), BranelinSDKCore.getInstance().getTargetLanguage());
        // Builds the email registration view: email field, code field with its send button, masked
        // password field with eye toggle, and a submit button. The back icon returns to the
        // email/account login screen.
        View view = View.inflate(getActivity(), R.layout.uicore_register, null);



        view.findViewById(R.id.root_register).setOnClickListener(view1 -> onHideKeyboardTapK(view1));

        view.findViewById(R.id.forget_password_next_iv_back).setOnClickListener(view1 -> backToLoginSelectFromRegister(view, view1));

        EditText et0 = view.findViewById(R.id.login_index_et_account);
        EditText et1 = view.findViewById(R.id.editTextNumber);
        EditText et2 = view.findViewById(R.id.login_index_et_pwd);
        Button button = view.findViewById(R.id.forget_password_next_send);
        Button button1 = view.findViewById(R.id.tipes_bt_screen_shot);
        ImageView login_index_iv_see = view.findViewById(R.id.login_index_iv_see);

        // Sending a code validates the email format first. On success the button runs the
        // countdown.
        button.setOnClickListener(view1 -> requestEmailCodeForRegister(et0, button, view1));
        //expend
        boolean[] is_expend = {false};
        login_index_iv_see.setOnClickListener(view1 -> toggleRegisterPasswordVisibility(is_expend, login_index_iv_see, et2, view1));
        et2.setTransformationMethod(PasswordTransformationMethod.getInstance());
        // Submission validates email, code and password, then calls the email login with the code
        // and user verification set. The outcome goes to EmailRegisterCallback together with the
        // typed credentials and this view.
        button1.setOnClickListener(view1 -> registerWithEmail(et0, et1, et2, view, view1));

        addView(view);
        BranelinSDKEvents.logCustomEvent("show_register", new HashMap() {
            {
                put("type", "email");
            }
        });
    }

    /**
     * 忘记密码下一步ui
     *
     * @param email
     */
    public void show_forget_password_next(String email) {
        AppUtils.switchLanguage(getActivity(), BranelinSDKCore.getInstance().getTargetLanguage());
        // Builds the password-recovery view. The given email is pre-filled but can still be
        // edited, and two masked password fields each have their own eye toggle.
        View view = View.inflate(getActivity(), R.layout.uicore_forget_password_next, null);


        view.findViewById(R.id.root_forget_password_next).setOnClickListener(view1 -> onHideKeyboardTapH(view1));

        EditText forget_password_next_tv_email = view.findViewById(R.id.forget_password_next_tv_email);
        EditText forget_password_next_et_code = view.findViewById(R.id.forget_password_next_et_code);
        Button forget_password_next_send = view.findViewById(R.id.forget_password_next_send);
        EditText forget_password_next_et0 = view.findViewById(R.id.forget_password_next_et0);
        EditText forget_password_next_et1 = view.findViewById(R.id.forget_password_next_et1);
        ImageView forget_password_next_see0 = view.findViewById(R.id.forget_password_next_see0);
        ImageView forget_password_next_see1 = view.findViewById(R.id.forget_password_next_see1);
        forget_password_next_et0.setTransformationMethod(PasswordTransformationMethod.getInstance());
        forget_password_next_et1.setTransformationMethod(PasswordTransformationMethod.getInstance());
        view.findViewById(R.id.forget_password_next_iv_back).setOnClickListener(view1 -> backToLoginSelect(view, view1));
        forget_password_next_tv_email.setText(email);
        // The code is requested for the current contents of the email field, not for the email
        // passed in, so editing the field changes the recipient.
        forget_password_next_send.setOnClickListener(view1 -> requestEmailCode(forget_password_next_tv_email, forget_password_next_send, view1));

        //expend
        boolean[] is_expend0 = {false};
        // Each password field has its own state holder, so showing one field does not change the
        // other.
        forget_password_next_see0.setOnClickListener(view1 -> togglePasswordVisibility(is_expend0, forget_password_next_see0, forget_password_next_et0, view1));
        //expend
        boolean[] is_expend1 = {false};
        forget_password_next_see1.setOnClickListener(view1 -> toggleSecondPasswordVisibility(is_expend1, forget_password_next_see1, forget_password_next_et1, view1));

        // Submission checks email, code, the first password's format and that both passwords
        // match, then resets the password with the code.
        view.findViewById(R.id.forget_password_next_bt_recover).setOnClickListener(view1 -> resetPasswordByEmail(forget_password_next_et0, forget_password_next_et1, forget_password_next_et_code, forget_password_next_tv_email, view, view1));

        addView(view);
        BranelinSDKEvents.logCustomEvent("show_forgot_password", null);
    }

    /**
     * 重置密码ui，需先绑定邮箱
     */
    public void show_reset_password() {
        AppUtils.switchLanguage(getActivity(), BranelinSDKCore.getInstance().getTargetLanguage());
        String email = "";
        // The reset address is taken from the current token's linked accounts. If several entries
        // have the Email type, the last one in the list wins.
        BranelinSDKAccessToken accessToken = BranelinSDKAccessToken.currentAccessToken();
        if (accessToken != null && accessToken.getLinkedAccount() != null) {
            List<BranelinSDKThirdPartyAccount> list = accessToken.getLinkedAccount().getAccounts();
            for (BranelinSDKThirdPartyAccount item :list) {
                if (item.getType() != null) {
                    if (BranelinSDKAccountType.Email.getName().equals(item.getType().getName())) {
                        email = item.getId();
                        LogUtil.i("ui", "email:" + item.toString());
                    }
                }
            }
        }
        // Without a linked email the user is told to bind one and sent back to the account center,
        // and no reset view is built.
        if (StringUtil.isBlank(email)) {
            showToastViewWithView(getActivity().getString(R.string.uicore_please_bind_email_first));
            show_account_center();
            return;
        }

        View view = View.inflate(getActivity(), R.layout.uicore_reset_password, null);



        view.findViewById(R.id.root_reset_password).setOnClickListener(view1 -> onHideKeyboardTapL(view1));
        TextView textView37 = view.findViewById(R.id.textView37);
        Button send = view.findViewById(R.id.forget_password_next_send);
        EditText edit = view.findViewById(R.id.editTextNumber2);
        EditText codePass = view.findViewById(R.id.forget_password_next_et0);
        ImageView forget_password_next_see0 = view.findViewById(R.id.forget_password_next_see0);
        // A copy is made because email is reassigned above and so cannot be captured by the
        // lambdas below.
        String finalEmail = email;
        view.findViewById(R.id.tipes_bt_screen_shot).setOnClickListener(view1 -> resetPasswordWithCode(edit, codePass, finalEmail, view, view1));
        codePass.setTransformationMethod(PasswordTransformationMethod.getInstance());

        String des = "";
        String before = email.substring(0, email.indexOf("@"));
        String after = email.substring(email.indexOf("@"));
        // 遮住邮箱名最后两位
        String f_before = email.substring(0, Math.max(0, before.length() - 2)) + "**";
        des = f_before + after;
        // The masked address is appended after the localized "code has been sent to" text with a
        // space.
        textView37.setText(String.format(getActivity().getString(R.string.uicore_The_code_has_been_sent_to) + " %s", des));
        //返回
        view.findViewById(R.id.forget_password_next_iv_back).setOnClickListener(view1 -> showAccountCenterFromView(view, view1));

        //expend
        boolean[] is_expend = {false};
        // Eye toggle for the new password field, with the same one-element state holder as the
        // other screens.
        forget_password_next_see0.setOnClickListener(view1 -> toggleResetPasswordVisibility(is_expend, forget_password_next_see0, codePass, view1));

        send.setOnClickListener(view1 -> requestEmailCodeForReset(finalEmail, send, view1));

        // A code is requested as soon as the screen opens, so the send button is already counting
        // down. The button can send again once the countdown ends.
        addLoadingView(getActivity());

        BranelinSDKLoginManager.getInstance().fetchEmailAuthCode(getActivity(), email, new BranelinSDKCallback<String>() {
            @Override
            public void success(String s) {
                removeLoadingView(getActivity());
                showToastViewWithView(getActivity().getString(R.string.uicore_authcode_send_succ));
                ViewUtil.countTimer(getActivity(), send, getActivity().getString(R.string.uicore_send), 0, 0,60).start();
            }

            @Override
            public void failure(BranelinSDKError branelinSDKError) {
                removeLoadingView(getActivity());
            }
        });

        addView(view);
        BranelinSDKEvents.logCustomEvent("show_reset_password", null);
    }

    /**
     * 绑定email的界面
     */
    @Override
    public void show_link_email() {
        AppUtils.switchLanguage(getActivity(), BranelinSDKCore.getInstance().getTargetLanguage());
        // Builds the bind-email view opened from the account center. A code is sent to the typed
        // address, and submitting links the address to the current account.
        View view = View.inflate(getActivity(), R.layout.uicore_link_email, null);



        // The back icon only hides the keyboard and removes this view. The account center is not
        // reopened here.
        view.findViewById(R.id.forget_password_next_iv_back).setOnClickListener(view1 -> hideKeyboardAndClose(view, view1));
        view.findViewById(R.id.root_link_email).setOnClickListener(view1 -> onHideKeyboardTapI(view1));
        EditText email = view.findViewById(R.id.login_index_et_account);
        EditText code = view.findViewById(R.id.editTextNumber);
        Button button = view.findViewById(R.id.forget_password_next_send);
        Button button2 = view.findViewById(R.id.tipes_bt_screen_shot);
        button.setOnClickListener(view1 -> requestEmailCodeForLink(email, button, view1));

        // linkEmailAccount re-validates the email and code before making the link request.
        button2.setOnClickListener(view1 -> linkEmailAccount(email, code, view, view1));

        addView(view);
        BranelinSDKEvents.logCustomEvent("show_bind_email", null);
    }

    /**
     * facebook登陆界面
     */
    public void show_login_fb_ui() {
        AppUtils.switchLanguage(getActivity(), BranelinSDKCore.getInstance().getTargetLanguage());
        // The last login type is read before the view is built so the Facebook marker can be shown
        // below.
        String last_login_type = PreferencesUtil.getString(getActivity(), "last_login");
        View view = View.inflate(getActivity(), R.layout.uicore_login_fb_ui, null);

        showLoginBottomUI(view, "facebook");

        showLoginTopUI(view);

        TextView textView38 = view.findViewById(R.id.textView38);
        ConstraintLayout constraintLayout2 = view.findViewById(R.id.constraintLayout2);
        // The main Facebook panel logs its click as "register", which separates it from the
        // Facebook button in the shared bottom section.
        constraintLayout2.setOnClickListener(view1 -> loginFacebookFromRegister(view, view1));

        ImageView iv = view.findViewById(R.id.login_index_iv_customer);
        // This replaces the customer-service listener that showLoginTopUI attached to the same
        // view with an equivalent one.
        iv.setOnClickListener(new OnThrottleClickListener() {
            @Override
            protected void onThrottleClick(View thisView) {
                BranelinSDKCustomerManager.launchCustomer(getActivity());
            }
        });
        // The marker is hidden first and shown only when the last login was Facebook, whatever the
        // layout's default is.
        textView38.setVisibility(View.INVISIBLE);
        if (BranelinSDKAccountType.Facebook.getName().equals(last_login_type)) {
            textView38.setVisibility(View.VISIBLE);
        }
        addView(view);
        BranelinSDKEvents.logCustomEvent("show_mainlogin", new HashMap() {
            {
                put("priorityLoginType", "facebook");
            }
        });
    }

    /**
     * 显示重试提示
     *
     * @param message
     * @param type
     */
    public void show_tips(String message, String type) {
        AppUtils.switchLanguage(getActivity(), BranelinSDKCore.getInstance().getTargetLanguage());
        // Builds a message view with a single retry button. The type string decides in
        // onRetryClick which request is repeated.
        View view = View.inflate(getActivity(), R.layout.uicore_tips, null);
        TextView textView21 = view.findViewById(R.id.textView21);
        Button button = view.findViewById(R.id.tipes_bt_screen_shot);

        textView21.setText(message);
        button.setText(getActivity().getString(R.string.uicore_retry));
        button.setOnClickListener(view1 -> onRetryClick(view, type, view1));
        addView(view);
        // The logged event depends on whether the message is exactly the poor-network text. Any
        // other message is logged as a device-login failure.
        if (getActivity().getString(R.string.uicore_Poor_network_Click_to_retry).equals(message)) {
            BranelinSDKEvents.logCustomEvent("show_net_tips", null);
        } else {
            BranelinSDKEvents.logCustomEvent("show_device_login_failed_tips", null);
        }
    }

    /**
     * 显示协议、切换弹窗
     *
     * @param type
     */
    public void show_tips_protocol(String type) {
        AppUtils.switchLanguage(getActivity(), BranelinSDKCore.getInstance().getTargetLanguage());
        // Builds a two-button prompt whose text and actions depend on type. Any other type still
        // adds the view, with the layout's default texts and no click handlers.
        View view = View.inflate(getActivity(), R.layout.uicore_tips_switch, null);
        TextView textView17 = view.findViewById(R.id.textView17);
        TextView textView6 = view.findViewById(R.id.textView6);
        Button button = view.findViewById(R.id.button);
        Button button2 = view.findViewById(R.id.button2);
        // Agreement prompt: the second text view is hidden and the buttons become "disagree" and
        // "agree". Agreeing sets read to true, and disagreeing only closes the prompt.
        if ("protocol".equals(type)) {
            textView6.setVisibility(View.GONE);
            textView17.setText(getActivity().getString(R.string.uicore_According_to_the_relevant_agreement_of_the_platform));
            button.setText(getActivity().getString(R.string.uicore_dis_agree));
            button2.setText(getActivity().getString(R.string.uicore_agree));

            button.setOnClickListener(view1 -> onAgreementRefuseClick(view, view1));
            button2.setOnClickListener(view1 -> onAgreementAcceptClick(view, view1));
            BranelinSDKEvents.logCustomEvent("show_gx_tips", null);
        } else if ("switch_not_guest".equals(type)) {
            // Switch prompt for an account with a non-device link. Confirm logs out at once,
            // without a countdown.
            textView17.setText(getActivity().getString(R.string.uicore_Do_you_want_to_switch_account));
            button.setOnClickListener(view1 -> onSwitchTipsCloseClick(view, view1));
            button2.setOnClickListener(view1 -> onSwitchNotGuestConfirmClick(view, view1));
            BranelinSDKEvents.logCustomEvent("show_qiehuan_tips", new HashMap() {
                {
                    put("type", "normal");
                }
            });
        } else if ("switch_guest".equals(type)) {
            // Switch prompt for a guest, asking them to bind first. Confirm is disabled for the
            // countdown below, so the user has to wait before leaving the unbound account.
            textView17.setText(getActivity().getString(R.string.uicore_Please_bind_the_account_first));
            button.setOnClickListener(view1 -> onGuestSwitchTipsCloseClick(view, view1));

            button2.setOnClickListener(view1 -> onGuestSwitchConfirmClick(view, view1));

            // Ten seconds with a one-second tick. Each tick shows the remaining whole seconds on
            // the button and keeps it unclickable and greyed. onFinish restores the confirm text,
            // makes it clickable and switches to the normal background.
            CountDownTimer countDownTimer = new CountDownTimer(10 * 1000, 1000) {
                @Override
                public void onTick(long l) {
                    button2.setText(String.format("%ds ", l / 1000));
                    button2.setClickable(false);
                    button2.setBackground(getActivity().getDrawable(R.drawable.btn_tap_bind_gray_bg));
                }

                @Override
                public void onFinish() {
                    button2.setText(getActivity().getString(R.string.uicore_confirm));
                    button2.setClickable(true);
                    button2.setBackground(getActivity().getDrawable(R.drawable.rectangle_green));
                }
            };
            countDownTimer.start();
            BranelinSDKEvents.logCustomEvent("show_qiehuan_tips", new HashMap() {
                {
                    put("type", "guest");
                }
            });
        }
        addView(view);
    }

    //=======================================================点击方法==============================================================


    private void onGuestSwitchConfirmClick(View view, View view1) {
        // Guest switch confirmation. The stored third-party login is cleared and the flag is set
        // to true so the next showLoginView shows the login popup. The prompt and the account
        // center are removed, the listener hears of the switch, and the game receives a Logout
        // callback before logoutFinishUI.
        BranelinSDKEvents.logCustomEvent("click_confirm", new HashMap() {
            {
                put("type", "guest");
            }
        });
        // 清除第三方账号登录信息
        BranelinSDKLoginManager.getInstance().clearLoginInfo(getActivity());
        //重置登陆状态
        PreferencesUtil.putBoolean(getActivity(), "main_login_ui_status", true);
        // 关闭提示页
        removeView(view);
        // 关闭切换账号页
        removeView(account_center);
        if (accentCenterViewListener != null) {
            accentCenterViewListener.switchSuccessful();
        }
        //返回登录接口给调用游戏
        baseView.notifyUICallback(UIListener.CallBackType.Logout, "");
        baseView.logoutFinishUI();
    }

    /**
     * Closing the guest prompt removes only the prompt, so the account center stays open.
     */
    private void onGuestSwitchTipsCloseClick(View view, View view1) {
        removeView(view);
        BranelinSDKEvents.logCustomEvent("close_qiehuan_tips", new HashMap() {
            {
                put("type", "guest");
            }
        });
    }

    /**
     * Same logout sequence as the guest confirmation, except for the logged type. The order
     * matters: login info is cleared and the flag set before the Logout callback, so a login
     * started from that callback lands on the popup.
     */
    private void onSwitchNotGuestConfirmClick(View view, View view1) {
        BranelinSDKEvents.logCustomEvent("click_confirm", new HashMap() {
            {
                put("type", "normal");
            }
        });
        // 清除第三方账号登录信息
        BranelinSDKLoginManager.getInstance().clearLoginInfo(getActivity());
        //重置登陆状态
        PreferencesUtil.putBoolean(getActivity(), "main_login_ui_status", true);
        // 关闭提示页
        removeView(view);
        // 关闭切换账号页
        removeView(account_center);
        //返回登录接口给调用游戏
        if (accentCenterViewListener != null) {
            accentCenterViewListener.switchSuccessful();
        }
        baseView.notifyUICallback(UIListener.CallBackType.Logout, "");
        baseView.logoutFinishUI();

    }

    private void onSwitchTipsCloseClick(View view, View view1) {
        // 关闭提示窗
        removeView(view);
        BranelinSDKEvents.logCustomEvent("close_qiehuan_tips", new HashMap() {
            {
                put("type", "normal");
            }
        });
    }

    /**
     * Accepting sets read to true and redraws both known checkboxes as checked. It does not retry
     * the login that triggered the prompt, so the user taps the button again.
     */
    private void onAgreementAcceptClick(View view, View view1) {
        // 协议同意
        removeView(view);
        BranelinSDKEvents.logCustomEvent("click_gx_confirm",null);
        read = true;
        if (imageView13 != null) {
            imageView13.setImageResource(R.drawable.selected2);
        }
        if (imageView13_login_sel != null) {
            imageView13_login_sel.setImageResource(R.drawable.selected2);
        }
    }

    /**
     * Refusing closes the prompt and leaves read false, so the next login tap shows the prompt
     * again.
     */
    private void onAgreementRefuseClick(View view, View view1) {
        // 协议拒绝
        removeView(view);
        BranelinSDKEvents.logCustomEvent("click_gx_refuse",null);
    }

    /**
     * Stops the countdown before continuing, so the handler does not keep redrawing a removed
     * view. The dismiss listener then resumes the login that checkSuspendedAccount paused.
     */
    private void onGraylistConfirmClick(View view, UIDismissListener dismissListener, View view1) {
        removeView(view);
        if (suspendedCountdownHandler != null) {
            suspendedCountdownHandler.removeCallbacksAndMessages(null);
        }
        if (dismissListener != null) {
            dismissListener.onDismiss(null);
        }
    }

    private static void onAccountInputIconClick(ImageView imageView, EditText et0, ListView listView, View view) {
        // The tag must have been set, as add_image_close does, before this cast. A tag that
        // matches none of the three drawables leaves the icon unchanged.
        int tag = (int) imageView.getTag();
        if (tag == R.drawable.input_close) {
            LogUtil.i("ui", "imageView getTag:input_close");
            et0.setText("");
        } else if (tag == R.drawable.input_down) {
            LogUtil.i("ui", "imageView getTag:input_down");
            imageView.setImageResource(R.drawable.input_up);
            imageView.setTag(R.drawable.input_up);
            listView.setVisibility(View.VISIBLE);
        } else if (tag == R.drawable.input_up) {
            LogUtil.i("ui", "imageView getTag:input_up");
            imageView.setImageResource(R.drawable.input_down);
            imageView.setTag(R.drawable.input_down);
            listView.setVisibility(View.GONE);
        }
    }

    private void linkEmailAccount(EditText email, EditText code, View view, View view1) {
        String accountString = email.getText().toString().trim();
        String codeString = code.getText().toString().trim();
        if (!accountString.matches("^[\\w.%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$")) {
            showToastViewWithView(getActivity().getString(R.string.uicore_email_regex));
        } else {
            if (StringUtil.isBlank(codeString)) {
                showToastViewWithView(getActivity().getString(R.string.uicore_authcode_isblank));
            } else {
                addLoadingView(getActivity());

                // The request carries the email and code. The second and fourth arguments are
                // null.
                LinkWithEmailRequest linkWithEmailRequest = new LinkWithEmailRequest(email.getText().toString().trim(), null, codeString,null);
                BranelinSDKLoginManager.getInstance().linkEmail(getActivity(), linkWithEmailRequest, new BranelinSDKCallback<LinkResult>() {
                    @Override
                    public void success(LinkResult branelinSDKThirdPartyAccount) {
                        removeLoadingView(getActivity());
                        // On success the view is removed, the game gets LinkSuccessful with the
                        // Email type name, the listener hears of the binding, and the account
                        // center is rebuilt so it shows the new state. A failure only removes the
                        // loading view.
                        removeView(view);
                        baseView.notifyUICallback(UIListener.CallBackType.LinkSuccessful, BranelinSDKAccountType.Email.getName());
                        if (accentCenterViewListener != null) {
                            accentCenterViewListener.bindingSuccessful();
                        }
                        showToastViewWithView(getActivity().getString(R.string.uicore_the_email_has_been_bound));
                        // 显示账号中心
                        show_account_center();
                    }

                    @Override
                    public void failure(BranelinSDKError branelinSDKError) {
                        removeLoadingView(getActivity());
                    }
                });

            }
        }


    }

    private void onRetryClick(View view, String type, View view1) {
        // The tip is removed before the retry, so a further failure shows a new popup instead of
        // stacking on the old one.
        removeView(view);
        BranelinSDKEvents.logCustomEvent("click_retry",null);
        switch (type) {
            case "verifyToken": {
                addLoadingView(getActivity());

                // The "verifyToken" retry reads the cached token without a null check, so it
                // depends on a token still being cached. Its success and failure handling match
                // showLoginView's cached-session branch.
                final BranelinSDKAccessToken sdkAccessToken = BranelinSDKAccessToken.currentAccessToken();
                //有登录缓存
                BranelinSDKLoginManager.getInstance().verifySessionToken(getActivity(), sdkAccessToken.getSessionToken(), new BranelinSDKCallback<BranelinSDKAccessToken>() {
                    @Override
                    public void success(BranelinSDKAccessToken branelinSDKLoginResult) {
                        removeLoadingView(getActivity());
                        BranelinSDKAccountType lastAccountType = BranelinSDKLoginManager.getInstance().lastLoginType(getActivity());
                        loginSucc(branelinSDKLoginResult, lastAccountType, getActivity().getString(R.string.uicore_Automatically_Login));
                    }

                    @Override
                    public void failure(BranelinSDKError branelinSDKError) {
                        removeLoadingView(getActivity());
                        if (5202 == branelinSDKError.getDomainCode()) {
                            showPopView(getActivity().getString(R.string.uicore_Your_account_has_been_blocked), getActivity().getString(R.string.uicore_confirm), new UIDismissListener() {
                                @Override
                                public void onDismiss(Object options) {
                                    loginPopView();
                                }
                            });
                            return;
                        }
                        // 网络错误或超时提示重试
                        if (branelinSDKError.getClientCode() == 100009 || branelinSDKError.getClientCode() == 100010)
                            showPopView(getActivity().getString(R.string.uicore_Poor_network_Click_to_retry), getActivity().getString(R.string.uicore_retry), new UIDismissListener() {
                                @Override
                                public void onDismiss(Object options) {
                                    showLoginView(null);
                                }
                            });
                        else
                            loginPopView();
                    }
                }, true);
                break;
            }
            // The "deviceLogin" retry repeats the guest login. Here any failure other than 5202
            // shows the poor-network message whatever its code, and its retry opens the login
            // popup instead of re-running showLoginView.
            case "deviceLogin": {
                addLoadingView(getActivity());
                LoginWithDeviceRequest loginWithDeviceRequest = new LoginWithDeviceRequest();
                loginWithDeviceRequest.setCreateAccount(true);
                BranelinSDKLoginManager.getInstance().loginWithDevice(getActivity(), loginWithDeviceRequest, new BranelinSDKCallback<BranelinSDKLoginResult>() {

                    @Override
                    public void success(BranelinSDKLoginResult branelinSDKLoginResult) {
                        removeLoadingView(getActivity());
                        loginSucc(branelinSDKLoginResult.getAccessToken(), BranelinSDKAccountType.Device, getActivity().getString(R.string.uicore_Login_uccess));

                    }

                    @Override
                    public void failure(BranelinSDKError branelinSDKError) {
                        removeLoadingView(getActivity());
                        if (5202 == branelinSDKError.getDomainCode()) {
                            showPopView(getActivity().getString(R.string.uicore_Your_account_has_been_blocked), getActivity().getString(R.string.uicore_confirm), new UIDismissListener() {
                                @Override
                                public void onDismiss(Object options) {
                                    loginPopView();
                                }
                            });
                            return;
                        }
                        showPopView(getActivity().getString(R.string.uicore_Poor_network_Click_to_retry), getActivity().getString(R.string.uicore_retry), new UIDismissListener() {
                            @Override
                            public void onDismiss(Object options) {
                                loginPopView();
                            }
                        });
                    }
                });
                break;
            }
        }
    }

    private void onForgetPasswordNextClick(View view, EditText email, View view1) {
        // The recovery screen is opened with the raw account text, which is not trimmed here.
        removeView(view);
        show_forget_password_next(email.getText().toString());
    }

    private void backToLoginSelect(View view, View view1) {
        // Hides the keyboard before removing the view so it does not stay over the email/account
        // screen that replaces it.
        ViewUtil.hideKeyboard(getActivity());
        removeView(view);
        show_login_select();
    }

    private void requestEmailCode(EditText email, Button button, View view) {
        String accountString = email.getText().toString().trim();
        // Uses the same email pattern as the other email forms. An invalid address only shows a
        // toast and sends nothing.
        if (!accountString.matches("^[\\w.%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$")) {
            showToastViewWithView(getActivity().getString(R.string.uicore_email_regex));
        } else {

            addLoadingView(getActivity());
            BranelinSDKEvents.logCustomEvent("click_get_code", new HashMap() {
                {
                    put("type", "email");
                }
            });
            BranelinSDKLoginManager.getInstance().fetchEmailAuthCode(getActivity(), accountString, new BranelinSDKCallback<String>() {
                @Override
                public void success(String authResult) {
                    removeLoadingView(getActivity());
                    showToastViewWithView(getActivity().getString(R.string.uicore_authcode_send_succ));
                    ViewUtil.countTimer(getActivity(), button, getActivity().getString(R.string.uicore_send), 0, 0,60).start();
                }

                @Override
                public void failure(BranelinSDKError branelinSDKError) {
                    removeLoadingView(getActivity());
                }
            });

        }
    }

    private void showRegisterFromLogin(View view, View view1) {
        BranelinSDKEvents.logCustomEvent("click_register_email",null);
        removeView(view);
        show_register();
    }

    /**
     * No validation is done because the address comes from the linked account found when the
     * screen was built.
     */
    private void requestEmailCodeForReset(String finalEmail, Button send, View view) {
        addLoadingView(getActivity());
        BranelinSDKEvents.logCustomEvent("click_get_code", new HashMap() {
            {
                put("type", "email");
            }
        });
        BranelinSDKLoginManager.getInstance().fetchEmailAuthCode(getActivity(), finalEmail, new BranelinSDKCallback<String>() {
            @Override
            public void success(String s) {
                removeLoadingView(getActivity());
                showToastViewWithView(getActivity().getString(R.string.uicore_authcode_send_succ));
                ViewUtil.countTimer(getActivity(), send, getActivity().getString(R.string.uicore_send), 0, 0,60).start();
            }

            @Override
            public void failure(BranelinSDKError branelinSDKError) {
                removeLoadingView(getActivity());
            }
        });

    }

    private void resetPasswordWithCode(EditText editText4, EditText editText5, String finalEmail, View view, View view1) {
        String codeString = editText4.getText().toString().trim();
        String passwordString = editText5.getText().toString().trim();

        // Checks run in this order and stop at the first failure: code present, password present,
        // password format. The format needs 6 to 16 characters and rejects a value made only of
        // digits, only of lowercase letters, only of uppercase letters, or only of other symbols.
        // "abcdef" and "123456" fail, "abc123" passes.
        if (StringUtil.isBlank(codeString)) {
            showToastViewWithView(getActivity().getString(R.string.uicore_authcode_isblank));
        } else {
            if (StringUtil.isBlank(passwordString)) {
                showToastViewWithView(getActivity().getString(R.string.uicore_pwd_isblank));
            } else {
                if (!passwordString.matches("^(?![0-9]+$)(?![a-z]+$)(?![A-Z]+$)(?!([^(0-9a-zA-Z)])+$).{6,16}$")) {
                    showToastViewWithView(getActivity().getString(R.string.uicore_reg_pass));
                } else {
                    addLoadingView(getActivity());
                    // Here the callback gets true, while the forgot-password screen passes false.
                    BranelinSDKLoginManager.getInstance().resetPasswordWithEmail(getActivity(), finalEmail, passwordString, codeString, new ResetPasswordCallback(this, view, true));
                }
            }
        }
    }

    private void showAccountCenterFromView(View view, View view1) {
        // Returning from the reset screen rebuilds the account center, since it was removed when
        // this screen opened.
        ViewUtil.hideKeyboard(getActivity());
        removeView(view);
        show_account_center();
    }

    private void requestMobileAuthCode(EditText obm_et0, TextView ada_listview_itme_tv0, TextView obm_btn0, View view) {
        String eString = obm_et0.getText().toString().trim();
        // Same flow as the send button on the mobile login screen, without the click event.
        if (StringUtil.isBlank(eString)) {
            showToastViewWithView(getActivity().getString(R.string.please_enter_a_mobile_phone_number));
        } else {
            addLoadingView(getActivity());

            String phone = ItemCityCode.relaPhoneBefore(ada_listview_itme_tv0) + eString;
            BranelinSDKLoginManager.getInstance().fetchMobileAuthCode(getActivity(), phone, new BranelinSDKCallback<String>() {
                @Override
                public void success(String s) {
                    removeLoadingView(getActivity());
                    showToastViewWithView(getActivity().getString(R.string.uicore_authcode_send_succ));
                    ViewUtil.countTimer(getActivity(), obm_btn0, getActivity().getString(R.string.uicore_send), 0, 0,60).start();
                }

                @Override
                public void failure(BranelinSDKError branelinSDKError) {
                    removeLoadingView(getActivity());
                }
            });
        }
    }

    private void linkMobileAccount(EditText obm_et0, EditText obm_et1, TextView ada_listview_itme_tv0, View view, View view1) {
        // The keyboard is hidden before validation, so it also closes when a toast reports a blank
        // number or code.
        ViewUtil.hideKeyboard(getActivity());
        String phoneString = obm_et0.getText().toString().trim();
        String codeString = obm_et1.getText().toString().trim();

        if (StringUtil.isBlank(phoneString)) {
            showToastViewWithView(getActivity().getString(R.string.please_enter_a_mobile_phone_number));
        } else {
            if (StringUtil.isBlank(codeString)) {
                showToastViewWithView(getActivity().getString(R.string.uicore_authcode_isblank));
            } else {
                addLoadingView(getActivity());
                // The number is built the same way as when the code was sent, so the number and
                // the code match only if the dial code has not been changed in between.
                String phone = ItemCityCode.relaPhoneBefore(ada_listview_itme_tv0) + phoneString;
                LinkWithMobileRequest linkWithEmailRequest = new LinkWithMobileRequest(phone, codeString);
                BranelinSDKLoginManager.getInstance().linkMobile(getActivity(), linkWithEmailRequest, new BranelinSDKCallback<LinkResult>() {

                    @Override
                    public void success(LinkResult branelinSDKThirdPartyAccount) {
                        removeLoadingView(getActivity());
                        // On success the view is removed, the listener hears of the binding, the
                        // game gets BindMobile, and the account center is rebuilt.
                        removeView(view);
                        if (accentCenterViewListener != null) {
                            accentCenterViewListener.bindingSuccessful();
                        }
                        //返回登录接口给调用游戏
                        baseView.notifyUICallback(UIListener.CallBackType.BindMobile, "");
                        showToastViewWithView(getActivity().getString(R.string.bind_phone_successful));
                        // 显示账号中心
                        show_account_center();
                    }

                    @Override
                    public void failure(BranelinSDKError branelinSDKError) {
                        removeLoadingView(getActivity());
                    }
                });
            }
        }
    }

    public void setCursorPosition(EditText et, TransformationMethod transformationMethod) {
        // Changing the transformation method moves the cursor, so the position is saved first and
        // restored afterwards. A negative position (no selection) or one beyond the text length is
        // not restored.
        int position = et.getSelectionStart();
        et.setTransformationMethod(transformationMethod);
        // 确保光标位置有效
        if (position >= 0) {
            Editable text = et.getText();
            if (text != null && position <= text.length()) {
                et.setSelection(position);
            }
        }
    }

    private void loginWithMobilePhone(EditText obm_et0, EditText obm_et1, TextView ada_listview_itme_tv0, View view, View view1) {
        ViewUtil.hideKeyboard(getActivity());
        // The agreement check comes first, and the keyboard is hidden even when the prompt is
        // shown instead of logging in.
        if (!read) {
            show_tips_protocol("protocol");
            return;
        }

        String eString = obm_et0.getText().toString().trim();
        String pString = obm_et1.getText().toString().trim();
        if (StringUtil.isBlank(eString)) {
            showToastViewWithView(getActivity().getString(R.string.please_enter_a_mobile_phone_number));
            return;
        }
        if (StringUtil.isBlank(pString)) {
            showToastViewWithView(getActivity().getString(R.string.uicore_authcode_isblank));
        } else {
            addLoadingView(getActivity());
            BranelinSDKEvents.logCustomEvent("click_phone", new HashMap() {
                {
                    put("type", "phone");
                }
            });

            String mobile = ItemCityCode.relaPhoneBefore(ada_listview_itme_tv0) + eString;
            // The full number and the code are sent with the two flags given here, and account
            // creation is enabled, so an unknown number can create a new account.
            LoginWithMobileRequest loginWithEmailRequest = new LoginWithMobileRequest(mobile, pString, true, false);
            loginWithEmailRequest.setCreateAccount(true);

            BranelinSDKLoginManager.getInstance().loginWithMobile(getActivity(), loginWithEmailRequest, new BranelinSDKCallback<BranelinSDKLoginResult>() {

                @Override
                public void success(BranelinSDKLoginResult branelinSDKAccessToken) {
                    removeLoadingView(getActivity());
                    removeView(view);
                    // The number is saved without a password, which is how showLoginMobileUI tells
                    // mobile entries apart. The dial code is saved under the same number so the
                    // picker can be restored later.
                    HistoryAccount.saveAccount(getActivity(), eString, null);
                    HistoryAccount.savePhoneCode(getActivity(), eString, ada_listview_itme_tv0.getText().toString());
                    loginSucc(branelinSDKAccessToken.getAccessToken(), BranelinSDKAccountType.Mobile, getActivity().getString(R.string.uicore_Login_uccess));
                }

                @Override
                public void failure(BranelinSDKError branelinSDKError) {
                    removeLoadingView(getActivity());
                }
            });
        }
    }

    private void loginFacebookFromRegister(View view, View view1) {
        // Facebook login from the main panel of the Facebook screen. It differs from the
        // bottom-section Facebook handlers only in the logged type.
        if (!read) {
            show_tips_protocol("protocol");
            return;
        }
        BranelinSDKEvents.logCustomEvent("click_facebook",new HashMap() {
            {
                put("type", "register");
            }
        });

        addLoadingView(getActivity());

        LoginWithFacebookRequest loginWithFacebookRequest = new LoginWithFacebookRequest();
        loginWithFacebookRequest.setCreateAccount(true);

        BranelinSDKLoginManager.getInstance().loginWithFacebook(getActivity(), loginWithFacebookRequest, new BranelinSDKCallback<BranelinSDKLoginResult>() {

            @Override
            public void success(BranelinSDKLoginResult branelinSDKLoginResult) {
                removeLoadingView(getActivity());
                removeView(view);
                loginSucc(branelinSDKLoginResult.getAccessToken(), BranelinSDKAccountType.Facebook, getActivity().getString(R.string.uicore_Login_uccess));
            }

            @Override
            public void failure(BranelinSDKError branelinSDKError) {
                removeLoadingView(getActivity());
            }
        });
    }

    private void registerWithEmail(EditText et0, EditText et1, EditText et2, View view, View view1) {
        // Register validation order: email format, code, then password presence and format, using
        // the same patterns as elsewhere. Each failed check shows its own toast and returns before
        // any request.
        ViewUtil.hideKeyboard(getActivity());
        String emailString = et0.getText().toString().trim();
        String codeString = et1.getText().toString().trim();
        String passwordString = et2.getText().toString().trim();
        if (!emailString.matches("^[\\w.%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$")) {
            showToastViewWithView(getActivity().getString(R.string.uicore_email_regex));
            return;
        }
        if (StringUtil.isBlank(codeString)) {
            showToastViewWithView(getActivity().getString(R.string.uicore_authcode_isblank));
            return;
        }
        if (StringUtil.isBlank(passwordString)) {
            removeLoadingView(getActivity());
            showToastViewWithView(getActivity().getString(R.string.uicore_pwd_isblank));
            return;
        }
        if (!passwordString.matches("^(?![0-9]+$)(?![a-z]+$)(?![A-Z]+$)(?!([^(0-9a-zA-Z)])+$).{6,16}$")) {
            removeLoadingView(getActivity());
            showToastViewWithView(getActivity().getString(R.string.uicore_reg_pass));
            return;
        }
        addLoadingView(getActivity());
        LoginWithEmailRequest loginWithEmailRequest = new LoginWithEmailRequest(emailString, passwordString);
        // The code and the user-verify flag are set on an email login request, so the same login
        // call also handles registration.
        loginWithEmailRequest.setCode(codeString);
        loginWithEmailRequest.setUserVerify(true);
        BranelinSDKLoginManager.getInstance().loginWithEmail(getActivity(), loginWithEmailRequest, new EmailRegisterCallback(this, emailString, passwordString, codeString, view));
    }

    private void resetPasswordByEmail(EditText et0, EditText et1, EditText et2, EditText et3, View view, View view1) {
        // The fields are read in argument order: first and second password, code, then email. The
        // email field can be edited on this screen and so is validated again.
        String password1 = et0.getText().toString().trim();
        String password2 = et1.getText().toString().trim();
        String codeString = et2.getText().toString().trim();
        String emailString = et3.getText().toString().trim();
        if (!emailString.matches("^[\\w.%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$")) {
            showToastViewWithView(getActivity().getString(R.string.uicore_email_regex));
        } else {
            if (StringUtil.isBlank(codeString)) {
                showToastViewWithView(getActivity().getString(R.string.uicore_authcode_isblank));
            } else {
                if (StringUtil.isBlank(password1)) {
                    showToastViewWithView(getActivity().getString(R.string.uicore_pwd_isblank));
                } else {
                    if (!password1.matches("^(?![0-9]+$)(?![a-z]+$)(?![A-Z]+$)(?!([^(0-9a-zA-Z)])+$).{6,16}$")) {
                        showToastViewWithView(getActivity().getString(R.string.uicore_reg_pass));
                    } else {
                        // The two passwords must match exactly after trimming. This check runs
                        // only after the first password has passed the format rule.
                        if (!password1.equals(password2)) {
                            showToastViewWithView(getActivity().getString(R.string.uicore_pwd_different));
                        } else {
                            addLoadingView(getActivity());
                            BranelinSDKLoginManager.getInstance().resetPasswordWithEmail(getActivity(), emailString, password1, codeString, new ResetPasswordCallback(this, view, false));
                        }
                    }
                }
            }
        }
    }

    private void hideKeyboardAndRemoveView(View view, View view1) {
        // These helpers only hide the keyboard, some also removing the given view. Each is
        // attached to a different screen's background or close icon.
        ViewUtil.hideKeyboard(getActivity());
        removeView(view);
    }

    private void onHideKeyboardClick(View view) {
        ViewUtil.hideKeyboard(getActivity());
    }

    private void onKeyboardHideClick(View view) {
        ViewUtil.hideKeyboard(getActivity());
    }

    private void hideKeyboardAndClose(View view, View view1) {
        ViewUtil.hideKeyboard(getActivity());
        removeView(view);
    }

    private void onHideKeyboardTapH(View view) {
        ViewUtil.hideKeyboard(getActivity());
    }

    private void onHideKeyboardTapI(View view) {
        ViewUtil.hideKeyboard(getActivity());
    }

    private void onHideKeyboardTapJ(View view) {
        ViewUtil.hideKeyboard(getActivity());
    }

    private void onHideKeyboardTapK(View view) {
        ViewUtil.hideKeyboard(getActivity());
    }

    private void onHideKeyboardTapL(View view) {
        ViewUtil.hideKeyboard(getActivity());
    }

    private void showMobileLoginAndRemove(View view, View view1) {
        // These helpers build the target screen first and then remove the current one. The
        // back-from-screen helpers further down remove first and hide the keyboard.
        showLoginMobileUI();
        removeView(view);
    }

    private void showMobileLoginFromSelect(View view, View view1) {
        showLoginMobileUI();
        removeView(view);
    }

    private void showLoginSelectFromView(View view, View view1) {
        show_login_select();
        removeView(view);
    }

    private void backToLoginSelectFromRegister(View view, View view1) {
        ViewUtil.hideKeyboard(getActivity());
        removeView(view);
        show_login_select();
    }

    private void showLoginSelectAndRemove(View view, View view1) {
        show_login_select();
        removeView(view);
    }

    private void togglePasswordVisibility(boolean[] isExpanded, ImageView imageView, EditText editText, View view) {
        // The five visibility toggles share one behaviour. The flag is flipped in the caller's
        // holder; true shows the text and an open-eye icon, false masks it again.
        // setCursorPosition keeps the cursor where it was.
        isExpanded[0] = !isExpanded[0];
        if (isExpanded[0]) {
            imageView.setImageResource(R.drawable.icon_eye);
            setCursorPosition(editText,HideReturnsTransformationMethod.getInstance());
        } else {
            imageView.setImageResource(R.drawable.v2_icon_close);
            setCursorPosition(editText,PasswordTransformationMethod.getInstance());
        }
    }

    private void toggleSecondPasswordVisibility(boolean[] isExpanded, ImageView imageView, EditText editText, View view) {
        isExpanded[0] = !isExpanded[0];
        if (isExpanded[0]) {
            imageView.setImageResource(R.drawable.icon_eye);
            setCursorPosition(editText,HideReturnsTransformationMethod.getInstance());
        } else {
            imageView.setImageResource(R.drawable.v2_icon_close);
            setCursorPosition(editText,PasswordTransformationMethod.getInstance());
        }
    }

    private void toggleLoginPasswordVisibility(boolean[] isExpanded, ImageView imageView, EditText editText, View view) {
        isExpanded[0] = !isExpanded[0];
        if (isExpanded[0]) {
            imageView.setImageResource(R.drawable.icon_eye);
            setCursorPosition(editText,HideReturnsTransformationMethod.getInstance());
        } else {
            imageView.setImageResource(R.drawable.v2_icon_close);
            setCursorPosition(editText,PasswordTransformationMethod.getInstance());
        }
    }

    private void toggleResetPasswordVisibility(boolean[] isExpanded, ImageView imageView, EditText editText, View view) {
        isExpanded[0] = !isExpanded[0];
        if (isExpanded[0]) {
            imageView.setImageResource(R.drawable.icon_eye);
            setCursorPosition(editText,HideReturnsTransformationMethod.getInstance());
        } else {
            imageView.setImageResource(R.drawable.v2_icon_close);
            setCursorPosition(editText,PasswordTransformationMethod.getInstance());
        }
    }

    private void toggleRegisterPasswordVisibility(boolean[] isExpanded, ImageView imageView, EditText editText, View view) {
        isExpanded[0] = !isExpanded[0];
        if (isExpanded[0]) {
            imageView.setImageResource(R.drawable.icon_eye);
            setCursorPosition(editText,HideReturnsTransformationMethod.getInstance());
        } else {
            imageView.setImageResource(R.drawable.v2_icon_close);
            setCursorPosition(editText,PasswordTransformationMethod.getInstance());
        }
    }

    /**
     * Two-state toggle for the dial-code picker and history lists. Unlike onAccountInputIconClick
     * it has no clear state, so a tag of input_close does nothing here.
     */
    private static void toggleHistoryDropdown(ImageView imageView, ListView listView, View view) {
        int tag = (int) imageView.getTag();
        if (tag == R.drawable.input_down) {
            LogUtil.i("ui", "imageView getTag:input_down");
            imageView.setImageResource(R.drawable.input_up);
            imageView.setTag(R.drawable.input_up);
            listView.setVisibility(View.VISIBLE);
        } else if (tag == R.drawable.input_up) {
            LogUtil.i("ui", "imageView getTag:input_up");
            imageView.setImageResource(R.drawable.input_down);
            imageView.setTag(R.drawable.input_down);
            listView.setVisibility(View.GONE);
        }
    }

    /**
     * Same two-state toggle, used for the phone history list on the mobile screen.
     */
    private static void toggleAccountDropdown(ImageView imageView, ListView listView, View view) {
        int tag = (int) imageView.getTag();
        if (tag == R.drawable.input_down) {
            LogUtil.i("ui", "imageView getTag:input_down");
            imageView.setImageResource(R.drawable.input_up);
            imageView.setTag(R.drawable.input_up);
            listView.setVisibility(View.VISIBLE);
        } else if (tag == R.drawable.input_up) {
            LogUtil.i("ui", "imageView getTag:input_up");
            imageView.setImageResource(R.drawable.input_down);
            imageView.setTag(R.drawable.input_down);
            listView.setVisibility(View.GONE);
        }
    }

    private void loginAsGuestClick(String lastlogin, View view, View view1) {
        // 检测协议
        if (!read) {
            show_tips_protocol("protocol");
            return;
        }
        BranelinSDKEvents.logCustomEvent("click_guest", new HashMap() {
            {
                put("type", lastlogin);
            }
        });

        addLoadingView(getActivity());

        LoginWithDeviceRequest loginWithDeviceRequest = new LoginWithDeviceRequest();
        loginWithDeviceRequest.setCreateAccount(true);

        BranelinSDKLoginManager.getInstance().loginWithDevice(getActivity(), loginWithDeviceRequest, new BranelinSDKCallback<BranelinSDKLoginResult>() {

            @Override
            public void success(BranelinSDKLoginResult branelinSDKLoginResult) {
                removeLoadingView(getActivity());
                removeView(view);
                loginSucc(branelinSDKLoginResult.getAccessToken(), BranelinSDKAccountType.Device, getActivity().getString(R.string.uicore_Login_uccess));
            }

            @Override
            public void failure(BranelinSDKError branelinSDKError) {
                removeLoadingView(getActivity());
            }
        });
    }

    private void loginWithGoogleClick(String lastlogin, View view, View view1) {
        if (!read) {
            show_tips_protocol("protocol");
            return;
        }
        // Google login uses the Play Games request with account creation enabled. As with the
        // other bottom-section buttons, a failure shows nothing beyond removing the loading view.
        BranelinSDKEvents.logCustomEvent("click_google", new HashMap() {
            {
                put("type", lastlogin);

            }
        });
        addLoadingView(getActivity());

        LoginWithGooglePlayGameRequest loginWithGooglePlayGameRequest = new LoginWithGooglePlayGameRequest();
        loginWithGooglePlayGameRequest.setCreateAccount(true);
        BranelinSDKLoginManager.getInstance().loginWithGooglePlayGame(getActivity(), loginWithGooglePlayGameRequest, new BranelinSDKCallback<BranelinSDKLoginResult>() {

            @Override
            public void success(BranelinSDKLoginResult branelinSDKLoginResult) {
                removeLoadingView(getActivity());
                removeView(view);
                loginSucc(branelinSDKLoginResult.getAccessToken(), BranelinSDKAccountType.Google, getActivity().getString(R.string.uicore_Login_uccess));
            }

            @Override
            public void failure(BranelinSDKError branelinSDKError) {
                removeLoadingView(getActivity());
            }
        });
    }

    private void loginFacebookWithProtocolCheck(String lastlogin, View view, View view1) {
        // Facebook handler used on the email screen, where it is attached to the row's icon. Apart
        // from that it matches loginWithFacebookClick.
        if (!read) {
            show_tips_protocol("protocol");
            return;
        }
        BranelinSDKEvents.logCustomEvent("click_facebook", new HashMap() {
            {
                put("type", lastlogin);
            }
        });

        addLoadingView(getActivity());

        LoginWithFacebookRequest loginWithFacebookRequest = new LoginWithFacebookRequest();
        loginWithFacebookRequest.setCreateAccount(true);

        BranelinSDKLoginManager.getInstance().loginWithFacebook(getActivity(), loginWithFacebookRequest, new BranelinSDKCallback<BranelinSDKLoginResult>() {

            @Override
            public void success(BranelinSDKLoginResult branelinSDKLoginResult) {
                removeLoadingView(getActivity());
                removeView(view);
                loginSucc(branelinSDKLoginResult.getAccessToken(), BranelinSDKAccountType.Facebook, getActivity().getString(R.string.uicore_Login_uccess));
            }

            @Override
            public void failure(BranelinSDKError branelinSDKError) {
                removeLoadingView(getActivity());
            }
        });
    }

    private void loginWithFacebookClick(String lastlogin, View view, View view1) {
        // Facebook handler for the bottom-section row on the mobile screen. The hosting screen is
        // removed only after a successful login.
        if (!read) {
            show_tips_protocol("protocol");
            return;
        }
        BranelinSDKEvents.logCustomEvent("click_facebook",new HashMap() {
            {
                put("type", lastlogin);
            }
        });

        addLoadingView(getActivity());

        LoginWithFacebookRequest loginWithFacebookRequest = new LoginWithFacebookRequest();
        loginWithFacebookRequest.setCreateAccount(true);

        BranelinSDKLoginManager.getInstance().loginWithFacebook(getActivity(), loginWithFacebookRequest, new BranelinSDKCallback<BranelinSDKLoginResult>() {

            @Override
            public void success(BranelinSDKLoginResult branelinSDKLoginResult) {
                removeLoadingView(getActivity());
                removeView(view);
                loginSucc(branelinSDKLoginResult.getAccessToken(), BranelinSDKAccountType.Facebook, getActivity().getString(R.string.uicore_Login_uccess));
            }

            @Override
            public void failure(BranelinSDKError branelinSDKError) {
                removeLoadingView(getActivity());
            }
        });
    }

    private void loginWithAccountOrEmail(EditText et0, EditText et1, View view, View view1) {
        ViewUtil.hideKeyboard(getActivity());
        if (!read) {
            show_tips_protocol("protocol");
            return;
        }
        String accountString = et0.getText().toString().trim();
        String passwordString = et1.getText().toString().trim();
        if (StringUtil.isBlank(accountString)) {
            showToastViewWithView(getActivity().getString(R.string.uicore_email_isblank));
        } else {
            // The password format is checked before the account type is decided, so even
            // account-name logins must meet the 6-to-16-character rule.
            if (!passwordString.matches("^(?![0-9]+$)(?![a-z]+$)(?![A-Z]+$)(?!([^(0-9a-zA-Z)])+$).{6,16}$")) {
                showToastViewWithView(getActivity().getString(R.string.uicore_reg_pass));
            } else {
                // An "@" anywhere sends the value down the email path, where it must also match
                // the email pattern. Any other value is treated as an account name.
                if (accountString.contains("@")) {
                    //邮箱登录
                    if (!accountString.matches("^[\\w.%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$")) {
                        showToastViewWithView(getActivity().getString(R.string.uicore_email_regex));
                    } else {
                        addLoadingView(getActivity());
                        BranelinSDKEvents.logCustomEvent("click_email", new HashMap() {
                            {
                                put("type", "email");
                            }
                        });

                        LoginWithEmailRequest loginWithEmailRequest = new LoginWithEmailRequest(accountString, passwordString);
                        BranelinSDKLoginManager.getInstance().loginWithEmail(getActivity(), loginWithEmailRequest, new BranelinSDKCallback<BranelinSDKLoginResult>() {

                            @Override
                            public void success(BranelinSDKLoginResult branelinSDKAccessToken) {
                                removeLoadingView(getActivity());
                                removeView(view);
                                //保存历史账号
                                save_history_account(accountString, passwordString);
                                loginSucc(branelinSDKAccessToken.getAccessToken(), BranelinSDKAccountType.Email, getActivity().getString(R.string.uicore_Login_uccess));
                            }

                            @Override
                            public void failure(BranelinSDKError branelinSDKError) {
                                removeLoadingView(getActivity());
                            }
                        });
                    }

                } else {
                    //账号登录
                    LoginWithAccountRequest loginWithAccountRequest = new LoginWithAccountRequest(accountString, passwordString, true);
                    // The account-name request has a third argument of true, which the email
                    // request does not have.
                    addLoadingView(getActivity());
                    BranelinSDKEvents.logCustomEvent("click_account", null);
                    BranelinSDKLoginManager.getInstance().loginWithAccount(getActivity(), loginWithAccountRequest, new BranelinSDKCallback<BranelinSDKLoginResult>() {

                        @Override
                        public void success(BranelinSDKLoginResult branelinSDKAccessToken) {
                            removeLoadingView(getActivity());
                            removeView(view);
                            // 保存历史账号
                            save_history_account(accountString, passwordString);
                            // The account-name path also reports the Email type to loginSucc, so
                            // "last_login" records email for both paths.
                            loginSucc(branelinSDKAccessToken.getAccessToken(), BranelinSDKAccountType.Email, getActivity().getString(R.string.uicore_Login_uccess));
                        }

                        @Override
                        public void failure(BranelinSDKError branelinSDKError) {
                            removeLoadingView(getActivity());
                        }
                    });

                }
            }
        }
    }

    private void showLinkEmailFromCenter(View view) {
        // The account center is removed before the bind-email view is shown. linkEmailAccount
        // rebuilds it on success.
        removeView(account_center);
        show_link_email();
        BranelinSDKEvents.logCustomEvent("click_bind_email", null);
    }

    private void bindGooglePlayGame(TextView textView, View view) {


        // The activity is captured once so the loading view is added and removed on the same
        // activity even if getActivity changes while the request runs.
        Activity context = getActivity();
        addLoadingView(context);

        BranelinSDKEvents.logCustomEvent("click_bind_gg", null);
        BranelinSDKLoginManager.getInstance().linkGooglePlayGame(getActivity(), new BranelinSDKCallback<LinkResult>() {
            @Override
            public void success(LinkResult branelinSDKThirdPartyAccount) {
                // On success the row is updated in place instead of rebuilding the center. The
                // status text becomes "bound" with the muted color and the row is disabled so it
                // cannot link again.
                baseView.notifyUICallback(UIListener.CallBackType.LinkSuccessful, BranelinSDKAccountType.Google.getName());


                removeLoadingView(context);
                if (accentCenterViewListener != null) {
                    accentCenterViewListener.bindingSuccessful();
                }
                textView.setText(getActivity().getString(R.string.uicore_Bound));
                textView.setTextColor(0xffb0b0b0);
                view.setEnabled(false);

            }

            @Override
            public void failure(BranelinSDKError branelinSDKError) {

                removeLoadingView(context);

            }
        });
    }

    /**
     * Same in-place update as the Google binding, for the Facebook row. A failure is only logged
     * and the row stays enabled for another try.
     */
    private void bindFacebookAccount(TextView textView, ConstraintLayout view, View view1) {


        Activity context = getActivity();
        addLoadingView(context);
        BranelinSDKEvents.logCustomEvent("click_bind_fb", null);
        BranelinSDKLoginManager.getInstance().linkFacebook(getActivity(), new BranelinSDKCallback<LinkResult>() {
            @Override
            public void success(LinkResult branelinSDKThirdPartyAccount) {
                baseView.notifyUICallback(UIListener.CallBackType.LinkSuccessful, BranelinSDKAccountType.Facebook.getName());


                removeLoadingView(context);

                if (accentCenterViewListener != null) {
                    accentCenterViewListener.bindingSuccessful();
                }

                textView.setText(getActivity().getString(R.string.uicore_Bound));
                textView.setTextColor(0xffb0b0b0);
                view.setEnabled(false);

            }

            @Override
            public void failure(BranelinSDKError branelinSDKError) {
                LogUtil.i("superaccount", "error code:" + branelinSDKError.toString());
                removeLoadingView(context);

            }
        });
    }

    private void requestEmailCodeForLink(EditText editText, Button button, View view) {
        String accountString = editText.getText().toString().trim();
        // Same validation and countdown as the other send-code buttons. A distinct handler per
        // screen lets each pass its own field and button.
        if (!accountString.matches("^[\\w.%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$")) {
            showToastViewWithView(getActivity().getString(R.string.uicore_email_regex));
        } else {

            addLoadingView(getActivity());
            BranelinSDKEvents.logCustomEvent("click_get_code", new HashMap() {
                {
                    put("type", "email");
                }
            });
            BranelinSDKLoginManager.getInstance().fetchEmailAuthCode(getActivity(), accountString, new BranelinSDKCallback<String>() {
                @Override
                public void success(String authResult) {
                    removeLoadingView(getActivity());
                    showToastViewWithView(getActivity().getString(R.string.uicore_authcode_send_succ));
                    ViewUtil.countTimer(getActivity(), button, getActivity().getString(R.string.uicore_send), 0, 0,60).start();
                }

                @Override
                public void failure(BranelinSDKError branelinSDKError) {
                    removeLoadingView(getActivity());
                }
            });

        }
    }

    private void requestEmailCodeForRegister(EditText editText, Button button, View view) {
        String accountString = editText.getText().toString().trim();
        if (!accountString.matches("^[\\w.%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$")) {
            showToastViewWithView(getActivity().getString(R.string.uicore_email_regex));
        } else {

            addLoadingView(getActivity());
            BranelinSDKEvents.logCustomEvent("click_get_code", new HashMap() {
                {
                    put("type", "email");
                }
            });
            BranelinSDKLoginManager.getInstance().fetchEmailAuthCode(getActivity(), accountString, new BranelinSDKCallback<String>() {
                @Override
                public void success(String authResult) {
                    removeLoadingView(getActivity());
                    showToastViewWithView(getActivity().getString(R.string.uicore_authcode_send_succ));
                    ViewUtil.countTimer(getActivity(), button, getActivity().getString(R.string.uicore_send), 0, 0,60).start();
                }

                @Override
                public void failure(BranelinSDKError branelinSDKError) {
                    removeLoadingView(getActivity());
                }
            });

        }
    }

    private void showResetPasswordFromCenter(View view) {
        // The account center is removed first. show_reset_password may rebuild it at once if no
        // email is linked.
        BranelinSDKEvents.logCustomEvent("click_reset_password", null);
        removeView(account_center);
        show_reset_password();
    }

    private void showBindPhoneFromCenter(View view) {
        // The bind-phone view has no back path to the center. The center reappears only after a
        // successful link.
        removeView(account_center);
        BranelinSDKEvents.logCustomEvent("click_bind_phone", null);
        showBindMobileUI();
    }

    private void showSwitchAccountTips(BranelinSDKAccessToken info, View view) {

        BranelinSDKEvents.logCustomEvent("click_switch_account", null);
        // 查询是否已经绑定第三方平台
        BranelinSDKLinkedAccount linkedAccount = info.getLinkedAccount();
        // The account counts as a guest unless a linked entry has a type other than Device. No
        // linked accounts, or only Device entries, gives the guest prompt with its ten-second
        // wait. Entries with a null type are skipped.
        boolean isGuest = true;
        if(linkedAccount!=null){
            for(BranelinSDKThirdPartyAccount item : info.getLinkedAccount().getAccounts()){
                if(item.getType()!=null) {
                    if (!item.getType().getName().equals(BranelinSDKAccountType.Device.getName())) {
                        isGuest = false;
                    }
                }
            }
        }

        if (isGuest) {
            show_tips_protocol("switch_guest");
        } else {
            show_tips_protocol("switch_not_guest");
        }

    }

    /**
     * References into the most recently built account center. account_center is also used by the
     * switch, bind, reset and delete handlers to remove the center.
     */
    public Button button3;
    public View account_center;
    public ConstraintLayout constraintLayout8;

    /**
     * 展示账户中心
     */
    public void show_account_center() {
        AppUtils.switchLanguage(getActivity(), BranelinSDKCore.getInstance().getTargetLanguage());
        final BranelinSDKAccessToken info = BranelinSDKAccessToken.currentAccessToken();
        // Without a current token the center is not built and nothing is shown.
        if (info == null) {
            return;
        }
        account_center = View.inflate(getActivity(), R.layout.uicore_account_center, null);
        // The view must be focusable and focused to receive key events, which is how the back-key
        // listener below removes the center.
        account_center.setFocusableInTouchMode(true);
        account_center.requestFocus();
        account_center.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Only the key-down of Back is consumed, so the center closes once per press.
                // Other keys pass through.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    removeView(account_center);
                    return true;
                }
                return false;
            }
        });

        account_center.findViewById(R.id.imageView6).setOnClickListener(view -> dismissAccountCenter(view));
        //uid
        TextView textView23 = account_center.findViewById(R.id.textView23);
        ImageView imageView10 = account_center.findViewById(R.id.imageView10);
        TextView textView25 = account_center.findViewById(R.id.textView25);
        TextView textView27 = account_center.findViewById(R.id.textView27);
        TextView textView35 = account_center.findViewById(R.id.textView35);
        TextView textView31 = account_center.findViewById(R.id.textView31);
        TextView textView28 = account_center.findViewById(R.id.textView28);
        TextView textView29 = account_center.findViewById(R.id.textView29);
        TextView textView35_phone = account_center.findViewById(R.id.textView35_phone);

        button3 = account_center.findViewById(R.id.button3);

        ConstraintLayout cl0 = account_center.findViewById(R.id.constraintLayout10);
        ConstraintLayout cl1 = account_center.findViewById(R.id.constraintLayout7);
        // The Facebook, Google and phone rows are hidden when their method is limited. The email
        // row is always shown.
        cl1.setVisibility(OverseaSDKParams.getInstance().getLimit_login_methods().contains("facebook") ? View.GONE : View.VISIBLE);
        constraintLayout8 = account_center.findViewById(R.id.constraintLayout8);
        constraintLayout8.setVisibility(OverseaSDKParams.getInstance().getLimit_login_methods().contains("google") ? View.GONE : View.VISIBLE);
        ConstraintLayout cl2 = account_center.findViewById(R.id.constraintLayout9);
        ConstraintLayout cl3 = account_center.findViewById(R.id.constraintLayout_phone);
        ImageView imageView19 = account_center.findViewById(R.id.imageView19);
        imageView18 = account_center.findViewById(R.id.imageView18);

        cl3.setVisibility(OverseaSDKParams.getInstance().getLimit_login_methods().contains("mobile") ? View.GONE : View.VISIBLE);
        // Uses the cached unread state, because updates may have arrived before this view existed.
        imageView18.setVisibility(customerUnread == true ? View.VISIBLE : View.INVISIBLE);
        imageView19.setOnClickListener(new OnThrottleClickListener() {
            @Override
            protected void onThrottleClick(View thisView) {
                ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the user ID shown on the screen to the clipboard and confirms with a
                // toast.
                cm.setPrimaryClip(ClipData.newPlainText("Label", info.getUid()));
                showToastViewWithView(getActivity().getString(R.string.uicore_copy_successful));
            }
        });
        String tips_of_service = getActivity().getString(R.string.uicore_terms_of_service);
        SpannableString spannedString = new SpannableString(tips_of_service);
        UnderlineSpan underlineString = new UnderlineSpan();
        // Underline and color spans cover the whole link text. The privacy link below is built the
        // same way.
        spannedString.setSpan(underlineString, 0, tips_of_service.length(), 0);
        int color = 0xffb0b0b0;
        ForegroundColorSpan colorString = new ForegroundColorSpan(color);
        spannedString.setSpan(colorString, 0, tips_of_service.length(), 0);
        textView28.setText(spannedString);

        String privacy_policy = getActivity().getString(R.string.uicore_privacy_policy);
        SpannableString spannedString2 = new SpannableString(privacy_policy);
        UnderlineSpan underlineString2 = new UnderlineSpan();
        spannedString2.setSpan(underlineString2, 0, privacy_policy.length(), 0);
        int color2 = 0xffb0b0b0;
        ForegroundColorSpan colorString2 = new ForegroundColorSpan(color2);
        spannedString2.setSpan(colorString2, 0, privacy_policy.length(), 0);
        textView29.setText(spannedString2);
        imageView10.setVisibility(OnlineParams.getInstance().getLoginParams().isShowRewarded() ? View.VISIBLE : View.GONE);
        textView23.setText(getActivity().getString(R.string.uicore_Account_ID) + ":  " + info.getUid());

        // Every row is first set to "bind", enabled, with reset-password hidden. The loop then
        // marks linked types, so the initial state does not depend on the layout.
        textView25.setText(getActivity().getString(R.string.uicore_bind));
        textView25.setTextColor(0xff43c9c9);
        cl1.setEnabled(true);
        textView27.setText(getActivity().getString(R.string.uicore_bind));
        textView27.setTextColor(0xff43c9c9);
        constraintLayout8.setEnabled(true);
        textView35.setText(getActivity().getString(R.string.uicore_bind));
        textView35.setTextColor(0xff43c9c9);
        textView31.setVisibility(View.INVISIBLE);
        cl2.setEnabled(true);
        textView35_phone.setText(getActivity().getString(R.string.uicore_bind));
        textView35_phone.setTextColor(0xff43c9c9);
        cl3.setEnabled(true);
        if(info.getLinkedAccount()!=null){

            for(BranelinSDKThirdPartyAccount item : info.getLinkedAccount().getAccounts()){
                if(item.getType()!=null){

                    if (item.getType().getName().equals(BranelinSDKAccountType.Facebook.getName())) {
                        textView25.setText(getActivity().getString(R.string.uicore_Bound));
                        textView25.setTextColor(0xffb0b0b0);
                        cl1.setEnabled(false);

                    }
                    if (item.getType().getName().equals(BranelinSDKAccountType.Google.getName())) {
                        textView27.setText(getActivity().getString(R.string.uicore_Bound));
                        textView27.setTextColor(0xffb0b0b0);
                        constraintLayout8.setEnabled(false);
                    }
                    // 已绑定邮箱，置灰并显示重置密码
                    if (item.getType().getName().equals(BranelinSDKAccountType.Email.getName())) {
                        textView35.setText(getActivity().getString(R.string.uicore_Bound));
                        textView35.setTextColor(0xffb0b0b0);
                        textView31.setVisibility(View.VISIBLE);
                        cl2.setEnabled(false);
                    }

                    if (item.getType().getName().equals(BranelinSDKAccountType.Mobile.getName())) {
                        textView35_phone.setText(getActivity().getString(R.string.uicore_Bound));
                        textView35_phone.setTextColor(0xffb0b0b0);
                        cl3.setEnabled(false);
                    }
                }
            }
        }
        //绑定facebook
        cl1.setOnClickListener(view -> bindFacebookAccount(textView25, cl1, view));
        // 绑定google
        constraintLayout8.setOnClickListener(view -> bindGooglePlayGame(textView27, view));
        //绑定email
        cl2.setOnClickListener(view -> {
            // Email and phone rows open their own views, and those handlers remove the center
            // first. Facebook and Google bind in place.
            showLinkEmailFromCenter(view);
        });
        //绑定phone
        cl3.setOnClickListener(view -> {
            showBindPhoneFromCenter(view);
        });
        //重置密码
        textView31.setOnClickListener(view -> {
            showResetPasswordFromCenter(view);
        });

        //切换账号
        button3.setOnClickListener(view -> {
            // The token captured when the center was built decides between the guest and normal
            // switch prompts.
            showSwitchAccountTips(info, view);
        });
        // 客服
        cl0.setOnClickListener(new OnThrottleClickListener() {
            @Override
            protected void onThrottleClick(View thisView) {
                BranelinSDKCustomerManager.launchCustomer(getActivity());
            }
        });

        textView28.setOnClickListener(new OnThrottleClickListener() {
            @Override
            protected void onThrottleClick(View thisView) {
                MyWebViewActivity.startActivityWithTitle(getActivity(), TermManager.getInstance().getUserPolicyURL(), getActivity().getString(R.string.uicore_terms), 0, 0);
            }
        });
        textView29.setOnClickListener(new OnThrottleClickListener() {
            @Override
            protected void onThrottleClick(View thisView) {
                PrivacyWebViewActivity.startActivityWithTitle(getActivity(), TermManager.getInstance().getPrivacyPolicyURL(), getActivity().getString(R.string.uicore_privacy), 0, 0);

            }
        });

        // The view is added after all state is applied, and the event is logged after that.
        addView(account_center);
        BranelinSDKEvents.logCustomEvent("open_account_center", null);
    }

    public AccentCenterViewListener accentCenterViewListener;

    /**
     * 添加账号中心事件监听
     *
     * @param accentCenterViewListener
     * @return void
     */
    public void setAccountCenterListener(AccentCenterViewListener accentCenterViewListener) {
        // A null argument is ignored, so an existing listener can only be replaced, not cleared,
        // through this method.
        if (accentCenterViewListener != null) {
            this.accentCenterViewListener = accentCenterViewListener;
        }
    }

    private void dismissAccountCenter(View view) {
        removeView(account_center);
    }

    // 灰名单账号：封禁前显示倒计时提示，确认后继续
    void checkSuspendedAccount(BranelinSDKAccessToken info, UIDismissListener dismissListener) {
        // Graylist check used by loginSucc. It takes the token's extra values as present.
        AppUtils.switchLanguage(getActivity(), BranelinSDKCore.getInstance().getTargetLanguage());
        // 是否是灰名单用户
        if (info.getExtValue().isIs_gray() && (info.getExtValue().getSuspended_time() > System.currentTimeMillis() / 1000)) {

            // The prompt appears only when the account is graylisted and its suspension time, in
            // epoch seconds, is still in the future. Otherwise the listener is called at once, or
            // nothing happens when it is null.
            View view = View.inflate(getActivity(), R.layout.uicore_view_common_tip, null);
            // 初始化视图元素
            TextView tipContent = view.findViewById(R.id.tv_tip_content);
            Button btnConfirm = view.findViewById(R.id.btn_confirm);
            // 提示文字
            String startString = getActivity().getString(R.string.uicore_The_system_has_detected_abnormal_activity);
            String midString = getActivity().getString(R.string.uicore_And_it_will_be_blocked_after);
            String endString = getActivity().getString(R.string.uicore_To_ensure_the_security_of_your_account);
            // 点击事件
            btnConfirm.setOnClickListener(btnView -> onGraylistConfirmClick(view, dismissListener, btnView));
            // 创建倒计时 Handler
            suspendedCountdownHandler = new Handler(Looper.getMainLooper()) {
                // Each message recomputes the remaining time from the clock instead of counting
                // down, so delays between messages do not pile up as error.
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // The remaining time is clamped at zero and split into parts. 3725 seconds
                    // gives 1 hour, then 125 left, 2 minutes, and 5 seconds, shown as "1h:2m:5s".
                    int seconds = Math.max(0, (int) (info.getExtValue().getSuspended_time() - System.currentTimeMillis() / 1000));
                    int hours = seconds / 3600;
                    int remainingSeconds = seconds - hours * 3600;
                    int minutes = remainingSeconds / 60;
                    remainingSeconds -= minutes * 60;
                    String hoursString = hours + "h:";
                    String minutesString = minutes + "m:";
                    String secondsString = remainingSeconds + "s";
                    // The three localized parts surround a bold, colored time string, and the text
                    // is parsed as HTML so the font tag takes effect.
                    tipContent.setText(Html.fromHtml(startString + midString + "<b><font color=\"#ff2f2f\">" + hoursString + minutesString + secondsString + "</font></b>" + endString));
                    // Schedules the next redraw one second later only while time remains. At zero
                    // the text shows "0h:0m:0s" and the loop stops, but the prompt stays until
                    // confirmed.
                    if (seconds > 0) {
                        this.sendEmptyMessageDelayed(0, 1000);
                    }
                }
            };

            addView(view);
            BranelinSDKEvents.logCustomEvent("show_black_tips", new HashMap<String, Object>() {
                {
                    put("type", "graylist");
                }
            });
            // The first message is sent without delay so the text is filled in as soon as the view
            // is added.
            suspendedCountdownHandler.sendEmptyMessage(0);

        } else if (dismissListener != null) {
            dismissListener.onDismiss(null);
        }

    }

    /**
     * 销毁时清除回调与视图引用，并移除未读消息回调
     */
    @Override
    public void onDestroyed() {
        // Pending countdown messages are removed so the handler stops redrawing. The listeners and
        // view references are dropped, and the unread callback registered in the constructor is
        // removed.
        if (suspendedCountdownHandler != null) {
            suspendedCountdownHandler.removeCallbacksAndMessages(null);
        }
        loginListener = null;
        accentCenterViewListener = null;
        imageView13 = null;
        imageView13_login_sel = null;
        imageView18 = null;
        account_center = null;
        constraintLayout8 = null;
        button3 = null;
        BranelinSDKCustomerManager.removeCustomerUnreadMessageCallback(customerUnreadCallback);
    }

    /**
     * Last unread state reported by the callback. show_account_center reads it to set the marker,
     * because updates can arrive before the center exists.
     */
    public boolean customerUnread = false;

    /**
     * Unread updates show or hide the account-center marker when one exists, record the state, and
     * forward it to the account-center listener.
     */
    private BranelinSDKCustomerUnreadMessageCallback customerUnreadCallback = new BranelinSDKCustomerUnreadMessageCallback() {
        @Override
        public void onUnreadMessageUpdate(Map<String, Integer> map) {
            if (imageView18 != null) {
                imageView18.setVisibility(View.VISIBLE);
            }
            customerUnread = true;
            if (accentCenterViewListener != null) {
                accentCenterViewListener.onUnreadMessageUpdate();
            }
        }

        @Override
        public void onUnreadMessageNull() {
            if (imageView18 != null) {
                imageView18.setVisibility(View.INVISIBLE);
            }
            customerUnread = false;
            if (accentCenterViewListener != null) {
                accentCenterViewListener.onUnreadMessageNull();
            }
        }

        @Override
        public void deleteAccountSuccess() {
            // 账号已不存在，删除登录信息，回到登录界面
            // 清除第三方账号登录信息
            BranelinSDKLoginManager.getInstance().clearLoginInfo(getActivity());
            // An account deletion runs the same logout sequence as a switch: the stored login is
            // cleared, the popup flag is set, the center is removed, the listener is told, and the
            // game gets Logout before logoutFinishUI.
            PreferencesUtil.putBoolean(getActivity(), "main_login_ui_status", true);

            removeView(account_center);
            if (accentCenterViewListener != null) {
                accentCenterViewListener.deleteSuccessful();
            }
            baseView.notifyUICallback(UIListener.CallBackType.Logout, "");
            baseView.logoutFinishUI();
        }
    };
}
