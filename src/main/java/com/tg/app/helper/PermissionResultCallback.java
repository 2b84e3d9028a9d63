/*
 * Permission result callback for the com.hjq.permissions library. Grants are forwarded with their
 * list and all-granted flag to PermissionGrantHandler.handleGranted.
 */
package com.tg.app.helper;

import com.hjq.permissions.OnPermissionCallback;

import java.util.List;

public final class PermissionResultCallback implements OnPermissionCallback {

    @Override // com.hjq.permissions.OnPermissionCallback
    public final void onGranted(List<String> permissions, boolean all) {
        PermissionGrantHandler.handleGranted(permissions, all);
    }

    @Override // com.hjq.permissions.OnPermissionCallback
    public void onDenied(List<String> permissions, boolean never) {
        // Falls through to the interface's default handling, so denial gets no app-specific
        // action.
        OnPermissionCallback.super.onDenied(permissions, never);
    }
}
