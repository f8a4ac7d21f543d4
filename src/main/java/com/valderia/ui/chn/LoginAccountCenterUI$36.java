/*
 * A raw HashMap that starts with one entry, type mapped to MOBILE.
 */
package com.valderia.ui.chn;

import java.util.HashMap;

class LoginAccountCenterUI$36 extends HashMap {

	final LoginAccountCenterUI ui;

	LoginAccountCenterUI$36(LoginAccountCenterUI ui) {
		super();
		this.ui = ui;
		this.put("type", "MOBILE");
	}
}
