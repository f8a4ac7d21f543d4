/*
 * Builds an overlay that lists the payment methods carried by a ShowPayMethodListUIInfo, lets the
 * user pick one, and reports the outcome through the info's action callback. showPayMethodListUI
 * inflates the layout and wires the close, confirm and expand handlers. It then adds one row per
 * method with the first preselected, attaches the overlay to baseView and logs a view event. The
 * selectedMethod field is shared state: row clicks overwrite it and onConfirmClick reads it. Close
 * and confirm each log an event, call onCancel or onItemClick, and remove the overlay.
 */
package com.valderia.ui.oversea;

import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valderia.core.utils.text.StringUtil;
import com.valderia.core.utils.ui.ViewUtils;
import com.valderia.core.utils.view.UrlImageView;
import com.valderia.ui.BaseView;
import com.valderia.ui.R;
import com.valderia.ui.inner.BaseViewHolder;
import com.valderia.ui.utils.MyScrollView;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.event_bus.ShowPayMethodListUIInfo;
import com.branelin.sdk.purchase.BranelinSDKPaymentMethods;

import java.util.HashMap;
import java.util.List;

@Deprecated
public class PayMethodListUI extends BaseViewHolder {

    /**
     * Set to the first method while rows are built and replaced on every row click, so it always
     * names the row whose icon shows the selected drawable.
     */
    public BranelinSDKPaymentMethods selectedMethod;

    public PayMethodListUI(BaseView baseView) {
        super(baseView);
    }

