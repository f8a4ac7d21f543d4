/*
 * Builds a payment-method picker, shows it as an overlay on baseView, and reports either a
 * confirmation or a cancellation through the action in a ShowPayMethodListUIInfo.
 * showPayMethodListUI inflates the panel, a rebate-rule dialog and a rebate-tag popup, and wires
 * their listeners. It then adds one row per payment method, attaches the panel and logs a view
 * event. Every listener shares the selectedMethod field and the rebateDetailView popup. Each
 * listener built on ToastViewMiss removes the popup before its own action runs, so a tap elsewhere
 * closes the popup.
 */
package com.valderia.ui.oversea;

import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valderia.core.utils.text.StringUtil;
import com.valderia.core.utils.ui.ViewUtils;
import com.valderia.core.utils.view.UrlImageView;
import com.valderia.ui.BaseView;
import com.valderia.ui.R;
import com.valderia.ui.inner.BaseViewHolder;
import com.valderia.ui.utils.MyScrollView;
import com.valderia.ui.utils.ViewUtil;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.event_bus.ShowPayMethodListUIInfo;
import com.branelin.sdk.purchase.BranelinSDKPaymentMethods;

import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Payment picker holder; all of its work happens in showPayMethodListUI.
 */
@Deprecated
public class PayMethodListUIV2 extends BaseViewHolder {
    /**
     * Method that the confirm button submits; it is set to the first listed method while the rows
     * are built and is replaced whenever a row is tapped.
     */
    public BranelinSDKPaymentMethods selectedMethod;
    /**
     * Rebate-tag popup, inflated again on each showPayMethodListUI call, so the dismissal in
     * ToastViewMiss acts on the popup of the current panel.
     */
    View  rebateDetailView;

    // Hides the rebate detail popup before handling the click.
    abstract class ToastViewMiss implements View.OnClickListener {
        /**
         * Subclass action, run only after onClick has asked for the popup to be removed.
         */
        protected abstract void dismissClick(View v);

        @Override
        public void onClick(View v) {
            // This runs before dismissClick, so the rebate popup is taken down before whatever the
            // click opens or closes.
            PayMethodListUIV2.this.baseView.removeView(PayMethodListUIV2.this.rebateDetailView);
            dismissClick(v);
        }
    }

    public PayMethodListUIV2(BaseView baseView) {
        super(baseView);
    }

    /**
     * Removes the rebate-rule dialog from baseView and logs the acknowledgement event; the
     * dialog's confirm button calls it.
     */
    private void closeRebateRule(View rebateRule, View v) {
        baseView.removeView(rebateRule);
        BranelinSDKEvents.logCustomEvent("click_got_rule", null);
    }

