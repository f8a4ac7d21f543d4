/*
 * Acts as a content provider only so that onCreate runs and subscribes this object to the default
 * EventBus. All data methods are stubs. handleSDKEventBusMsg receives SDK messages on the main
 * thread and dispatches by message type. Most branches take the Activity from the payload, return
 * early if it is null, finishing or destroyed, and then show the matching view, popup or activity.
 * The announcement manager is created lazily and shared across messages.
 */
package com.valderia.ui;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.valderia.announcement.event_bus.ShowUIV1Info;
import com.valderia.announcement.event_bus.ShowUIV2Info;
import com.valderia.announcement.inner.BaseAnnouncementUI;
import com.valderia.core.ModuleAnalysis;
import com.valderia.core.event_bus.SDKEventBusActivity;
import com.valderia.core.event_bus.SDKEventBusMsgInfo;
import com.valderia.core.event_bus.SDKEventBusMsgType;
import com.valderia.core.listener.SDKUIDismissListener;
import com.valderia.ui.chn.AnnouncementUIHelper;
import com.valderia.ui.chn.AnnouncementUIManager;
import com.valderia.ui.chn.ChargeTipPopup;
import com.valderia.ui.chn.WechatBarcodePayActivity;
import com.valderia.ui.pay.JPRechargeLimitPopup;
import com.valderia.ui.pay.PaymentCommonHintPopup;
import com.valderia.ui.pay.ReminderPopup;
import com.branelin.sdk.event_bus.ShowPayMethodListUIInfo;
import com.branelin.sdk.event_bus.ShowPaymentGuidUIInfo;
import com.branelin.sdk.event_bus.ShowSDKErrorUIInfo;
import com.branelin.sdk.event_bus.SubSDKEventBusMsgType;
import com.branelin.sdk.event_bus.WechatBarCodePayInfo;
import com.branelin.sdk.special_popup.BasePopup;

import java.util.HashMap;
import java.util.Map;

public class BaseUIProvider extends ContentProvider {
    public BaseUIProvider() {
    }

    /**
     * The query, insert, update, delete and getType methods serve no data and return 0 or null.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public boolean onCreate() {
        // The isRegistered guard avoids registering twice, which EventBus rejects with an
        // exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Publishes this UI module's version name as a global analytics parameter.
        ModuleAnalysis.setGlobalParams(new HashMap<String, String>() {{
            put("uiCore_VersionName", "1.0.26");
        }});

        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        return 0;
    }


    /**
     * The manager is created on first use. Both callers run inside the main-thread subscriber, so
     * creation is not synchronized.
     */
    private AnnouncementUIManager getAnnouncementUIManager() {
        if (announcementUIManager == null) {
            announcementUIManager = new AnnouncementUIManager();
        }
        return announcementUIManager;
    }

    private AnnouncementUIManager announcementUIManager;

