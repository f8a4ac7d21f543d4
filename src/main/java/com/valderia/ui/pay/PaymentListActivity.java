/*
 * Lists the payment methods for one order as single-choice rows and reports the picked method to a
 * static PaymentListAction. refresh() stores the callback, packs the order fields and methods into
 * an intent, and starts the activity. onCreate builds one row per method, preselects the first,
 * and wires confirm and back. Confirm passes the order id and selectedMethod to onItemClick. The
 * back button and the system back key both report onCancel with error 10069. If the activity gets
 * a new intent, onNewIntent recreates it so the list is rebuilt from the new extras.
 */
package com.valderia.ui.pay;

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
import com.valderia.ui.R;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.base.BaseMaskActivity;
import com.branelin.sdk.purchase.BranelinSDKPaymentItemDetails;
import com.branelin.sdk.purchase.BranelinSDKPaymentMethods;
import com.branelin.sdk.purchase.func.PaymentListManager;

import java.util.ArrayList;
import java.util.HashMap;

import androidx.core.content.res.ResourcesCompat;

public class PaymentListActivity extends BaseMaskActivity {
    /**
     * Kept static so the instance that refresh() launches can reach the callback. It is shared, so
     * each refresh() call replaces the previous callback.
     */
    private static PaymentListManager.PaymentListAction paymentListAction;
    private LinearLayout itemContainer;
    /**
     * Set to the first method while rows are built, changed by row clicks, and read when confirm
     * is pressed.
     */
    private BranelinSDKPaymentMethods selectedMethod;

    @Override
    public int getLayoutId() {
        return R.layout.chn_branelin_activity_payment_info;
    }

    /**
     * Sets every row's dot back to the unselected drawable. This assumes each child of
     * itemContainer is an inflated row that has an iv_red_dot.
     */
    private void resetRedDots() {
        for (int i = 0; i < itemContainer.getChildCount(); i++) {
            View childView = itemContainer.getChildAt(i);
            ImageView img = childView.findViewById(R.id.iv_red_dot);
            img.setImageDrawable(
                    ResourcesCompat.getDrawable(
                            getResources(),
                            R.drawable.branelin_circle_unselected,
                            null
                    )
            );
        }
    }

