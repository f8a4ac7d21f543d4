/*
 * Shows a full-screen list of payment methods for one order and reports the user's choice or
 * cancellation to a callback. The static refresh entry stores the callback in a static field, puts
 * the order id, item name, price and method list into intent extras, starts the screen in a new
 * task and logs a view event. onCreate builds one row per method and preselects the first. Row
 * taps move the selection marker, and the confirm button hands the order id and selected method to
 * the callback. The cancel button and the back key send a cancel error instead. A new intent
 * arriving while the screen is open replaces the stored intent and recreates the screen, so the
 * list is rebuilt from the new extras.
 */
package com.branelin.sdk.purchase.func;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valderia.core.func.open_params.CnSDKParam;
import com.valderia.core.utils.text.StringUtil;
import com.valderia.core.utils.ui.ViewUtils;
import com.valderia.core.utils.view.UrlImageView;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.R;
import com.branelin.sdk.base.BaseMaskActivity;
import com.branelin.sdk.purchase.BranelinSDKPaymentItemDetails;
import com.branelin.sdk.purchase.BranelinSDKPaymentMethods;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import androidx.core.content.res.ResourcesCompat;

@Deprecated
public class PaymentListActivity extends BaseMaskActivity {
    private static final String KEY_FORMATTED_PRICE = "formattedPrice";
    private static final String KEY_SDK_ORDER_DETAILS = "sdkOrderDetails";
    private static final String KEY_IS_LOADING = "isLoading";
    private static final String KEY_PAY_INFO = "payInfo";
    private static final String KEY_SDK_ORDER_ID = "sdkOrderId";
    /**
     * Kept in a static field because an Intent cannot carry the callback object. Each refresh
     * overwrites it, so only the latest caller gets results, and nothing here clears it.
     */
    private static PaymentListManager.PaymentListAction pendingAction;
    private LinearLayout itemContainer;
    /**
     * The method the confirm button passes on. onCreate sets it to the first row, and row taps
     * change it.
     */
    private BranelinSDKPaymentMethods selectedMethod;

