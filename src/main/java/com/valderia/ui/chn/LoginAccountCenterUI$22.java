/*
 * Click listener that calls showAccountCenterUI on the LoginAccountCenterUI it was built with, on
 * every click.
 */
package com.valderia.ui.chn;

import android.view.View;

class LoginAccountCenterUI$22 implements View.OnClickListener 
{
	final LoginAccountCenterUI ui;

	LoginAccountCenterUI$22(LoginAccountCenterUI ui) { this.ui = ui; }

	public void onClick(View v)
	{
		ui.showAccountCenterUI();
	}
}
