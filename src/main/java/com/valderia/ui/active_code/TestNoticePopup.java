package com.valderia.ui.active_code;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.branelin.sdk.special_popup.BasePopup;
import com.valderia.ui.R;

/**
 * The notice of a closed test: the game is in a test that needs an activation code; the player
 * types it and confirms. A wrong code keeps the popup with a message.
 */
public class TestNoticePopup extends BasePopup {
    private final OnConfirmListener confirmListener;

    public interface OnConfirmListener {
        void onConfirm(String activeCode);
    }

    public TestNoticePopup(Activity activity, OnConfirmListener confirmListener) {
        super(activity, (OnDismissListener) null);
        this.confirmListener = confirmListener;
    }

    @Override
    public int getPopupLayoutId(Activity activity) {
        return R.layout.chn_test_notice_popup;
    }

    @Override
    public void initView(View view) {
        EditText codeInput = view.findViewById(R.id.et_active_code);
        view.findViewById(R.id.btn_confirm).setOnClickListener(v -> {
            String code = codeInput.getText().toString().trim();
            if (!ActiveCodeManager.getInstance().acceptActiveCode(code)) {
                Toast.makeText(v.getContext(), "激活码错误，请重新输入", Toast.LENGTH_SHORT).show();
                return;
            }
            dismiss();
            if (confirmListener != null) {
                confirmListener.onConfirm(code);
            }
        });
    }
}
