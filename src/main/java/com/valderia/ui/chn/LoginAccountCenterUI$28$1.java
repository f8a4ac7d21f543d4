/*
 * Click listener that reaches the screen through its enclosing callback's ui field and calls
 * showAccountCenterUI.
 */
package com.valderia.ui.chn;

import android.view.View;

class LoginAccountCenterUI$28$1 implements View.OnClickListener {
	final LoginAccountCenterUI$28 outer;

	LoginAccountCenterUI$28$1(LoginAccountCenterUI$28 outer) {
		this.outer = outer;
	}

	public void onClick(View v) {
		this.outer.ui.showAccountCenterUI();
	}
}
