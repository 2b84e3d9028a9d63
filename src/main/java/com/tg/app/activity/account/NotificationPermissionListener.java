/*
 * Relays the outcome of the notification request that PermissionSettingsActivity starts through
 * openNotifyPermission back to that screen: a grant paints its message row as enabled, a denial
 * paints it as closed. The permission list and the all flag are ignored.
 */
package com.tg.app.activity.account;

import com.tg.app.helper.NotifyPermissionHelper;

import java.util.List;

public class NotificationPermissionListener implements NotifyPermissionHelper.NotifyPermissionListener {
    public final PermissionSettingsActivity owner;

    public NotificationPermissionListener(
            PermissionSettingsActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onNotifictaionGranted(List<String> permissions, boolean all) {
        PermissionSettingsActivity.applyItemState(owner, PermissionSettingsActivity.getMessageItem(owner), true);
    }

    @Override
    public void onNotifictaionDenied(List<String> permissions) {
        PermissionSettingsActivity.applyItemState(owner, PermissionSettingsActivity.getMessageItem(owner), false);
    }
}
