/*
 * Adapts the shared BaseView to this channel's screens. Login and account-center calls go to a
 * LoginAccountCenterUIV2, the guide and real-name screens go to helpers made on first use, and the
 * floating buoy goes to a BuoyUI whose calls are moved onto the main thread. For a logged-in user
 * of a distributor whose name contains "taptap" and who has no linked mobile account,
 * showRealNameView first queries the bind state. The bind-mobile screen built by showLoginNotice
 * may then come first, opening the real-name screen when it is dismissed. Phone numbers are
 * checked against one pattern before an auth code is fetched or a number is linked.
 */
package com.valderia.ui.chn;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.valderia.core.config.SDKConfigManager;
import com.valderia.core.config.info.BranelinCoreError;
import com.valderia.core.func.open_params.CnSDKParam;
import com.valderia.core.listener.SDKUIDismissListener;
import com.valderia.core.utils.app.ThreadUtil;
import com.valderia.core.utils.ui.ViewUtils;
import com.valderia.ui.BaseView;
import com.valderia.ui.R;
import com.valderia.ui.listener.UIDismissListener;
import com.valderia.ui.listener.UIListener;
import com.valderia.ui.utils.ViewUtil;
import com.branelin.authcore.BranelinSDKAccessToken;
import com.branelin.authcore.BranelinSDKAccountType;
import com.branelin.authcore.BranelinSDKLoginManager;
import com.branelin.authcore.info.LinkResult;
import com.branelin.authcore.info.LinkWithMobileRequest;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.bean.TapTapBindPhoneInfo;
import com.branelin.sdk.listener.OnCommonListener;
import com.branelin.sdk.realname.BranelinSDKRealNameManager;

import java.util.HashMap;
import java.util.regex.Pattern;

public class BaseViewAdapter extends BaseView {

    /**
     * Built eagerly with this adapter, so login, account-center and account-deletion calls can be
     * forwarded at once.
     */
    public LoginAccountCenterUIV2 loginAccountUI = new LoginAccountCenterUIV2(this);
    /**
     * Created on first use in showRealNameUI, and only when real-name verification is enabled.
     */
    public RealNameUI realNameUI;

    /**
     * Created by showGuidPageView the first time it is needed and reused afterwards.
     */
    public GuidViewManager guidViewManager;

    public BuoyUI mBuoyUI = new BuoyUI(this);

    public BaseViewAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public void showAccountCenter() {
        loginAccountUI.showAccountCenter();
    }

    @Override
    public void showGuidPageView() {
        if (null == guidViewManager) {
            guidViewManager = new GuidViewManager(this);
        }
        guidViewManager.showGuidView();
    }

    @Override
    public void showGroupUI() {
        JoinGroupUI.show(this);
    }

    @Override
    public void notifyDeleteAccountSuccess() {
        loginAccountUI.notifyDeleteAccountSuccess();
    }

    @Override
    public void onDestroyed() {
        // The base view is torn down before the login UI gets its own destroy call.
        super.onDestroyed();
        loginAccountUI.onDestroyed();
    }

