/*
 * Hosts a WebView that loads the customer-service page whose URL comes in the launching Intent's
 * "customer_url" extra. Activity results are handed to a CSerManager built around that WebView.
 * When the "is_delete_account" extra is false or absent, CSerLoopManager's listening is stopped in
 * onCreate and started again in onDestroy, so it is paused while the page is open. JMData is told
 * of each pause and resume.
 */
package com.branelin.sdk.customer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.valderia.core.func.analysis.JMData;
import com.valderia.core.utils.LogUtil;
import com.branelin.sdk.R;

public class CSerWebActivity extends Activity {
    private CSerManager cSerManager;
    private WebView webView;
    private boolean isDeleteAccount;

    /**
     * 초기 뷰
     */
    private void initViews() {
        webView = findViewById(R.id.cus_ser_web_view);
        // CSerManager takes the WebView, so this must run after setContentView, and before
        // loadCustomerUrl uses webView.
        cSerManager = new CSerManager(CSerWebActivity.this, webView);
    }

    /***
     * 고객 URL 로드
     */
    private void loadCustomerUrl() {
        Intent intent = getIntent();
        String url = intent.getStringExtra("customer_url");
        webView.loadUrl(url);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.d("CSerWebActivity---requestCode=" + requestCode);
        // Each result is passed on unchanged so CSerManager can act on it.
        cSerManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.branelin_activity_cser_webview);

        // The flag is kept in a field so onDestroy restarts listening only when onCreate stopped
        // it.
        isDeleteAccount = getIntent().getBooleanExtra("is_delete_account", false);
        if (!isDeleteAccount) {
            CSerLoopManager.getInstance().stopListen();
        }

        initViews();
        loadCustomerUrl();
        LogUtil.i("CSerWebActivity onCreate");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webView.destroy();

        if (!isDeleteAccount) {
            CSerLoopManager.getInstance().starListen();
        }
        LogUtil.i("CSerWebActivity onDestroy");
    }

    @Override
    protected void onPause() {
        super.onPause();
        JMData.onPause();
        LogUtil.i("CSerWebActivity onPause");
    }

    @Override
    protected void onResume() {
        super.onResume();
        JMData.onResume();
        LogUtil.i("CSerWebActivity onResume");
    }
}
