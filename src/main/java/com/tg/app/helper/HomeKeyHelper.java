/*
 * Registers a HomeWatcherReceiver on an activity for ACTION_CLOSE_SYSTEM_DIALOGS broadcasts and
 * removes it again; register and unregister must be called on the same activity.
 */
package com.tg.app.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import androidx.annotation.NonNull;

import com.tg.app.HomeWatcherReceiver;

public class HomeKeyHelper {

    private HomeWatcherReceiver homeWatcherReceiver;

    public void registerHomeKeyReceiver(@NonNull Activity activity, HomeWatcherReceiver.HomeKeyHelperListener listener) {
        homeWatcherReceiver = new HomeWatcherReceiver();
        homeWatcherReceiver.setHomeKeyHelperListener(listener);
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        // From Android 13 (TIRAMISU) the receiver is registered with RECEIVER_NOT_EXPORTED;
        // earlier versions use the overload without flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.registerReceiver(homeWatcherReceiver, intentFilter,
                    Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.registerReceiver(homeWatcherReceiver, intentFilter);
        }
    }

    public void unregisterHomeKeyReceiver(@NonNull Activity activity) {
        // The null check makes a second unregister a no-op, and clearing the field lets a later
        // register start fresh.
        if (homeWatcherReceiver != null) {
            activity.unregisterReceiver(homeWatcherReceiver);
            homeWatcherReceiver = null;
        }
    }
}
