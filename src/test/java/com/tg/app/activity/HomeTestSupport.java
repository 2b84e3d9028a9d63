/*
 * Shared setup and polling helpers for the Robolectric home tests. startAndLogin prepares the
 * app-wide singletons, starts a local CloudServer, registers the account and logs in through the
 * real login helper, waiting until its callback finishes. waitFor, nextScreen and onScreen drive
 * the paused main looper while they check, because the app posts its work there. findText and tap
 * find and press views the way a user would.
 */
package com.tg.app.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.brirolin.base.toolkit.GlobalApplicationContext;
import com.brirolin.core.backend.service.http.HttpConfigurations;
import com.tg.app.module.AppModule;
import com.tg.app.module.MessageModule;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.appcommon.router.TGModuleRouter;
import com.tg.data.http.entity.LoginBean;
import com.tg.loginex.helper.LoginHelper;
import com.tg.stub.cloud.CloudServer;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The home tests' start: the stand-in server with one account, logged in. */
public final class HomeTestSupport {

    private HomeTestSupport() {
    }

    /**
     * Order matters here. The application context, key-value store, app base and module router
     * must be set up before any login code runs. The token is cleared so the login starts without
     * a session. The password is fixed at secret123, and other tests rely on it.
     */
    public static CloudServer startAndLogin(String account) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GlobalApplicationContext.setApplication(app);
        com.tencent.mmkv.MMKV.initialize(app);
        TGApplicationBase.getInstance().init(app);
        TGModuleRouter.getInstance().register(new AppModule(false, null));
        TGModuleRouter.getInstance().register(new MessageModule());
        HttpConfigurations.getInstance().setUserToken("");
        CloudServer server = new CloudServer().start();
        server.state().register(account, "secret123");
        // A one-element array lets the anonymous listener set a flag that the lambda below can
        // read. onFinish counts as done whether the login succeeded or failed.
        boolean[] done = {false};
        new LoginHelper().login(account, "secret123", new LoginHelper.LoginListener<LoginBean>() {
            @Override public void onError(int code, String message) { }
            @Override public void onSuccess(LoginBean content) { }
            @Override public void onFinish() { done[0] = true; }
        });
        // If the login never finishes, waitFor gives up after 10 s and the server is returned
        // anyway.
        waitFor(() -> done[0]);
        return server;
    }

    /** The first shown TextView under root with this text, or null. */
    public static android.view.View findText(android.view.View root, String text) {
        // contentEquals compares against any CharSequence, so styled text also matches. Views that
        // are not shown never match.
        if (root instanceof android.widget.TextView && root.isShown() && text.contentEquals(((android.widget.TextView) root).getText())) {
            return root;
        }
        // The search goes depth-first in child order. For a view that is not a group, the loop
        // condition is false at once, so such a leaf returns null after the check above.
        for (int i = 0; root instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) root).getChildCount(); i++) {
            android.view.View found = findText(((android.view.ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Returns as soon as the condition holds or after 10 s of wall time, without failing.
        // Callers assert the condition themselves afterwards.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            // Idling runs every task queued on the paused main looper, so callbacks posted from
            // network threads are delivered. The short sleep gives those threads time to progress.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Taps v as a user can: shown and enabled. */
    public static void tap(View v) {
        org.junit.Assert.assertTrue(v.isShown() && v.isEnabled());
        v.performClick();
    }

    /** The next screen the activity opens, the looper's clock running on (a permission request skipped); null after 20 s. */
    public static Intent nextScreen(Activity activity) {
        // Each pass moves the looper's clock forward 500 ms so delayed posts fire. A started
        // activity without a component, such as an implicit permission request, is taken off the
        // queue and skipped.
        for (long end = System.currentTimeMillis() + 20_000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null) return next;
        }
        return null;
    }

    /** After the window's own layout: the view is shown with a size and starts inside the window. */
    public static boolean onScreen(View v) {
        // Idles first so that pending layout passes finish before sizes and positions are read.
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        v.getLocationInWindow(at);
        View window = v.getRootView();
        // Only the top-left corner is tested against the window bounds. For example, a view at
        // (100, 2000) in a 1080 by 1920 window counts as off screen.
        return v.isShown() && v.getWidth() > 0 && v.getHeight() > 0 && at[0] >= 0 && at[1] >= 0
                && at[0] < window.getWidth() && at[1] < window.getHeight();
    }
}
