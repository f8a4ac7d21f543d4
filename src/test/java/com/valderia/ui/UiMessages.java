package com.valderia.ui;

import com.branelin.sdk.event_bus.ShowPayMethodListUIInfo;
import com.branelin.sdk.event_bus.ShowPaymentGuidUIInfo;
import com.branelin.sdk.event_bus.ShowSDKErrorUIInfo;
import com.branelin.sdk.event_bus.SubSDKEventBusMsgType;
import com.branelin.sdk.event_bus.WechatBarCodePayInfo;
import com.branelin.sdk.special_popup.BasePopup;
import com.valderia.core.event_bus.SDKEventBusActivity;
import com.valderia.core.event_bus.SDKEventBusMsgInfo;
import com.valderia.core.event_bus.SDKEventBusMsgType;
import com.valderia.ui.chn.WechatBarcodePayActivity;
import com.valderia.ui.pay.JPRechargeLimitPopup;
import com.valderia.ui.pay.PaymentCommonHintPopup;
import com.valderia.ui.pay.ReminderPopup;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.Map;

/**
 * Does in the tests what BaseUIProvider does in the app for the pay messages: shows the screen the
 * SDK asks for over the event bus, through the same BaseView and popup calls. BaseUIProvider is not
 * built yet (it also needs the China announcement screens); once it is, the manifest starts it and
 * this stays off.
 */
public class UiMessages {

    public void register() {
        try {
            Class.forName("com.valderia.ui.BaseUIProvider");
        } catch (ClassNotFoundException e) {
            EventBus.getDefault().register(this);
        }
    }

    public void unregister() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressWarnings("unchecked")
    public void handle(SDKEventBusMsgInfo message) {
        int type = message.getMsgType();
        if (!(message.getObject() instanceof SDKEventBusActivity)) {
            return;
        }
        SDKEventBusActivity m = (SDKEventBusActivity) message.getObject();
        BaseView view = BranelinSDKUIManager.getInstance().getBaseView(m.getActivity());
        if (type == SubSDKEventBusMsgType.SHOW_PAY_METHOD_LIST) {
            view.showPayMethodListUI((ShowPayMethodListUIInfo) m);
        } else if (type == SubSDKEventBusMsgType.SHOW_PAY_BIND_FACEBOOK_EMAIL_UI) {
            view.showPayBindFacebookEmailUI(true, m.getDismissListener());
        } else if (type == SubSDKEventBusMsgType.SHOW_PAY_FINISH_GUID_UI) {
            view.showPayFinishGuidUI((ShowPaymentGuidUIInfo) m);
        } else if (type == SubSDKEventBusMsgType.PAY_WEB_FINISH) {
            view.showPayWebFinishUI(m);
        } else if (type == SubSDKEventBusMsgType.SDKERRORTOAST) {
            view.SDKErrorToast(((ShowSDKErrorUIInfo) m).getError());
        } else if (type == SubSDKEventBusMsgType.SHOW_WECHAT_BARCODE_PAY_UI) {
            WechatBarcodePayActivity.startActivity(m.getActivity(), (WechatBarCodePayInfo) m);
        } else if (type == SubSDKEventBusMsgType.PAY_NETWORKERROR) {
            new PaymentCommonHintPopup(m.getActivity(), (Map<String, Object>) m.getObject(), () -> m.getDismissListener().onDismiss(null)).show();
        } else if (type == SubSDKEventBusMsgType.PAY_LIMIT_JAPAN) {
            new JPRechargeLimitPopup(m.getActivity(), (BasePopup.OnDismissListener) m.getObject()).show();
        } else if (type == SubSDKEventBusMsgType.ReminderPopup) {
            new ReminderPopup(m.getActivity(), null).show();
        } else if (type == SDKEventBusMsgType.LOADING_ADD) {
            view.addLoadingView(m.getActivity());
        } else if (type == SDKEventBusMsgType.LOADING_REMOVE) {
            view.removeLoadingView(m.getActivity());
        }
    }
}
