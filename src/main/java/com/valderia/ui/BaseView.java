package com.valderia.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.branelin.authcore.BranelinSDKAccessToken;
import com.branelin.authcore.BranelinSDKAccountType;
import com.branelin.authcore.BranelinSDKThirdPartyAccount;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.event_bus.ShowPayMethodListUIInfo;
import com.branelin.sdk.event_bus.ShowPaymentGuidUIInfo;
import com.branelin.sdk.special_popup.BasePopup;
import com.valderia.core.event_bus.SDKEventBusActivity;
import com.valderia.core.func.open_params.OverseaSDKParams;
import com.valderia.core.listener.SDKUIDismissListener;
import com.valderia.core.utils.app.AppUtils;
import com.valderia.core.utils.text.StringUtil;
import com.valderia.ui.listener.UIDismissListener;
import com.valderia.ui.listener.UIListener;
import com.valderia.ui.oversea.LoginNotice;
import com.valderia.ui.oversea.PayBindFacebookEmailUI;
import com.valderia.ui.oversea.PayFinishGuidUI;
import com.valderia.ui.oversea.PayMethodListUIV3;
import com.valderia.ui.oversea.TopOnClickUI;
import com.valderia.ui.pay.PaymentConfirmPopup;
import com.valderia.ui.pay.PaymentListActivity;
import com.valderia.ui.utils.HistoryAccount;
import com.valderia.ui.utils.ViewUtil;

import java.util.Arrays;
import java.util.List;

/**
 * The host of the SDK's screens on one Activity (BranelinSDKUIManager keeps one per Activity). A
 * screen is a view laid over the Activity's content, the last added on top; the loading view and
 * the UID tag lie on the same layer. What the game should hear goes to the UIListener set on
 * BranelinSDKUIManager (notifyUICallback). The screens of a global or a China game come from the
 * subclass the manager makes; this class shows what every game shares.
 */
public class BaseView {
    private final Activity activity;
    public boolean isLandScape;
    private FrameLayout layer;
    private View loadingView;
    private TextView uidTagView;
    private PayBindFacebookEmailUI payBindFacebookEmailUI;

