/*
 * Narrows close-system-dialogs broadcasts to those whose reason extra equals the home-key value,
 * and then calls the single registered listener. The receiver does no registering of its own, so
 * it hears only the broadcasts it is registered for.
 */
package com.tg.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tg.appcommon.android.TGLog;

/**
 * Hears ACTION_CLOSE_SYSTEM_DIALOGS and tells its listener when the reason is the home key.
 */
public class HomeWatcherReceiver extends BroadcastReceiver {
    private static final String TAG = "HomeWatcherReceiver";
    private static final String KEY_REASON = "reason";
    /**
     * Compared with equals on the extra, so a missing reason, which is null, never matches.
     */
    private static final String REASON_HOME_KEY = "homekey";

    public interface HomeKeyHelperListener {
        void onHomeKeyDown();
    }

    /**
     * Only one listener is held; each set replaces it, and null stops the callbacks.
     */
    private HomeKeyHelperListener listener;

    public void setHomeKeyHelperListener(HomeKeyHelperListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent or any other action is ignored, so a broader intent filter does no harm.
        if (intent == null || !Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
            return;
        }
        String reason = intent.getStringExtra(KEY_REASON);
        TGLog.i(TAG, "[onReceive] reason " + reason);
        // When no listener is set, home presses are logged but otherwise dropped.
        if (REASON_HOME_KEY.equals(reason) && listener != null) {
            listener.onHomeKeyDown();
        }
    }
}
