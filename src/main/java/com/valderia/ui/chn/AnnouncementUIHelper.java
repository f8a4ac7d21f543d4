package com.valderia.ui.chn;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.TextView;

import com.valderia.announcement.event_bus.OnAnnouncementUIDismissListener;
import com.valderia.announcement.inner.AnnouncementInfoV2;
import com.valderia.announcement.inner.AnnouncementUI;
import com.valderia.announcement.inner.BaseAnnouncementUI;
import com.valderia.ui.R;

/**
 * The plain announcement dialog (the first version): title, text and one button on the update
 * dialog's frame. The button closes a "NORMAL" notice and hands any other to confirmAction; the
 * close button (shown when the announcement may be closed) runs cancelAction and closes it. Like
 * AnnouncementUIHelperV2 it lies on the window manager, one at a time, and comes back on the next
 * resumed Activity (onActivityResume) when its Activity went.
 */
public class AnnouncementUIHelper extends BaseAnnouncementUI implements AnnouncementUI {
    private View closeButton;

    private AnnouncementUIHelper() {
    }

    public static AnnouncementUIHelper showDialog(Context context, AnnouncementInfoV2 info,
                                                  View.OnClickListener cancelAction, View.OnClickListener confirmAction) {
        AnnouncementUIHelper dialog = new AnnouncementUIHelper();
        if (singleInstance != null) {
            singleInstance.remove();
        }
        singleInstance = dialog;
        dialog.doShowDialog(context, info, cancelAction, confirmAction);
        return dialog;
    }

    @Override
    public View getDialogLayoutId(Context context) {
        return View.inflate(context, R.layout.chn_update_mobile_apkupdate_dialog_view, null);
    }

    @Override
    public void initBaseView(Context context, View view) {
        ViewStub stub = view.findViewById(R.id.stub_container);
        stub.setLayoutResource(R.layout.mobile_apkupdate_dialog_image_text_stub);
        stub.inflate();
        view.findViewById(R.id.iv_content).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.tv_title)).setText(infoV2.getTitle());
        ((TextView) view.findViewById(R.id.tv_content)).setText(infoV2.getContent() == null ? "" : infoV2.getContent().replace("\\n", "\n"));
        view.findViewById(R.id.img_contact_service).setVisibility(View.INVISIBLE);
        Button button = view.findViewById(R.id.btn_update_now);
        if (!TextUtils.isEmpty(infoV2.getBtnTitle())) {
            button.setText(infoV2.getBtnTitle());
        }
        button.setOnClickListener(v -> {
            if ("NORMAL".equals(infoV2.getType())) {
                remove();
            } else if (confirmAction != null) {
                confirmAction.onClick(v);
            }
        });
        closeButton = view.findViewById(R.id.btn_close);
        closeButton.setOnClickListener(v -> {
            if (cancelAction != null) {
                cancelAction.onClick(v);
            }
            remove();
        });
        setCancelAble(infoV2.getCancelable());
        wmManager.addView(view, wmParams);
    }

    @Override
    public void setCancelAble(boolean cancelAble) {
        if (closeButton != null) {
            closeButton.setVisibility(cancelAble ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public boolean isShow() {
        return mView != null && mView.getParent() != null;
    }

    @Override
    public void onRemove() {
    }

    @Override
    public void setUIDismissListener(final OnAnnouncementUIDismissListener dismissListener) {
        setDismissListener(dismissListener == null ? null : dismissListener::onDismiss);
    }
}
