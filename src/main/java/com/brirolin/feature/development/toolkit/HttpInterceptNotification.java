/*
 * Keeps one ongoing notification in step with the HTTP capture switch. Each call to
 * showNotification reads HttpLoggingInterceptor.enableCache and then either cancels the
 * notification or posts it again under a fixed id. Because the id and the request code are reused,
 * repeated calls replace a single notification rather than stacking new ones. Tapping it starts
 * the captured-request list in a new task.
 */
package com.brirolin.feature.development.toolkit;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.brirolin.core.backend.service.interceptor.HttpLoggingInterceptor;
import com.brirolin.core.trouble.shooting.http.DebuggingHttpListActivity;
import com.tg.appcommon.android.TGLog;

/**
 * While HTTP capture is on (HttpLoggingInterceptor.enableCache), keeps a notification up that
 * opens the captured-request list; removes it once capture is off.
 */
public final class HttpInterceptNotification {

    private static final String TAG = "HttpInterceptNotification";
    static final String CHANNEL_ID = "debug_http_intercept";
    static final int NOTIFICATION_ID = 0x7e11;

    private HttpInterceptNotification() {
    }

    public static void showNotification(Activity activity) {
        if (activity == null) {
            return;
        }
        Context context = activity.getApplicationContext();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        if (!HttpLoggingInterceptor.enableCache) {
            manager.cancel(NOTIFICATION_ID);
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels exist only from Android O; creating one that already exists updates it
            // rather than adding another, so this can run on every call.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "HTTP capture", NotificationManager.IMPORTANCE_LOW));
        }
        Intent intent = new Intent(context, DebuggingHttpListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_IMMUTABLE exists from API 23, and apps targeting API 31 or later must state a
        // mutability flag; FLAG_UPDATE_CURRENT refreshes an existing pending intent with the same
        // request code.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
        PendingIntent pending = PendingIntent.getActivity(context, NOTIFICATION_ID, intent, flags);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle("HTTP capture is on")
                .setContentText("Tap to see the captured requests")
                .setOngoing(true)
                .setContentIntent(pending);
        // Posting can throw SecurityException; it is logged rather than passed to the caller.
        try {
            manager.notify(NOTIFICATION_ID, builder.build());
        } catch (SecurityException e) {
            TGLog.i(TAG, "[showNotification] " + e.getMessage());
        }
    }
}
