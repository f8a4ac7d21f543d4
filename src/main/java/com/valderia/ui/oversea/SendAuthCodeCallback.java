package com.valderia.ui.oversea;

import android.widget.Button;

import com.valderia.ui.R;
import com.valderia.ui.utils.ViewUtil;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.info.BranelinSDKError;

// Callback para notificar o envio do código de verificação
// no fluxo de redefinição de senha
class SendAuthCodeCallback implements BranelinSDKCallback<String> {
    
    private final LoginAccountUI loginAccountUI;
    /**
     * Button that gets the countdown after a successful send; it is left untouched on failure.
     */
    private final Button forget_password_next_send;
    
    SendAuthCodeCallback(LoginAccountUI loginAccountUI, Button forget_password_next_send) {
        this.loginAccountUI = loginAccountUI;
        this.forget_password_next_send = forget_password_next_send;
    }
    
    @Override
    public void success(String s) {
        // Remove o loadingview
        this.loginAccountUI.removeLoadingView(this.loginAccountUI.getActivity());
        // Efetua a apresentação de sucesso
        this.loginAccountUI.showToastViewWithView(this.loginAccountUI.getActivity().getString(R.string.uicore_authcode_send_succ));
        // Inicia a contagem de 60 segundos no botão de envio
        ViewUtil.countTimer(this.loginAccountUI.getActivity(), this.forget_password_next_send, this.loginAccountUI.getActivity().getString(R.string.uicore_send), 0, 0, 60).start();
    }
    
    /**
     * Failure only clears the loading view: no toast, and the button keeps its current state.
     */
    @Override
    public void failure(BranelinSDKError superaSDKError) {
        // Remove o loadingview
        this.loginAccountUI.removeLoadingView(this.loginAccountUI.getActivity());
    }
}
