// Stand-in for Google User Messaging Platform (UMP): the consent state the privacy options form depends on.
package com.google.android.ump;

public interface ConsentInformation {

    enum PrivacyOptionsRequirementStatus {
        UNKNOWN,
        NOT_REQUIRED,
        REQUIRED
    }

    PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus();
}
