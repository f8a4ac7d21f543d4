/*
 * Asks the real-name manager for the account's status behind a loading view. Only when that status
 * is neither Verified nor IDExist does it add a form carrying the server's message. The confirm
 * button rejects blank input locally, then submits name and ID number behind another loading view.
 * The form is removed only when the reply counts as verified; otherwise the server's message is
 * toasted and the player can submit again. Each callback removes the loading view first, and
 * failures go to SDKErrorToast.
 */
package com.valderia.ui.chn;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.realname.BranelinSDKRealNameInfo;
import com.branelin.sdk.realname.BranelinSDKRealNameInfoCallback;
import com.branelin.sdk.realname.BranelinSDKRealNameManager;
import com.valderia.core.func.open_params.CnSDKParam;
import com.valderia.core.utils.text.StringUtil;
import com.valderia.core.utils.ui.ViewUtils;
import com.valderia.ui.R;

/**
 * The real-name screen of a China game after login: the server says whether the account is
 * verified; if not, the player gives name and ID card number until the server verifies them (the
 * screen has no close, as the rules want).
 */
public class RealNameUI {
    private final BaseViewAdapter baseView;

    public RealNameUI(BaseViewAdapter baseView) {
        this.baseView = baseView;
    }

    public void showRealNameView() {
        baseView.addLoadingView(baseView.getActivity());
        BranelinSDKRealNameManager.getInstance().queryRealnameInfo(new BranelinSDKRealNameInfoCallback() {
            @Override
            public void onSuccess(BranelinSDKRealNameInfo info) {
                baseView.removeLoadingView(baseView.getActivity());
                // A verified account gets no screen at all; the only visible effect is the loading
                // view going away.
                if (!isVerified(info)) {
                    showForm(info.getMsg());
                }
            }

            @Override
            public void onFail(BranelinSDKError error) {
                baseView.removeLoadingView(baseView.getActivity());
                baseView.SDKErrorToast(error);
            }
        });
    }

    /**
     * IDExist counts as verified alongside Verified, so either status ends the flow, both on the
     * first query and after a submission.
     */
    private static boolean isVerified(BranelinSDKRealNameInfo info) {
        return info.getStatus() == BranelinSDKRealNameInfo.BranelinSDKRealNameStatus.Verified
                || info.getStatus() == BranelinSDKRealNameInfo.BranelinSDKRealNameStatus.IDExist;
    }

    private void showForm(String tip) {
        final View realNameView = View.inflate(baseView.getActivity(), R.layout.chn_realname, null);
        final EditText nameInput = realNameView.findViewById(R.id.et_real_name);
        final EditText idCardInput = realNameView.findViewById(R.id.et_id_card);
        TextView tipView = realNameView.findViewById(R.id.tv_realname_tip);
        // A blank server message keeps the tip text from the layout.
        if (!StringUtil.isBlank(tip)) {
            tipView.setText(tip);
        }
        Button confirm = realNameView.findViewById(R.id.btn_realname_confirm);
        ViewUtils.setShapeProperties(confirm, new ViewUtils.ShapeStats(CnSDKParam.getInstance().getThemeColor(), 0, 0, 0));
        confirm.setOnClickListener(v -> {
            // Both inputs are trimmed, so spaces-only input counts as blank and is rejected with a
            // toast before any request is sent.
            String name = nameInput.getText().toString().trim();
            String idCard = idCardInput.getText().toString().trim();
            if (StringUtil.isBlank(name) || StringUtil.isBlank(idCard)) {
                baseView.showToastViewWithView("请输入姓名和身份证号");
                return;
            }
            // The loading view is added before each request and removed in both callbacks, so each
            // accepted tap pairs one add with one remove.
            baseView.addLoadingView(baseView.getActivity());
            BranelinSDKRealNameManager.getInstance().realnameAuthentication(name, idCard, new BranelinSDKRealNameInfoCallback() {
                @Override
                public void onSuccess(BranelinSDKRealNameInfo info) {
                    baseView.removeLoadingView(baseView.getActivity());
                    if (isVerified(info)) {
                        baseView.removeView(realNameView);
                        baseView.showToastViewWithView("实名认证成功");
                    } else {
                        // The form stays open on a reply that is not verified, and the server's
                        // message tells the player why.
                        baseView.showToastViewWithView(info.getMsg());
                    }
                }

                @Override
                public void onFail(BranelinSDKError error) {
                    baseView.removeLoadingView(baseView.getActivity());
                    baseView.SDKErrorToast(error);
                }
            });
        });
        baseView.addView(realNameView);
    }
}
