/*
 * A raw HashMap that starts with two entries: type mapped to phone, from mapped to bind_phone.
 */
package com.valderia.ui.chn;

import java.util.HashMap;

class LoginAccountCenterUI$26 extends HashMap {

	final LoginAccountCenterUI ui;

	LoginAccountCenterUI$26( LoginAccountCenterUI ui ) {
		super();
		this.ui = ui;
		this.put( "type", "phone" );
		this.put( "from", "bind_phone" );
	}
}
