package com.valderia.ui.oversea;

import android.app.Activity;

import com.valderia.ui.BaseView;

/**
 * The screens' host of a global game: login and account center come from LoginAccountUI.
 */
public class OverseaViewAdapter extends BaseView {
    public LoginAccountUI loginAccountUI;

    public OverseaViewAdapter(Activity activity) {
        super(activity);
        loginAccountUI = new LoginAccountUI(this);
    }

    @Override
    public void showLoginView() {
        loginAccountUI.showLoginView();
    }

    @Override
    public void showAccountCenter() {
        loginAccountUI.showAccountCenter();
    }

    @Override
    public void onDestroyed() {
        super.onDestroyed();
        loginAccountUI.onDestroyed();
    }
}
