/*
 * Shows the payment methods for one order, lets the user pick one, and reports the pick or a
 * cancellation back through the action held in showInfo. start() stores the caller's view and
 * order data in static fields before launching, so onCreate and onResume read them; onDestroy
 * clears them. showPayMethodListUI builds one row per method, preselects the first row, and keeps
 * the shared fields (selected method, epoint price, balance, recharge link) in step with the
 * summary area. onResume fetches a fresh epoint balance whenever an EPOINT_PAY row exists. Most
 * click handlers extend ToastViewMiss, so the floating rebate detail popup is removed before each
 * handler runs.
 */
package com.valderia.ui.oversea;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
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

import com.valderia.core.utils.app.ThreadUtil;
import com.valderia.core.utils.text.StringUtil;
import com.valderia.core.utils.ui.ViewUtils;
import com.valderia.core.utils.view.UrlImageView;
import com.valderia.ui.BaseView;
import com.valderia.ui.R;
import com.valderia.ui.utils.MyScrollView;
import com.valderia.ui.utils.ViewUtil;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.base.BaseMaskActivity;
import com.branelin.sdk.commond.task.CmdGetEpointBalance;
import com.branelin.sdk.event_bus.ShowPayMethodListUIInfo;
import com.branelin.sdk.purchase.BranelinSDKPaymentMethods;
import com.branelin.sdk.purchase.web.WebViewActivity;

import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

/**
 * The whole screen lives in one activity whose content comes from getLayoutId; its input is not
 * carried in the Intent but in the static fields below.
 */
public class PayMethodListUIV3 extends BaseMaskActivity {

    /**
     * Bound in showPayMethodListUI, then rewritten both by the row click handler and by the
     * balance callback started in onResume.
     */
    TextView balanceText;
    /**
     * Seeded from the EPOINT_PAY method while the rows are built, then replaced by the fetched
     * balance; the confirm handler compares it against epointPrice.
     */
    int epointBalance;
    /**
     * Price of the order in epoints, taken from the EPOINT_PAY method; the total shows this number
     * in place of the formatted price when that method is selected.
     */
    int epointPrice;
    /**
     * A value of "1" opens the recharge link in WebViewActivity; any other value, including null,
     * sends an ACTION_VIEW intent instead.
     */
    String webViewMode;
    String epointRechargeLink;


    /**
     * Static so start() can hand it to the new activity instance; onDestroy sets it back to null,
     * which is why the async callbacks check it before use.
     */
    static BaseView baseView;           //用以取得context
    /**
     * Holds the method list, price details, order id and the action that receives the click or the
     * cancel.
     */
    static ShowPayMethodListUIInfo showInfo;

    /**
     * Set to the first row while the list is built and replaced on each row click; the confirm
     * handler reads it, so it is only set once at least one row exists.
     */
    public BranelinSDKPaymentMethods selectedMethod; //选中的支付方式

    /**
     * Removes the full-screen rule overlay that a rebate span's click added to the root, then logs
     * the dismissal.
     */
    private static void dismissRebateRule(RelativeLayout rootLayout, View rebateRule, View view) {
        rootLayout.removeView(rebateRule);
        BranelinSDKEvents.logCustomEvent("click_got_rule", null);
    }

    /**
     * Fills the static fields first, then launches; the asserts only run when Java assertions are
     * enabled, so they do not stop a null from getting through otherwise.
     */
    public static void start(BaseView baseView_, ShowPayMethodListUIInfo info) {
        baseView = baseView_;
        showInfo = info;
        assert (baseView != null);
        assert (showInfo != null);
        assert (showInfo.getDetails() != null);
        assert (showInfo.getAction() != null);

        // The activity is started from baseView's activity, so baseView must already hold a live
        // activity when this is called.
        Intent intent = new Intent(baseView.getActivity(), PayMethodListUIV3.class);
        baseView.getActivity().startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.paymentinfo_230817;
    }

