/*
 * Builds the post-payment guide popup from a PaymentGuideInfo. It fills in the title and content,
 * wires a close button, centres the content when it fits without scrolling, and adds one button
 * per link entry. Views and the button background are found by resource name at runtime, not
 * through generated ids. Tapping a link button logs a Tap_Boot event with the link's type, passes
 * the link and its webview value to OnGuideListener, and closes the popup.
 */
package com.branelin.sdk.purchase.func;

import android.app.Activity;
import android.graphics.Color;
import android.util.ArrayMap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.utils.app.ResourceUtil;
import com.valderia.core.utils.ui.DensityUtil;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.sdk.purchase.PaymentGuideInfo;
import com.branelin.sdk.special_popup.BasePopup;

import java.util.List;
import java.util.Map;

@Deprecated()
public class PaymentFinishGuidePopup extends BasePopup {

    /**
     * Adds onGuide to the dismiss listener. It receives a link and its webview value when that
     * link's button is tapped.
     */
    public interface OnGuideListener extends BasePopup.OnDismissListener {
        void onGuide( String paymentGuideUrl,String webview);
    }

    /**
     * The click handler below casts listener to OnGuideListener, and this constructor accepts only
     * that type.
     */
    public PaymentFinishGuidePopup(Activity activity, PaymentGuideInfo extroInfo, OnGuideListener onGuideListener) {
        super(activity, extroInfo, onGuideListener);
    }

    @Override
    public int getPopupLayoutId(Activity activity) {
        return 0;
    }

    @Override
    public void initView(View popupContentView) {
        // extraObj is cast back to PaymentGuideInfo, the type this constructor takes.
        PaymentGuideInfo paymentGuideInfo = (PaymentGuideInfo) extraObj;
        TextView titleTV = popupContentView.findViewById(ResourceUtil.getIdByReflection(ApplicationContextHolder.get(), "id", "tv_guide_title"));
        titleTV.setText(paymentGuideInfo.getTitle());

        TextView contentTV = popupContentView.findViewById(ResourceUtil.getIdByReflection(ApplicationContextHolder.get(), "id", "tv_guide_content"));
        // Each two-character sequence of a backslash followed by n in the configured content
        // becomes a real line break.
        contentTV.setText(paymentGuideInfo.getContent().replace("\\n", "\n"));

        ImageView closeButton = popupContentView.findViewById(ResourceUtil.getIdByReflection(ApplicationContextHolder.get(), "id", "btn_guide_close"));
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        final ScrollView scrollView = popupContentView.findViewById(ResourceUtil.getIdByReflection(ApplicationContextHolder.get(), "id", "payment_guide_scroll_view"));
        final View contentContainer = popupContentView.findViewById(ResourceUtil.getIdByReflection(ApplicationContextHolder.get(), "id", "payment_guide_content_container"));
        // Posted so the check runs after layout, when canScrollVertically(1) reflects the measured
        // content. If the content cannot scroll down it fits, so the container is centred;
        // otherwise its gravity is left unchanged. The cast requires the container to sit in a
        // FrameLayout.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                if (!scrollView.canScrollVertically(1)) {
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) contentContainer.getLayoutParams();
                    layoutParams.gravity = Gravity.CENTER;
                    contentContainer.setLayoutParams(layoutParams);
                }
            }
        });

        LinearLayout linearLayout = popupContentView.findViewById(ResourceUtil.getIdByReflection(ApplicationContextHolder.get(), "id", "guide_type_btn_container"));
        // One LayoutParams, 172dp wide and wrap-content high, is shared by every button added in
        // the loop.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtil.dip2px(ApplicationContextHolder.get(), 172.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
        List<PaymentGuideInfo.LinksInfo> linksInfoList = paymentGuideInfo.getLinksInfoList();
        // An empty links list adds no buttons, which leaves only the close button.
        for (int i = 0; i < linksInfoList.size(); i++) {
            final PaymentGuideInfo.LinksInfo info = linksInfoList.get(i);
            TextView textView = new TextView(popupContentView.getContext());
            textView.setText(info.getType());
            textView.setBackground(popupContentView.getResources().getDrawable(ResourceUtil.getIdByReflection(ApplicationContextHolder.get(), "drawable", "payment_guide_btn_bg")));
            textView.setTextColor(Color.parseColor("#FFD78F"));
            textView.setTextSize(19);
            textView.setGravity(Gravity.CENTER);
            // info is final per iteration, so each handler reports the entry of its own button.
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String,String> params = new ArrayMap<String,String>();
                    params.put("type",info.getType());
                    BranelinSDKEvents.logCustomEvent("Tap_Boot",params);

                    ((OnGuideListener)listener).onGuide(info.getLink(),info.getWebview());
                    // Closes with dismissNoFallback, unlike the close button, which calls
                    // dismiss().
                    dismissNoFallback();
                }
            });
            linearLayout.addView(textView, layoutParams);
        }
    }
}
