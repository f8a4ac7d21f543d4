// Stand-in for Aliyun number auth: the delegate of a custom view on the authorization page.
package com.mobile.auth.gatewayauth.ui;

import android.view.View;

public abstract class AbstractPnsViewDelegate {
    public abstract void onViewCreated(View view);

    /** The stand-in shows no authorization page, so there is no view to look in. */
    public View findViewById(int id) {
        return null;
    }
}
