/*
 * Shows an overlay asking a logged-in player to attach an email when neither the linked Facebook
 * account nor the linked Email account has one; the player can enter an email and a verification
 * code, or link Facebook. showPayBindFacebookEmailUI first checks the remote pay_link_config
 * switch, the login state, the linked email and the day, week and month show limits kept in
 * preferences; if any check fails it reports "cancel" to the listener and shows nothing. Otherwise
 * it adds the view, wires its buttons, raises all three show counters and deletes yesterday's
 * counters. A successful code request starts a 60-second countdown run by countdownHandler, and
 * the tip view calls the show method again with the saved listener.
 */
package com.valderia.ui.oversea;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.func.open_params.OnlineParams;
import com.valderia.core.listener.SDKUIDismissListener;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.io.PreferencesUtil;
import com.valderia.ui.BaseView;
import com.valderia.ui.R;
import com.valderia.ui.inner.BaseViewHolder;
import com.valderia.ui.utils.ViewUtil;
import com.branelin.authcore.BranelinSDKAccessToken;
import com.branelin.authcore.BranelinSDKAccountType;
import com.branelin.authcore.BranelinSDKLoginManager;
import com.branelin.authcore.BranelinSDKThirdPartyAccount;
import com.branelin.authcore.info.FacebookLinkRequest;
import com.branelin.authcore.info.LinkResult;
import com.branelin.authcore.info.LinkWithEmailRequest;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.purchase.func.PaymentGuideManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description: 绑定Facebook、Email UI
 */

@Deprecated
public class PayBindFacebookEmailUI extends BaseViewHolder{
    /**
     * Shared part of every preference key for the show counters, placed between the period prefix
     * and the date numbers.
     */
    private static final String BIND_FACEBOOK_EMAIL_KEY_PREFIX = "bind_facebook_email_";

    private View emailBindView;
    private View tipView;
    /**
     * False while a code countdown is running; the code button ignores clicks until the handler
     * counts down to 0 or a user-initiated show resets it.
     */
    private boolean canSendCode = true;
    /**
     * Replaced on every show call; the button callbacks and the tip view's re-show read this field
     * rather than the argument.
     */
    private SDKUIDismissListener dismissListener;

    /**
     * Runs on the main looper, so the button text can be changed from here; each message with what
     * 1 carries the seconds left as an Integer.
     */
    private final Handler countdownHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            assert baseView != null;