    public void showPayMethodListUI(final ShowPayMethodListUIInfo info) {
        // These checks run only when Java assertions are enabled at runtime; otherwise they are
        // skipped.
        assert baseView != null;
        assert info != null;
        assert info.getDetails() != null;
        assert info.getAction() != null;
        final View payMethodLayout = View.inflate(baseView.getActivity(), R.layout.paymentinfo_230817, null);
        RelativeLayout paymentInfoRl0 = payMethodLayout.findViewById(R.id.paymentinfo_rl0);
        LinearLayout uiPayMethodLl0 = payMethodLayout.findViewById(R.id.ui2_payment_list_info_ll0);
        LinearLayout uiPayMethodLl1 = payMethodLayout.findViewById(R.id.ui2_payment_list_info_ll1);
        ImageView uiPayMethodIv0 = payMethodLayout.findViewById(R.id.ui2_payment_list_info_iv0);
        TextView tvPrice = payMethodLayout.findViewById(R.id.ui2_payment_list_info_tv2);
        LinearLayout uiPayMethodLl = payMethodLayout.findViewById(R.id.paymentinfo_ll0);
        TextView tvRebate = payMethodLayout.findViewById(R.id.paymentinfo_tv2);
        MyScrollView scrollView = payMethodLayout.findViewById(R.id.ui2_payment_list_sl0);

        TextView tvRebateDetail = payMethodLayout.findViewById(R.id.paymentinfo_tv1);
        // The rule dialog and its text view are built once per call and shared by every row's
        // clickable span, which only swaps the text before adding the dialog.
        View rebateRuleView = View.inflate(baseView.getActivity(), R.layout.rebate_rule, null);
        TextView rule= (TextView) rebateRuleView.findViewById(R.id.tv_tip_content);
        Button btnRuleConfirm= (Button)rebateRuleView.findViewById(R.id.btn_confirm);
        rebateDetailView = View.inflate(baseView.getActivity(), R.layout.rebate_detail, null);
        TextView rebateDetailTV = rebateDetailView.findViewById(R.id.item_rebate_tv0);
        btnRuleConfirm.setOnClickListener((View v) -> closeRebateRule(rebateRuleView, v));
        // Tapping the panel background does nothing beyond the inherited popup dismissal.
        paymentInfoRl0.setOnClickListener(new ToastViewMiss() {
            @Override
            protected void dismissClick(View v) {
            }
        });
        uiPayMethodIv0.setOnClickListener(new ToastViewMiss() {
            @Override
            protected void dismissClick(View v) {
                BranelinSDKEvents.logCustomEvent("payments_center_closed", null);
                // Close reports a user cancel to the caller, with client error 10069 in domain
                // SDKErrorDomainSDKClient, and then removes the panel.
                info.getAction().onCancel(BranelinSDKError.newBuilder(10069).setErrorDomain("SDKErrorDomainSDKClient").setClientMessage("User canceled payment").build());
                baseView.removeView(payMethodLayout);
            }
        });
        uiPayMethodLl.setOnClickListener(new ToastViewMiss() {
            @Override
            protected void dismissClick(View v) {
                // Confirm logs the chosen method's type and hands the SDK order ID plus
                // selectedMethod to onItemClick; the panel then closes.
                BranelinSDKEvents.logCustomEvent("payments_center_confirm", new HashMap<String, String>() {{
                    put("payment_method", selectedMethod.getType());
                }});
                info.getAction().onItemClick(info.getSdkOrderId(), selectedMethod);
                baseView.removeView(payMethodLayout);
            }
        });
        final List<BranelinSDKPaymentMethods> listBranelinSDKPaymentMethods = info.getListBranelinSDKPaymentMethods();
        final String formattedPrice = info.getDetails().getFormattedPrice();
        int count = listBranelinSDKPaymentMethods.size();
        // Scrolling stays off until the expand row is tapped, and that row is shown only with more
        // than four methods: six methods show it, four hide it.
        scrollView.setScroll(false);
        if (count > 4) {
            uiPayMethodLl1.setVisibility(View.VISIBLE);
        } else {
            uiPayMethodLl1.setVisibility(View.GONE);
        }
        uiPayMethodLl1.setOnClickListener(new ToastViewMiss() {
            @Override
            protected void dismissClick(View v) {
                // Expanding fixes the scroll view at 300dp in portrait or 220dp in landscape,
                // hides the expand row and enables scrolling; from then on any scroll closes the
                // rebate popup.
                ViewGroup.LayoutParams params = scrollView.getLayoutParams();
                int height;
                if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    height = ViewUtils.dip2px(PayMethodListUIV2.this.baseView.getActivity(), 300f);
                } else {
                    height = ViewUtils.dip2px(PayMethodListUIV2.this.baseView.getActivity(), 220f);
                }
                params.height = height;
                scrollView.setLayoutParams(params);
                uiPayMethodLl1.setVisibility(View.GONE);
                scrollView.setScroll(true);
                scrollView.setOnScrollListener(new MyScrollView.OnScrollListener() {
                    @Override
                    public void onScroll() {
                        baseView.removeView(rebateDetailView);
                    }
                });
            }
        });

