/*
 * Builds a one-off group screen and adds it through the adapter. It shows the QQ number from the
 * SDK params with a button that copies the number to the clipboard and confirms with a toast. It
 * loads the QR image from its link, and the close button removes the screen.
 */
package com.valderia.ui.chn;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.valderia.core.func.open_params.CnSDKParam;
import com.valderia.core.utils.text.StringUtil;
import com.valderia.core.utils.view.UrlImageView;
import com.valderia.ui.R;

/**
 * The players' group of a China game (online params buoy_params): its QQ group number, which the
 * player copies, and the WeChat group's QR code.
 */
public class JoinGroupUI {

    public static void show(final BaseViewAdapter baseView) {
        final View groupView = View.inflate(baseView.getActivity(), R.layout.chn_join_group, null);
        // Read once when the screen opens, so the label and the copied text stay the same even if
        // the params change while it is shown.
        final String qqNumber = CnSDKParam.getInstance().getBuoyQQNumber();
        ((TextView) groupView.findViewById(R.id.tv_qq_number)).setText("QQ群：" + qqNumber);
        groupView.findViewById(R.id.btn_copy_qq).setOnClickListener(v -> {
            ClipboardManager clipboard = (ClipboardManager) baseView.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText("qq", qqNumber));
            baseView.showToastViewWithView("已复制");
        });
        UrlImageView qrCode = groupView.findViewById(R.id.url_img_qr_code);
        String qrCodeLink = CnSDKParam.getInstance().getBuoyQRCodeLink();
        // A blank link hides the image view with GONE rather than leaving an empty box, so the
        // layout closes up around it.
        if (StringUtil.isBlank(qrCodeLink)) {
            qrCode.setVisibility(View.GONE);
        } else {
            qrCode.setImageURL(qrCodeLink);
        }
        groupView.findViewById(R.id.btn_close).setOnClickListener(v -> baseView.removeView(groupView));
        baseView.addView(groupView);
    }
}