    @Override
    public void removeBuoyView() {
        if (mBuoyUI != null) {
            // Buoy changes touch views, so they are posted to the main thread whichever thread
            // calls this.
            ThreadUtil.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    mBuoyUI.removeBuoyView();
                }
            });
        }
    }

    @Override
    public void showBuoyView() {
        if (mBuoyUI != null) {
            ThreadUtil.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    mBuoyUI.showBuoyView();
                }
            });
        }
    }

    @Override
    public void showPopView(String title, String content, UIDismissListener uiDismissListener) {
        View popView = View.inflate(getActivity(), R.layout.uicore_view_common_tip, null);
        Button btn_confirm = popView.findViewById(R.id.btn_confirm);
        ViewUtils.setShapeProperties(btn_confirm, new ViewUtils.ShapeStats(CnSDKParam.getInstance().getThemeColor(), 0, 0, 0));
        super.showPopView(title, content, uiDismissListener);
    }

    @Override
    public void showLoginView() {
        loginAccountUI.showLoginView();
    }

    /**
     * 已登录时显示实名认证；taptap渠道且未绑定手机号时，按配置可先显示绑定手机号界面
     */
    @Override
    public void showRealNameView() {
        // Does nothing when there is no current access token.
        if (null != BranelinSDKAccessToken.currentAccessToken()) {
            String distributation = SDKConfigManager.getInstance().getFinalDistributor(getActivity());
            // The distributor name is lower-cased and matched by substring, so any name containing
            // taptap in any case takes this branch.
            if (distributation.toLowerCase().contains("taptap")
                    && BaseView.getLinkAccount(BranelinSDKAccountType.Mobile) == null) {
                // The state may come back on the network thread; the views are shown on the main one.
                BranelinSDKRealNameManager.getInstance().queryTapTapBindPhoneState(new OnCommonListener() {
                    @Override
                    public void onFailed(BranelinCoreError branelinCoreError) {
                        // On failure the bind step is skipped and the real-name screen opens
                        // directly.
                        ThreadUtil.runOnMainThread(() -> {
                            BaseViewAdapter.this.removeLoadingView(BaseViewAdapter.this.getActivity());
                            BaseViewAdapter.this.showRealNameUI();
                        });
                    }

                    @Override
                    public void onSuccess(String error) {
                        ThreadUtil.runOnMainThread(() -> onTapTapBindState());
                    }

                    private void onTapTapBindState() {
                        BaseViewAdapter.this.removeLoadingView(BaseViewAdapter.this.getActivity());
                        TapTapBindPhoneInfo info = BranelinSDKRealNameManager.getInstance().getTapTapBindInfo();
                        // The bind screen comes first only when the config is enabled and its show
                        // path equals "实名前"; any other value goes straight to real-name.
                        if (info.isEnable() && "实名前".equals(info.getShowPath())) {
                            // Dismissing the bind screen, whether by closing it or by a successful
                            // link, continues to the real-name screen.
                            showLoginNotice(new SDKUIDismissListener() {
                                @Override
                                public void onDismiss(String error) {
                                    BaseViewAdapter.this.showRealNameUI();
                                }
                            });
                        } else {
                            BaseViewAdapter.this.showRealNameUI();
                        }
                    }
                });
            } else {
                showRealNameUI();
            }
        }
    }

    private void showRealNameUI() {
        // When real-name is disabled in the SDK params, the base class implementation is used
        // instead.
        if (CnSDKParam.getInstance().isEnableRealName()) {
            if (null == realNameUI) {
                realNameUI = new RealNameUI(this);
            }
            realNameUI.showRealNameView();
        } else {
            super.showRealNameView();
        }
    }

    @Override
    public void showLoginNotice(SDKUIDismissListener sdkuiDismissListener) {
        final View bindMobileView = View.inflate(getActivity(), R.layout.chn_bind_mobile, null);
        final ImageView backImg = bindMobileView.findViewById(R.id.chn_title_iv0);
        final ImageView closeImg = bindMobileView.findViewById(R.id.chn_title_tv1);
        final EditText mobileNumEt = bindMobileView.findViewById(R.id.et0);
        final EditText aCodeEt = bindMobileView.findViewById(R.id.et1);
        final Button sendCodeBtn = bindMobileView.findViewById(R.id.btn1);
        final Button bindNumBtn = bindMobileView.findViewById(R.id.btn0);
        // The bind button gets a 10 dp corner radius, filled with the theme colour.
        int cornor = ViewUtils.dip2px(getActivity(), 10);
        ViewUtils.setShapeProperties(bindNumBtn, new ViewUtils.ShapeStats(CnSDKParam.getInstance().getThemeColor(), 0, 0, cornor));
        sendCodeBtn.setTextColor(CnSDKParam.getInstance().getThemeColor());

        backImg.setOnClickListener(view -> {
            onBindMobileBack(bindMobileView, view);
        });

        // When binding is not forced, the close icon is visible and the event logs is_force 0.
        // When it is forced, the icon is hidden, the event logs 1, and back remains the way out.
        if (!BranelinSDKRealNameManager.getInstance().getTapTapBindInfo().isForce()) {
            closeImg.setVisibility(View.VISIBLE);
            BranelinSDKEvents.logCustomEvent("taptap_bind_mobile_force", new HashMap<String, String>() {{
                put("is_force", "0");
            }});
        } else {
            closeImg.setVisibility(View.INVISIBLE);
            BranelinSDKEvents.logCustomEvent("taptap_bind_mobile_force", new HashMap<String, String>() {{
                put("is_force", "1");
            }});
        }
        closeImg.setOnClickListener(view -> {
            onBindMobileClose(bindMobileView, sdkuiDismissListener, view);
        });
        sendCodeBtn.setOnClickListener(view -> {
            sendAuthCode(mobileNumEt, sendCodeBtn, view);
        });
        bindNumBtn.setOnClickListener(view -> {
            bindMobile(mobileNumEt, aCodeEt, bindMobileView, sdkuiDismissListener, view);
        });

        addView(bindMobileView);
        BranelinSDKEvents.logCustomEvent("taptap_bind_mobile_show", null);
    }

    /**
     * Back logs the user out: the bind screen is removed, the saved login info is cleared and the
     * login view opens again. The dismiss listener is not called on this path.
     */
    private void onBindMobileBack(View bindMobileView, View view) {
        BranelinSDKEvents.logCustomEvent("taptap_bind_mobile_back", null);
        removeView(bindMobileView);
        BranelinSDKLoginManager.getInstance().clearLoginInfo(getActivity());
        showLoginView();
    }

    /**
     * Closing dismisses with a null argument, so the caller's follow-up, such as the real-name
     * screen, still runs.
     */
    private void onBindMobileClose(View bindMobileView, SDKUIDismissListener sdkuiDismissListener, View view) {
        BranelinSDKEvents.logCustomEvent("taptap_bind_mobile_close", null);
        removeView(bindMobileView);
        if (sdkuiDismissListener != null) {
            sdkuiDismissListener.onDismiss(null);
        }
    }

    private void sendAuthCode(EditText mobileNumEt, Button sendCodeBtn, View view) {
        String mobile = mobileNumEt.getText().toString().trim();
        // The number must be 11 digits: a 1, then a second digit with a third digit from that
        // digit's allowed set, then 8 more digits. 13812345678 passes; 12012345678 fails because
        // no branch starts with 2.
        if (!Pattern.matches("^1(3[0-9]|4[0,1,4-9]|5[0-3,5-9]|6[2,5,6,7]|7[0-8]|8[0-9]|9[0-3,5-9])\\d{8}$", mobile)) {
            showToastViewWithView("请输入正确的手机号");
            return;
        }
        // A loading view stays up until either callback removes it.
        addLoadingView(getActivity());
        BranelinSDKLoginManager.getInstance().fetchMobileAuthCode(getActivity(), mobile, new BranelinSDKCallback<String>() {
            @Override
            public void success(String s) {
                BaseViewAdapter.this.removeLoadingView(BaseViewAdapter.this.getActivity());
                BaseViewAdapter.this.showToastViewWithView(BaseViewAdapter.this.getActivity().getString(R.string.uicore_authcode_send_succ));
                // After a successful send, ViewUtil.countTimer is started on the send button with
                // the label 重新发送, a half-transparent theme colour, the full theme colour and a
                // count of 60.
                ViewUtil.countTimer(BaseViewAdapter.this.getActivity(), sendCodeBtn, "重新发送",
                        ViewUtils.getAlphaColor(CnSDKParam.getInstance().getThemeColor(), 0.5F), CnSDKParam.getInstance().getThemeColor(),
                        60).start();
            }

            @Override
            public void failure(BranelinSDKError branelinSDKError) {
                // A failed send only removes the loading view; no message is shown here.
                BaseViewAdapter.this.removeLoadingView(BaseViewAdapter.this.getActivity());
            }
        });
    }

    private void bindMobile(EditText mobileNumEt, EditText aCodeEt, View bindMobileView, SDKUIDismissListener sdkuiDismissListener, View view) {
        String mobile = mobileNumEt.getText().toString().trim();
        // Only the number is validated here; the auth code is passed on trimmed, with no length
        // check.
        if (!Pattern.matches("^1(3[0-9]|4[0,1,4-9]|5[0-3,5-9]|6[2,5,6,7]|7[0-8]|8[0-9]|9[0-3,5-9])\\d{8}$", mobile)) {
            showToastViewWithView("请输入正确的手机号");
            return;
        }
        String authCode = aCodeEt.getText().toString().trim();
        addLoadingView(getActivity());
        BranelinSDKEvents.logCustomEvent("taptap_bind_mobile_click", null);
        LinkWithMobileRequest dataParams = new LinkWithMobileRequest(mobile, authCode);
        BranelinSDKLoginManager.getInstance().linkMobile(getActivity(), dataParams, new BranelinSDKCallback<LinkResult>() {
            @Override
            public void success(LinkResult linkResult) {
                BranelinSDKEvents.logCustomEvent("taptap_bind_mobile_succ", null);
                // Listeners receive the link with the type string MOBILE before the view is
                // removed and the dismiss listener runs.
                BaseViewAdapter.this.notifyUICallback(UIListener.CallBackType.LinkSuccessful, "MOBILE");
                showToastViewWithView("绑定成功");
                BaseViewAdapter.this.removeLoadingView(BaseViewAdapter.this.getActivity());
                BaseViewAdapter.this.removeView(bindMobileView);
                if (sdkuiDismissListener != null) {
                    sdkuiDismissListener.onDismiss(null);
                }
            }

            @Override
            public void failure(BranelinSDKError branelinSDKError) {
                // On failure the bind screen stays open for another attempt.
                BaseViewAdapter.this.removeLoadingView(BaseViewAdapter.this.getActivity());
            }
        });
    }
}
