/*
 * Web view screen used for payment pages. startActivity passes the URL under the "uri" extra.
 * initView adds a JavaScript bridge and a visible top bar whose close icon finishes the activity.
 * Of the bridge callbacks, only notifyCloseView acts, letting the page close the screen; the
 * others do nothing.
 */
package com.branelin.sdk.purchase.web;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valderia.core.R;
import com.valderia.core.utils.activity.MyWebViewActivity;
import com.branelin.sdk.customer.CSerInternalCallback;
import com.branelin.sdk.customer.CSerJSToAndroid;

public class WebViewActivity extends MyWebViewActivity implements CSerInternalCallback{

    public static void startActivity(Context context,String url) {
        Intent intent = new Intent(context,WebViewActivity.class);
        intent.putExtra("uri",url);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        super.initView();
        // Runs after super.initView so webView is set up. The bridge object receives this activity
        // as its CSerInternalCallback and is exposed to page scripts under the name "customer".
        webView.addJavascriptInterface(new CSerJSToAndroid(this), "customer");
        RelativeLayout rl_top = findViewById(R.id.rl_webview_top);
        ImageView iv_close = findViewById(R.id.iv_webview_close);

        rl_top.setVisibility(View.VISIBLE);
        iv_close.setVisibility(View.VISIBLE);
        // Closing by icon just finishes the activity; no payment result is reported from here.
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void notifyCloseView() {
        finish();
    }

    @Override
    public void notifyGetSDKInfo() {

    }

    @Override
    public void sendClientMessage(String messageName, String messageData) {

    }

    @Override
    public void notifyLogCustomEvents(String eventName, String eventData) {

    }
}