        for (int index = 0; index < count; index++) {
            BranelinSDKPaymentMethods method = listBranelinSDKPaymentMethods.get(index);
            // Rebate text for this method; its last character later becomes an info icon that is
            // also the tap target. The icon opens the rule dialog only when the method has a
            // non-blank explanation.
            SpannableString spannableString2 = new SpannableString(method.getRebate_details());
            ClickableSpan clickableSpan2 = new ClickableSpan() {
                @Override
                public void onClick(View v) {
                    BranelinSDKEvents.logCustomEvent("click_rebate_qm", null);
                    if(!StringUtil.isBlank(method.getRebate_explanation())){
                        rule.setText(method.getRebate_explanation());
                        baseView.addView(rebateRuleView);
                        BranelinSDKEvents.logCustomEvent("show_rebate_rule",null);
                    }
                }
            };

            View itemView = null;
            // Google Play and Huawei in-app methods use the native row layout, which has no rebate
            // tag; every other type gets the rebate layout.
            if (method.getType().equals("GOOGLE_PLAY_STORE") || method.getType().equals("HUAWEI_IAP")) {
                itemView = View.inflate(baseView.getActivity(), R.layout.ui2_payment_list_item_native_230817, null);
            } else {
                itemView = View.inflate(baseView.getActivity(), R.layout.ui2_payment_list_item_rebate_230817, null);
                Button uiPayMethodBtn0 = itemView.findViewById(R.id.item_rebate_btn0);
                // A blank rebate percent hides the tag. Otherwise the tag reads "+", then the
                // percent, then " >", so "5%" gives "+5% >". It opens the popup only when the
                // rebate details are non-blank.
                if (StringUtil.isBlank(method.getRebate_percent())) {
                    uiPayMethodBtn0.setVisibility(View.GONE);
                } else {
                    uiPayMethodBtn0.setVisibility(View.VISIBLE);
                    uiPayMethodBtn0.setText("+" + method.getRebate_percent() + " >");
                    if (!StringUtil.isBlank(method.getRebate_details())) {
                        uiPayMethodBtn0.setOnClickListener(new ToastViewMiss() {
                            @Override
                            protected void dismissClick(View v) {
                                BranelinSDKEvents.logCustomEvent("click_rebate_tag", null);
                                Drawable drawable2 = baseView.getActivity().getResources().getDrawable(R.drawable.icon_about_white);
                                drawable2.setBounds(0, 0, ViewUtil.dp2px(baseView.getActivity(), 12), ViewUtil.dp2px(baseView.getActivity(), 12));
                                ImageSpan imageSpan2 = new ImageSpan(drawable2);
                                // The image span replaces the last character with a 12dp icon, and
                                // the clickable span covers that same character.
                                // LinkMovementMethod is what routes taps to the span, and the
                                // transparent highlight hides the press colour.
                                spannableString2.setSpan(imageSpan2, spannableString2.length() - 1, spannableString2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                spannableString2.setSpan(clickableSpan2, spannableString2.length() - 1, spannableString2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                rebateDetailTV.setMovementMethod(LinkMovementMethod.getInstance());
                                rebateDetailTV.setText(spannableString2);
                                rebateDetailTV.setHighlightColor(getActivity().getResources().getColor(android.R.color.transparent));
                                // Places the popup relative to the tag's position on screen,
                                // inside the panel; the cast below requires the panel root to be a
                                // RelativeLayout.
                                int[] location = new int[2];
                                uiPayMethodBtn0.getLocationOnScreen(location);
                                int locationX = location[0];
                                int locationY = location[1];

                                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                int height;
                                WindowManager wm = (WindowManager) baseView.getActivity().getWindowManager();
                                DisplayMetrics metrics = new DisplayMetrics();
                                wm.getDefaultDisplay().getMetrics(metrics);
                                height = metrics.heightPixels;
                                // The popup is bottom-aligned. In portrait, bottomMargin = screen
                                // height − tag top + 30dp, which puts the popup's bottom 30dp
                                // above the tag: with a 2000px screen, a tag top at 1500px and
                                // 30dp as 90px, the margin is 590px. In landscape, 20dp is
                                // subtracted instead of added. The popup starts 60dp (portrait) or
                                // 80dp (landscape) left of the tag.
                                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                                if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                                    layoutParams.leftMargin = (locationX - ViewUtil.dp2px(baseView.getActivity(), 60));
                                    layoutParams.bottomMargin = (height - locationY + ViewUtil.dp2px(baseView.getActivity(), 30));
                                } else {
                                    layoutParams.leftMargin = (locationX - ViewUtil.dp2px(baseView.getActivity(), 80));
                                    layoutParams.bottomMargin = (height - locationY - ViewUtil.dp2px(baseView.getActivity(), 20));
                                }
                                ((RelativeLayout) payMethodLayout).addView(rebateDetailView, layoutParams);
                            }
                        });
                    }
                }
            }
            UrlImageView methodIconUiv = itemView.findViewById(R.id.ui2_payment_list_item_uiv0);
            TextView methodNameTv = itemView.findViewById(R.id.ui2_payment_list_item_tv0);
            TextView methodDescriptionTv = itemView.findViewById(R.id.ui2_payment_list_item_tv1);
            ImageView methodCheckIv = itemView.findViewById(R.id.ui2_payment_list_item_iv0);

            // The same formatted price is written again for every row.
            tvPrice.setText(formattedPrice);
            String str = method.getIcon();
            methodIconUiv.setImageURLByPlaceholder(str);
            String name = method.getDisplayName();
            // Drops a "(+N%)" marker from the display name by keeping the text before its first
            // match, so "Card (+5%)" becomes "Card ".
            String regex = "\\(\\+\\d+%\\)";
            Pattern p = Pattern.compile(regex);
            String[] strs = p.split(name);
            methodNameTv.setText(strs[0]);
            if (StringUtil.isBlank(method.getDescription())) {
                methodDescriptionTv.setVisibility(View.GONE);
            } else {
                String description = method.getDescription();
                methodDescriptionTv.setText(description);
                methodDescriptionTv.setVisibility(View.VISIBLE);
            }
            LinearLayout.LayoutParams itemLayoutParams;
            // Rows are a fixed 55dp tall in portrait and wrap their content in landscape.
            if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                itemLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtil.dp2px(getActivity(), 55));
            } else {
                itemLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            // The first method is preselected: it sets the header rebate label and info icon, gets
            // the checked image and is inserted at index 0. Later rows get the unchecked image and
            // are appended.
            if (index == 0) {
                if (!StringUtil.isBlank((method.getRebate_percent()))) {
                    // The header reads "+", the percent, a space and the localized rebate word,
                    // for example "+5% Rebate". The info icon appears only with non-blank details,
                    // and INVISIBLE keeps its space in the layout.
                    tvRebate.setText("+" + method.getRebate_percent() + " " + getActivity().getString(R.string.uicore_Rebate));
                    tvRebate.setVisibility(View.VISIBLE);
                    if (!StringUtil.isBlank(method.getRebate_details())) {
                        Drawable drawable2 = baseView.getActivity().getResources().getDrawable(R.drawable.icon_about_red);
                        drawable2.setBounds(0, 0, ViewUtil.dp2px(baseView.getActivity(), 12), ViewUtil.dp2px(baseView.getActivity(), 12));
                        ImageSpan imageSpan2 = new ImageSpan(drawable2);
                        spannableString2.setSpan(imageSpan2, spannableString2.length() - 1, spannableString2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableString2.setSpan(clickableSpan2, spannableString2.length() - 1, spannableString2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tvRebateDetail.setMovementMethod(LinkMovementMethod.getInstance());
                        tvRebateDetail.setText(spannableString2);
                        tvRebateDetail.setHighlightColor(getActivity().getResources().getColor(android.R.color.transparent));
                        tvRebateDetail.setVisibility(View.VISIBLE);
                    }else{
                        tvRebateDetail.setVisibility(View.INVISIBLE);
                    }
                } else {
                    tvRebate.setVisibility(View.GONE);
                    tvRebateDetail.setVisibility(View.INVISIBLE);
                }
                selectedMethod = method;
                methodCheckIv.setImageResource(R.drawable.xz);
                uiPayMethodLl0.addView(itemView, 0, itemLayoutParams);
            } else {
                methodCheckIv.setImageResource(R.drawable.wxz);
                uiPayMethodLl0.addView(itemView, itemLayoutParams);
            }

            // Copies captured by the row listener, so a tap reuses this row's own spannable and
            // clickable span.
            SpannableString finalSpannableString = spannableString2;
            ClickableSpan finalClickableSpan = clickableSpan2;
            itemView.setOnClickListener(new ToastViewMiss() {
                @Override
                protected void dismissClick(View v) {
                    // Clears the check on every row by looking up the check-image id in each child
                    // of the list, then checks this row and rewrites the header rebate label the
                    // same way as for the first row.
                    for (int i = 0; i < uiPayMethodLl0.getChildCount(); i++) {
                        View child = uiPayMethodLl0.getChildAt(i);
                        ImageView selectedImage = child.findViewById(R.id.ui2_payment_list_item_iv0);
                        selectedImage.setImageResource(R.drawable.wxz);
                    }
                    selectedMethod = method;
                    methodCheckIv.setImageResource(R.drawable.xz);
                    if (!StringUtil.isBlank((method.getRebate_percent()))) {
                        tvRebate.setText("+" + method.getRebate_percent() + " Rebate");
                        tvRebate.setVisibility(View.VISIBLE);
                        if (!StringUtil.isBlank(method.getRebate_details())) {
                            Drawable drawable2 = baseView.getActivity().getResources().getDrawable(R.drawable.icon_about_red);
                            drawable2.setBounds(0, 0, ViewUtil.dp2px(baseView.getActivity(), 12), ViewUtil.dp2px(baseView.getActivity(), 12));
                            ImageSpan imageSpan2 = new ImageSpan(drawable2);
                            finalSpannableString.setSpan(imageSpan2, finalSpannableString.length() - 1, finalSpannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            finalSpannableString.setSpan(finalClickableSpan, finalSpannableString.length() - 1, finalSpannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            tvRebateDetail.setMovementMethod(LinkMovementMethod.getInstance());
                            tvRebateDetail.setText(finalSpannableString);
                            tvRebateDetail.setHighlightColor(getActivity().getResources().getColor(android.R.color.transparent));
                            tvRebateDetail.setVisibility(View.VISIBLE);
                        }else{
                            tvRebateDetail.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        tvRebate.setVisibility(View.GONE);
                        tvRebateDetail.setVisibility(View.INVISIBLE);
                    }
                }
            });

        }
        // The panel is attached only after every row is built; the view event is then logged with
        // the item ID.
        baseView.addView(payMethodLayout);
        BranelinSDKEvents.logCustomEvent("payments_center_view", new HashMap<String, String>() {{
            put("items", info.getDetails().getItemID());
        }});
    }
}
