/*
 * Shows a single NoticeInfo as a window overlay built on BaseAnnouncementUI. showDialog replaces
 * any announcement already shown, stores the notice and listener, then calls initDialog and
 * initBaseView. initBaseView fills the title, image and button and adds the view to the window.
 * The image opens the jump URL and the button dismisses the overlay.
 */
package com.valderia.notice;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valderia.announcement.inner.BaseAnnouncementUI;
import com.valderia.core.func.analysis.JMData;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.ResourceUtil;
import com.valderia.core.utils.text.StringUtil;
import com.valderia.core.utils.view.UrlImageView;

@Deprecated
public class NoticeUIHelper extends BaseAnnouncementUI {
    private NoticeInfo noticeInfo;
    private OnDialogDismissListener dismissListener;

    private NoticeUIHelper() {
    }


    private final String fbScheme = "fb://";
    private final String facebookBaseUrl = "https://www.facebook.com/";

    private void openJumpUrl(Context act, View view) {
        String jumpUrl = noticeInfo.getLangInfo().getJumpUrl();
        if (!StringUtil.isBlank(jumpUrl)) {
            Uri uri = Uri.parse(jumpUrl);
            Intent mIntent = new Intent(Intent.ACTION_VIEW, uri);
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (jumpUrl.contains(fbScheme)) {
                // Try the Facebook app first, fall back to the web page
                try {
                    act.startActivity(mIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                    String[] strings = jumpUrl.split("/");
                    jumpUrl = facebookBaseUrl + strings[strings.length - 1];
                    uri = Uri.parse(jumpUrl);
                    mIntent = new Intent(Intent.ACTION_VIEW, uri);
                    act.startActivity(mIntent);
                }
            } else {
                act.startActivity(mIntent);
            }
            JMData.onEvent("click_photo_jump", null);
        }
    }


    /**
     * Both overrides are no-ops, so the cancelable setting is ignored and removal has no extra
     * cleanup.
     */
    @Override
    public void setCancelAble(boolean cancelAble) {

    }

    @Override
    public void onRemove() {

    }

    @Override
    public View getDialogLayoutId(Context act) {
        return ResourceUtil.getResourceView(act, "login_notice", null);
    }

    @Override
    public void initBaseView(Context act, View view) {
        // Returning here means the view is never added to the window and no show event is logged.
        if (view == null || noticeInfo == null) {
            return;
        }
        TextView tv_title = view.findViewById(ResourceUtil.getResourceViewID(act, "textView"));
        UrlImageView iv_content = view.findViewById(ResourceUtil.getResourceViewID(act, "iv_content"));
        Button button = view.findViewById(ResourceUtil.getResourceViewID(act, "button"));

        // When langInfo is null, the view is still added and the event logged, but with no text,
        // image or click listeners set.
        if (noticeInfo.getLangInfo() != null) {
            tv_title.setText(noticeInfo.getLangInfo().getTitle());
            iv_content.setImageURL(noticeInfo.getLangInfo().getImageUrl());
            iv_content.setOnClickListener((v -> openJumpUrl(act, v)));
            button.setText(noticeInfo.getLangInfo().getButtonTitle());
            button.setOnClickListener(this::onGotItClicked);
        }

        wmManager.addView(view, wmParams);
        JMData.onEvent("show_announcement", null);
    }

    /**
     * The listener runs before the overlay is removed and before the event is logged.
     */
    private void onGotItClicked(View view) {
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
        LogUtil.i("update", "button onclick");
        remove();
        JMData.onEvent("click_Got_it", null);
    }

    public static NoticeUIHelper showDialog(Context act, NoticeInfo noticeInfo, OnDialogDismissListener dismissListener) {
        NoticeUIHelper helper = new NoticeUIHelper();
        // Removing the previous singleInstance first keeps at most one announcement shown through
        // this path.
        if (BaseAnnouncementUI.singleInstance != null) {
            BaseAnnouncementUI.singleInstance.remove();
        }
        BaseAnnouncementUI.singleInstance = helper;
        // Both fields must be set before initBaseView, which returns early when noticeInfo is
        // null.
        helper.noticeInfo = noticeInfo;
        helper.dismissListener = dismissListener;
        helper.initDialog(act);
        helper.initBaseView(act, helper.mView);
        return helper;
    }
}
