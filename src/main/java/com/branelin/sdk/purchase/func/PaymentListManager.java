/*
 * Fetches the payment methods for an order from the server and routes the result to the caller's
 * PaymentListAction. showPaymentListUI checks connectivity first. When offline, it posts a retry
 * dialog event whose dismissal restarts the whole call. When online, it posts a loading event,
 * sends the request built from the order's fields, and removes the loading event when a reply
 * arrives. A reply with a single method goes straight to onItemClick, and any other reply posts an
 * event asking for the method list UI. The singleton keeps the latest action and server order id,
 * which showPaymentMethodList reads when it posts that event. A dp-to-pixel helper for
 * PaymentListDialog is also here.
 */
package com.branelin.sdk.purchase.func;

import android.app.Activity;
import android.content.Context;

import org.greenrobot.eventbus.EventBus;
import com.valderia.core.event_bus.SDKEventBusActivity;
import com.valderia.core.event_bus.SDKEventBusMsgInfo;
import com.valderia.core.event_bus.SDKEventBusMsgType;
import com.valderia.core.listener.SDKUIDismissListener;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.NetworkUtil;
import com.valderia.core.utils.app.ThreadUtil;
import com.valderia.core.utils.io.PreferencesUtil;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.BranelinSDKModuleInfo;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.R;
import com.branelin.sdk.commond.task.CmdPurchaseGetPaymentMethods;
import com.branelin.sdk.event_bus.ShowPayMethodListUIInfo;
import com.branelin.sdk.event_bus.SubSDKEventBusMsgType;
import com.branelin.sdk.purchase.BranelinSDKPaymentConfig;
import com.branelin.sdk.purchase.BranelinSDKPaymentInfo;
import com.branelin.sdk.purchase.BranelinSDKPaymentItemDetails;
import com.branelin.sdk.purchase.BranelinSDKPaymentMethods;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PaymentListManager {
    public static boolean ACTIVITY_PAY = true;
    /**
     * Overwritten on every showPaymentListUI call. showPaymentMethodList passes this field on, not
     * a parameter.
     */
    private PaymentListAction action;
    /**
     * Set from the success reply before the list UI is requested, so the posted event carries the
     * id the server returned.
     */
    String sdkOrderId;

    public static PaymentListManager getInstance() {
        return Instance.instance;
    }

    public void showPaymentListUI(final Activity activity, final BranelinSDKPaymentItemDetails itemDetails, final BranelinSDKPaymentInfo paymentInfo, final PaymentListAction mAction) {
        this.action = mAction;
        if (!NetworkUtil.isNetworkConnected(activity)) {
            // The map supplies the retry dialog's text and close-icon flag. Whenever the
            // listener's onDismiss runs, showPaymentListUI restarts with the same arguments.
            EventBus.getDefault().post(new SDKEventBusMsgInfo(SubSDKEventBusMsgType.PAY_NETWORKERROR, new SDKEventBusActivity(activity, new HashMap<String, Object>() {
                {
                    put("mainContent", activity.getResources().getString(R.string.mobile_payment_retry_title));
                    put("btnText", activity.getResources().getString(R.string.mobile_payment_retry_btn_text));
                    put("close_icon", true);
                }
            }, new SDKUIDismissListener() {
                @Override
                public void onDismiss(String dialogName) {
                    PaymentListManager.this.showPaymentListUI(activity, itemDetails, paymentInfo, mAction);
                }
            })));
            return;
        }
        // This loading event is matched by a LOADING_REMOVE in both the failure and success
        // callbacks.
        EventBus.getDefault().post(new SDKEventBusMsgInfo(SDKEventBusMsgType.LOADING_ADD, new SDKEventBusActivity(activity)));
        // The stored login count is read from preferences and sent with the request.
        int totalLoginCount = PreferencesUtil.getInt(activity, "user_total_login_count");
        // Long.parseLong on the price and Integer.parseInt on the item type throw
        // NumberFormatException for non-numeric strings. That happens before any request is sent
        // and before the loading indicator is removed.
        new CmdPurchaseGetPaymentMethods().getPaymentMethods(new CmdPurchaseGetPaymentMethods.GetPaymentMethodsListener() {
                                                                 @Override
                                                                 public void onFail(BranelinSDKError error) {
                                                                     LogUtil.e("get payment list fail:" + error.toString());
                                                                     EventBus.getDefault().post(new SDKEventBusMsgInfo(SDKEventBusMsgType.LOADING_REMOVE, new SDKEventBusActivity(activity)));
                                                                     // On failure, getPaymentList runs on whatever thread
                                                                     // delivers the callback. The success path instead
                                                                     // switches to the main thread.
                                                                     mAction.getPaymentList(false, error);
                                                                     BranelinSDKEvents.logSDKError("SDK_getPaymentMethodsFailed", new HashMap() {
                                                                         {
                                                                             put("itemID", paymentInfo.getItemID());
                                                                         }
                                                                     }, error, new BranelinSDKModuleInfo("sdk", "purchase"));

                                                                 }

                                                                 @Override
                                                                 public void onSucceed(final String sdkOrderId, final BranelinSDKPaymentConfig config) {
                                                                     EventBus.getDefault().post(new SDKEventBusMsgInfo(SDKEventBusMsgType.LOADING_REMOVE, new SDKEventBusActivity(activity)));
                                                                     // Stored before the main-thread runnable is queued,
                                                                     // so showPaymentMethodList reads the new id.
                                                                     PaymentListManager.this.sdkOrderId = sdkOrderId;
                                                                     ThreadUtil.runOnMainThread(new Runnable() {
                                                                         @Override
                                                                         public void run() {
                                                                             mAction.getPaymentList(true, null);
                                                                             // A list of size 1 skips the UI and picks that
                                                                             // method directly. Sizes 0 and 2 or more both go to
                                                                             // the list UI. Guide info is set after either
                                                                             // branch.
                                                                             if (config.getMethodsList().size() == 1) {
                                                                                 mAction.onItemClick(sdkOrderId, (BranelinSDKPaymentMethods) config.getMethodsList().get(0));
                                                                             } else {
                                                                                 showPaymentMethodList(activity, itemDetails, config.getMethodsList());
                                                                             }
                                                                             PaymentGuideManager.getInstance().setGuideInfo(config.getGuideInfo());
                                                                         }
                                                                     });

                                                                     // Logged on the callback's thread, so it can run
                                                                     // before the main-thread runnable.
                                                                     BranelinSDKEvents.logSDKInfo("SDK_getPaymentMethodsSuc", new HashMap() {
                                                                         {
                                                                             put("gameOrderID", sdkOrderId);
                                                                         }
                                                                     }, new BranelinSDKModuleInfo("sdk", "purchase"));
                                                                 }
                                                             },
                paymentInfo.getSdkOrderID(), paymentInfo.getCpOrderID(), paymentInfo.getItemID(), Long.parseLong(paymentInfo.getPrice()),
                paymentInfo.getCurrency(), Integer.parseInt(itemDetails.getType()), paymentInfo.getCharacterName(), paymentInfo.getCharacterID(),
                paymentInfo.getServerID(), paymentInfo.getServerName(), paymentInfo.getCpExtraData(), paymentInfo.getLevel(), totalLoginCount, paymentInfo.getProductId());
        // Logged after getPaymentMethods returns.
        BranelinSDKEvents.logSDKInfo("SDK_startGetPaymentMethodsNetwork", new HashMap() {
            {
                put("itemID", paymentInfo.getItemID());
            }
        }, new BranelinSDKModuleInfo("sdk", "purchase"));
    }

    private PaymentListManager() {

    }

    /**
     * getPaymentList reports whether fetching the methods succeeded. onItemClick receives the
     * chosen method with its order id. onCancel receives the user-cancel error from the list
     * screen.
     */
    public interface PaymentListAction {
        void getPaymentList(boolean suc, BranelinSDKError error);
        void onItemClick(String sdkOrderId, BranelinSDKPaymentMethods methods);

        void onCancel(BranelinSDKError error);
    }

    /**
     * The holder class creates the single instance on first access.
     */
    private static class Instance {
        static PaymentListManager instance = new PaymentListManager();
    }

    /**
     * The context is cast to Activity and the list to a raw ArrayList, so callers must pass those
     * concrete types or a ClassCastException follows. Order id and action come from the fields,
     * not from parameters.
     */
    final void showPaymentMethodList(Context context, BranelinSDKPaymentItemDetails itemDetails, List<BranelinSDKPaymentMethods> payInfo) {
        EventBus.getDefault().post(new SDKEventBusMsgInfo(SubSDKEventBusMsgType.SHOW_PAY_METHOD_LIST, new ShowPayMethodListUIInfo((Activity) context, itemDetails, sdkOrderId, (ArrayList) payInfo, this.action, null)));
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating. For example, 9dp at density 1.5
     * gives 13.5 + 0.5 = 14.0, which becomes 14.
     */
    static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    public void initPaymentList(Context context) {
    }
}
