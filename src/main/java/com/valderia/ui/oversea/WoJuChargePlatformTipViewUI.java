/*
 * Shows the charge-platform tip popup from the logged config bean held by BranelinSDKCore. It
 * follows the same flow as TopOnClickUI but uses its own layout, a bundled background drawable and
 * a root view that swallows touches. showLoggedConfigView returns without effect when the bean is
 * null; otherwise it fills the views, wires close and confirm, adds the view and logs
 * Boot_screen_view. The close icon removes the view through closeView, and the confirm button
 * opens the bean's link in the web view or an outside app.
 */
package com.valderia.ui.oversea;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valderia.core.utils.view.UrlImageView;
import com.valderia.ui.BaseView;
import com.valderia.ui.R;
import com.branelin.core.BranelinSDKCore;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.sdk.commond.task.CmdLoggedConfig;
import com.branelin.sdk.purchase.web.WebViewActivity;

import java.util.HashMap;

public class WoJuChargePlatformTipViewUI extends BaseTopOnClickUI {
    public WoJuChargePlatformTipViewUI(BaseView baseView) {
        super(baseView);
    }

    @Override
    public View getLayout() {
        return View.inflate(getActivity(), R.layout.uicore_woju_oversea_charge_platorm_tip_view, null);
    }

    private void closeView(View view, View v) {
        // Detaches the popup root passed in and records the close with from=icon.
        removeView(view);
        BranelinSDKEvents.logCustomEvent("Boot_screen_closed", new HashMap<String, String>() {{
            put("from", "icon");
        }});
    }

    @Override
    public void showLoggedConfigView() {
        final CmdLoggedConfig.LoggedConfigBean loggedConfigBean = BranelinSDKCore.getInstance()
                .getMloggedConfigBean();
        if (loggedConfigBean != null) {

            View v = getLayout();
            // Returning true consumes every touch that reaches the root, so taps on empty parts of
            // the popup do not fall through to the views underneath.
            v.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            ImageView ivClose = v.findViewById(R.id.img_close);
            TextView tvTitle = v.findViewById(R.id.tv_title);
            UrlImageView ivBackground = v.findViewById(R.id.charge_platform_bg);
            TextView tvContent = v.findViewById(R.id.tv_content);
            Button btnConfirm = v.findViewById(R.id.btn_confirm);
            // 加载背景图
            ivBackground.setImageURL(loggedConfigBean.getImgLink(), R.drawable.ui_core_woju_oversea_charge_platform_bg, false);
            ivClose.setOnClickListener(v1 -> closeView(v, v1));

            String content = loggedConfigBean.getContent();
            // Escaped line breaks, the two characters backslash and n, are turned into real
            // newlines; null or empty content skips this.
            if (!TextUtils.isEmpty(content)) {
                content = content.replace("\\n", "\n");
            }
            tvContent.setText(content);
            // A missing or unparsable theme color raises an exception that is ignored, leaving the
            // layout's text color.
            try {
                tvContent.setTextColor(Color.parseColor(loggedConfigBean.getThemeColor()));
            } catch (Exception ignore) {
            }

            btnConfirm.setText(loggedConfigBean.getBtn_txt());
            tvTitle.setText(loggedConfigBean.getTitle());

            btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tap event is recorded before any launch attempt, so it is logged even if
                    // opening the link fails.
                    BranelinSDKEvents.logCustomEvent("Tap_Boot", new HashMap<String, String>() {{
                        put("type", "icon");
                    }});
                    // The webview flag picks the in-app WebViewActivity; without it an ACTION_VIEW
                    // intent goes to an outside app, and any launch error is printed and ignored.
                    if (loggedConfigBean.isWebview()) {
                        WebViewActivity.startActivity(getActivity(), loggedConfigBean.getLink());
                    } else {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(loggedConfigBean.getLink()));
                            getActivity().startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            });
            // Boot_screen_view is sent only once the view is attached.
            addView(v);
            BranelinSDKEvents.logCustomEvent("Boot_screen_view", new HashMap<String, String>() {{
                put("from", "icon");
            }});
        }
    }
}
