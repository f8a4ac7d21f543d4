package com.valderia.core.func.permission.inteface;

import java.util.List;

/**
 * Result of one system permission request.
 */
public interface PermissionCallBack {

    void onGranted();

    /**
     * @param permissions the names of the permissions that were denied
     */
    void onDenied(List<String> permissions);
}