    @Override
    public void onBackPressed() {
        // Back reports the same cancel as the close icon, error code 10069 with the user-cancelled
        // message, before the activity finishes.
        BranelinSDKEvents.logCustomEvent("payments_center_closed", null);
        showInfo.getAction().onCancel(BranelinSDKError.newBuilder(10069)
                .setErrorDomain("SDKErrorDomainSDKClient")
                .setClientMessage(getString(R.string.uicore_User_canceled_payment))
                .build());
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Builds the whole list at once; the view lookups inside need the layout from getLayoutId
        // in place, so this follows super.onCreate.
        showPayMethodListUI();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the statics drops the references to the caller's view and order; a balance
        // callback that arrives after this sees null and returns early.
        baseView = null;
        showInfo = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The loop keeps going after a match, but the result is the same: true if any method is
        // EPOINT_PAY.
        boolean isEpointPay = false;
        for (BranelinSDKPaymentMethods paymentMethod : showInfo.getListBranelinSDKPaymentMethods()) {
            if ("EPOINT_PAY".equals(paymentMethod.getType())) {
                isEpointPay = true;
            }
        }
        if (isEpointPay) {
            // Because this runs on every resume, coming back from the recharge web page or browser
            // fetches the balance again.
            baseView.addLoadingView(PayMethodListUIV3.this);
            new CmdGetEpointBalance().getEpointBalance(new BranelinSDKCallback<Integer>() {
                @Override
                public void failure(BranelinSDKError error) {
                    // Failure is handled on the main thread; if the activity was destroyed
                    // meanwhile, baseView is null and nothing is shown.
                    ThreadUtil.runOnMainThread(() -> {
                        if (baseView == null) {
                            return;
                        }
                        baseView.removeLoadingView(PayMethodListUIV3.this);
                        baseView.SDKErrorToast(error);
                    });
                }

                @Override
                public void success(Integer integerObject) {
                    // The balance is stored right away, before the post, so a confirm tap that
                    // runs after this uses the new value even before the text changes.
                    epointBalance = integerObject;
                    // The callback thread is not assumed to be the main thread, so the loading
                    // view's removal and the TextView update are posted there.
                    ThreadUtil.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (baseView == null) {
                                return;
                            }
                            baseView.removeLoadingView(PayMethodListUIV3.this);
                            if (balanceText != null) {
                                // Only the text changes, not visibility; with a balance of 250
                                // this shows the current-balance label, a colon and 250.
                                balanceText.setText(String.format("%s: %d", getString(R.string.uicore_Current_Balance), epointBalance));
                            }
                        }
                    });

                }
            });
        }
    }

    /**
     * Floating rebate detail popup, inflated once per build and shared by every rebate tag; tags
     * add it to the root, and ToastViewMiss and the scroll listener remove it.
     */
    View rebateDetailView;

    public void showPayMethodListUI() {

        // Views of the shared summary area; the row handlers and the first-row setup write into
        // these same views.
        final RelativeLayout rootLayout = findViewById(R.id.paymentinfo_rl0);
        final LinearLayout methodListLayout = findViewById(R.id.ui2_payment_list_info_ll0);
        final LinearLayout showMoreLayout = findViewById(R.id.ui2_payment_list_info_ll1);
        ImageView rechargeIcon = findViewById(R.id.ui2_payment_list_info_iv0);
        final TextView totalPrice = findViewById(R.id.ui2_payment_list_info_tv2);
        final LinearLayout confirmLayout = findViewById(R.id.paymentinfo_ll0);
        final TextView rebateTitleText = findViewById(R.id.paymentinfo_tv2);
        final MyScrollView methodScrollView = findViewById(R.id.ui2_payment_list_sl0);
        final TextView rebateContentText = findViewById(R.id.paymentinfo_tv1);
        balanceText = (TextView) findViewById(R.id.paymentinfo_epoint_tv0);
        final LinearLayout epointLayout = findViewById(R.id.paymentinfo_epoint_ll0);
        final ImageView epointImageView = findViewById(R.id.paymentinfo_epoint_iv0);

        //Rebate Rule Layout
        final View rebateRule = View.inflate(this, R.layout.rebate_rule, null);
        final TextView tipContent = rebateRule.findViewById(R.id.tv_tip_content);
        final Button confirm = rebateRule.findViewById(R.id.btn_confirm);
        confirm.setOnClickListener(x -> dismissRebateRule(rootLayout, rebateRule, x));

        //rebate Detail Layout
        rebateDetailView = View.inflate(this, R.layout.rebate_detail, null);
        final TextView rebateDetailText = rebateDetailView.findViewById(R.id.item_rebate_tv0);

        //点击事件
        rootLayout.setOnClickListener(new ToastViewMiss() {
            @Override
            protected void dismissClick(View view) {
            }
        });

        // Tapping rechargeIcon cancels exactly as back does: it logs, reports error 10069 and
        // finishes.
        rechargeIcon.setOnClickListener(new ToastViewMiss() {
            @Override
            protected void dismissClick(View view) {
                BranelinSDKEvents.logCustomEvent("payments_center_closed", null);
                showInfo.getAction().onCancel(BranelinSDKError.newBuilder(10069)
                        .setErrorDomain("SDKErrorDomainSDKClient")
                        .setClientMessage(getString(R.string.uicore_User_canceled_payment))
                        .build());
                finish();
            }
        });
        confirmLayout.setOnClickListener(new ToastViewMiss() {
            @Override
            protected void dismissClick(View view) {
                //check Epoint Balance
                if ("EPOINT_PAY".equals(selectedMethod.getType())) {
                    if (epointBalance < epointPrice) {
                        //epoint balance is insufficient
                        baseView.showToastViewWithView(getString(R.string.uicore_Epoint_balance_is_insufficient));
                        return;
                    }
                }
                BranelinSDKEvents.logCustomEvent("payments_center_confirm", new HashMap<String, String>() {
                    {
                        put("payment_method", selectedMethod.getType());
                    }
                });
                // Hands the order id and the chosen method to the caller, then closes; the caller
                // starts the actual payment.
                showInfo.getAction().onItemClick(showInfo.getSdkOrderId(), selectedMethod);
                finish();
            }
        });

        List<BranelinSDKPaymentMethods> list = showInfo.getListBranelinSDKPaymentMethods();
        String totalPriceString = showInfo.getDetails().getFormattedPrice();
        int listNum = list.size();
        // Scrolling stays off until the show-more button is used.
        methodScrollView.setScroll(false);
        // Five methods show the show-more button; four or fewer hide it.
        if (listNum > 4) {
            showMoreLayout.setVisibility(View.VISIBLE);
        } else {
            showMoreLayout.setVisibility(View.GONE);
        }
        showMoreLayout.setOnClickListener(new ToastViewMiss() {
            @Override
            protected void dismissClick(View view) {
                // Show-more grows the scroll view to 300dp in portrait or 220dp in landscape,
                // hides itself and turns scrolling on.
                ViewGroup.LayoutParams layoutParams = methodScrollView.getLayoutParams();
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    layoutParams.height = ViewUtils.dip2px(PayMethodListUIV3.this, 300);
                } else {
                    layoutParams.height = ViewUtils.dip2px(PayMethodListUIV3.this, 220);
                }
                methodScrollView.setLayoutParams(layoutParams);
                showMoreLayout.setVisibility(View.GONE);
                methodScrollView.setScroll(true);
                methodScrollView.setOnScrollListener(new MyScrollView.OnScrollListener() {
                    @Override
                    public void onScroll() {
                        // The popup's position was computed from the tag's screen position, so it
                        // is removed once the list scrolls.
                        rootLayout.removeView(rebateDetailView);
                    }
                });
            }
        });

        for (int i = 0; i < listNum; i++) {
            BranelinSDKPaymentMethods method = list.get(i);
            // Per-row span text built from the rebate details, shared by the tag popup and the
            // summary; both put their icon and click span on its last character, and only after
            // checking the details are not blank.
            final SpannableString rebateStringBuilder = new SpannableString(method.getRebate_details());
            // Tapping the info icon shows the rule overlay only when the method has a non-blank
            // explanation; otherwise it just logs.
            final ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    BranelinSDKEvents.logCustomEvent("click_rebate_qm", null);
                    if(!StringUtil.isBlank(method.getRebate_explanation())){
                        tipContent.setText(method.getRebate_explanation());
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        rootLayout.addView(rebateRule, layoutParams);
                        BranelinSDKEvents.logCustomEvent("show_rebate_rule",null);
                    }
                }
            };
            View itemView;
            // The two store types use the native row layout, which has no rebate tag; every other
            // type gets the rebate layout.
            if (method.getType().equals("GOOGLE_PLAY_STORE") ||
                    method.getType().equals("HUAWEI_IAP")) {
                itemView = View.inflate(this, R.layout.ui2_payment_list_item_native_230817, null);
            } else {
                if ("EPOINT_PAY".equals(method.getType())) {
                    // If more than one EPOINT_PAY method were present, the values of the last one
                    // would win.
                    epointPrice = method.getEpointPrice();
                    epointBalance = method.getEpointBalance();
                    epointRechargeLink = method.getEpointRechargeLink();
                    webViewMode = method.getWebViewMode();
                }
                itemView = View.inflate(this, R.layout.ui2_payment_list_item_rebate_230817, null);

                // rebate tag button
                final Button item_rebate_btn = itemView.findViewById(R.id.item_rebate_btn0);
                // The tag shows only with a non-blank percent; a percent of "10%" gives "+10% >".
                // It reacts to taps only when the details are non-blank.
                if (StringUtil.isBlank(method.getRebate_percent())) {
                    item_rebate_btn.setVisibility(View.GONE);
                } else {
                    item_rebate_btn.setVisibility(View.VISIBLE);
                    item_rebate_btn.setText("+" + method.getRebate_percent() + " >");
                    if (!StringUtil.isBlank(method.getRebate_details())) {
                        item_rebate_btn.setOnClickListener(new ToastViewMiss() {
                            @Override
                            protected void dismissClick(View view) {
                                BranelinSDKEvents.logCustomEvent("click_rebate_tag", null);
                                Drawable drawable = getResources().getDrawable(R.drawable.icon_about_white);
                                drawable.setBounds(0, 0, ViewUtil.dp2px(PayMethodListUIV3.this, 12), ViewUtil.dp2px(PayMethodListUIV3.this, 12));
                                ImageSpan imageSpan = new ImageSpan(drawable);
                                // The image span replaces the last character of the details with a
                                // 12dp info icon, and the click span covers that same character,
                                // so tapping the icon opens the rule overlay.
                                rebateStringBuilder.setSpan(imageSpan, rebateStringBuilder.length() - 1, rebateStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                rebateStringBuilder.setSpan(clickableSpan, rebateStringBuilder.length() - 1, rebateStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                rebateDetailText.setMovementMethod(LinkMovementMethod.getInstance());
                                rebateDetailText.setText(rebateStringBuilder);
                                // A transparent highlight keeps the tapped span from being tinted.
                                rebateDetailText.setHighlightColor(getResources().getColor(android.R.color.transparent));

                                // The popup is anchored to the root's bottom, with margins taken
                                // from the tag's screen position and the display height.
                                int[] location = new int[2];
                                item_rebate_btn.getLocationOnScreen(location);
                                int btnX = location[0];
                                int btnY = location[1];

                                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                DisplayMetrics displayMetrics = new DisplayMetrics();
                                WindowManager windowManager = getWindowManager();
                                windowManager.getDefaultDisplay().getMetrics(displayMetrics);
                                int height = displayMetrics.heightPixels;//切换横竖屏后的高度
                                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                                //判断横竖屏,获得不同状态下按钮距离左边和底边的值
                                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                                    layoutParams.leftMargin = btnX - ViewUtil.dp2px(PayMethodListUIV3.this, 60);
                                    // Example at 3x density with btnX 400, btnY 1500 and height
                                    // 2000: left margin 400-180=220 and bottom margin
                                    // 2000-1500+90=590, so the popup's bottom sits 30dp above the
                                    // tag's top edge.
                                    layoutParams.bottomMargin = height - btnY + ViewUtil.dp2px(PayMethodListUIV3.this, 30);
                                } else {
                                    // In landscape the popup moves 80dp left of the tag, and its
                                    // bottom sits 20dp below the tag's top edge instead of above
                                    // it.
                                    layoutParams.leftMargin = btnX - ViewUtil.dp2px(PayMethodListUIV3.this, 80);
                                    layoutParams.bottomMargin = height - btnY - ViewUtil.dp2px(PayMethodListUIV3.this, 20);
                                }
                                // This add cannot meet a popup that is still attached, because the
                                // ToastViewMiss base removed it just before this handler ran.
                                rootLayout.addView(rebateDetailView, layoutParams);
                            }
                        });
                    }
                }


            }

            final UrlImageView itemIcon = itemView.findViewById(R.id.ui2_payment_list_item_uiv0);
            final TextView itemTitle = itemView.findViewById(R.id.ui2_payment_list_item_tv0);
            final TextView itemSubtitle = itemView.findViewById(R.id.ui2_payment_list_item_tv1);

            final ImageView checkIcon = itemView.findViewById(R.id.ui2_payment_list_item_iv0);

            // Row views shared by both layouts; the check icon is later reset through the same id
            // on every row.
            itemIcon.setImageURLByPlaceholder(method.getIcon());

            String titleString = method.getDisplayName();
            // Drops the "(+N%)" part from the name and keeps the text before it; "Card (+5%)"
            // gives "Card ".
            Pattern pattern = Pattern.compile("\\(\\+\\d+%\\)");
            String[] sprite = pattern.split(titleString);
            itemTitle.setText(sprite[0]);
            // A blank description hides the subtitle line entirely, so the row shows just its
            // title.
            if (StringUtil.isBlank(method.getDescription())) {
                itemSubtitle.setVisibility(View.GONE);
            } else {
                itemSubtitle.setText(method.getDescription());
                itemSubtitle.setVisibility(View.VISIBLE);
            }


            itemView.setOnClickListener(new ToastViewMiss() {
                // Keeps this row's method so the handler does not depend on the loop variable.
                final BranelinSDKPaymentMethods itemMethod = method;

                @Override
                protected void dismissClick(View view) {
                    // Unchecks every row by looking up the check icon id in each child, so each
                    // child row must carry that id.
                    for (int i = 0; i < methodListLayout.getChildCount(); i++) {
                        View item = methodListLayout.getChildAt(i);
                        ImageView icon = item.findViewById(R.id.ui2_payment_list_item_iv0);
                        icon.setImageResource(R.drawable.wxz);
                    }
                    selectedMethod = itemMethod;

                    checkIcon.setImageResource(R.drawable.xz);

                    //展示 rebate title & subTitle
                    if (!StringUtil.isBlank(itemMethod.getRebate_percent())) {
                        // Example: a percent of "10%" shows "+10%" followed by the rebate label;
                        // this mirrors the first-row setup below.
                        rebateTitleText.setText("+" + itemMethod.getRebate_percent() + " " + getString(R.string.uicore_Rebate));
                        rebateTitleText.setVisibility(View.VISIBLE);
                        if (!StringUtil.isBlank(itemMethod.getRebate_details())) {
                            Drawable drawable = getResources().getDrawable(R.drawable.icon_about_red);
                            drawable.setBounds(0, 0, ViewUtil.dp2px(PayMethodListUIV3.this, 12), ViewUtil.dp2px(PayMethodListUIV3.this, 12));
                            ImageSpan imageSpan = new ImageSpan(drawable);
                            rebateStringBuilder.setSpan(imageSpan, rebateStringBuilder.length() - 1, rebateStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            rebateStringBuilder.setSpan(clickableSpan, rebateStringBuilder.length() - 1, rebateStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            rebateContentText.setMovementMethod(LinkMovementMethod.getInstance());
                            rebateContentText.setText(rebateStringBuilder);
                            rebateContentText.setHighlightColor(getResources().getColor(android.R.color.transparent));
                            rebateContentText.setVisibility(View.VISIBLE);
                        } else {
                            rebateContentText.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        rebateTitleText.setVisibility(View.GONE);
                        rebateContentText.setVisibility(View.INVISIBLE);
                    }
                    //根据支付类型切换epoint/金额，展示epoint layout
                    if ("EPOINT_PAY".equals(selectedMethod.getType())) {
                        balanceText.setText(getString(R.string.uicore_Current_Balance) + ": " + epointBalance);
                        balanceText.setVisibility(View.VISIBLE);
                        //应付金额展示epoint价值
                        totalPrice.setText(String.valueOf(epointPrice));
                        epointImageView.setVisibility(View.VISIBLE);
                        epointLayout.setVisibility(View.VISIBLE);
                    } else {
                        balanceText.setVisibility(View.GONE);
                        totalPrice.setText(totalPriceString);
                        epointImageView.setVisibility(View.GONE);
                        epointLayout.setVisibility(View.GONE);
                    }

                }
            });

            // Rows are 55dp high in portrait; in landscape they size to their content.
            LinearLayout.LayoutParams layoutParams;
            //判断横竖屏，修改paymentItem高度
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtil.dp2px(this, 55));
            } else {
                layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            // The first row is preselected: it gets the check icon and fills the summary the same
            // way a click would.
            if (i == 0) {
                //展示 rebate title & subTitle
                if (!StringUtil.isBlank(method.getRebate_percent())) {
                    rebateTitleText.setText(String.format("+%s %s", method.getRebate_percent(), getString(R.string.uicore_Rebate)));
                    rebateTitleText.setVisibility(View.VISIBLE);
                    if (!StringUtil.isBlank(method.getRebate_details())) {
                        Drawable drawable = getResources().getDrawable(R.drawable.icon_about_red);
                        drawable.setBounds(0, 0, ViewUtil.dp2px(this, 12), ViewUtil.dp2px(this, 12));
                        ImageSpan imageSpan = new ImageSpan(drawable);
                        rebateStringBuilder.setSpan(imageSpan, rebateStringBuilder.length() - 1, rebateStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        rebateStringBuilder.setSpan(clickableSpan, rebateStringBuilder.length() - 1, rebateStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        rebateContentText.setMovementMethod(LinkMovementMethod.getInstance());
                        rebateContentText.setText(rebateStringBuilder);
                        rebateContentText.setHighlightColor(getResources().getColor(android.R.color.transparent));
                        rebateContentText.setVisibility(View.VISIBLE);
                    } else {
                        rebateContentText.setVisibility(View.INVISIBLE);
                    }
                } else {
                    rebateTitleText.setVisibility(View.GONE);
                    rebateContentText.setVisibility(View.INVISIBLE);
                }

                selectedMethod = method;
                checkIcon.setImageResource(R.drawable.xz);
                // It is added at index 0, which is the start of the list because no rows exist
                // yet.
                methodListLayout.addView(itemView, 0, layoutParams);
                //根据支付类型切换epoint/金额，展示epoint layout
                if ("EPOINT_PAY".equals(selectedMethod.getType())) {
                    balanceText.setText(String.format("%s: %d", getString(R.string.uicore_Current_Balance), epointBalance));
                    balanceText.setVisibility(View.VISIBLE);
                    //应付金额展示epoint价值
                    totalPrice.setText(String.valueOf(epointPrice));
                    epointImageView.setVisibility(View.VISIBLE);
                    epointLayout.setVisibility(View.VISIBLE);
                } else {
                    balanceText.setVisibility(View.GONE);
                    totalPrice.setText(totalPriceString);
                    epointImageView.setVisibility(View.GONE);
                    epointLayout.setVisibility(View.GONE);
                }
            } else {
                // Every other row starts unchecked and is appended in list order.
                checkIcon.setImageResource(R.drawable.wxz);
                methodListLayout.addView(itemView, layoutParams);
            }


        }

        //epoint 充值
        epointLayout.setOnClickListener(new ToastViewMiss() {
            @Override
            protected void dismissClick(View view) {
                if (!StringUtil.isBlank(epointRechargeLink)) {
                    if ("1".equals(webViewMode)) {
                        WebViewActivity.startActivity(PayMethodListUIV3.this, epointRechargeLink);
                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(epointRechargeLink));
                        // The intent is started only if some activity can handle the link;
                        // otherwise the same toast as for a blank link is shown.
                        if (getPackageManager().resolveActivity(intent, 0) != null) {
                            startActivity(intent);
                        } else {//无法响应该intent
                            baseView.showToastViewWithView(getString(R.string.uicore_rechargeUrl_is_null_please_contact_customer));
                        }
                    }
                    BranelinSDKEvents.logCustomEvent("click_Erecharge", null);
                } else {
                    baseView.showToastViewWithView(getString(R.string.uicore_rechargeUrl_is_null_please_contact_customer));
                }
            }
        });

        // Logs that the payment screen was shown, with the item id from the order details.
        BranelinSDKEvents.logCustomEvent("payments_center_view", new HashMap<String, String>() {
            {
                put("items", showInfo.getDetails().getItemID());
            }
        });
    }


    /**
     * Base click listener that removes the rebate detail popup before calling dismissClick; the
     * removal does nothing when the popup is not attached.
     */
    abstract class ToastViewMiss implements View.OnClickListener {
        protected abstract void dismissClick(View view);

        @Override
        public void onClick(View view) {
            RelativeLayout rootLayout = findViewById(R.id.paymentinfo_rl0);
            rootLayout.removeView(rebateDetailView);
            dismissClick(view);
        }
    }
}
