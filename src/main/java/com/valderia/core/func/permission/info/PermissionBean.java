/*
 * Holds the permission configuration as a plain mutable bean: a force flag, an SDK-window-first
 * flag and the array of purpose beans. Each is read and written through its getter and setter, and
 * toString prints all three.
 */
package com.valderia.core.func.permission.info;

import com.valderia.core.func.permission.PermissionPurposeBean;

import java.util.Arrays;

/**
 * Description: used to get the config of permission
 */

public class PermissionBean {

    private boolean force;
    private boolean sdkWindowFirst;
    /**
     * Kept exactly as set; toString prints it element by element through Arrays.toString, or
     * prints null when it was never set.
     */
    private PermissionPurposeBean[] purposeBeans;

    public PermissionPurposeBean[] getPurposeBeans() {
        return purposeBeans;
    }

    public boolean isForce() {
        return force;
    }

    public boolean isSdkWindowFirst() {
        return sdkWindowFirst;
    }

    public void setForce(boolean force) {
        this.force = force;
    }

    public void setPurposeBeans(PermissionPurposeBean[] purposeBeans) {
        this.purposeBeans = purposeBeans;
    }

    public void setSdkWindowFirst(boolean sdkWindowFirst) {
        this.sdkWindowFirst = sdkWindowFirst;
    }

    @Override
    public String toString() {
        return "PermissionBean{" +
                "isForce=" + force +
                ", isSdkWindowFirst=" + sdkWindowFirst +
                ", purposeBeans=" + Arrays.toString(purposeBeans) +
                '}';
    }
}