            if (msg.what == 1) {
                // The chain keeps running while the dialog is detached, so a re-shown view
                // continues the countdown and canSendCode is restored when it reaches 0.
                if (emailBindView != null) {
                    // Example: obj 59 sets the text to "59s" and posts 58 one second later, so the
                    // button shows 60s down to 1s and then the send label.
                    int time = (int) msg.obj;
                    Button btnGetVerifyCode = emailBindView.findViewById(R.id.btn_get_verify_code);
                    // Zero ends the chain: the label returns to the send string and code requests
                    // are allowed again; no further message is posted.
                    if (time == 0) {
                        btnGetVerifyCode.setText(getActivity().getString(R.string.uicore_send));
                        canSendCode = true;
                    } else {
                        btnGetVerifyCode.setText(String.format(Locale.getDefault(), "%ds", time));
                        Message message = Message.obtain();
                        message.what = 1;
                        message.obj = time - 1;
                        sendMessageDelayed(message, 1000);
                    }
                }
            }
        }
    };

    public PayBindFacebookEmailUI(BaseView view) {
        super(view);
    }

    /**
     * Swaps the bind view for a one-button notice; the previous tipView is removed first so
     * repeated calls never stack two notices.
     */
    private void showTipView(String tipContent) {
        baseView.removeView(tipView);
        tipView = View.inflate(getActivity(), R.layout.uicore_view_common_tip, null);
        TextView tvTipContent = tipView.findViewById(R.id.tv_tip_content);
        tvTipContent.setText(tipContent);
        baseView.addView(tipView);
        ViewUtil.makeViewBlock(tipView);

        Button btnConfirm = tipView.findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes false so the existing bind view is reused, which keeps the typed email,
                // code and any running countdown.
                baseView.removeView(tipView);
                // 重新展示绑定弹窗
                showPayBindFacebookEmailUI(false, dismissListener);
            }
        });
    }

    /**
     * 检查是否已关联Facebook账号
     */
    private boolean isFacebookLinked() {
        // Only Facebook is checked here; an account with an empty email still counts as linked.
        BranelinSDKThirdPartyAccount facebookAccount = BaseView.getLinkAccount(BranelinSDKAccountType.Facebook);
        return facebookAccount != null;
    }

    /** 检查Facebook或Email账号是否带有邮箱 */
    private boolean hasLinkedEmail() {
        // facebook是否绑定邮箱
        BranelinSDKThirdPartyAccount facebookAccount = BaseView.getLinkAccount(BranelinSDKAccountType.Facebook);
        BranelinSDKThirdPartyAccount emailAccount = BaseView.getLinkAccount(BranelinSDKAccountType.Email);
        // Returns true when either the Facebook account or the Email account has a non-empty
        // email; accounts without an email do not count.
        if (facebookAccount == null && emailAccount == null) {
            return false;
        }
        if (facebookAccount != null && !TextUtils.isEmpty(facebookAccount.getEmail())) {
            return true;
        }
        return emailAccount != null && !TextUtils.isEmpty(emailAccount.getEmail());
    }

    /**
     * Compares today's show count with toCompare; a missing key reads as 0, so with no shows today
     * any positive limit passes.
     */
    private boolean isDailyCountBelow(int toCompare) {
        Calendar cal = PaymentGuideManager.getCalendar();
        cal.setTimeInMillis(System.currentTimeMillis());
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH is zero-based, so 5 March 2024 gives year 2024, month 2, day 5 and the
        // key suffix "202425"; the show method writes the counter under the same key.
        String dayCountKey = "day_count_of_" + BIND_FACEBOOK_EMAIL_KEY_PREFIX + year + month + day;
        int currentCount = PreferencesUtil.getInt(ApplicationContextHolder.get(), dayCountKey, 0);

        return currentCount < toCompare;
    }

    /**
     * Same check per week of year, keyed by year and WEEK_OF_YEAR as the show method writes it.
     */
    private boolean isWeeklyCountBelow(int toCompare) {
        Calendar cal = PaymentGuideManager.getCalendar();
        cal.setTimeInMillis(System.currentTimeMillis());
        int year = cal.get(Calendar.YEAR);
        int weekNumber = cal.get(Calendar.WEEK_OF_YEAR);
        LogUtil.d("purchase", "current week" + "---year:" + year + "---weekNumber:" + weekNumber);
        String weekCountKey = "week_count_of_" + BIND_FACEBOOK_EMAIL_KEY_PREFIX + year + weekNumber;
        int currentCount = PreferencesUtil.getInt(ApplicationContextHolder.get(), weekCountKey, 0);
        LogUtil.d("purchase", "week show count:" + currentCount+ "---limit count:" + toCompare);
        return currentCount < toCompare;
    }

    /**
     * Same check per calendar month rather than per 30 days, keyed by year and zero-based month.
     */
    private boolean isMonthlyCountBelow(int toCompare) {
        Calendar cal = PaymentGuideManager.getCalendar();
        cal.setTimeInMillis(System.currentTimeMillis());
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        LogUtil.d("purchase", "current month" + "---year:" + year + "---month:" + month);
        String monthCountKey = "month_count_of_" + BIND_FACEBOOK_EMAIL_KEY_PREFIX + year + month;
        int currentCount = PreferencesUtil.getInt(ApplicationContextHolder.get(), monthCountKey, 0);
        LogUtil.d("purchase", "month show count:" + currentCount+ "---limit count:" + toCompare);
        return currentCount < toCompare;
    }

    /**
     * 判断是否需要展示绑定邮箱页面
     */
    private boolean isNeedShowBindUI() {
        // Any missing key, wrong type or null config throws and lands in the catch, which makes
        // the method return false.
        JSONObject rootJson = OnlineParams.getInstance().getRootJson();
        try {
            boolean isShow = true;
            // Only the exact string "1" turns the feature on.
            String enable = rootJson.getJSONObject("sdk_params").getJSONObject("pay_link_config").getString("enable");
            if (!enable.equals("1")) {
                return false;
            }

            // 没有登录，不弹出绑定弹框
            if (BranelinSDKAccessToken.currentAccessToken() == null) {
                // No current access token means no logged-in player, so nothing is shown.
                return false;
            }

            // 只有当未绑定邮箱的时候才展示绑定弹框
            if (!hasLinkedEmail()) {
                // Reached only when no email is linked; if one is, control falls through to the
                // final return false.
                JSONArray jsonArray = rootJson.getJSONObject("sdk_params")
                        .getJSONObject("pay_link_config")
                        .getJSONArray("frequencies");
                // Every entry must pass; the loop stops at the first exhausted period. Example:
                // [{P1D,2},{P1W,5}] with 2 shows today returns false without checking the week. An
                // empty array returns true, and an unknown period keeps the previous result.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    String period = object.getString("period");
                    int count = object.getInt("count");

                    if ("P1D".equals(period)) {
                        // 一天内展示的次数
                        isShow = isDailyCountBelow(count);
                    } else if ("P1W".equals(period)) {
                        // 一周内展示的次数
                        isShow = isWeeklyCountBelow(count);
                    } else if ("P30D".equals(period)) {
                        // 一个月内展示的次数
                        isShow = isMonthlyCountBelow(count);
                    }

                    if (!isShow) {
                        break;
                    }
                }
                return isShow;
            }
        } catch (Throwable throwable) {
            // Errors are only logged; the method then returns false so a bad config hides the
            // dialog.
            LogUtil.e("ui", "isNeedShowFacebookEmailBindUI Throwable:" + throwable);
        }
        return false;
    }

    /**
     * isUserClick true builds a fresh view, allows new code requests and cancels any countdown;
     * false reuses the previous view if there is one. Each call that gets past the checks adds one
     * to every show counter, including re-shows from the tip view.
     */
    public void showPayBindFacebookEmailUI(boolean isUserClick, SDKUIDismissListener listen) {
        LogUtil.d("ui", "showPayBindFacebookEmailUI");
        assert baseView != null : "baseView cannot be null";

        this.dismissListener = listen;
        // When the dialog is not needed the listener still gets "cancel", so the caller learns
        // that nothing will appear.
        if (!isNeedShowBindUI()) {
            if (dismissListener != null) {
                dismissListener.onDismiss("cancel");
            }
            return;
        }

        if (isUserClick) {
            canSendCode = true;
            countdownHandler.removeMessages(1);
            emailBindView = View.inflate(getActivity(), R.layout.uicore_view_bind_facebook_email, null);
        } else {
            if (emailBindView == null) {
                emailBindView = View.inflate(getActivity(), R.layout.uicore_view_bind_facebook_email, null);
            }
        }

        // Removing before adding stops the reused view from being attached twice when it is shown
        // again.
        baseView.removeView(emailBindView);
        baseView.addView(emailBindView);
        // 拦截弹窗下层的点击
        ViewUtil.makeViewBlock(emailBindView);

        BranelinSDKEvents.logCustomEvent("show_email_bind", null);
        JSONObject rootJson = OnlineParams.getInstance().getRootJson();
        String title = "";
        String tips = "";
        // If title or content is missing, the matching field stays an empty string and the dialog
        // still shows.
        try {
            JSONObject configInfo = rootJson.getJSONObject("sdk_params").getJSONObject("pay_link_config");
            title = configInfo.getString("title");
            tips = configInfo.getString("content");
        } catch (Throwable throwable) {

        }

        TextView tvTitle = emailBindView.findViewById(R.id.tv_title);
        TextView tvTipsContent = emailBindView.findViewById(R.id.tv_tip_content);

        tvTitle.setText(title);
        // Turns a literal backslash followed by n in the remote text into a real line break.
        String contentTips = tips.replaceAll("\\\\n", "\\\n");
        tvTipsContent.setText(contentTips);
        Button btnBindEmail = emailBindView.findViewById(R.id.btn_bind_email);
        Button btnCancel = emailBindView.findViewById(R.id.btn_cancel);
        Button btnConfirm = emailBindView.findViewById(R.id.btn_confirm);
        EditText edtEmail = emailBindView.findViewById(R.id.edit_email);
        EditText editVerifyCode = emailBindView.findViewById(R.id.edit_verify_code);
        Button btnBindVerifyCode = emailBindView.findViewById(R.id.btn_get_verify_code);

        // 点击获取验证码
        btnBindVerifyCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored while a countdown runs, so the server gets one request at a time per
                // countdown.
                if (!canSendCode) {
                    return;
                }

                String email = edtEmail.getText().toString().trim();
                if (TextUtils.isEmpty(email)) {
                    baseView.showToastViewWithView(getActivity().getString(R.string.uicore_enter_facebook_email_tip));
                    return;
                }
                Map<String, String> events = new HashMap<>();
                events.put("email", email);
                BranelinSDKEvents.logCustomEvent("click_email_code", events);

                // 展示Loading view
                baseView.addLoadingView(baseView.getActivity());

                // The countdown starts only after the server confirms; on failure the loading view
                // is removed and the button can be pressed again.
                BranelinSDKLoginManager.getInstance().fetchEmailAuthCode(email, new BranelinSDKCallback<String>() {
                    @Override
                    public void success(String result) {
                        // 关闭Loading view
                        baseView.removeLoadingView(baseView.getActivity());

                        // The button shows 60s straight away; the first handler message, one
                        // second later, carries 59.
                        int count = 60;
                        btnBindVerifyCode.setText(String.format(Locale.getDefault(), "%ds", count));
                        canSendCode = false;

                        // Drops any pending tick first so only one countdown chain runs.
                        countdownHandler.removeMessages(1);
                        Message message = Message.obtain();
                        message.what = 1;
                        message.obj = count - 1;
                        countdownHandler.sendMessageDelayed(message, 1000);
                    }

                    @Override
                    public void failure(BranelinSDKError error) {
                        // 关闭Loading view
                        baseView.removeLoadingView(baseView.getActivity());
                    }
                });
            }
        });

        // 点击取消
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detaching the view does not stop a running countdown; the handler keeps updating
                // the detached button.
                baseView.removeView(emailBindView);
                BranelinSDKEvents.logCustomEvent("click_emailbind_cancel", null);
                if (dismissListener != null) {
                    dismissListener.onDismiss("cancel");
                }
            }
        });

        // 点击确定绑定email
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = edtEmail.getText().toString().trim();
                String verifyCode = editVerifyCode.getText().toString().trim();

                // 邮箱或者验证码不能为空
                if (TextUtils.isEmpty(email)) {
                    baseView.showToastViewWithView(getActivity().getString(R.string.uicore_enter_facebook_email_tip));
                    return;
                }

                // Both fields are checked locally so empty values never reach linkEmail.
                if (TextUtils.isEmpty(verifyCode)) {
                    baseView.showToastViewWithView(getActivity().getString(R.string.uicore_verify_code_empty_tip));
                    return;
                }

                BranelinSDKEvents.logCustomEvent("click_emailbind_confirm", null);

                // 添加loading view
                baseView.addLoadingView(baseView.getActivity());
                // On failure the loading view is removed and the dialog stays open for another
                // try.
                BranelinSDKLoginManager.getInstance().linkEmail(baseView.getActivity(), new LinkWithEmailRequest(email, null, verifyCode, "1"), new BranelinSDKCallback<LinkResult>() {
                    @Override
                    public void success(LinkResult result) {
                        // 移除loading view
                        baseView.removeLoadingView(baseView.getActivity());
                        // Stops the countdown because the view is being removed for good.
                        countdownHandler.removeMessages(1);

                        baseView.removeView(emailBindView);
                        baseView.showToastViewWithView(getActivity().getString(R.string.uicore_bind_fb_email_success));

                        if (dismissListener != null) {
                            dismissListener.onDismiss("success");
                        }
                    }

                    @Override
                    public void failure(BranelinSDKError error) {
                        // 移除loading view
                        baseView.removeLoadingView(baseView.getActivity());
                    }
                }, false);
            }
        });

        // 点击Facebook绑定
        btnBindEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BranelinSDKEvents.logCustomEvent("click_quick_email", null);
                // An already linked Facebook account cannot add an email here, so the player gets
                // a notice instead; its confirm button brings the dialog back.
                if (isFacebookLinked()) {
                    baseView.removeView(emailBindView);
                    showTipView(getActivity().getString(R.string.uicore_authorized_facebook_email_tip));
                } else {
                    // 添加Loading视图
                    baseView.addLoadingView(baseView.getActivity());

                    // 关联Facebook账号
                    FacebookLinkRequest request = new FacebookLinkRequest("1");
                    BranelinSDKLoginManager.getInstance().linkFacebook(baseView.getActivity(), request, new BranelinSDKCallback<LinkResult>() {
                        @Override
                        public void success(LinkResult result) {
                            // 移除Loading视图
                            baseView.removeLoadingView(baseView.getActivity());

                            // The account list is checked again after linking; if the Facebook
                            // account still has no email, the button is greyed and a notice is
                            // shown, otherwise linking counts as success.
                            if (!hasLinkedEmail()) {
                                btnBindEmail.setBackgroundResource(R.drawable.btn_tap_bind_gray_bg);
                                baseView.removeView(emailBindView);
                                showTipView(getActivity().getString(R.string.uicore_bind_facebook_email_tip));
                            } else {
                                baseView.removeView(emailBindView);
                                baseView.showToastViewWithView(getActivity().getString(R.string.uicore_bind_fb_email_success));
                                if (dismissListener != null) {
                                    dismissListener.onDismiss("success");
                                }
                            }
                        }

                        @Override
                        public void failure(BranelinSDKError error) {
                            // 移除Loading视图
                            baseView.removeLoadingView(baseView.getActivity());
                        }
                    }, false);
                }
            }
        });

        // Grey when Facebook is already linked, the normal confirm style otherwise.
        btnBindEmail.setBackgroundResource(isFacebookLinked() ? R.drawable.btn_tap_bind_gray_bg : R.drawable.btn_common_confirm_bg);

        //展示次数累加
        java.util.Calendar cal = PaymentGuideManager.getCalendar();
        // These date fields must match the keys that the three count checks read.
        cal.setTimeInMillis(System.currentTimeMillis());
        int year = cal.get(java.util.Calendar.YEAR);
        int month = cal.get(java.util.Calendar.MONTH);
        int day = cal.get(java.util.Calendar.DAY_OF_MONTH);
        int weekNumber = cal.get(java.util.Calendar.WEEK_OF_YEAR);

        String dayCountKey = "day_count_of_" + BIND_FACEBOOK_EMAIL_KEY_PREFIX + year + month + day;
        String monthCountKey = "month_count_of_" + BIND_FACEBOOK_EMAIL_KEY_PREFIX + year + month;
        String weekCountKey = "week_count_of_" + BIND_FACEBOOK_EMAIL_KEY_PREFIX + year + weekNumber;

        int dayCount = PreferencesUtil.getInt(ApplicationContextHolder.get(), dayCountKey, 0);
        int monthCount = PreferencesUtil.getInt(ApplicationContextHolder.get(), monthCountKey, 0);
        int weekCount = PreferencesUtil.getInt(ApplicationContextHolder.get(), weekCountKey, 0);

        // Each counter starts at 0 when its key is missing, so the first show of a day stores 1.
        dayCount += 1;
        monthCount += 1;
        weekCount += 1;

        Map<String, Integer> map = new HashMap<>();
        map.put(dayCountKey, dayCount);
        map.put(monthCountKey, monthCount);
        map.put(weekCountKey, weekCount);
        // All three counters are written in one call.
        PreferencesUtil.putInts(ApplicationContextHolder.get(), map);

        LogUtil.d("purchase", "update guide count for " + "year:" + year + "---month:" + month + "---day:" + day + "---weekNumber:" + weekNumber);
        LogUtil.d("purchase", "update guide" + "---dayCount:" + dayCount + "---weekCount:" + weekCount + "---monthCount:" + monthCount);

        //清理前一天对应的日/月/周计数
        cal.add(java.util.Calendar.DAY_OF_MONTH, -1);
        // Looks at yesterday to remove counters that no longer apply. Example: on 1 March,
        // yesterday is in February, so February's day and month keys are removed; the week key is
        // removed only if the week number also changed.
        int lastYear = cal.get(java.util.Calendar.YEAR);
        int lastMonth = cal.get(java.util.Calendar.MONTH);
        int lastDay = cal.get(java.util.Calendar.DAY_OF_MONTH);
        int lastWeekNumber = cal.get(Calendar.WEEK_OF_YEAR);

        LogUtil.d("purchase", "last date" + "---year:" + lastYear + "---month:" + lastMonth + "---weekNumber:" + lastWeekNumber + "---day:" + lastDay);

        List<String> keys = new ArrayList<>();
        // The day always changes after moving back one day, so yesterday's day key is always
        // removed.
        if (lastYear != year || lastMonth != month || lastDay != day) {
            String key = "day_count_of_" + BIND_FACEBOOK_EMAIL_KEY_PREFIX + lastYear + lastMonth + lastDay;
            keys.add(key);
        }

        if (lastYear != year || lastMonth != month) {
            String key = "month_count_of_" + BIND_FACEBOOK_EMAIL_KEY_PREFIX + lastYear + lastMonth;
            keys.add(key);
        }

        // Inside one week, yesterday has the same year and week number, so the current week's
        // counter is kept.
        if (lastYear != year || lastWeekNumber != weekNumber) {
            String key = "week_count_of_" + BIND_FACEBOOK_EMAIL_KEY_PREFIX + lastYear + lastWeekNumber;
            keys.add(key);
        }

        // Only yesterday's keys are removed; counters from earlier dates are left in place.
        PreferencesUtil.removeKeys(ApplicationContextHolder.get(), keys);
    }
}
