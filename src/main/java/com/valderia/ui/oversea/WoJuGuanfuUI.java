/*
 * Shows a blocking notice with a countdown to the open time in the notice data from OnlineParams,
 * and tells the caller's listener when it is done. When the open time parses and lies in the
 * future, showUI shows the layout in a dialog and starts a main-thread Handler that ticks once a
 * second. When the data is null, the device is below Android N, or the time fails to parse or has
 * passed, it calls onDismiss at once without showing anything. Each tick recomputes
 * remainingMillis, redraws the text and reschedules itself, and when time runs out it dismisses
 * the dialog, calls onDismiss and logs the close.
 */
package com.valderia.ui.oversea;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.icu.text.SimpleDateFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valderia.core.func.open_params.OnlineParams;
import com.valderia.core.listener.SDKUIDismissListener;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.view.UrlImageView;
import com.valderia.ui.BaseView;
import com.valderia.ui.R;
import com.valderia.ui.utils.ViewUtil;
import com.branelin.core.BranelinSDKCore;
import com.branelin.core.BranelinSDKEvents;

import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class WoJuGuanfuUI extends BaseGuanfuUI {

    /**
     * Set when the countdown starts, dismissed by the final tick and cleared in onDestroyed.
     */
    AlertDialog dialog;
    /** 指定 handler 更新的 flag 值 */
    private final int tickMessage = 1;
    /** 设定 1s 执行一次 */
    private final long tickDelayMillis = 1000L;
    /** 指定handler */
    private Handler handler;

    /**
     * Milliseconds left until the open time, rewritten at start and on each tick; onDiscordClick
     * reads it, so the Discord link works only while it is above zero.
     */
    private long remainingMillis;

    /**
     * Kept as a field because the handler's ticks redraw it through updateCountdownText after
     * showUI has returned.
     */
    private TextView leftTimeText;

    public WoJuGuanfuUI(BaseView baseView) {
        super(baseView);
    }

    public View getLayout() {
        return View.inflate(getActivity(), R.layout.oversea_woju_close_services, null);
    }

    @Override
    public void onDestroyed() {
        dialog = null;
        // Removing all callbacks and messages ends the tick loop; otherwise the handler would keep
        // rescheduling itself and later call onDismiss.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void showUI(SDKUIDismissListener listener) {
        OnlineParams.NoticeListData guanFuData = OnlineParams.getInstance().getNoticeListData();
        // No notice data means nothing to show, so the caller is released right away.
        if (guanFuData == null) {
            listener.onDismiss(null);
            return;
        }

        View v = getLayout();
        UrlImageView ivBackground = v.findViewById(R.id.img_close_service_bg);
        TextView tvTitle = v.findViewById(R.id.tv_title);
        TextView tvContent = v.findViewById(R.id.tv_content);
        leftTimeText = v.findViewById(R.id.tv_left_time);
        Button btnFacebook = v.findViewById(R.id.btn_first);
        Button btnDiscord = v.findViewById(R.id.btn_second);
        TextView tvTip = v.findViewById(R.id.tv_tip);

        // 加载背景图
        ivBackground.setImageURL(guanFuData.getBackground_image_link(), R.drawable.ui_core_woju_oversea_openservice_bg, false);

        String content = guanFuData.getContent();
        tvContent.setText(content.replace("\\n", "\n"));
        tvTitle.setText(guanFuData.getTitle().replace("\\n", "\n"));
        try {
            tvContent.setTextColor(Color.parseColor(guanFuData.getThemeColor()));
        } catch (Exception ignore) {
        }

        // 按钮上方的提示语
        String btn2Txt = guanFuData.getAbove_btn_txt();
        // Without tip text the tip view keeps whatever text the layout gives it.
        if (!TextUtils.isEmpty(btn2Txt)) {
            btn2Txt = btn2Txt.replace("\\n", "\n");
            tvTip.setText(btn2Txt);
        }

        // 按钮1，去Facebook
        String btn1Txt = guanFuData.getBtn_txt();
        // The first button is hidden when it has no text; with text but no link it is shown yet
        // has no click action.
        if (TextUtils.isEmpty(btn1Txt)) {
            btnFacebook.setVisibility(View.GONE);
        } else {
            btnFacebook.setVisibility(View.VISIBLE);
            btnFacebook.setText(btn1Txt);
            String btnLink = guanFuData.getLink();
            if (!TextUtils.isEmpty(btnLink)) {
                btnFacebook.setOnClickListener(v12 -> onFacebookClick(btnLink, v12));
            }
        }

        // 按钮2，去Discord
        String btn2Link = guanFuData.getBtn2_txt();
        // This value from getBtn2_txt is the second button's label; its link is checked separately
        // through getBtn2_link, and without a link the button shows but does nothing.
        if (TextUtils.isEmpty(btn2Link)) {
            btnDiscord.setVisibility(View.GONE);
        } else {
            btnDiscord.setVisibility(View.VISIBLE);
            btnDiscord.setText(btn2Link);
            if (!TextUtils.isEmpty(guanFuData.getBtn2_link())) {
                btnDiscord.setOnClickListener(v12 -> onDiscordClick(guanFuData, v12));
            }
        }

        LogUtil.i("GuanfuUI content:" + content);
        String openTime = guanFuData.getOpenTime();

        // android.icu.text.SimpleDateFormat needs API 24, so on older devices this block is
        // skipped and the listener is dismissed below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The pattern expects an ISO-8601 time with an offset such as +08:00 or Z after the
            // seconds; a value that fails to parse lands in the catch and the notice is not shown.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX");
            try {
                Date openDate = formatter.parse(openTime);
                // Current time is the SDK's timestamp plus the elapsedRealtime that has passed
                // since getDeviceBootToNowTime, so the countdown does not follow the device wall
                // clock; the difference from openDate.getTime() is used as milliseconds.
                long curTimestamp = Long.parseLong(BranelinSDKCore.getInstance().getTimestamp()) +
                        (SystemClock.elapsedRealtime() - BranelinSDKCore.getInstance().getDeviceBootToNowTime());
                remainingMillis = openDate.getTime() - curTimestamp;
                if (remainingMillis > 0L) {
                    // Bound to the main looper so ticks run on the UI thread and may touch
                    // leftTimeText and the dialog.
                    handler = new Handler(Looper.getMainLooper()) {
                        @Override
                        public void handleMessage(Message msg) {

                            if (msg.what == tickMessage) {

                                long curTimestamp = Long.parseLong(BranelinSDKCore.getInstance().getTimestamp()) +
                                        (SystemClock.elapsedRealtime() - BranelinSDKCore.getInstance().getDeviceBootToNowTime());
                                remainingMillis = openDate.getTime() - curTimestamp;
                                // Still in the future: redraw and queue the next tick a second
                                // later. Otherwise no tick is queued, so the loop stops after this
                                // one.
                                if (remainingMillis > 0) {
                                    updateCountdownText();
                                    scheduleTick();
                                    return;
                                }

                                // dialog is null after onDestroyed, though pending ticks are
                                // removed there too.
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                                listener.onDismiss(null);
                                BranelinSDKEvents.logCustomEvent("close_ipBlockWin", null);

                            }
                        }
                    };

                    // The text is drawn once before the dialog appears so the remaining time shows
                    // from the start; the first tick follows one second later.
                    updateCountdownText();
                    scheduleTick();
                    // Showing the dialog and returning skips the onDismiss at the end, so the
                    // listener is then called only by the final tick.
                    dialog = ViewUtil.addDialog(v, baseView.getTopActivity());
                    BranelinSDKEvents.logCustomEvent("show_ipBlockWin", new HashMap<String, String>() {{
                        put("region", BranelinSDKCore.getInstance().getRegion());
                    }});
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reached below Android N, on a parse failure, or when the open time is not in the future.
        listener.onDismiss(null);
    }

    private void scheduleTick() {
        // Dropping any queued tick first keeps at most one pending, so repeated calls do not speed
        // up the countdown.
        handler.removeMessages(tickMessage);
        handler.sendEmptyMessageDelayed(tickMessage, tickDelayMillis);
    }

    private void onDiscordClick(OnlineParams.NoticeListData data, View v) {
        // Once the countdown reaches zero the second button does nothing; launch errors are
        // ignored without output.
        if (remainingMillis > 0L) {
            BranelinSDKEvents.logCustomEvent("click_ipBlockWin_discord", null);
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(data.getBtn2_link()));
                getActivity().startActivity(intent);
            } catch (Exception e) {
            }
        }
    }

    private void onFacebookClick(String link, View v) {
        BranelinSDKEvents.logCustomEvent("click_ipBlockWin_fb", null);
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(link));
            getActivity().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateCountdownText() {
        // Days fold into the hour field rather than showing on their own: 90061000 ms is 1 day, 1
        // h, 1 min and 1 s, and the text reads 25:01:01.
        long days = TimeUnit.MILLISECONDS.toDays(remainingMillis);
        long hours = TimeUnit.MILLISECONDS.toHours(remainingMillis) % 24;
        long minutes = TimeUnit.MILLISECONDS.toMinutes(remainingMillis) % 60;
        long seconds = TimeUnit.MILLISECONDS.toSeconds(remainingMillis) % 60;

        String sHours = days * 24 + hours + "";
        String sMinutes = minutes + "";
        String sSeconds = seconds + "";

        // Pads single digits only; hours of 100 or more keep all their digits, so 5 days show as
        // 120.
        if (sHours.length() < 2) {
            sHours = "0" + sHours;
        }

        if (sMinutes.length() < 2) {
            sMinutes = "0" + sMinutes;
        }

        if (sSeconds.length() < 2) {
            sSeconds = "0" + sSeconds;
        }

        leftTimeText.setText(String.format(
                Locale.getDefault(),
                "%1$s:%2$s:%3$s",
                sHours, sMinutes, sSeconds));
    }
}
