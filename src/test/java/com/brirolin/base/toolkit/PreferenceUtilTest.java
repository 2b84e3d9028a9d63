/*
 * Checks that PreferenceUtil keeps ints in the "iCam365" shared preferences file that other
 * screens read directly. It also checks that AlertSoundConfig persists its flag through MMKV's
 * default store, so a new instance sees the change.
 */
package com.brirolin.base.toolkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.tencent.mmkv.MMKV;
import com.tg.app.activity.device.settings.AlertSoundConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Robolectric with a plain Application gives a real SharedPreferences backend without starting the
 * app's own Application class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PreferenceUtilTest {

    @Test
    public void userIdIsSharedWithTheScreensThatReadTheFile() {
        Context context = ApplicationProvider.getApplicationContext();
        // the launch screen treats 0 (nothing stored) as logged out
        assertEquals(0, PreferenceUtil.getInt(context, "pre_user_id"));
        PreferenceUtil.setInt(context, "pre_user_id", 42);
        assertEquals(42, PreferenceUtil.getInt(context, "pre_user_id"));
        // QRCodeImageFragment reads the same file directly
        assertEquals(42, context.getSharedPreferences("iCam365", Context.MODE_PRIVATE).getInt("pre_user_id", -1));
        // Removing the key lets later runs start again from the unset value 0.
        PreferenceUtil.remove(context, "pre_user_id");
        assertFalse(PreferenceUtil.contains(context, "pre_user_id"));
    }

    @Test
    public void mmkvDelegateWithoutFileUsesTheDefaultStore() {
        // MMKV has to be initialized with a context before any instance is opened.
        MMKV.initialize(ApplicationProvider.getApplicationContext());
        AlertSoundConfig config = new AlertSoundConfig();
        assertTrue(config.getAlertSoundOpenNeedDialog());
        config.setAlertSoundOpenNeedDialog(false);
        // A fresh instance reads false, so the value lives in the store and not in the object.
        assertFalse(new AlertSoundConfig().getAlertSoundOpenNeedDialog());
    }
}
