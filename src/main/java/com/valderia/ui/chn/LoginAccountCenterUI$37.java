/*
 * Click listener that calls showLoginPhoneAuthUI on the LoginAccountCenterUI it was built with.
 */
package com.valderia.ui.chn;

import android.view.View;

class LoginAccountCenterUI$37 implements View.OnClickListener 
{
	final LoginAccountCenterUI ui;

	LoginAccountCenterUI$37(LoginAccountCenterUI ui) 
	{
		this.ui = ui;
	}

	public void onClick(View v)
	{
		ui.showLoginPhoneAuthUI();
	}
}
