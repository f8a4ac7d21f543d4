package com.branelin.sdk.base;

import android.app.Activity;
import android.os.Bundle;

/**
 * An SDK screen laid over the game (its manifest theme dims what is behind). Subclasses name
 * their layout; it is set before their own onCreate code runs.
 */
public abstract class BaseMaskActivity extends Activity {

    public abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
    }
}
