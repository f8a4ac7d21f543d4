// Stand-in for Aliyun number auth: the delegate of a custom view on the authorization page.
package com.mobile.auth.gatewayauth.ui;

import android.view.View;

public abstract class AbstractPnsViewDelegate {
    private View rootView;

    public abstract void onViewCreated(View view);

    /** The stand-in's page hands the custom layout here before onViewCreated. */
    public void setRootView(View rootView) {
        this.rootView = rootView;
    }

    /** A view of the custom layout; null before the page showed it. */
    public View findViewById(int id) {
        return rootView == null ? null : rootView.findViewById(id);
    }
}
