/*
 * Shows a guide popup after a payment, built from the PaymentGuideInfo carried by a
 * ShowPaymentGuidUIInfo event. showPayFinishGuidUI fills the background, title and content, binds
 * the confirm button to the first entry of the links list and wires the close icon. It then adds
 * the view to baseView and logs Boot_screen_view with from=recharge. It adds and removes the view
 * directly on baseView, and the button label and the logged type both come from the link entry.
 */
package com.valderia.ui.oversea;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.MotionEvent;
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

public class WoJuPayFinishGuidUI extends BasePayFinishGuidUI {
    public WoJuPayFinishGuidUI(BaseView baseView) {
        super(baseView);
    }

    private void closeView(View view, View v) {
        // Detaches the popup from baseView and logs the close with from=recharge.
        baseView.removeView(view);
        BranelinSDKEvents.logCustomEvent("Boot_screen_closed", new HashMap<String, String>() {{
            put("from", "recharge");
        }});
    }

    public View getLayout() {
        return View.inflate(getActivity(), R.layout.uicore_woju_oversea_pay_finish_guid_ui, null);
    }

    @Override
    public void showPayFinishGuidUI(ShowPaymentGuidUIInfo info) {
        // Java assert checks run only when assertions are enabled; otherwise a null info or guide
        // info fails at its first use below with a NullPointerException.
        assert baseView != null;
        assert info != null;
        PaymentGuideInfo paymentGuideInfo = info.getPaymentGuideInfo();
        assert paymentGuideInfo != null;
        View v = getLayout();
        // Consuming every touch on the root keeps taps on the popup's empty area from reaching the
        // views beneath.
        v.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        ImageView ivClose = v.findViewById(R.id.img_close);
        TextView tvTitle = v.findViewById(R.id.tv_title);
        UrlImageView ivBackground = v.findViewById(R.id.img_pay_finish_guid_bg);
        TextView tvContent = v.findViewById(R.id.tv_content);
        Button btnConfirm = v.findViewById(R.id.btn_confirm);
        // 加载背景图
        ivBackground.setImageURL(paymentGuideInfo.getImageLink(), R.drawable.uicore_woju_oversea_pay_finish_guid_bg, false);
        String content = paymentGuideInfo.getContent();
        if (!TextUtils.isEmpty(content)) {
            // replaceAll takes a regex, so this pattern matches one backslash followed by n,
            // giving the same result as the plain replace in the other popups.
            content = content.replaceAll("\\\\n", "\n");
        }
        tvContent.setText(content);
        tvTitle.setText(paymentGuideInfo.getTitle());
        // An unparsable or missing theme color is ignored and the layout's text color stays.
        try {
            tvContent.setTextColor(Color.parseColor(paymentGuideInfo.getThemeColor()));
        } catch (Exception e) {
        }
        List<PaymentGuideInfo.LinksInfo> linksInfoList = paymentGuideInfo.getLinksInfoList();
        // Only the first link is used; with a null or empty list the button keeps its layout text
        // and has no click action.
        if (linksInfoList != null && linksInfoList.size() > 0) {
            PaymentGuideInfo.LinksInfo linksInfo = linksInfoList.get(0);
            // The link's type is both the button label and the type value sent with Tap_Boot.
            btnConfirm.setText(linksInfo.getType());
            btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String ,String > params = new ArrayMap<>();
                    params.put("type" ,linksInfo.getType());
                    BranelinSDKEvents.logCustomEvent("Tap_Boot", params);
                    // The webview flag is a string here: only exactly "1" opens WebViewActivity,
                    // while any other value, null included, goes to an outside app through
                    // ACTION_VIEW.
                    if ("1".equals(linksInfo.getWebview())) {
                        WebViewActivity.startActivity(getActivity(), linksInfo.getLink());
                    } else {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(linksInfo.getLink()));
                            getActivity().startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            });
        }
        ivClose.setOnClickListener(v1 -> closeView(v, v1));
        baseView.addView(v);
        BranelinSDKEvents.logCustomEvent("Boot_screen_view", new HashMap<String, String>() {{
            put("from", "recharge");
        }});

    }
}
