/*
 * A raw HashMap that starts with two entries: type mapped to phone, from mapped to forgetpassword.
 */
package com.valderia.ui.chn;

import java.util.HashMap;

class LoginAccountCenterUI$25 extends HashMap {

	final LoginAccountCenterUI ui;

	LoginAccountCenterUI$25( LoginAccountCenterUI ui ) {
		super();
		this.ui = ui;
		this.put( "type", "phone" );
		this.put( "from", "forgetpassword" );
	}
}
