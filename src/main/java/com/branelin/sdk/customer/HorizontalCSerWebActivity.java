/*
 * The customer page, following the sensor between the two landscape directions only.
 */
package com.branelin.sdk.customer;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

/**
 * The customer page held in landscape.
 */
public class HorizontalCSerWebActivity extends CSerWebActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the parent's setup runs already landscape.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        super.onCreate(savedInstanceState);
    }
}
