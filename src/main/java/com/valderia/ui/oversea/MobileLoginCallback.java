package com.valderia.ui.oversea;

import android.view.View;
import android.widget.TextView;

import com.valderia.ui.R;
import com.valderia.ui.utils.HistoryAccount;
import com.branelin.authcore.BranelinSDKAccountType;
import com.branelin.authcore.info.BranelinSDKLoginResult;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.info.BranelinSDKError;

// Callback para notificar a conclusão do procedimento de login com autenticação por celular
class MobileLoginCallback implements BranelinSDKCallback<BranelinSDKLoginResult> {
    
    private final LoginAccountUI loginAccountUI;
    private final View oversea_login_mobile;
    private final String phone;
    /**
     * Its text is read when the login succeeds, not when the callback is built, so later edits are
     * what get saved.
     */
    private final TextView ada_listview_itme_tv0;
    
    MobileLoginCallback(LoginAccountUI loginAccountUI, View oversea_login_mobile, String phone, TextView ada_listview_itme_tv0) {
        this.loginAccountUI = loginAccountUI;
        this.oversea_login_mobile = oversea_login_mobile;
        this.phone = phone;
        this.ada_listview_itme_tv0 = ada_listview_itme_tv0;
    }
    
    /**
     * The phone is saved with null in place of a second value, then the code shown in
     * ada_listview_itme_tv0 is stored for that same phone.
     */
    @Override
    public void success(BranelinSDKLoginResult superaSDKLoginResult) {
        // Remove o loadingview
        this.loginAccountUI.removeLoadingView(this.loginAccountUI.getActivity());
        
        // Fecha a tela de login
        this.loginAccountUI.removeView(this.oversea_login_mobile);
        
        // Efetua o procedimento de login
        this.loginAccountUI.loginSucc(superaSDKLoginResult.getAccessToken(), BranelinSDKAccountType.Mobile, this.loginAccountUI.getActivity().getString(R.string.uicore_Login_uccess));
        
        // Persiste as informações do número de telefone no histórico de contas
        HistoryAccount.saveAccount(this.loginAccountUI.getActivity(), this.phone, null);
        HistoryAccount.savePhoneCode(this.loginAccountUI.getActivity(), this.phone, this.ada_listview_itme_tv0.getText().toString());
    }
    
    @Override
    public void failure(BranelinSDKError superaSDKError) {
        // Remove o loadingview
        this.loginAccountUI.removeLoadingView(this.loginAccountUI.getActivity());
        // Verifica se a conta foi bloqueada
        if(5202 == superaSDKError.getDomainCode()) {
            // Blocked popup with no dismiss listener; other failures only clear the loading view
            // and leave oversea_login_mobile open.
            this.loginAccountUI.showPopView(this.loginAccountUI.getActivity().getString(R.string.uicore_Your_account_has_been_blocked), this.loginAccountUI.getActivity().getString(R.string.uicore_confirm), null);
        }
    }
}
