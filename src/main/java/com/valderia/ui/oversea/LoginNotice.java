/*
 * Shows the login notices from the online parameters one after another, each in its own dialog,
 * and limits how often each appears per day, week and 30 days. show loads the list and starts
 * showNotices, which walks it with the shared noticeIndex cursor. Notices whose counters in
 * preferences have reached a limit are skipped, and the rest go to showDialog. The dialog button
 * goes through dismissDialog to a listener that saves the new counters, advances the cursor and
 * recurses. When the list runs out, the caller's listener is told and the cursor returns to zero.
 */
package com.valderia.ui.oversea;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valderia.core.func.analysis.JMData;
import com.valderia.core.func.open_params.OnlineParams;
import com.valderia.core.listener.SDKUIDismissListener;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.io.PreferencesUtil;
import com.valderia.core.utils.text.StringUtil;
import com.valderia.core.utils.view.UrlImageView;
import com.valderia.ui.BaseView;
import com.valderia.ui.R;
import com.valderia.notice.NoticeInfo;
import com.valderia.ui.inner.BaseViewHolder;
import com.valderia.ui.utils.ViewUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginNotice extends BaseViewHolder {
    /**
     * Window lengths in milliseconds; the long literal makes the final product long, so the 30-day
     * value of 2,592,000,000 does not overflow an int.
     */
    private final long dayInterval = 24 * 60 * 60 * 1000L;
    private final long weekInterval = 7*24 * 60 * 60 * 1000L;
    private final long monthInterval = 30 * 24 * 60 * 60 * 1000L;
    /**
     * Kept across the recursive calls and reset to 0 only when the end of the list is reached, not
     * by show.
     */
    private int noticeIndex;
    private List<NoticeInfo> noticeInfos = new ArrayList<>();
    // 使用AlertDialog配置弹窗
    private android.app.AlertDialog dialog;

    private final String facebookScheme = "fb://";
    private final String facebookBaseUrl = "https://www.facebook.com/";
    public LoginNotice(BaseView view) {
        super(view);
    }
    /**
     * Each call ends the sequence, skips the current notice by advancing and recursing, or shows
     * it and leaves the advance to the dismiss listener, so runs of skipped notices add stack
     * depth.
     */
    private void showNotices(SDKUIDismissListener dismissListener) {
            LogUtil.i("update", "NoticeDelegate NoticeLogic size:" + noticeIndex);
        LogUtil.i("update", "NoticeDelegate NoticeLogic noticeInfoList size:" + noticeInfos.size());
        if (noticeInfos.size() <= noticeIndex) {
            noticeIndex = 0;
            if (dismissListener != null)
                dismissListener.onDismiss(null);
            return;
        }
        NoticeInfo noticeInfo = noticeInfos.get(noticeIndex);
        String uniqueId = noticeInfo.getUniqueId();
            LogUtil.i("update", "NoticeDelegate NoticeLogic uniqueId:" + uniqueId);
        if (StringUtil.isBlank(uniqueId)) {
            noticeIndex++;
            showNotices(dismissListener);
            return;
        }
        SDKUIDismissListener recordListener;
        try {
            // One preferences record per notice id, holding a start time and count for each of the
            // P1D, P1W and P30D windows.
            String PRE_PERIOD = "login_notice_" + uniqueId;
            long currentTimeMillis = System.currentTimeMillis();
            int dayCount = noticeInfo.getDisplayRules().getDay_count();     //1 天显示 display_count 次
            int weekCount = noticeInfo.getDisplayRules().getWeek_count();    //1 周显示 display_count  次
            int monthCount= noticeInfo.getDisplayRules().getMonth_count();
            JSONObject jsonRoot = new JSONObject();
            JSONObject jsonP1D = new JSONObject();
            JSONObject jsonP1W = new JSONObject();
            JSONObject jsonP30D = new JSONObject();
            // 记录当天、当周、当月的起始时间以及当时次数
            String recordPeriod = PreferencesUtil.getString(getActivity(), PRE_PERIOD);
                LogUtil.i("update", "NoticeDelegate NoticeLogic recordPeriod:" + recordPeriod);
            // With no record, every window starts now with count 1, meaning the pending display
            // would be the first.
            long p1dTime = currentTimeMillis;
            int p1dCount = 1;
            long p1wTime = currentTimeMillis;
            int p1wCount = 1;
            long p30dTime = currentTimeMillis;
            int p30dCount = 1;
            //如果有记录，再进行比较是否合法
            if (!StringUtil.isBlank(recordPeriod)) {
                // A record missing any window or field throws JSONException here, which the catch
                // below turns into a skip.
                jsonRoot = new JSONObject(recordPeriod);
                jsonP1D = jsonRoot.getJSONObject("P1D");
                p1dTime = jsonP1D.getLong("time");
                p1dCount = jsonP1D.getInt("count");
                jsonP1W = jsonRoot.getJSONObject("P1W");
                p1wTime = jsonP1W.getLong("time");
                p1wCount = jsonP1W.getInt("count");
                jsonP30D = jsonRoot.getJSONObject("P30D");
                p30dTime = jsonP30D.getLong("time");
                p30dCount = jsonP30D.getInt("count");
            }

            //比较时间, 连续超过1天，说明历史记录不合法
            if ((currentTimeMillis - p1dTime) > dayInterval) {
                    LogUtil.i("update", "NoticeDelegate NoticeLogic reset p1dTime");
                //历史记录为大于一天，初始化为第一次显示
                p1dTime = currentTimeMillis;
                p1dCount = 1;
            }
            if ((currentTimeMillis - p1wTime) > weekInterval) {
                    LogUtil.i("update", "NoticeDelegate NoticeLogic reset p1wTime");
                //历史记录为大于一周，初始化为第一次显示
                p1wTime = currentTimeMillis;
                p1wCount = 1;
            }
            if ((currentTimeMillis - p30dTime) > monthInterval) {
                    LogUtil.i("update", "NoticeDelegate NoticeLogic reset p30dTime");
                //历史记录为大于30天，初始化为第一次显示
                p30dTime = currentTimeMillis;
                p30dCount = 1;
            }

            //任一周期内次数已经超出显示规则，跳过该公告
            if (p1dCount > dayCount || p1wCount >weekCount || p30dCount > monthCount) {
                noticeIndex++;
                showNotices(dismissListener);
                return;
            }
            // Effectively final copies so the anonymous listener can capture them.
            long finalP1dTime = p1dTime;
            int finalP1dCount = p1dCount;
            long finalP1wTime = p1wTime;
            int finalP1wCount = p1wCount;
            long finalP30dTime = p30dTime;
            int finalP30dCount = p30dCount;
            JSONObject finalJsonP1D = jsonP1D;
            JSONObject finalJsonP1W = jsonP1W;
            JSONObject finalJsonP30D = jsonP30D;
            JSONObject finalJsonRoot = jsonRoot;
            //关闭弹窗的时候需要记录该次播放的参数
            recordListener = new SDKUIDismissListener() {
                @Override
                public void onDismiss(String actionId) {
                    try {
                        finalJsonP1D.put("time", finalP1dTime);
                        finalJsonP1D.put("count", finalP1dCount + 1);
                        finalJsonP1W.put("time", finalP1wTime);
                        finalJsonP1W.put("count", finalP1wCount + 1);
                        finalJsonP30D.put("time", finalP30dTime);
                        finalJsonP30D.put("count", finalP30dCount + 1);
                        // Writing into the parsed objects keeps any other keys the stored record
                        // had.
                        finalJsonRoot.put("P1D", finalJsonP1D);
                        finalJsonRoot.put("P1W", finalJsonP1W);
                        finalJsonRoot.put("P30D", finalJsonP30D);
                        PreferencesUtil.putString(LoginNotice.this.getActivity(), PRE_PERIOD, finalJsonRoot.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    LogUtil.i("update", "NoticeDelegate NoticeLogic jsonRoot:" + finalJsonRoot);
                    noticeIndex++;
                    showNotices(dismissListener);
                }
            };

        } catch (JSONException e) {
                LogUtil.e("update", "NoticeDelegate NoticeLogic JSONException:" + e);
            e.printStackTrace();
            noticeIndex++;
            showNotices(dismissListener);
            return;
        }
        //够则显示, 否则不显示
        showDialog(noticeInfo, recordListener);
    }

    /**
     * The dialog is closed before notifying because the listener may at once show the next notice
     * and replace the dialog field.
     */
    private void dismissDialog(SDKUIDismissListener dismissListener, View v) {
        if (dialog != null) {
            dialog.dismiss();
        }
        if (dismissListener != null)
            dismissListener.onDismiss(null);
        LogUtil.i("update", "button onclick");
        JMData.onEvent("click_Got_it", null);

    }

    private void openJumpUrl(NoticeInfo noticeInfo, View v) {
        // A blank jump URL makes the image tap do nothing and logs no event.
        String jumpUrl = noticeInfo.getLangInfo().getJumpUrl();
        if (StringUtil.isBlank(jumpUrl))
            return;
        Uri uri = Uri.parse(jumpUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if(jumpUrl.contains(facebookScheme))
        {
            try{
                getActivity().startActivity(intent);
            }catch (Exception e){
                e.printStackTrace();
                // 无FaceBook
                String[] tags = jumpUrl.split("/");
                Uri httpUrl = Uri.parse(facebookBaseUrl + tags[tags.length-1]);
                intent = new Intent(Intent.ACTION_VIEW, httpUrl);
                getActivity().startActivity(intent);
            }
        }
        else
        {
            getActivity().startActivity(intent);
        }
        JMData.onEvent("click_photo_jump", null);
    }

    /**
     * 显示弹窗.
     */
    private void showDialog(NoticeInfo noticeInfo, SDKUIDismissListener dismissListener) {
        View view = View.inflate(getActivity(), R.layout.uicore_login_notice, null);
        TextView textView = view.findViewById(R.id.textView);
        UrlImageView iv_content = view.findViewById(R.id.iv_content);
        Button bt_got = view.findViewById(R.id.button);
        // The image click handler is attached only when langInfo is present.
        if (noticeInfo.getLangInfo() != null) {
            textView.setText(noticeInfo.getLangInfo().getTitle());
            iv_content.setImageURL(noticeInfo.getLangInfo().getImageUrl());
            iv_content.setOnClickListener((v) -> openJumpUrl(noticeInfo, v));
            bt_got.setText(noticeInfo.getLangInfo().getButtonTitle());
        }
        // The button is wired whether or not langInfo exists, so every shown notice can be
        // dismissed and the sequence can continue.
        bt_got.setOnClickListener((v) -> dismissDialog(dismissListener, v));
        //构建一个AlertDialog，
        dialog = ViewUtil.addDialog(view, baseView.getTopActivity());
        JMData.onEvent("show_announcement", null);
    }

    public void show(SDKUIDismissListener dismissListener) {
        // The list is reparsed on every call, but noticeIndex is not reset here, so a call made
        // mid-sequence resumes at the saved index.
        JSONObject jsonObject = OnlineParams.getInstance().getRootJson();
        JSONArray jArray = jsonObject.optJSONArray("login_notices");
        if (jArray != null) {
            noticeInfos = NoticeInfo.parse(jArray);
        }
        for (NoticeInfo noticeInfo : noticeInfos) {
                LogUtil.i("update", "noticeInfo:" + noticeInfo);
        }
        showNotices(dismissListener);
    }
}
