/*
 * Launches the H5 payment flow in its own screen, where a spinning loading image shows while the
 * screen is visible. A caller uses the static start method, which stores the result listener in a
 * static field and passes the pay info and init flag as intent extras. On creation the activity
 * builds a ChnH5Payment from those values and then forwards create, resume, pause, activity-result
 * and destroy events to it. The shared listener is cleared when the screen is destroyed.
 */
package com.branelin.sdk.purchase.chn_h5;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.branelin.sdk.purchase.BasePayActivity;
import com.branelin.sdk.purchase.func.BasePayManager;
import com.branelin.sdk.purchase.func.PaymentAction;
import com.branelin.sdk.purchase.func.BranelinPayInfo;

public class ChnH5PayActivity extends BasePayActivity implements PaymentAction.PaymentUIAction {

    private PaymentAction paymentAction;

    /**
     * Extra key written by start and read back in onCreate, so both must use this same constant.
     */
    private static final String isFromInitExtra = "isFromInit";

    /**
     * Kept static because a callback cannot travel inside an Intent; start sets it before
     * launching and onCreate passes it into the payment action.
     */
    private static BasePayManager.OnPayResultInternalListener payResultListener;

    private void startLoadingAnimation() {
        // The view id is resolved by name at runtime, so if the layout has no such view this
        // method does nothing.
        final ImageView imageView = findViewById(getResources().getIdentifier("img_pay_loading", "id", getPackageName()));
        if (imageView == null) {
            return;
        }
        // Pivots of 0.5 relative to the view make it spin about its own centre, one full turn
        // every 500 ms.
        RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        LinearInterpolator linearInterpolator = new LinearInterpolator();
        rotateAnimation.setInterpolator(linearInterpolator);
        // 选择循环播放模式
        rotateAnimation.setRepeatMode(Animation.RESTART);
        // 循环播放次数
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        // 旋转时间
        rotateAnimation.setDuration(500);
        // 添加旋转动画
        imageView.startAnimation(rotateAnimation);
    }

    private void stopLoadingAnimation() {
        final ImageView imageView = findViewById(getResources().getIdentifier("img_pay_loading", "id", getPackageName()));
        if (imageView == null) {
            return;
        }
        imageView.clearAnimation();
    }

    /**
     * The listener is stored before startActivity so that onCreate can read it; a second call
     * before the first screen is created replaces the first listener.
     */
    public static void start(Context context, BranelinPayInfo payInfo, boolean isFromInit, BasePayManager.OnPayResultInternalListener onPayResultListener) {
        payResultListener = onPayResultListener;
        Intent intent = new Intent(context, ChnH5PayActivity.class);
        intent.putExtra(isFromInitExtra, isFromInit);
        intent.putExtra("payInfo", payInfo);
        context.startActivity(intent);
    }

    @Override
    public void exit() {
        // Zero animation resources close the screen with no transition.
        overridePendingTransition(0, 0);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results from screens opened by the payment flow go straight to the payment action.
        paymentAction.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            // Defaults to false when the extra is absent.
            boolean isFromInit = intent.getBooleanExtra(isFromInitExtra, false);
            BranelinPayInfo branelinPayInfo = intent.getParcelableExtra("payInfo");
            paymentAction = new ChnH5Payment(branelinPayInfo, this, isFromInit, payResultListener);
            paymentAction.onActivityCreate(this, savedInstanceState);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        paymentAction.onActivityDestroy(this);
        // Dropping the static reference stops the caller's callback from being held after this
        // screen is gone.
        payResultListener = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The spinner runs only while the screen is in the foreground: stopped here, restarted in
        // onResume.
        stopLoadingAnimation();
        paymentAction.onActivityPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        startLoadingAnimation();
        paymentAction.onActivityResume(this);
    }
}