    /**
     * Returns false for a null, finishing or destroyed activity. Several branches below repeat the
     * same check inline.
     */
    private boolean isActivityAlive(Activity activity){
        return !(activity == null || activity.isFinishing() || activity.isDestroyed());
    }
    /**
     * MAIN thread mode delivers every message on the UI thread. Each branch casts getObject to the
     * type it expects, so a payload of another type throws ClassCastException. Message types that
     * match no branch are ignored. The two constant classes are compared in else-if order, so if
     * two constants share a value, only the first matching branch runs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleSDKEventBusMsg(SDKEventBusMsgInfo versionUpgradeMsgInfo) {
        int msgType = versionUpgradeMsgInfo.getMsgType();
        if (msgType == SubSDKEventBusMsgType.SHOW_PAY_BIND_FACEBOOK_EMAIL_UI) {
            SDKEventBusActivity object = (SDKEventBusActivity) versionUpgradeMsgInfo.getObject();
            Activity activity = object.getActivity();
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                return;
            }

            SDKUIDismissListener dismissListener = object.getDismissListener();
            BaseView baseView = BranelinSDKUIManager.getInstance().getBaseView(activity);
            baseView.showPayBindFacebookEmailUI(true, dismissListener);
        } else if (msgType == SubSDKEventBusMsgType.SHOW_PAY_FINISH_GUID_UI) {
            ShowPaymentGuidUIInfo object = (ShowPaymentGuidUIInfo) versionUpgradeMsgInfo.getObject();
            Activity activity = object.getActivity();
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            BranelinSDKUIManager.getInstance().getBaseView(activity).showPayFinishGuidUI(object);
        } else if (msgType == SubSDKEventBusMsgType.SHOW_PAY_METHOD_LIST) {
            ShowPayMethodListUIInfo object = (ShowPayMethodListUIInfo) versionUpgradeMsgInfo.getObject();
            Activity activity = object.getActivity();
            if (!isActivityAlive(activity)) {
                return;
            }
            BranelinSDKUIManager.getInstance().getBaseView(activity).showPayMethodListUI(object);
        } else if (msgType == SubSDKEventBusMsgType.SDKERRORTOAST) {
            ShowSDKErrorUIInfo object = (ShowSDKErrorUIInfo) versionUpgradeMsgInfo.getObject();
            Activity activity = object.getActivity();
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            BranelinSDKUIManager.getInstance().getBaseView(activity).SDKErrorToast(object.getError());
        } else if (msgType == SubSDKEventBusMsgType.SHOW_WECHAT_BARCODE_PAY_UI) {
            WechatBarCodePayInfo object = (WechatBarCodePayInfo) versionUpgradeMsgInfo.getObject();
            Activity activity = object.getActivity();
            if (!isActivityAlive(object.getActivity())) {
                return;
            }
            WechatBarcodePayActivity.startActivity(activity, object);
        } else if (msgType == SubSDKEventBusMsgType.LOGIN_NOTICE) {
            SDKEventBusActivity val = (SDKEventBusActivity) versionUpgradeMsgInfo.getObject();
            Activity activity = val.getActivity();
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                return;
            }

            BranelinSDKUIManager.getInstance().getBaseView(activity).showLoginNotice(val.getDismissListener());
        } else if (msgType == SubSDKEventBusMsgType.SHOW_TOPUP_UI) {
            SDKEventBusActivity val = (SDKEventBusActivity) versionUpgradeMsgInfo.getObject();
            Activity activity = val.getActivity();
            if (!isActivityAlive(activity)) {
                return;
            }
            BranelinSDKUIManager.getInstance().getBaseView(activity).showFloatButtonUI();
        } else if (msgType == SubSDKEventBusMsgType.RESUME_UPDATE_UI_V2) {
            // For both resume messages, the payload is the Context itself rather than a wrapper.
            BaseAnnouncementUI.onActivityResume((Context) versionUpgradeMsgInfo.getObject());
        } else if (msgType == SubSDKEventBusMsgType.RESUME_UPDATE_UI_V1) {
            AnnouncementUIHelper.onActivityResume((Context) versionUpgradeMsgInfo.getObject());
        } else if (msgType == SubSDKEventBusMsgType.SHOW_APK_UPDATE_UI_V1) {
            // Both update dialogs go through the same lazily created manager instance.
            ShowUIV1Info val = (ShowUIV1Info) versionUpgradeMsgInfo.getObject();
            getAnnouncementUIManager().showUIV1Dialog(val);

        } else if (msgType == SubSDKEventBusMsgType.SHOW_APK_UPDATE_UI_V2) {
            ShowUIV2Info val = (ShowUIV2Info) versionUpgradeMsgInfo.getObject();
            getAnnouncementUIManager().showUIV2Dialog(val);
        } else if (msgType == SDKEventBusMsgType.ONLINE_TIME) {
            // The no-argument getBaseView can return null here, so it is checked. The payload is
            // the online-time String.
            BaseView baseView = BranelinSDKUIManager.getInstance().getBaseView();
            if (baseView != null) {
                baseView.showYueNanOnlineView((String) versionUpgradeMsgInfo.getObject());
            }
        } else if (msgType == SubSDKEventBusMsgType.PAY_NETWORKERROR) {
            // The variable is final so the anonymous dismiss listener below can capture it.
            final SDKEventBusActivity val = (SDKEventBusActivity) versionUpgradeMsgInfo.getObject();
            Activity activity = val.getActivity();
            if (!isActivityAlive(activity)) {
                return;
            }

            // The inner payload must be a Map<String, Object>. The dismiss listener is called
            // without a null check, so the sender must set one.
            new PaymentCommonHintPopup(activity, (Map<String, Object>) val.getObject(), new BasePopup.OnDismissListener() {
                @Override
                public void onDismiss() {
                    val.getDismissListener().onDismiss(null);
                }
            }).show();


        } else if (msgType == SubSDKEventBusMsgType.FRONT_DELETE_ACCOUNT_SUCCESS) {
            // Like ONLINE_TIME, this branch needs no Activity and skips silently when no base view
            // exists.
            BaseView baseView = BranelinSDKUIManager.getInstance().getBaseView();
            if (baseView != null) {
                baseView.notifyDeleteAccountSuccess();
            }
        } else if (msgType == SDKEventBusMsgType.LOADING_ADD) {
            SDKEventBusActivity val = (SDKEventBusActivity) versionUpgradeMsgInfo.getObject();
            Activity activity = val.getActivity();
            if (!isActivityAlive(activity)) {
                return;
            }
            BranelinSDKUIManager.getInstance().getBaseView(activity).addLoadingView(activity);
        } else if (msgType == SDKEventBusMsgType.LOADING_REMOVE) {
            SDKEventBusActivity val = (SDKEventBusActivity) versionUpgradeMsgInfo.getObject();
            Activity activity = val.getActivity();
            if (!isActivityAlive(activity)) {
                return;
            }
            BranelinSDKUIManager.getInstance().getBaseView(activity).removeLoadingView(activity);
        } else if (msgType == SubSDKEventBusMsgType.PAY_WEB_FINISH) {
            SDKEventBusActivity val = (SDKEventBusActivity) versionUpgradeMsgInfo.getObject();
            Activity activity = val.getActivity();
            if (!isActivityAlive(activity)) {
                return;
            }
            BranelinSDKUIManager.getInstance().getBaseView(activity).showPayWebFinishUI(val);
        } else if (msgType == SubSDKEventBusMsgType.BASE_MASK_ACTIVITY_UI) {
            SDKEventBusActivity val = (SDKEventBusActivity) versionUpgradeMsgInfo.getObject();
            if (!isActivityAlive(val.getActivity())) {
                return;
            }
            // The whole SDKEventBusActivity is passed on, not just its activity.
            ViewControl.showActivityUI(val);
        } else if (msgType == SubSDKEventBusMsgType.PAY_LIMIT_JAPAN) {
            SDKEventBusActivity val = (SDKEventBusActivity) versionUpgradeMsgInfo.getObject();
            Activity activity = val.getActivity();
            if (!isActivityAlive(activity)) {
                return;
            }
            // For this message, the inner object is itself the popup's dismiss listener.
            new JPRechargeLimitPopup(activity, (BasePopup.OnDismissListener) val.getObject()).show();
        } else if (msgType == SubSDKEventBusMsgType.ReminderPopup) {
            SDKEventBusActivity val = (SDKEventBusActivity) versionUpgradeMsgInfo.getObject();
            Activity activity = val.getActivity();
            if (!isActivityAlive(activity)) {
                return;
            }
            // The popup gets a null listener, so the payload's dismiss listener is never called
            // here.
            new ReminderPopup(activity, null).show();
        } else if (msgType == SubSDKEventBusMsgType.SHOW_CHARGE_TIP_POPUP) {
            SDKEventBusActivity val = (SDKEventBusActivity) versionUpgradeMsgInfo.getObject();
            Activity activity = val.getActivity();
            if (!isActivityAlive(activity)) {
                return;
            }
            // The listener may be null and is checked on dismiss. Confirming does nothing, and
            // dismissal reports an empty string.
            final SDKUIDismissListener dismissListener = val.getDismissListener();
            new ChargeTipPopup(activity, (String) val.getObject(), new BasePopup.OnConfirmListener() {
                @Override
                public void onConfirm() {

                }

                @Override
                public void onDismiss() {
                    if (dismissListener != null) {
                        dismissListener.onDismiss("");
                    }
                }
            }).show();
        }
    }
}
