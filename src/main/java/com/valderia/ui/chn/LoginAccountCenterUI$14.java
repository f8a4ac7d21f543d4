/*
 * A raw HashMap that starts with one entry, type mapped to login.
 */
package com.valderia.ui.chn;

import java.util.HashMap;

class LoginAccountCenterUI$14 extends HashMap {

	final LoginAccountCenterUI ui;

	LoginAccountCenterUI$14(LoginAccountCenterUI ui) {
		super();
		this.ui = ui;
		this.put("type", "login");
	}
}
