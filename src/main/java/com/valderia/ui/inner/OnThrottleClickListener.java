package com.valderia.ui.inner;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that ignores a click coming within half a second of the last one it took, so a
 * double tap opens a page or sends a request once.
 */
public abstract class OnThrottleClickListener implements View.OnClickListener {
    private static final long THROTTLE_MILLIS = 500;
    private long lastClickTime;

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime == 0 || now - lastClickTime >= THROTTLE_MILLIS) {
            lastClickTime = now;
            onThrottleClick(v);
        }
    }

    protected abstract void onThrottleClick(View v);
}
