package com.branelin.sdk.base;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.util.SparseArray;

/**
 * Starts an activity for a result and hands the result to a callback, without the host Activity
 * forwarding onActivityResult: a headless fragment added to the Activity receives it.
 * Call on the main thread.
 */
public class ActivityLauncher {
    private static final String TAG = "BranelinActivityLauncher";

    private final LauncherFragment fragment;

    private ActivityLauncher(LauncherFragment fragment) {
        this.fragment = fragment;
    }

    public static ActivityLauncher init(Activity activity) {
        FragmentManager manager = activity.getFragmentManager();
        LauncherFragment fragment = (LauncherFragment) manager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new LauncherFragment();
            manager.beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss();
        }
        return new ActivityLauncher(fragment);
    }

    public void startActivityForResult(Intent intent, Callback callback) {
        fragment.start(intent, callback);
    }

    public interface Callback {
        void onActivityResult(int resultCode, Intent data);
    }

    /**
     * Public with a no-argument constructor, as the framework requires of a fragment it may
     * re-create; a re-created one has no pending callbacks.
     */
    public static class LauncherFragment extends Fragment {
        private final SparseArray<Callback> callbacks = new SparseArray<>();
        private int nextRequestCode = 1;

        void start(Intent intent, Callback callback) {
            int requestCode = nextRequestCode++;
            callbacks.put(requestCode, callback);
            startActivityForResult(intent, requestCode);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            Callback callback = callbacks.get(requestCode);
            callbacks.remove(requestCode);
            if (callback != null) {
                callback.onActivityResult(resultCode, data);
            }
        }
    }
}
