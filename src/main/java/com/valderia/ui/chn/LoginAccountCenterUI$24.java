/*
 * A raw HashMap that starts with two entries: type mapped to phone, from mapped to register.
 */
package com.valderia.ui.chn;

import java.util.HashMap;

class LoginAccountCenterUI$24 extends HashMap {

	final LoginAccountCenterUI ui;

	LoginAccountCenterUI$24( LoginAccountCenterUI ui ) {
		super();
		this.ui = ui;
		this.put( "type", "phone" );
		this.put( "from", "register" );
	}
}
