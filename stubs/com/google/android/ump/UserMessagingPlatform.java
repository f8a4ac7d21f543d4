// Stand-in for Google User Messaging Platform (UMP): privacy options are required for users in the EEA, the UK and Switzerland (told here by the device's region); showing the form plays the user closing it.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class UserMessagingPlatform {

    private static final Set<String> CONSENT_REGIONS = new HashSet<>(Arrays.asList(
            "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IS", "IE",
            "IT", "LV", "LI", "LT", "LU", "MT", "NL", "NO", "PL", "PT", "RO", "SK", "SI", "ES", "SE",
            "GB", "CH"));

    public static ConsentInformation getConsentInformation(Context context) {
        return () -> CONSENT_REGIONS.contains(Locale.getDefault().getCountry())
                ? ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED
                : ConsentInformation.PrivacyOptionsRequirementStatus.NOT_REQUIRED;
    }

    public static void showPrivacyOptionsForm(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        final FormError error = getConsentInformation(activity).getPrivacyOptionsRequirementStatus()
                == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED
                ? null : new FormError(3, "Privacy options form is not required.");
        new Handler(Looper.getMainLooper()).post(() -> listener.onConsentFormDismissed(error));
    }
}
