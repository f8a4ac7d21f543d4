// Stand-in for Google User Messaging Platform (UMP): the consent form's dismissal callback.
package com.google.android.ump;

public interface ConsentForm {

    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
