/*
 * Shows a popup filled from the logged config bean that BranelinSDKCore holds, and does nothing
 * when that bean is null. showLoggedConfigView inflates the layout and fills the image, title,
 * content and button text. It wires the close icon to closeView and the confirm button to the
 * bean's link, then adds the view and logs a view event.
 */
package com.valderia.ui.oversea;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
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

/**
 * Popup built from the logged config held by BranelinSDKCore. The close icon removes it, and the
 * confirm button opens the configured link.
 */
public class TopOnClickUI extends BaseTopOnClickUI {
    public TopOnClickUI(BaseView baseView) {
        super(baseView);
    }

    @Override
    public View getLayout() {
        // Inflates with a null parent, so the root is attached later by addView in
        // showLoggedConfigView and detached by removeView in closeView.
        return View.inflate(getActivity(), R.layout.oversea_top_up, null);
    }

    /**
     * Removes the given popup root and logs the close with from=icon.
     */
    private void closeView(View view, View v) {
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
            ImageView ivClose = v.findViewById(R.id.oversea_top_up_iv0);
            TextView tvTitle = v.findViewById(R.id.oversea_top_up_tv0);
            UrlImageView ivBackground = v.findViewById(R.id.oversea_top_up_url_iv0);
            TextView tvContent = v.findViewById(R.id.oversea_top_up_tv1);
            Button btnConfirm = v.findViewById(R.id.oversea_top_up_btn0);
            // 加载背景图
            ivBackground.setImageURL(loggedConfigBean.getImgLink());
            ivClose.setOnClickListener(v1 -> closeView(v, v1));

            String content = loggedConfigBean.getContent();
            // The config text carries line breaks as the two characters backslash and n, and these
            // become real newlines; empty or null content is set as it is.
            if (!TextUtils.isEmpty(content)) {
                content = content.replace("\\n", "\n");
            }
            tvContent.setText(content);
            // If the theme color is missing or in a form Color.parseColor rejects, the exception
            // is dropped and the layout's own text color stays.
            try {
                tvContent.setTextColor(Color.parseColor(loggedConfigBean.getThemeColor()));
            } catch (Exception ignore) {
            }

            btnConfirm.setText(loggedConfigBean.getBtn_txt());
            tvTitle.setText(loggedConfigBean.getTitle());
            btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Logged before the link is opened, so the tap is counted even when no
                    // activity can take it.
                    BranelinSDKEvents.logCustomEvent("Tap_Boot", new HashMap<String, String>() {{
                        put("type", "icon");
                    }});
                    // With the webview flag the link opens inside WebViewActivity; otherwise an
                    // ACTION_VIEW intent hands it to whatever app handles the URI, and a failure
                    // such as no matching activity is only printed.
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
            // The view event is logged only after the popup has been added.
            addView(v);
            BranelinSDKEvents.logCustomEvent("Boot_screen_view", new HashMap<String, String>() {{
                put("from", "icon");
            }});
        }
    }
}
