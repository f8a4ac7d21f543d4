/*
 * Loading screen that hosts one vivo purchase. start stores the result listener in a static field
 * and launches this activity in a new task, with the order and an init flag as extras. onCreate
 * builds a VivoNativePayment from the extras and the listener and passes itself as the UI action.
 * The payment calls exit when done, which clears the listener and finishes the activity; each
 * lifecycle callback is forwarded to the payment.
 */
package com.branelin.sdk.purchase.vivo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.BranelinSDKModuleInfo;
import com.branelin.sdk.R;
import com.branelin.sdk.purchase.func.BasePayManager;
import com.branelin.sdk.purchase.func.PaymentAction;
import com.branelin.sdk.purchase.func.BranelinPayInfo;

public class VivoPayActivity extends Activity implements PaymentAction.PaymentUIAction {

    /**
     * Static because the listener cannot travel in the Intent; start must set it before onCreate,
     * and a second start before then overwrites it.
     */
    private static BasePayManager.OnPayResultInternalListener listener;

    /**
     * Extra key for the init flag; a missing extra reads as false, that is, purchase mode.
     */
    private final static String FROM_INIT_KEY = "isFromInit";

    private PaymentAction payment;

    /**
     * 启动VivoPayActivity
     *
     */
    public static void start(Context context, BranelinPayInfo payInfo, boolean isFromInit, BasePayManager.OnPayResultInternalListener listener) {
        VivoPayActivity.listener = listener;

        Intent intent = new Intent(context, VivoPayActivity.class);
        // NEW_TASK lets start launch from a context that is not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(FROM_INIT_KEY, isFromInit);
        intent.putExtra("payInfo", payInfo);
        context.startActivity(intent);
    }

    @Override
    public void exit() {
        // The payment already holds its own copy of the listener, so clearing this field does not
        // stop pending validation callbacks.
        listener = null;
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Relies on payment having been created in onCreate.
        payment.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 设置此页面一直亮屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // 设置Activity的样式，无标题栏.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.branelin_activity_loading_view);

        Intent intent = getIntent();

        if (intent != null) {
            boolean isFromInit = intent.getBooleanExtra(FROM_INIT_KEY, false);
            BranelinPayInfo payInfo = intent.getParcelableExtra("payInfo");
            // The static listener is captured here; VivoPayManager.startPay always passes false,
            // so this screen runs in purchase mode.
            payment = new VivoNativePayment(payInfo, this, isFromInit, listener);
            payment.onActivityCreate(this, savedInstanceState);
            BranelinSDKEvents.logSDKInfo("OppoPayActivityCreated", new BranelinSDKModuleInfo("sdk", "purchase"));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Forwarded to an empty hook in VivoNativePayment.
        payment.onActivityDestroy(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        payment.onActivityPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        payment.onActivityResume(this);
    }
}
