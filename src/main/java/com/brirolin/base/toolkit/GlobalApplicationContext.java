package com.brirolin.base.toolkit;

import android.app.Application;

/**
 * Holds the process's Application, set once from Application.attachBaseContext, for code that has
 * no Context of its own.
 */
public class GlobalApplicationContext {

    private static volatile Application sApplication;

    public static void setApplication(Application application) {
        sApplication = application;
    }

    public static Application application() {
        return sApplication;
    }
}
