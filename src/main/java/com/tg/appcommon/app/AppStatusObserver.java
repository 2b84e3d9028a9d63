/*
 * Singleton state machine that records whether the app is in the foreground or background.
 * AppLifecycleCallbacks feeds it the started-activity count together with resume and stop events.
 * It remembers the hashCode of the last resumed activity, so only that activity's stop marks the
 * app as background. A resume of that same activity, or any resume after background, marks it as
 * foreground. Listeners are held weakly and are told each transition with the new status. When a
 * stop leaves no started activity, a second notification with status 3 follows after a delay
 * unless a resume cancels it first.
 */
package com.tg.appcommon.app;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import com.welveto.custom.app.AppStatusChangeListener;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

/**
 * app前后台状态监听
 */

public class AppStatusObserver {

    private final String TAG = AppStatusObserver.class.getSimpleName();

    public static final int EVENT_ON_ACTIVITY_RESUMED = 0;
    public static final int EVENT_ON_ACTIVITY_STOPPED = 1;

    private static final int APP_STATUS_UNINITIALIZED = 0;   // 未初始化
    private static final int APP_STATUS_IN_BACKGROUND = 1;   // 后台
    private static final int APP_STATUS_IN_FOREGROUND = 2;   // 前台

    // 延时通知的消息，其 what 值同时作为状态通知给监听者
    private static final int MSG_BACKGROUND_DELAYED = 3;

    private static AppStatusObserver instance;

    private int appStatus = APP_STATUS_UNINITIALIZED;

    /**
     * A value of 0 means no activity has been resumed yet, and several checks treat it that way.
     */
    private int lastActivityHashCode;

    // 默认30秒
    private long backgroundDelayMillis = 30 * 1000;

    /**
     * The no-argument Handler binds to the looper of the thread that first calls getInstance. The
     * delayed notice reaches listeners with a null activity, a count of 0 and status 3.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_BACKGROUND_DELAYED) {
                notifyStatusChange(null, 0, msg.what);
            }
        }
    };

    private Set<WeakReference> listeners = new HashSet<>();

    private AppStatusObserver() {
    }

    public static synchronized AppStatusObserver getInstance() {
        if (instance == null) {
            instance = new AppStatusObserver();
        }
        return instance;
    }

    private void notifyStatusChange(Activity activity, int activityNumber, int appStatus) {
        // Cleared or collected references are skipped rather than removed from the set.
        for (WeakReference reference : listeners) {
            AppStatusChangeListener listener = (AppStatusChangeListener) reference.get();
            if (listener != null) {
                listener.onStatusChange(activity, activityNumber, appStatus);
            }
        }
        onStatusChanged(appStatus);
    }

    private void onStatusChanged(int appStatus) {
    }

    /**
     * Only reads state and never changes it. It returns true when exactly one activity is started,
     * the status is not foreground, and the activity is the last resumed one, none has been
     * recorded yet, or the app is in background. For example, on first launch the status is 0 and
     * the stored hash is 0, so the result is true.
     */
    public boolean isAppSwitchToForeground(@NonNull Activity activity, int activityNumber) {
        boolean foreground = false;
        if (activityNumber == 1) {
            if (appStatus != APP_STATUS_IN_FOREGROUND) {
                if (activity.hashCode() == lastActivityHashCode || lastActivityHashCode == 0 || appStatus == APP_STATUS_IN_BACKGROUND) {
                    foreground = true;
                }
            }
        }

        return foreground;
    }

    public void onActivityLifecycleEvent(@NonNull Activity activity, int activityNumber, int event) {
        synchronized (AppStatusObserver.class) {
            switch (event) {
                case EVENT_ON_ACTIVITY_RESUMED:
                    // Passing null removes every pending message, including a delayed background
                    // notice still waiting in the queue.
                    handler.removeCallbacksAndMessages(null);   // 取消尚未发送的延时通知
                    // The first branch covers an uninitialized or background app resuming the same
                    // or first activity; the second covers a background app resuming a different
                    // one. An uninitialized app resuming a different activity notifies nothing.
                    if (appStatus != APP_STATUS_IN_FOREGROUND
                            && (activity.hashCode() == lastActivityHashCode || lastActivityHashCode == 0)) {
                        // Listeners are notified before appStatus changes, so isAppInBackground
                        // called inside a callback still reports the old state.
                        notifyStatusChange(activity, activityNumber, APP_STATUS_IN_FOREGROUND);
                        appStatus = APP_STATUS_IN_FOREGROUND;
                    } else if (appStatus != APP_STATUS_IN_FOREGROUND && appStatus == APP_STATUS_IN_BACKGROUND) {
                        notifyStatusChange(activity, activityNumber, APP_STATUS_IN_FOREGROUND);
                        appStatus = APP_STATUS_IN_FOREGROUND;
                    }
                    lastActivityHashCode = activity.hashCode();
                    break;
                case EVENT_ON_ACTIVITY_STOPPED:
                    // 当前 Activity 停止时通知进入后台；所有 Activity 都已停止时，延时再发送一次通知
                    if (activity.hashCode() == lastActivityHashCode) {
                        notifyStatusChange(activity, activityNumber, APP_STATUS_IN_BACKGROUND);
                        appStatus = APP_STATUS_IN_BACKGROUND;

                        if (activityNumber == 0) {
                            // Scheduled only when no activity is left started; 30 seconds by
                            // default.
                            handler.sendEmptyMessageDelayed(MSG_BACKGROUND_DELAYED, backgroundDelayMillis);
                        }
                    }
                    break;
            }

        }
    }

    public void registerListener(AppStatusChangeListener listener) {
        for (WeakReference reference : listeners) {
            AppStatusChangeListener listenerTmp = (AppStatusChangeListener) reference.get();
            if (listenerTmp == listener) {
                return;
            }
        }
        WeakReference<AppStatusChangeListener> reference = new WeakReference<>(listener);
        listeners.add(reference);
    }

    public void unregisterListener(AppStatusChangeListener listener) {
        for (WeakReference reference : listeners) {
            AppStatusChangeListener listenerTmp = (AppStatusChangeListener) reference.get();
            if (listenerTmp == listener) {
                // Clears the reference instead of removing the entry, which notifyStatusChange
                // then skips.
                reference.clear();
                break;
            }
        }
    }

    public boolean isAppInBackground() {
        return appStatus == APP_STATUS_IN_BACKGROUND;
    }

    /**
     * Reacts only to status 1, so the delayed status-3 notice does not trigger it. clear() is
     * permanent, and after it onChangeToBackground is never called again.
     */
    public static class AppStatusListener implements AppStatusChangeListener {
        private boolean cleared = false;

        @Override
        public final void onStatusChange(Activity activity, int activityNumber, int newStatus) {
            if (!cleared && newStatus == APP_STATUS_IN_BACKGROUND) {
                onChangeToBackground();
            }
        }

        public void clear() {
            cleared = true;
        }

        public void onChangeToBackground() {
        }
    }
}
