/*
 * A raw HashMap that starts with one entry under the key type.
 */
package com.valderia.ui.chn;

import java.util.HashMap;

class LoginAccountCenterUI$35 extends HashMap {

	final LoginAccountCenterUI ui;

	LoginAccountCenterUI$35(LoginAccountCenterUI ui) {
		super();
		this.ui = ui;
		this.put("type", "TAP_TAP");
	}
}
