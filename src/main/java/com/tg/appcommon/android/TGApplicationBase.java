/*
 * Holds process-wide state behind one eagerly created instance: the Application, a weak pointer to
 * the most recently created activity, a concurrent map of shared objects and the login-status
 * listener. init stores the Application and registers both the shared AppLifecycleCallbacks and
 * this instance's own create tracker. The static context getters fall back to
 * GlobalApplicationContext while init has not run. Most activity queries are passed straight to
 * AppLifecycleCallbacks, which does the actual bookkeeping.
 */
package com.tg.appcommon.android;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brirolin.base.toolkit.GlobalApplicationContext;
import com.tg.appcommon.app.AppLifecycleCallbacks;
import com.tg.appcommon.app.AppStatusObserver;
import com.tg.ad.core.common.network.auth.UnauthorizedDispatcher;
import com.welveto.custom.app.AppLoginStatusChangeListener;

import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app-wide state shared by all modules: the Application, the activity tracking of
 * AppLifecycleCallbacks, a map of global objects passed between screens, and the login status
 * listener. init registers the lifecycle callbacks once; until then the Application is taken from
 * GlobalApplicationContext.
 */
public class TGApplicationBase {

    private static final String TAG = "TGApplicationBase";
    /** Key of the time the app last went to the background, read by the hot-start ad. */
    public static final String KEY_BACKGROUND_AD = "app_status_background_ad";

    /**
     * Built at class load, so its constructor hooks into UnauthorizedDispatcher before any caller
     * asks for the instance.
     */
    private static final TGApplicationBase INSTANCE = new TGApplicationBase();
    private static final AppLifecycleCallbacks APP_LIFECYCLE_CALLBACKS = new AppLifecycleCallbacks();

    /**
     * Volatile because init writes it under the class lock while the getters read it without
     * locking.
     */
    private static volatile Application sApplication;

    private final ConcurrentHashMap<Object, Object> globalObjects = new ConcurrentHashMap<>();
    private volatile AppLoginStatusChangeListener appLoginStatusChangeListener;
    /**
     * Held weakly so this field never keeps an activity alive by itself.
     */
    private volatile WeakReference<Activity> currentCreateActivityRef;

    private final Application.ActivityLifecycleCallbacks createTracker = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
            // Overwritten on every creation, so the newest activity always wins.
            currentCreateActivityRef = new WeakReference<>(activity);
        }

        @Override
        public void onActivityStarted(@NonNull Activity activity) {
        }

        @Override
        public void onActivityResumed(@NonNull Activity activity) {
        }

        @Override
        public void onActivityPaused(@NonNull Activity activity) {
        }

        @Override
        public void onActivityStopped(@NonNull Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(@NonNull Activity activity) {
            // Copied to a local so the check and the clear see one reference. Clearing only on a
            // match means that destroying an older activity, say A after B was created, leaves B
            // in place.
            WeakReference<Activity> ref = currentCreateActivityRef;
            if (ref != null && ref.get() == activity) {
                currentCreateActivityRef = null;
            }
        }
    };

    private TGApplicationBase() {
        // the cloud refusing the session (HTTP 401) is login status 2: signed out elsewhere
        UnauthorizedDispatcher.addListener((code, message) -> {
            // Read once into a local so that a listener cleared on another thread cannot turn into
            // a null call between the check and the call.
            AppLoginStatusChangeListener listener = appLoginStatusChangeListener;
            if (listener != null) listener.onLoginStatusChange(2);
        });
    }

    public static TGApplicationBase getInstance() {
        return INSTANCE;
    }

    /** Keeps the Application and starts the activity tracking; later calls do nothing. */
    public static synchronized void init(Application application) {
        // Returns early for null or for the Application already kept; a different Application
        // replaces the stored one and the callbacks are registered on it.
        if (application == null || sApplication == application) {
            return;
        }
        sApplication = application;
        // Fills GlobalApplicationContext only when it is still empty, so a value set there first
        // is kept.
        if (GlobalApplicationContext.application() == null) {
            GlobalApplicationContext.setApplication(application);
        }
        application.registerActivityLifecycleCallbacks(APP_LIFECYCLE_CALLBACKS);
        application.registerActivityLifecycleCallbacks(INSTANCE.createTracker);
        TGLog.i(TAG, "init " + application);
    }

    public static Application getApplication() {
        Application app = sApplication;
        // Before init, this answers from GlobalApplicationContext, which may also be null.
        return app != null ? app : GlobalApplicationContext.application();
    }

    public static Context getApplicationContext() {
        Application app = getApplication();
        return app == null ? null : app.getApplicationContext();
    }

    public static Context getContext() {
        return getApplicationContext();
    }

    public static Context getBaseContext() {
        Application app = getApplication();
        return app == null ? null : app.getBaseContext();
    }

    public static AppLifecycleCallbacks getAppLifecycleCallbacks() {
        return APP_LIFECYCLE_CALLBACKS;
    }

    public static boolean isBackGround() {
        return AppStatusObserver.getInstance().isAppInBackground();
    }

    /**
     * The resumed activity comes from AppLifecycleCallbacks, unlike getCurrentCreateActivity,
     * which uses this class's own tracker.
     */
    public Activity getCurrentActivity() {
        return APP_LIFECYCLE_CALLBACKS.getCurrentActivity();
    }

    public Activity getLastActivity() {
        return APP_LIFECYCLE_CALLBACKS.getLastActivity();
    }

    /** The activity created last, which may not be resumed yet. */
    public Activity getCurrentCreateActivity() {
        WeakReference<Activity> ref = currentCreateActivityRef;
        return ref == null ? null : ref.get();
    }

    public Activity getActivity(String className) {
        return APP_LIFECYCLE_CALLBACKS.getActivity(className);
    }

    public Activity getNoFinishActivity() {
        return APP_LIFECYCLE_CALLBACKS.getNoFinishActivity();
    }

    public void finishActivity(String className) {
        APP_LIFECYCLE_CALLBACKS.finishActivity(className);
    }

    public void finishAllActivity() {
        APP_LIFECYCLE_CALLBACKS.finishAllActivity();
    }

    public void printActivity() {
        APP_LIFECYCLE_CALLBACKS.printActivity();
    }

    public void putGlobalObject(Object key, Object value) {
        if (key == null) {
            return;
        }
        // ConcurrentHashMap refuses null keys and values, so a null value becomes a removal and a
        // null key is ignored.
        if (value == null) {
            globalObjects.remove(key);
        } else {
            globalObjects.put(key, value);
        }
    }

    public Object getGlobalObject(Object key) {
        return key == null ? null : globalObjects.get(key);
    }

    public Object removeGlobalObject(Object key) {
        return key == null ? null : globalObjects.remove(key);
    }

    /** Records now as the time the app went to the background. */
    public void setBackgroundTime() {
        // Stored as a boxed Long of epoch milliseconds under KEY_BACKGROUND_AD.
        putGlobalObject(KEY_BACKGROUND_AD, System.currentTimeMillis());
    }

    public void setAppLoginStatusChangeListener(AppLoginStatusChangeListener listener) {
        appLoginStatusChangeListener = listener;
    }

    public AppLoginStatusChangeListener getAppLoginStatusChangeListener() {
        return appLoginStatusChangeListener;
    }
}