    public BaseView(Activity activity) {
        this.activity = activity;
        isLandScape = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public Activity getActivity() {
        return activity;
    }

    /** The Activity dialogs go on: the one the SDK last showed a screen on, else this one. */
    public Activity getTopActivity() {
        BaseView current = BranelinSDKUIManager.getInstance().getBaseView();
        return current != null && !current.getActivity().isFinishing() ? current.getActivity() : activity;
    }

    private FrameLayout layer() {
        if (layer == null) {
            layer = new FrameLayout(activity);
            ((ViewGroup) activity.findViewById(android.R.id.content)).addView(layer,
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return layer;
    }

    public void addView(View view) {
        if (view.getParent() == null) {
            layer().addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (loadingView != null) {
            loadingView.bringToFront();
        }
    }

    public void removeView(View view) {
        if (view != null && layer != null && view.getParent() == layer) {
            layer.removeView(view);
        }
    }

    /** A full-screen spinner that takes the touches until removeLoadingView (one at a time). */
    public void addLoadingView(Activity activity) {
        if (activity != this.activity) {
            BranelinSDKUIManager.getInstance().getBaseView(activity).addLoadingView(activity);
            return;
        }
        if (loadingView == null) {
            loadingView = View.inflate(activity, R.layout.branelin_activity_loading_view, null);
            ViewUtil.makeViewBlock(loadingView);
        }
        addView(loadingView);
        loadingView.bringToFront();
    }

    public void removeLoadingView(Activity activity) {
        if (activity != this.activity) {
            BranelinSDKUIManager.getInstance().getBaseView(activity).removeLoadingView(activity);
            return;
        }
        removeView(loadingView);
    }

    public void showToastViewWithView(String text) {
        if (!StringUtil.isBlank(text)) {
            Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
        }
    }

    /** A message with one button; the button closes it and tells the listener (null). */
    public void showPopView(String message, String button, final UIDismissListener dismissListener) {
        final View popView = View.inflate(activity, R.layout.uicore_view_common_tip, null);
        ((TextView) popView.findViewById(R.id.tv_tip_content)).setText(message);
        Button confirm = popView.findViewById(R.id.btn_confirm);
        confirm.setText(button);
        confirm.setOnClickListener(v -> {
            removeView(popView);
            if (dismissListener != null) {
                dismissListener.onDismiss(null);
            }
        });
        addView(popView);
    }

    /** The SDK's message of a failed request, as the toast the player sees. */
    public void SDKErrorToast(BranelinSDKError error) {
        showToastViewWithView("SDKErrorDomainSDKServer".equals(error.getErrorDomain()) ? error.getDomainMessage() : error.getClientMessage());
    }

    public void notifyUICallback(UIListener.CallBackType type, String data) {
        UIListener listener = BranelinSDKUIManager.getInstance().getUIListener();
        if (listener != null) {
            listener.onCallBack(type, data);
        }
    }

    /** Lays the named layout over the Activity; its resource id, 0 when there is none. */
    public Integer showLayoutId(String layoutName) {
        int id = activity.getResources().getIdentifier(layoutName, "layout", activity.getPackageName());
        if (id != 0) {
            addView(View.inflate(activity, id, null));
        }
        return id;
    }

    /** The signed-in account's UID in a corner, over the game, until the player logs out. */
    public void showUidTagView() {
        BranelinSDKAccessToken token = BranelinSDKAccessToken.currentAccessToken();
        if (token == null) {
            return;
        }
        if (uidTagView == null) {
            uidTagView = new TextView(activity);
            uidTagView.setTextColor(Color.WHITE);
            uidTagView.setBackgroundColor(0x80000000);
            uidTagView.setPadding(12, 4, 12, 4);
            layer().addView(uidTagView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }
        uidTagView.setText("UID: " + token.getUid());
    }

    /** After a logout: the UID tag goes. */
    public void logoutFinishUI() {
        removeView(uidTagView);
        uidTagView = null;
    }

    /** The login notices of the online params, then the listener. */
    public void showLoginNotice(SDKUIDismissListener dismissListener) {
        new LoginNotice(this).show(dismissListener);
    }

    /** After a payment: bind Facebook or an email, when the online params ask for it; else "cancel" at once. */
    public void showPayBindFacebookEmailUI(boolean isUserClick, SDKUIDismissListener dismissListener) {
        if (payBindFacebookEmailUI == null) {
            payBindFacebookEmailUI = new PayBindFacebookEmailUI(this);
        }
        payBindFacebookEmailUI.showPayBindFacebookEmailUI(isUserClick, dismissListener);
    }

    /** The guide the payment config gives, after a payment. */
    public void showPayFinishGuidUI(ShowPaymentGuidUIInfo info) {
        new PayFinishGuidUI(this).showPayFinishGuidUI(info);
    }

    /** The payment methods of an order: a China game's list, else the global one. */
    public void showPayMethodListUI(ShowPayMethodListUIInfo info) {
        if (AppUtils.isCNGame(activity)) {
            PaymentListActivity.refresh(activity, info.getDetails(), info.getSdkOrderId(), info.getListBranelinSDKPaymentMethods(), info.getAction());
        } else {
            PayMethodListUIV3.start(this, info);
        }
    }

    /** After a web payment page: has the payment finished? The message's object hears the answer. */
    public void showPayWebFinishUI(SDKEventBusActivity message) {
        new PaymentConfirmPopup(activity, (BasePopup.OnConfirmListener) message.getObject()).show();
    }

    /** The logged config (BranelinSDKCore.getMloggedConfigBean) as a popup, when there is one. */
    public void showFloatButtonUI() {
        new TopOnClickUI(this).showLoggedConfigView();
    }

    /**
     * The Vietnam online-time rule (HeartbeatHandler's ONLINE_TIME): "continue-N" tells the player
     * the N minutes played today; "return-N" tells it too and closes the game.
     */
    public void showYueNanOnlineView(String rule) {
        String[] parts = rule.split("-", 2);
        boolean close = "return".equals(parts[0]);
        showPopView(activity.getString(close ? R.string.uicore_online_time_return : R.string.uicore_online_time_continue, parts[1]),
                activity.getString(close ? R.string.uicore_exit_game : R.string.uicore_confirm),
                close ? result -> AppUtils.forceCloseApp(activity) : null);
    }

    /** The screens a game opens; the subclass of a global or a China game shows them. */
    public void showLoginView() {
    }

    public void showAccountCenter() {
    }

    public void showRealNameView() {
    }

    public void showGuidPageView() {
    }

    public void showGroupUI() {
    }

    public void showBuoyView() {
    }

    public void removeBuoyView() {
    }

    public void notifyDeleteAccountSuccess() {
    }

    /** The Activity is gone (BranelinSDKUIManager.onActivityDestroyed). */
    public void onDestroyed() {
        layer = null;
        loadingView = null;
        uidTagView = null;
    }

    /** The signed-in account's linked account of that type; null when there is none. */
    public static BranelinSDKThirdPartyAccount getLinkAccount(BranelinSDKAccountType type) {
        return getLinkPlanBAccount(type, BranelinSDKAccessToken.currentAccessToken());
    }

    /**
     * The token's linked account of that type, to read its plan_b (1: the server found that account
     * already holding a game save, so it is not bound); null when there is none.
     */
    public static BranelinSDKThirdPartyAccount getLinkPlanBAccount(BranelinSDKAccountType type, BranelinSDKAccessToken token) {
        return token == null || token.getLinkedAccount() == null ? null : token.getLinkedAccount().getAccountWithType(type);
    }

    /** A game whose online params hide every other way to log in: the guest (device) login only. */
    public static boolean isOnlyDevice() {
        List<String> limited = OverseaSDKParams.getInstance().getLimit_login_methods();
        return limited != null && limited.containsAll(Arrays.asList("facebook", "google", "mobile", "email"));
    }

    public static void addLoginAccountInfo(Context context, String account, String password) {
        HistoryAccount.saveAccount(context, account, password);
    }
}