    /**
     * Static entry point. The callback must be stored before startActivity so that onCreate's
     * listeners can find it.
     */
    public static void refresh(Context context, BranelinSDKPaymentItemDetails sdkOrderDetails, String sdkOrderId, ArrayList<BranelinSDKPaymentMethods> payInfo, PaymentListManager.PaymentListAction listener) {
        paymentListAction = listener;
        Intent intent = new Intent(context, PaymentListActivity.class);
        // With isLoading false, onCreate builds the list. When it is true, only the confirm
        // button's shape is styled.
        intent.putExtra("isLoading", false);
        // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start this activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("sdkOrderId", sdkOrderId);
        intent.putExtra("sdkOrderDetails", sdkOrderDetails.getDisplayName());
        intent.putExtra("formattedPrice", sdkOrderDetails.getFormattedPrice());
        // BranelinSDKPaymentMethods must be Parcelable for this list to survive the intent.
        intent.putParcelableArrayListExtra("payInfo", payInfo);

        context.startActivity(intent);

        // Logs the viewed event with the item ID right after the start request.
        BranelinSDKEvents.logCustomEvent("payments_center_view", new HashMap<String, String>(){{
            put("items", sdkOrderDetails.getItemID());
        }});
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, onCancel is reported. Unlike the back button, this path
        // logs no payments_center_closed event.
        super.onBackPressed();
        if (paymentListAction != null) {
            paymentListAction.onCancel(BranelinSDKError.newBuilder(10069)
                    .setErrorDomain("SDKErrorDomainSDKClient")
                    .setClientMessage(getString(R.string.user_canceled_payment))
                    .build());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This screen always uses CnSDKParam's theme color, with no isCNGame check.
        ViewUtils.setShapeProperties(findViewById(R.id.btn_ensure_pay), new ViewUtils.ShapeStats(CnSDKParam.getInstance().getThemeColor(), 0, 0, 30));
        if (!getIntent().getBooleanExtra("isLoading", false)) {
            itemContainer = findViewById(R.id.item_container);

            ArrayList<BranelinSDKPaymentMethods> payInfo = getIntent().getParcelableArrayListExtra("payInfo");

            String sdkOrderId = getIntent().getStringExtra("sdkOrderId");
            getIntent().getStringExtra("sdkOrderDetails");
            String formattedPrice = getIntent().getStringExtra("formattedPrice");
            TextView tvOrderPrice = findViewById(R.id.tv_order_price);
            for (int i = 0; i < payInfo.size(); i++) {
                BranelinSDKPaymentMethods method = payInfo.get(i);
                View itemView = getLayoutInflater().inflate(R.layout.uicore_payment_list_item, itemContainer, false);
                UrlImageView ivLogo = itemView.findViewById(R.id.iv_logo);
                TextView tvTitle = itemView.findViewById(R.id.tv_title);
                TextView tvDescription = itemView.findViewById(R.id.tv_des);
                final ImageView redDotView = itemView.findViewById(R.id.iv_red_dot);
                redDotView.setVisibility(View.VISIBLE);
                tvOrderPrice.setText(formattedPrice);
                ivLogo.setImageURLByPlaceholder(method.getIcon());
                tvTitle.setText(method.getDisplayName());
                // A blank description hides its TextView with GONE, so the row collapses to logo
                // and title.
                if (StringUtil.isBlank(method.getDescription())) {
                    tvDescription.setVisibility(View.GONE);
                } else {
                    tvDescription.setText(method.getDescription());
                }
                LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
                // For methods [A, B, C], A becomes selectedMethod, goes in at index 0 and gets the
                // tinted selected dot. B and C are appended after it with the unselected drawable.
                if (i == 0) {
                    selectedMethod = method;
                    itemContainer.addView(itemView, 0, itemParams);
                    ViewUtils.setVectorDrawableLayerColors(redDotView, new int[]{R.drawable.pay_selected}, CnSDKParam.getInstance().getThemeColor());
                }else {
                    itemContainer.addView(itemView, itemParams);
                    redDotView.setImageDrawable(
                            ResourcesCompat.getDrawable(
                                    getResources(),
                                    R.drawable.branelin_circle_unselected,
                                    null
                            )
                    );
                }
                // Select this payment method and highlight only its dot
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // method and redDotView are captured per loop pass, so each row's listener
                        // selects and highlights only its own row.
                        selectedMethod = method;
                        resetRedDots();
                        ViewUtils.setVectorDrawableLayerColors(redDotView, new int[]{R.drawable.pay_selected}, CnSDKParam.getInstance().getThemeColor());
                    }
                });
            }

            Button ensureButton = findViewById(R.id.btn_ensure_pay);
            ensureButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BranelinSDKEvents.logCustomEvent("payments_center_confirm", new HashMap<String, String>() {{
                        // Logs the type of whichever method is selected when confirm is pressed.
                        put("payment_method", selectedMethod.getType());
                    }});
                    if (paymentListAction != null) {
                        paymentListAction.onItemClick(sdkOrderId, selectedMethod);
                    }
                    // Finishes after the callback without reporting onCancel, so the caller gets
                    // exactly one outcome from this path.
                    finish();
                }
            });

            Button backButton = findViewById(R.id.btn_pay_back);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BranelinSDKEvents.logCustomEvent("payments_center_closed", null);
                    if (paymentListAction != null) {
                        paymentListAction.onCancel(BranelinSDKError.newBuilder(10069)
                                .setErrorDomain("SDKErrorDomainSDKClient")
                                .setClientMessage(getString(R.string.user_canceled_payment))
                                .build());
                    }
                    finish();
                }
            });
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come before recreate(). Otherwise the rebuilt onCreate would read the old
        // extras through getIntent().
        setIntent(intent);
        recreate();
    }
}
