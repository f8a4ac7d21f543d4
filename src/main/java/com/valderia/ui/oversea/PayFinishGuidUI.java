/*
 * Shows an after-payment guide overlay built from the PaymentGuideInfo in a ShowPaymentGuidUIInfo
 * event. It fills the image, title, content and theme colour, and gives the button the first link
 * entry, which either opens a WebViewActivity or sends an ACTION_VIEW intent. Opening logs a view
 * event; the close icon removes the overlay and logs a close event.
 */
package com.valderia.ui.oversea;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valderia.core.utils.view.UrlImageView;
import com.valderia.ui.BaseView;
import com.valderia.ui.R;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.sdk.event_bus.ShowPaymentGuidUIInfo;
import com.branelin.sdk.purchase.PaymentGuideInfo;
import com.branelin.sdk.purchase.web.WebViewActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayFinishGuidUI extends BasePayFinishGuidUI {
    public PayFinishGuidUI(BaseView view) {
        super(view);
    }

    /**
     * Removes the given guide view and records that it was closed from the recharge flow.
     */
    private void dismissGuide(View view, View v){
        baseView.removeView(view);
        BranelinSDKEvents.logCustomEvent("Boot_screen_closed", new HashMap<String, String>() {
            {
                put("from", "recharge");
            }
        });
    }

    /**
     * Builds a new view on each call, so every guide shown gets its own layout.
     */
    public View getLayout() {
        return View.inflate(getActivity(), R.layout.oversea_top_up, null);
    }

    @Override
    public void showPayFinishGuidUI(ShowPaymentGuidUIInfo showPaymentGuidUIInfo) {
        assert baseView != null;
        assert showPaymentGuidUIInfo != null;

        PaymentGuideInfo paymentGuideInfo = showPaymentGuidUIInfo.getPaymentGuideInfo();
        assert paymentGuideInfo != null;

        View rootView = getLayout();
        ImageView ivClose = rootView.findViewById(R.id.oversea_top_up_iv0);
        TextView tvTitle = rootView.findViewById(R.id.oversea_top_up_tv0);
        UrlImageView ivIcon = rootView.findViewById(R.id.oversea_top_up_url_iv0);
        TextView tvContent = rootView.findViewById(R.id.oversea_top_up_tv1);
        Button btnEnter = rootView.findViewById(R.id.oversea_top_up_btn0);

        // Sets the image from the guide's image link.
        ivIcon.setImageURL(paymentGuideInfo.getImageLink());

        // Empty or null content is left as it is; otherwise each literal backslash followed by n
        // becomes a line break.
        String content = paymentGuideInfo.getContent();
        if (!TextUtils.isEmpty(content)) {
            String spliter = "\\\\" + "n";
            content = content.replaceAll(spliter, "\n");
        }

        tvContent.setText(content);
        tvTitle.setText(paymentGuideInfo.getTitle());

        // A missing or unparsable colour string throws here and is ignored, so the text keeps the
        // layout's colour.
        try {
            tvContent.setTextColor(Color.parseColor(paymentGuideInfo.getThemeColor()));
        } catch (Exception e) {
        }

        // Only the first link is used; with no links the button keeps its layout text and gets no
        // click listener.
        List<PaymentGuideInfo.LinksInfo> linksInfoList = paymentGuideInfo.getLinksInfoList();
        if (linksInfoList != null && linksInfoList.size() > 0) {//links
            PaymentGuideInfo.LinksInfo linkInfo = linksInfoList.get(0);

            btnEnter.setText(linkInfo.getType());
            btnEnter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Map<String, String> tap = new ArrayMap<>();
                    tap.put("type", linkInfo.getType());
                    BranelinSDKEvents.logCustomEvent("Tap_Boot", tap);

                    // The string "1" opens the link in the in-app web view; any other value hands
                    // the URI to the system with ACTION_VIEW, and a failure to start it is only
                    // printed.
                    if ("1".equals(linkInfo.getWebview())) {//Webview
                        WebViewActivity.startActivity(getActivity(), linkInfo.getLink());
                    } else {//Action_view
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(linkInfo.getLink()));
                            getActivity().startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }

        // The overlay stays on screen until the close icon is tapped; tapping the link button does
        // not remove it.
        ivClose.setOnClickListener(v -> dismissGuide(rootView, v));
        baseView.addView(rootView);
        // Logged after the view is added, tagged as coming from recharge like the close event.
        BranelinSDKEvents.logCustomEvent("Boot_screen_view", new HashMap<String, String>() {
            {
                put("from", "recharge");
            }
        });
    }
}