    public void showPayMethodListUI(final ShowPayMethodListUIInfo info) {
        // These asserts only run when JVM assertions are enabled; otherwise the checks are skipped
        // entirely.
        assert baseView != null;
        assert info != null;
        assert info.getDetails() != null;
        assert info.getAction() != null;
        final View ui = View.inflate(getActivity(), R.layout.ui2_payment_list_info, null);

        final LinearLayout itemContainer = ui.findViewById(R.id.ui2_payment_list_info_ll0);
        LinearLayout expandLayout = ui.findViewById(R.id.ui2_payment_list_info_ll1);
        ImageView closeView = ui.findViewById(R.id.ui2_payment_list_info_iv0);
        TextView priceView = ui.findViewById(R.id.ui2_payment_list_info_tv2);
        Button confirmButton = ui.findViewById(R.id.ui2_payment_list_info_btn0);
        MyScrollView scrollView = ui.findViewById(R.id.ui2_payment_list_sl0);

        {
            closeView.setOnClickListener((view) -> {
                onCloseClick(info, ui, view);
            });
        }

        {
            confirmButton.setOnClickListener((view) -> {
                onConfirmClick(info, ui, view);
            });
        }

        List<BranelinSDKPaymentMethods> paymentMethods = info.getListBranelinSDKPaymentMethods();
        String price = info.getDetails().getFormattedPrice();
        int itemSize = paymentMethods.size();

        // Scrolling starts disabled; only the expand handlers turn it back on, after fixing the
        // scroll view's height.
        scrollView.setScroll(false);

        // The expand row appears only for four or more methods; with three methods it is GONE, so
        // scrolling is never enabled.
        if (itemSize>=4){
            expandLayout.setVisibility(View.VISIBLE);
        }else{
            expandLayout.setVisibility(View.GONE);
        }
        //设置展开按钮点击事件
        if (baseView.getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            //竖屏状态
            expandLayout.setOnClickListener((view) -> {
                // Orientation is read once while the overlay is built, and the handler chosen then
                // is the one every tap uses.
                applyPortraitLayout(scrollView, expandLayout, view);
            });
        }else{
            //横屏状态
            expandLayout.setOnClickListener((view) -> {
                applyLandscapeLayout(scrollView, expandLayout, view);
            });
        }

        for(int i=0;i<itemSize;i++){
            BranelinSDKPaymentMethods method = paymentMethods.get(i);
            View view = View.inflate(getActivity(), R.layout.ui2_payment_list_item, null);
            UrlImageView imageView = view.findViewById(R.id.ui2_payment_list_item_uiv0);
            TextView textViewName = view.findViewById(R.id.ui2_payment_list_item_tv0);
            TextView textViewDescription = view.findViewById(R.id.ui2_payment_list_item_tv1);
            ImageView selectIcon = view.findViewById(R.id.ui2_payment_list_item_iv0);

            // Sets the same price on each pass; with an empty list the loop never runs and the
            // price view keeps its layout text.
            priceView.setText(price);
            imageView.setImageURLByPlaceholder(method.getIcon());
            textViewName.setText(method.getDisplayName());

            // A blank description hides the text view instead of showing empty text.
            if (StringUtil.isBlank(method.getDescription())){
                textViewDescription.setVisibility(View.GONE);
            }else{
                textViewDescription.setText(method.getDescription());
            }

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            // The first method is preselected and inserted at index 0, while later rows are
            // appended, so row order follows the list order.
            if (i==0){
                selectedMethod = method;
                selectIcon.setImageResource(R.drawable.xz);
                itemContainer.addView(view,0,layoutParams);
            }else{
                selectIcon.setImageResource(R.drawable.wxz);
                itemContainer.addView(view,layoutParams);
            }

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clears the icon on every child of itemContainer by looking up the item icon
                    // id in each, then marks only this row, so exactly one row appears selected.
                    for (int j=0;j<itemContainer.getChildCount();j++){
                        View itemView = itemContainer.getChildAt(j);
                        ImageView imageView = itemView.findViewById(R.id.ui2_payment_list_item_iv0);
                        imageView.setImageResource(R.drawable.wxz);
                    }
                    selectedMethod = method;
                    selectIcon.setImageResource(R.drawable.xz);
                }
            });
        }
        baseView.addView(ui);

        // The double-brace map is an anonymous HashMap subclass whose initializer adds the item id
        // before logging.
        BranelinSDKEvents.logCustomEvent("payments_center_view",new HashMap<String,String>(){{
            this.put("items", info.getDetails().getItemID());
        }});
    }

    private void onCloseClick(ShowPayMethodListUIInfo info, View ui, View view) {
        BranelinSDKEvents.logCustomEvent("payments_center_closed",null);
        // Cancellation goes to onCancel as an error built with code 10069 and a client message,
        // and only then is the overlay removed.
        info.getAction().onCancel(BranelinSDKError.newBuilder(10069)
                .setErrorDomain("SDKErrorDomainSDKClient")
                .setClientMessage("User canceled payment")
                .build());
        baseView.removeView(ui);
    }

    private void onConfirmClick(ShowPayMethodListUIInfo info, View ui, View view) {
        BranelinSDKEvents.logCustomEvent("payments_center_confirm",new HashMap<String,String>(){{
            // Reports whichever method is selected at confirm time, which is the first one unless
            // the user tapped another row.
            this.put("payment_method", selectedMethod.getType());
        }});
        info.getAction().onItemClick(info.getSdkOrderId(),selectedMethod);
        baseView.removeView(ui);
    }

    private void applyLandscapeLayout(MyScrollView scrollView, LinearLayout expandLayout, View view) {
        ViewGroup.LayoutParams layoutParams = scrollView.getLayoutParams();
        // Fixes the scroll area at 220 dp converted to pixels, then hides the expand row and
        // enables scrolling, so expanding happens once.
        layoutParams.height = ViewUtils.dip2px(baseView.getActivity(), 220);
        scrollView.setLayoutParams(layoutParams);
        expandLayout.setVisibility(View.GONE);
        scrollView.setScroll(true);
    }

    private void applyPortraitLayout(MyScrollView scrollView, LinearLayout expandLayout, View view) {
        ViewGroup.LayoutParams layoutParams = scrollView.getLayoutParams();
        // Same as the landscape case but with a 270 dp height for portrait.
        layoutParams.height = ViewUtils.dip2px(baseView.getActivity(), 270);
        scrollView.setLayoutParams(layoutParams);
        expandLayout.setVisibility(View.GONE);
        scrollView.setScroll(true);
    }


}
