/*
 * Event-bus message carrying what a payment method list screen needs: the item details, SDK order
 * id, available methods and a PaymentListManager action. The activity and dismiss listener go to
 * SDKEventBusActivity. The fields are set once in the constructor and are only read back through
 * getters.
 */
package com.branelin.sdk.event_bus;

import android.app.Activity;

import com.valderia.core.event_bus.SDKEventBusActivity;
import com.valderia.core.listener.SDKUIDismissListener;
import com.branelin.sdk.purchase.BranelinSDKPaymentItemDetails;
import com.branelin.sdk.purchase.BranelinSDKPaymentMethods;
import com.branelin.sdk.purchase.func.PaymentListManager;

import java.util.ArrayList;

public class ShowPayMethodListUIInfo extends SDKEventBusActivity {

    ArrayList<BranelinSDKPaymentMethods> listBranelinSDKPaymentMethods;
    PaymentListManager.PaymentListAction action;
    BranelinSDKPaymentItemDetails details;
    String sdkOrderId;

    public ShowPayMethodListUIInfo(Activity context, BranelinSDKPaymentItemDetails details, String sdkOrderId, ArrayList<BranelinSDKPaymentMethods> listBranelinSDKPaymentMethods, PaymentListManager.PaymentListAction action, SDKUIDismissListener sdkUIDismissListener) {
        // No tag is passed here, unlike ShowChargeTipInfo; the two-argument superclass constructor
        // is used.
        super(context,sdkUIDismissListener);
        this.details = details;
        this.sdkOrderId = sdkOrderId;
        // The list reference is stored as given, so later changes the caller makes show through
        // getListBranelinSDKPaymentMethods.
        this.listBranelinSDKPaymentMethods = listBranelinSDKPaymentMethods;
        this.action = action;
    }


    public PaymentListManager.PaymentListAction getAction() {
        return action;
    }

    public BranelinSDKPaymentItemDetails getDetails() {
        return details;
    }

    public ArrayList<BranelinSDKPaymentMethods> getListBranelinSDKPaymentMethods() {
        return listBranelinSDKPaymentMethods;
    }

    public String getSdkOrderId() {
        return sdkOrderId;
    }

}
