/*
 * Receives the pay info through a static field set by startActivity, then shows the item name, the
 * price and a 400×400 QR bitmap of the code URL. A one-second tick on a main-thread handler counts
 * down to the code's expiry, and whenever the seconds left are a multiple of three it asks the
 * payment manager for the order status. A paid order ends the screen with "success", reaching zero
 * ends it with "failed", and the back button or system back ends it with "back". finishWith
 * reports at most one result and stops the tick; onDestroy also clears the handler.
 */
package com.valderia.ui.chn;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.branelin.sdk.base.BaseMaskActivity;
import com.branelin.sdk.event_bus.WechatBarCodePayInfo;
import com.branelin.sdk.purchase.BranelinSDKPaymentManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.valderia.core.config.info.BranelinCoreError;
import com.valderia.ui.R;

/**
 * The WeChat QR-code payment (SHOW_WECHAT_BARCODE_PAY_UI): the item, its price and the payment's
 * code_url as a QR code to scan with WeChat, until the code expires (code_expire, epoch seconds).
 * Every few seconds it asks the SDK server whether the payment is paid. The pay code hears
 * "success" once it is, "failed" when the code expired, "back" when the player leaves.
 */
public class WechatBarcodePayActivity extends BaseMaskActivity {
    private static final int CHECK_EVERY_SECONDS = 3;
    /** Handed over by startActivity, as the other pay screens do. */
    private static WechatBarCodePayInfo payInfo;
    /**
     * Bound to the main looper, so tick always runs on the UI thread and may update views.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long secondsLeft;
    private boolean reported;

    public static void startActivity(Activity activity, WechatBarCodePayInfo info) {
        payInfo = info;
        activity.startActivity(new Intent(activity, WechatBarcodePayActivity.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.chn_activity_wechat_barcode_pay;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.tv_title)).setText(payInfo.getName());
        ((TextView) findViewById(R.id.tv_order_price)).setText(payInfo.getFormattedPrice());
        ((ImageView) findViewById(R.id.iv_qr_code)).setImageBitmap(qrCode(payInfo.getCodeUrl()));
        findViewById(R.id.btn_pay_back).setOnClickListener(v -> finishWith("back"));
        // Expiry in epoch seconds minus the current time in whole seconds. For example, expire
        // 1000 at 990.5 s gives 10; the tick then polls at 9, 6 and 3 and ends with "failed" at 0.
        // A code that has already expired gives zero or less, so the first tick fails at once.
        secondsLeft = payInfo.getCodeExpire() - System.currentTimeMillis() / 1000;
        // The first tick runs immediately, so the countdown label is filled before the first
        // second passes.
        tick.run();
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (secondsLeft <= 0) {
                finishWith("failed");
                return;
            }
            ((TextView) findViewById(R.id.tv_left_time)).setText(getString(R.string.uicore_wechat_code_left_time, secondsLeft));
            if (secondsLeft % CHECK_EVERY_SECONDS == 0) {
                BranelinSDKPaymentManager.getInstance().checkOrderStatus(payInfo.getPaymentId(), new BranelinSDKPaymentManager.OnCheckOrderStatusListener() {
                    @Override
                    public void onSuccess() {
                        // runOnUiThread keeps finishWith and its reported flag on the main thread,
                        // whatever thread the status callback arrives on.
                        runOnUiThread(() -> finishWith("success"));
                    }

                    // A failed check is ignored, and the next poll three seconds later tries
                    // again.
                    @Override
                    public void onFailed(BranelinCoreError error) {
                    }
                });
            }
            secondsLeft--;
            // Reposts itself each second until finishWith or onDestroy removes all callbacks from
            // the handler.
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    public void onBackPressed() {
        finishWith("back");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the tick when the activity goes away without finishWith, so no further polls or
        // view updates run.
        handler.removeCallbacksAndMessages(null);
    }

    /** Tells the pay code once, then closes. */
    private void finishWith(String result) {
        // reported blocks a second result, for example a success callback arriving after the
        // player pressed back; finish still runs on every call.
        if (!reported) {
            reported = true;
            handler.removeCallbacksAndMessages(null);
            payInfo.getDismissListener().onDismiss(result);
        }
        finish();
    }

    private static Bitmap qrCode(String content) {
        try {
            // Each module of the matrix becomes a black or white ARGB pixel, stored row by row at
            // index y × width + x.
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, 400, 400);
            int[] pixels = new int[matrix.getWidth() * matrix.getHeight()];
            for (int y = 0; y < matrix.getHeight(); y++) {
                for (int x = 0; x < matrix.getWidth(); x++) {
                    pixels[y * matrix.getWidth() + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
        } catch (WriterException e) {
            // An encoding failure returns null, which leaves the QR ImageView empty.
            return null;
        }
    }
}
