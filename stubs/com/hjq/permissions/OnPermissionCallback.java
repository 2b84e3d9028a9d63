// Stand-in for com.hjq.permissions.OnPermissionCallback (XXPermissions, not served).
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {

    /** Some or all permissions were granted; all tells whether every asked one was. */
    void onGranted(List<String> permissions, boolean all);

    /** Some permissions were denied; never tells whether Android will no longer ask for them. */
    default void onDenied(List<String> permissions, boolean never) {
    }
}
