/*
 * Tracks the app's activities through Application lifecycle callbacks. Each created activity is
 * kept weakly in a static map keyed by its hashCode and removed on destroy. A count of
 * started-but-not-stopped activities is passed to AppStatusObserver on every start, resume and
 * stop to decide foreground and background. The resumed activity becomes current, and the previous
 * current one is kept as last. Start listeners are told on each start whether that start brought
 * the app forward, and a single destroy listener receives each destroy. The map, count and
 * current/last references are static and shared by all instances, while the listeners belong to
 * one instance.
 */
package com.tg.appcommon.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.brirolin.base.toolkit.AppUtil;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.router.TGBusiness;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 生命周期管理
 */
public class AppLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    private static final String TAG = AppLifecycleCallbacks.class.getSimpleName();

    // Activity 总数
    private static int activityNumber = 0;

    @SuppressLint("UseSparseArrays")
    private static ConcurrentHashMap<Integer, WeakReference<Activity>> activities = new ConcurrentHashMap();

    @Nullable
    private static WeakReference<Activity> currentActivityRef;

    /**
     * Set on each resume to the previous current reference, so it can name the same activity when
     * that activity is resumed twice in a row.
     */
    private static WeakReference<Activity> lastActivityRef;


    private ActivityDestroyListener destroyListener;

    // Activity 生命周期监听
    private AppStatusObserver appStatusObserver = AppStatusObserver.getInstance();


    public interface ActivityDestroyListener {
        void onActivityDestroy(Activity activity);
    }

    public interface ActivityStartListener {
        void onActivityStart(Activity activity, boolean isToForeground);
    }

    // Activity 开始监听
    private Set<WeakReference> startListeners = new HashSet<>();

    /**
     * Matches the simple class name case-insensitively and acts only on the first match in map
     * iteration order. It stops even when that activity is already finishing.
     */
    public void finishActivity(String className) {
        for (int hashCode : activities.keySet()) {
            if (activities.get(hashCode) == null || activities.get(hashCode).get() == null) {
                continue;
            }
            Activity activity = activities.get(hashCode).get();
            String actName = activity.getClass().getSimpleName();
            if (actName.equalsIgnoreCase(className)) {
                if (!AppUtil.isActivityFinishingOrDestroyed(activity))
                    activity.finish();
                break;
            }
        }
    }

    public static int getActivityNumber() {
        return activityNumber;
    }

    /**
     * 结束所有活动，关闭所有Activity
     */
    public void finishAllActivity() {
        for (int hashCode : activities.keySet()) {
            if (activities.get(hashCode) == null || activities.get(hashCode).get() == null) {
                continue;
            }
            Activity activity = activities.get(hashCode).get();
            if (!AppUtil.isActivityFinishingOrDestroyed(activity))
                activity.finish();
        }

        // Clearing empties the map at once, so the later onActivityDestroyed removals for these
        // activities find nothing to remove.
        activities.clear();
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public Activity getActivity(String className) {
        try {
            for (int hashCode : activities.keySet()) {
                if (activities.get(hashCode) == null || activities.get(hashCode).get() == null) {
                    continue;
                }
                Activity activity = activities.get(hashCode).get();
                String actName = activity.getClass().getSimpleName();
                if (actName.equalsIgnoreCase(className)) {
                    return activity;
                }
            }
        } catch (Throwable e) {}
        return null;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        TGLog.i(TAG, "onActivityCreated:" + activity);
        WeakReference<Activity> reference = new WeakReference<>(activity);
        activities.put(activity.hashCode(), reference);

    }

    @Override
    public void onActivityStarted(Activity activity) {
        TGLog.i(TAG, "onActivityStarted:" + activity);

        // The count is raised before the observer is asked, so the first visible activity reaches
        // it as 1, which isAppSwitchToForeground requires.
        activityNumber++;

        TGLog.d(TAG, "activityNumber = " + activityNumber);
        final boolean isToForeground = appStatusObserver.isAppSwitchToForeground(activity, activityNumber );
        TGLog.d(TAG, "onActivityStarted activity className = " + activity.getClass().getSimpleName() + "isAppSwitchToForeground =" + isToForeground);

        for (WeakReference reference : startListeners) {
            AppLifecycleCallbacks.ActivityStartListener listener = (ActivityStartListener) reference.get();
            if (listener != null) {
                listener.onActivityStart(activity, isToForeground);
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        TGLog.i(TAG, "onActivityResumed:" + activity);
        // The order matters: current is copied into last before being replaced, or the previous
        // activity would be lost.
        lastActivityRef = currentActivityRef;
        currentActivityRef = new WeakReference<>(activity);
        TGBusiness.getAppModule().foreground(activity);
        appStatusObserver.onActivityLifecycleEvent(activity, activityNumber, AppStatusObserver.EVENT_ON_ACTIVITY_RESUMED);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        TGLog.i(TAG, "onActivityPaused:" + activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        TGLog.i(TAG, "onActivityStopped:" + activity);
        // For example, A starts B: B's start makes 2, then A's stop makes 1, so the count reaches
        // 0 only when nothing is visible.
        activityNumber--;
        TGLog.d(TAG, "activityNumber = " + activityNumber);
        if (activityNumber == 0){
            TGLog.d(TAG, "app回到后台");
        }
        TGLog.d("onActivityStopped activity className = " + activity.getClass().getSimpleName());
        appStatusObserver.onActivityLifecycleEvent(activity, activityNumber, AppStatusObserver.EVENT_ON_ACTIVITY_STOPPED);
    }


    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    /**
     * 在前台的话，返回当前前台Activity;
     * <p>
     * 在后台的话，返回最后一个未finish的Activity.
     *
     * 有的界面finish，但是不一定马上destroy.
     * 所以返回无finish的activity。
     *
     * @return 返回一个未finish 的 Activity。并不一定未destroy！！！
     */
    public Activity getNoFinishActivity() {
        // The current activity wins when it is not finishing. Otherwise the map scan keeps the
        // last non-finishing activity in iteration order. If every activity is finishing, the
        // current one is still returned even though it is finishing, and null is returned only
        // when no current activity is set.
        Activity activity = null;
        if (currentActivityRef != null && currentActivityRef.get() != null) {
            activity = currentActivityRef.get();

            if (!AppUtil.isActivityFinishingOrDestroyed(activity))
            {
                return activity;
            }

        }

        for (int hashCode : activities.keySet()) {
            if (activities.get(hashCode) == null || activities.get(hashCode).get() == null) {
                continue;
            }

            Activity lastActivity = activities.get(hashCode).get();
            if (!AppUtil.isActivityFinishingOrDestroyed(lastActivity)){
                activity = lastActivity;
            }
        }

        return activity;
    }

    public void printActivity() {
        for (int hashCode : activities.keySet()) {
            if (activities.get(hashCode) == null || activities.get(hashCode).get() == null) {
                continue;
            }
            TGLog.i("MessagePush_", "className = " + activities.get(hashCode).get().getClass().getSimpleName());
        }

        if (currentActivityRef != null && currentActivityRef.get() != null) {
            TGLog.i("MessagePush_", "CurrentActivity className = " + currentActivityRef.get().getClass().getSimpleName());
        }
    }

    @Nullable
    public Activity getCurrentActivity() {
        return currentActivityRef == null ? null : currentActivityRef.get();
    }

    public void setActivityDestroyListener(ActivityDestroyListener activityDestroyListener) {
        this.destroyListener = activityDestroyListener;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        TGLog.i(TAG, "onActivityDestroyed:" + activity);
        // Removal is by hashCode only, so it also drops any entry another activity wrote under the
        // same key.
        activities.remove((Integer) (activity.hashCode()));
        if (destroyListener != null) {
            destroyListener.onActivityDestroy(activity);
        }
    }


    /**
     * 添加 start 监听
     *
     * @param listener
     */
    public void setActivityStartListener(ActivityStartListener listener) {
        // Listeners are deduplicated by identity against live referents, so the same listener is
        // added only once.
        for (WeakReference reference : startListeners) {
            AppLifecycleCallbacks.ActivityStartListener listenerTmp = (ActivityStartListener) reference.get();
            if (listenerTmp == listener) {
                return;
            }
        }
        WeakReference<ActivityStartListener> reference = new WeakReference<>(listener);
        startListeners.add(reference);
    }

    /**
     * Returns the live shared map itself, so callers see and can change its entries.
     */
    public ConcurrentHashMap<Integer, WeakReference<Activity>> activities() {
        return activities;
    }

    public Activity getLastActivity() {
        return lastActivityRef == null ? null : lastActivityRef.get();
    }
}
