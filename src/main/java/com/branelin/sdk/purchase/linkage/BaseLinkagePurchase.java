package com.branelin.sdk.purchase.linkage;

import android.content.Context;
import android.content.pm.PackageManager;

import com.valderia.core.config.ApplicationContextHolder;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.BranelinSDKModuleInfo;

/**
 * A partner game that sells this game's items ("linkage"). LinkagePurchaseManager builds the
 * subclass by name through its public no-argument constructor.
 */
public abstract class BaseLinkagePurchase {

    public BaseLinkagePurchase() {
    }

    /**
     * Whether the partner app can be opened now.
     */
    public abstract boolean canJumpToTarget();

    /**
     * Subclasses open the partner app, then call this to record the launch.
     */
    public void launchLinkageNative(Context context, String extraJson) {
        BranelinSDKEvents.logSDKInfo("SDK_launchLinkage", new BranelinSDKModuleInfo("sdk", "purchase"));
    }

    /**
     * On Android 11 and later the package must be listed under the manifest's queries to be seen.
     */
    public boolean checkLinkageClientInstalled(String pkg) {
        try {
            ApplicationContextHolder.get().getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