    public static void refresh(Context context, BranelinSDKPaymentItemDetails itemDetails, String sdkOrderId, ArrayList<BranelinSDKPaymentMethods> payInfo, PaymentListManager.PaymentListAction action) {
        pendingAction = action;
        Intent intent = new Intent(context, PaymentListActivity.class);
        // Marks a real list launch. onCreate skips all view setup when this extra is true.
        intent.putExtra(KEY_IS_LOADING, false);
        // Required when the context is not an Activity, because starting an activity from such a
        // context without this flag throws.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(KEY_SDK_ORDER_ID, sdkOrderId);
        // Only the item's display name and formatted price travel in the intent, not the whole
        // details object.
        intent.putExtra(KEY_SDK_ORDER_DETAILS, itemDetails.getDisplayName());
        intent.putExtra(KEY_FORMATTED_PRICE, itemDetails.getFormattedPrice());
        intent.putParcelableArrayListExtra(KEY_PAY_INFO, payInfo);
        context.startActivity(intent);
        // Logged after startActivity returns, with the item id under the key "items".
        BranelinSDKEvents.logCustomEvent("payments_center_view", new HashMap<String, String>() {
            {
                put("items", itemDetails.getItemID());
            }
        });
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void onBackPressed() {
        // The super call finishes the screen first. The callback then gets the same cancel error
        // as the cancel button, but no closed event is logged on this path.
        super.onBackPressed();
        if (null != pendingAction) {
            pendingAction.onCancel(BranelinSDKError.newBuilder(10069).setErrorDomain("SDKErrorDomainSDKClient").setClientMessage(getString(R.string.user_canceled_payment)).build());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With the loading flag set, no rows or button listeners are created.
        if (getIntent().getBooleanExtra(KEY_IS_LOADING, false)) {
            return;
        }
        itemContainer = findViewById(R.id.item_container);
        // refresh always supplies this list, and the loop below needs it to be non-null.
        List<BranelinSDKPaymentMethods> payInfo = getIntent().getParcelableArrayListExtra(KEY_PAY_INFO);
        String sdkOrderId = getIntent().getStringExtra(KEY_SDK_ORDER_ID);
        getIntent().getStringExtra(KEY_SDK_ORDER_DETAILS);
        String formattedPrice = getIntent().getStringExtra(KEY_FORMATTED_PRICE);

        TextView orderPrice = findViewById(R.id.tv_order_price);
        // Builds one inflated row per method, in list order.
        for (int i = 0; i < payInfo.size(); i++) {
            BranelinSDKPaymentMethods method = payInfo.get(i);
            View view = getLayoutInflater().inflate(R.layout.branelin_payment_list_item, itemContainer, false);
            UrlImageView ivLogo = view.findViewById(R.id.iv_logo);
            TextView tvTitle = view.findViewById(R.id.tv_title);
            TextView tvDes = view.findViewById(R.id.tv_des);
            ImageView redDot = view.findViewById(R.id.iv_red_dot);
            // Every row shows its dot. The first row gets the themed selected drawable and the
            // rest get the unselected circle.
            redDot.setVisibility(View.VISIBLE);
            orderPrice.setText(formattedPrice);
            ivLogo.setImageURLByPlaceholder(method.getIcon());
            tvTitle.setText(method.getDisplayName());
            if (StringUtil.isBlank(method.getDescription())) {
                tvDes.setVisibility(View.GONE);
            } else {
                tvDes.setText(method.getDescription());
            }
            LinearLayout.LayoutParams layoutParams =
                    new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The first method is the default selection, so confirm has a method even if no row is
            // tapped. Its row goes in at the top of the container.
            if (i == 0) {
                selectedMethod = method;
                itemContainer.addView(view, 0, layoutParams);
                int[] drawables = new int[]{R.drawable.pay_selected};
                ViewUtils.setVectorDrawableLayerColors(redDot, drawables, CnSDKParam.getInstance().getThemeColor());
            } else {
                itemContainer.addView(view, layoutParams);
                redDot.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.branelin_circle_unselected, null));
            }

            // Captures this row's method and dot. resetSelectionIcons clears every dot before this
            // one is recolored, so only the tapped row looks selected.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedMethod = method;
                    resetSelectionIcons();
                    int[] drawables = new int[]{R.drawable.pay_selected};
                    ViewUtils.setVectorDrawableLayerColors(redDot, drawables, CnSDKParam.getInstance().getThemeColor());
                }
            });
        }
        Button ensureBtn = findViewById(R.id.btn_ensure_pay);
        ensureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs the selected method's type, hands the order id and method to the callback
                // if one is set, then closes the screen.
                BranelinSDKEvents.logCustomEvent("payments_center_confirm", new HashMap<String, String>() {
                    {
                        put("payment_method", selectedMethod.getType());
                    }
                });
                if (null != pendingAction) {
                    pendingAction.onItemClick(sdkOrderId, selectedMethod);
                }
                finish();
            }
        });

        Button cancelBtn = findViewById(R.id.btn_pay_back);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The closed event carries no parameters. It is followed by the same cancel error
                // that the back key sends.
                BranelinSDKEvents.logCustomEvent("payments_center_closed", null);
                if (null != pendingAction) {
                    pendingAction.onCancel(BranelinSDKError.newBuilder(10069).setErrorDomain("SDKErrorDomainSDKClient").setClientMessage(getString(R.string.user_canceled_payment)).build());
                }
                finish();
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent has to run before recreate, so that the rebuilt onCreate reads the new extras
        // rather than the launch extras.
        setIntent(intent);
        recreate();
    }

    /**
     * Walks every child of the container and sets its dot to the unselected circle. It expects
     * each child to be a row inflated with the dot view.
     */
    private void resetSelectionIcons() {
        for (int i = 0; i < itemContainer.getChildCount(); i++) {
            View view = itemContainer.getChildAt(i);
            ImageView redDot = view.findViewById(R.id.iv_red_dot);
            redDot.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.branelin_circle_unselected, null));
        }
    }

}
