/*
 * Adds an ad-report button through activity lifecycle callbacks. init registers one listener on
 * the Application, and onActivityResumed filters activities by class-name prefix. addReportButton
 * then adds a tagged TextView to that activity's decor view. The tag lets a repeated resume find
 * the existing button instead of adding another. The single instance's started flag makes the
 * registration happen once per process.
 */
package com.valderia.ads.report;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valderia.ads.common.LManager;
import com.valderia.core.R;
import com.valderia.core.func.analysis.JMData;
import com.valderia.core.utils.ui.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Ad content reporting: puts a "Report" button on every ad screen of the mediation SDK
 * (activities under com.anythink.); a tap logs the ad_content_report event with the mediation
 * and the screen, and thanks the user.
 */
public class AdContentReportService {

    private static final String AD_ACTIVITY_PREFIX = "com.anythink.";
    private static final String REPORT_BUTTON_TAG = "ad_content_report";

    /**
     * Read and set only inside the synchronized init. It is set before registering, so any later
     * call returns at once.
     */
    private boolean started;

    private AdContentReportService() {
    }

    /**
     * Holder idiom: the instance is made on the first getInstance call, when the class loader
     * initialises Holder.
     */
    private static class Holder {
        private static final AdContentReportService instance = new AdContentReportService();
    }

    public static AdContentReportService getInstance() {
        return Holder.instance;
    }

    /**
     * Watches the app's activities; a second call does nothing.
     */
    public synchronized void init(Application application) {
        if (started) {
            return;
        }
        started = true;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Matching is by name prefix, so a class such as com.anythink.foo.AdActivity gets
                // the button while the app's own screens do not.
                if (activity.getClass().getName().startsWith(AD_ACTIVITY_PREFIX)) {
                    addReportButton(activity);
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    private void addReportButton(final Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // A resume after a pause keeps the same decor view, so this tag check stops a second
        // button appearing on the same screen.
        if (decor.findViewWithTag(REPORT_BUTTON_TAG) != null) {
            return;
        }
        final TextView button = new TextView(activity);
        button.setTag(REPORT_BUTTON_TAG);
        button.setText(R.string.ads_content_report);
        // The lambda holds the activity, so the report names the screen the button was added to.
        button.setOnClickListener(v -> {
            Map<String, Object> params = new HashMap<>();
            params.put("mediationType", LManager.mediationType);
            params.put("ad_activity", activity.getClass().getName());
            JMData.onEvent("ad_content_report", params);
            LManager.ilog("AdContentReportService reported:" + params);
            ToastUtil.center(activity.getString(R.string.ads_content_report_done), activity);
            // Disabling the button after the first tap allows one report per button; a re-created
            // activity gets a new button and can report again.
            button.setEnabled(false);
        });
        // The decor view is a FrameLayout, so FrameLayout params with gravity place the button at
        // the bottom start corner, over the ad.
        decor.addView(button, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START));
    }
}
