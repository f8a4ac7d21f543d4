/*
 * A raw HashMap that starts with one entry under the key from.
 */
package com.valderia.ui.chn;

import java.util.HashMap;

class LoginAccountCenterUI$32 extends HashMap {

	final LoginAccountCenterUI ui;

	LoginAccountCenterUI$32(LoginAccountCenterUI ui) {
		super();
		this.ui = ui;
		this.put("from", "taptap");
	}
}
