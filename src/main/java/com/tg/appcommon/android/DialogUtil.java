/*
 * Builds each dialog through one shared fill step, which sets only the parts that are given and
 * then shows the dialog, so every public opener returns a dialog that is already visible. The lock
 * bell variant uses a caller's layout and cannot be cancelled. The settings jumps share start,
 * which adds the new-task flag when the context is not an activity and logs when the phone has no
 * such screen.
 */
package com.tg.appcommon.android;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

/**
 * Ready-made dialogs: a confirm/cancel question, the lock bell notices, and the jumps to the
 * system's location and Wi-Fi settings. A button given as 0 (or null text) is left out.
 */
public class DialogUtil {

    private static final String TAG = "DialogUtil";

    /**
     * Resource ids are resolved on the activity, so activity must not be null; an id of 0 becomes
     * null, which fill treats as absent.
     */
    public static TGAlertDialog openDlalog(Activity activity, int titleRes, int messageRes, int positiveRes, int negativeRes,
                                           View.OnClickListener onPositive, View.OnClickListener onNegative) {
        return openDlalog(activity,
                titleRes == 0 ? null : activity.getString(titleRes),
                messageRes == 0 ? null : activity.getString(messageRes),
                positiveRes == 0 ? null : activity.getString(positiveRes),
                negativeRes == 0 ? null : activity.getString(negativeRes),
                onPositive, onNegative, 0);
    }

    /** positiveColor: text colour of the positive button, 0 for the layout's. */
    public static TGAlertDialog openDlalog(Activity activity, String title, String message, String positive, String negative,
                                           View.OnClickListener onPositive, View.OnClickListener onNegative, int positiveColor) {
        // builder() returns the dialog it set up, which is what fill receives.
        TGAlertDialog dialog = new TGAlertDialog(activity).builder();
        return fill(dialog, title, message, positive, negative, onPositive, onNegative, positiveColor);
    }

    /** A lock bell notice in the given layout: a message and up to two buttons. */
    public static TGAlertDialog openLockBellDialog(Activity activity, int layoutId, int messageRes, int positiveRes, int negativeRes,
                                                   View.OnClickListener onPositive, View.OnClickListener onNegative) {
        // builder(layoutId) takes the caller's layout; fill still writes into it with the same
        // setters, so the layout needs the views those setters use.
        TGAlertDialog dialog = new TGAlertDialog(activity).builder(layoutId);
        // Back and touches outside do not close it, so the user has to answer with a button.
        dialog.setCancelable(false);
        return fill(dialog, null,
                messageRes == 0 ? null : activity.getString(messageRes),
                positiveRes == 0 ? null : activity.getString(positiveRes),
                negativeRes == 0 ? null : activity.getString(negativeRes),
                onPositive, onNegative, 0);
    }

    /**
     * Null parts are skipped rather than set to empty, so a dialog without a negative text shows
     * no negative button.
     */
    private static TGAlertDialog fill(TGAlertDialog dialog, String title, String message, String positive, String negative,
                                      View.OnClickListener onPositive, View.OnClickListener onNegative, int positiveColor) {
        if (title != null) {
            dialog.setTitle(title);
        }
        if (message != null) {
            dialog.setMessage(message);
        }
        if (positive != null) {
            dialog.setPositiveButton(positive, onPositive);
            // The colour is applied after setPositiveButton, looking the button up as btn_pos; it
            // is silently skipped when the dialog has no view or the layout has no such id.
            if (positiveColor != 0 && dialog.getView() != null) {
                TextView pos = dialog.getView().findViewById(com.module.appcommon.R.id.btn_pos);
                if (pos != null) {
                    pos.setTextColor(positiveColor);
                }
            }
        }
        if (negative != null) {
            dialog.setNegativeButton(negative, onNegative);
        }
        // Shown here, so callers can hold the returned dialog only to dismiss it.
        dialog.show();
        return dialog;
    }

    /** Opens the system's location settings, to switch location (needed for Wi-Fi scans) on. */
    public static void openGpsService(Context context) {
        start(context, new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    /** Opens the system's Wi-Fi settings. */
    public static void openWifi(Context context) {
        start(context, new Intent(Settings.ACTION_WIFI_SETTINGS));
    }

    private static void start(Context context, Intent intent) {
        if (context == null) {
            return;
        }
        // Starting an activity from a non-activity context without FLAG_ACTIVITY_NEW_TASK throws,
        // so only those contexts get the flag.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            TGLog.i(TAG, "no settings screen: " + e);
        }
    }
}
