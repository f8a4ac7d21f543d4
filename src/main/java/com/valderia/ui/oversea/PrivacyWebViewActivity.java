/*
 * Opens a web page in an activity with a visible close bar, exposes a JavaScript bridge named
 * customer, and lets the page request the privacy options form.
 */
package com.valderia.ui.oversea;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valderia.core.R;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.activity.MyWebViewActivity;
import com.branelin.core.BranelinSDKCore;
import com.branelin.sdk.customer.CSerInternalCallback;
import com.branelin.sdk.customer.CSerJSToAndroid;

public class PrivacyWebViewActivity extends MyWebViewActivity implements CSerInternalCallback {
    /**
     * <p>description: 打开应用对应的隐私页面
     */

    public static void startActivity(Context mContext, String url) {
        // When the URL contains umpEnable=1 and the core reports that the privacy options form can
        // be shown, "&eea=1" is appended, so "p?umpEnable=1" becomes "p?umpEnable=1&eea=1".
        if (url.contains("umpEnable=1") && BranelinSDKCore.getInstance().canShowPrivacyOptionsForm(mContext)) {
            url += "&eea=1";
        }
        LogUtil.d("Privacy url: " + url);
        Intent intent = new Intent(mContext, PrivacyWebViewActivity.class);
        // The page address travels as the "uri" extra of the intent.
        intent.putExtra("uri", url);
        mContext.startActivity(intent);
    }

    public static void startActivityWithTitle(Context mContext, String url, String title, int titleColor, int titleBg) {
        if (url.contains("umpEnable=1") && BranelinSDKCore.getInstance().canShowPrivacyOptionsForm(mContext)) {
            url += "&eea=1";
        }
        LogUtil.d("Privacy url: " + url);
        Intent intent = new Intent(mContext, PrivacyWebViewActivity.class);
        intent.putExtra("uri", url);
        // Same as startActivity, with title text plus two int extras for the title colour and
        // background.
        intent.putExtra("title", title);
        intent.putExtra("titleColor", titleColor);
        intent.putExtra("titleBg", titleBg);
        mContext.startActivity(intent);
    }

    @Override
    public void initView() {
        super.initView();
        // Page scripts call the bridge as customer, and its calls arrive in this activity's
        // callback methods.
        webView.addJavascriptInterface(new CSerJSToAndroid(this), "customer");
        RelativeLayout rlTop = findViewById(R.id.rl_webview_top);
        ImageView ivClose = findViewById(R.id.iv_webview_close);
        rlTop.setVisibility(View.VISIBLE);
        ivClose.setVisibility(View.VISIBLE);
        // Close finishes the activity.
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void notifyGetSDKInfo() {

    }


    @Override
    public void sendClientMessage(String action, String data) {
        // Only showUMPPrivacyOptionsForm is handled, by showing the form over this activity; other
        // actions are ignored.
        if (action.equals("showUMPPrivacyOptionsForm")) {
            BranelinSDKCore.getInstance().showPrivacyOptionsForm(this);
        }
    }

    @Override
    public void notifyLogCustomEvents(String eventName, String value) {

    }

    @Override
    public void notifyCloseView() {

    }
}
