/*
 * A raw HashMap that starts with two entries: type mapped to phone, from mapped to resetpassword.
 */
package com.valderia.ui.chn;

import java.util.HashMap;

class LoginAccountCenterUI$23 extends HashMap {

	final LoginAccountCenterUI ui;

	LoginAccountCenterUI$23( LoginAccountCenterUI ui ) {
		super();
		this.ui = ui;
		this.put( "type", "phone" );
		this.put( "from", "resetpassword" );
	}
}
