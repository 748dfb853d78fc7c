package com.zalsatix.base;

import java.util.List;

/**
 * Result of BaseMVPActivity.requestRuntimePermission.
 */
public interface PermissionListener {

    /** Every requested permission is granted. */
    void onGranted();

    /** Some were refused; the list holds those. */
    void onDenied(List<String> deniedPermission);
}
