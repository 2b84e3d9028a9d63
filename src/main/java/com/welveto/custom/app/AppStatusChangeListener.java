package com.welveto.custom.app;

import android.app.Activity;

/**
 * Told by AppStatusObserver when the app goes to the foreground or background.
 * newStatus: 1 background, 2 foreground, 3 background for a while.
 */
public interface AppStatusChangeListener {
    void onStatusChange(Activity activity, int activityNumber, int newStatus);
}
