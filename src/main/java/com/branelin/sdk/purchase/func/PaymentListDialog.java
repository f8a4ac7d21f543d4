/*
 * Draws a payment-method picker straight into a window added through WindowManager rather than
 * inside an Activity. One shared instance holds a dimmed full-screen FrameLayout with a centered
 * spinner and a content panel at the bottom. initPaymentDialog must run first to build the window
 * parameters and views. show then attaches the overlay with the spinner visible, and refreshDialog
 * fills the rows, hides the spinner and allows a tap outside to dismiss. Tapping a row dismisses
 * the overlay and reports that method to the given action. All state lives in the singleton's
 * fields and is reused across calls.
 */
package com.branelin.sdk.purchase.func;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.branelin.sdk.R;
import com.branelin.sdk.purchase.BranelinSDKPaymentMethods;

import java.util.List;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.ViewCompat;

@Deprecated
public class PaymentListDialog {
    private ProgressBar progressBar;
    /**
     * True only between refreshDialog and dismiss. It gates tap-to-dismiss on the background, so
     * the overlay cannot be closed while only the spinner shows.
     */
    private boolean cancelable;
    private WindowManager.LayoutParams wmParams;
    private WindowManager mWindowManager;
    private LinearLayout contentLayout;
    private FrameLayout fl;

    /**
     * The holder class creates the instance on first access. JVM class initialization makes that
     * creation happen once.
     */
    public static PaymentListDialog getInstance() {
        return Instance.instance;
    }

    /**
     * Clears cancelable first. It removes the overlay only while it is attached, then detaches the
     * panel so the next refreshDialog can add it again. Later calls do nothing once the overlay is
     * detached.
     */
    public void dismiss() {
        cancelable = false;
        if (isShowing()) {
            mWindowManager.removeView(fl);
            fl.removeView(contentLayout);
        }
    }

    /**
     * Must be called before show, refreshDialog or isShowing, because those use the fields set
     * here. An Activity context gets an application window. Any other context gets an overlay
     * type, chosen by API level.
     */
    public void initPaymentDialog(Context context) {
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wmParams = new WindowManager.LayoutParams();
        if (context instanceof Activity) {
            wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            wmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        }
        wmParams.format = PixelFormat.RGBA_8888;
        // NOT_FOCUSABLE leaves key input with the window below. NOT_TOUCH_MODAL passes touches
        // outside the window on, although MATCH_PARENT makes the window cover the screen.
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        wmParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        wmParams.gravity = Gravity.LEFT | Gravity.TOP;
        fl = new FrameLayout(context);
        fl.setBackgroundColor(Color.parseColor("#60000000"));
        // A background tap dismisses the overlay only after refreshDialog has loaded the list.
        fl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelable) {
                    dismiss();
                }
            }
        });
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        // The styled spinner constructor is used on Lollipop and later, and the default spinner on
        // older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            progressBar = new ProgressBar(context, null, 0, android.R.style.Widget_Holo_Light_ProgressBar);
        } else {
            progressBar = new ProgressBar(context);
        }
        fl.addView(progressBar, layoutParams);
        // The panel is created once and reused. refreshDialog empties and refills it each time.
        contentLayout = new LinearLayout(context);
        contentLayout.setBackgroundColor(Color.WHITE);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * Whether the background layout is attached to a window is the only record of the showing
     * state.
     */
    public boolean isShowing() {
        return ViewCompat.isAttachedToWindow(fl);
    }

    /**
     * Rebuilds the panel with one row per method. Rows of the first type pair get a local logo,
     * title, description and badge, and they are inserted at the top. Rows of the second pair get
     * a logo and text. Any other type keeps the layout's own text and gets a different logo,
     * widened to 90dp. For example, methods [OTHER, first-pair] end up ordered first-pair, then
     * OTHER.
     */
    public void refreshDialog(Context context, String sdkOrderId, List<BranelinSDKPaymentMethods> payInfo, PaymentListManager.PaymentListAction action) {
        contentLayout.removeAllViews();
        for (BranelinSDKPaymentMethods paymentMethods : payInfo) {
            View convertView = LayoutInflater.from(context).inflate(R.layout.branelin_payment_list_item, fl, false);
            ImageView logo = convertView.findViewById(R.id.iv_logo);
            TextView title = convertView.findViewById(R.id.tv_title);
            TextView desc = convertView.findViewById(R.id.tv_des);
            ImageView recommend = convertView.findViewById(R.id.iv_recommend);
            if (TextUtils.equals(paymentMethods.getType(), "WECHAT_PAY") || TextUtils.equals(paymentMethods.getType(), "WEB_WECHAT_PAY")) {
                logo.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.branelin_wechatpay_logo, null));
                title.setText(context.getResources().getString(R.string.branelin_wechat_pay_item_title));
                desc.setText(context.getResources().getString(R.string.branelin_wechat_pay_item_description));
                recommend.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.branelin_bg_recommend, null));
            } else if (TextUtils.equals(paymentMethods.getType(), "ALI_PAY") || TextUtils.equals(paymentMethods.getType(), "WEB_ALI_PAY")) {
                logo.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.branelin_alipay_logo, null));
                title.setText(context.getResources().getString(R.string.branelin_ali_pay_title));
                desc.setText(context.getResources().getString(R.string.branelin_ali_pay_item_description));
            } else {
                ViewGroup.LayoutParams layoutParams = logo.getLayoutParams();
                // At density 2.0 this gives 90 × 2 + 0.5 = 180.5, which truncates to 180 px.
                layoutParams.width = PaymentListManager.dpToPx(context, 90f);
                logo.setLayoutParams(layoutParams);
                logo.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.branelin_google_pay_logo, null));
            }

            LinearLayout.LayoutParams layoutParams =
                    new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (TextUtils.equals(paymentMethods.getType(), "WECHAT_PAY") || TextUtils.equals(paymentMethods.getType(), "WEB_WECHAT_PAY")) {
                // Inserting at index 0 puts these rows above the others wherever they sit in the
                // list. If there are several, the last one processed ends up on top.
                contentLayout.addView(convertView, 0, layoutParams);
            } else {
                contentLayout.addView(convertView, layoutParams);
            }
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses first, so the overlay is gone before the callback runs.
                    dismiss();
                    action.onItemClick(sdkOrderId, paymentMethods);
                }
            });
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM;
        // Tap-outside dismissal is turned on only once content is present.
        cancelable = true;
        progressBar.setVisibility(View.INVISIBLE);
        // A view can have only one parent, and adding it again while attached throws. Removing it
        // first lets refreshDialog be called repeatedly.
        fl.removeView(contentLayout);
        fl.addView(contentLayout, layoutParams);
    }

    public void show() {
        // The spinner shows until refreshDialog hides it. addView is skipped when the overlay is
        // already attached, because adding an attached view throws.
        progressBar.setVisibility(View.VISIBLE);
        if (!ViewCompat.isAttachedToWindow(fl)) {
            mWindowManager.addView(fl, wmParams);
        }
    }

    private static class Instance {
        static PaymentListDialog instance = new PaymentListDialog();
    }

    private PaymentListDialog() {
    }

}
