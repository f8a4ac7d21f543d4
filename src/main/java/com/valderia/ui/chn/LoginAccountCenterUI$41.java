/*
 * A raw HashMap that starts with two entries: type mapped to phone, from mapped to code.
 */
package com.valderia.ui.chn;

import java.util.HashMap;

class LoginAccountCenterUI$41 extends HashMap {

	final LoginAccountCenterUI ui;

	LoginAccountCenterUI$41(LoginAccountCenterUI ui) {
		super();
		this.ui = ui;
		this.put("type", "phone");
		this.put("from", "code");
	}
}
