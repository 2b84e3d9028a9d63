/*
 * Checks the speaker volume screen against the simulated camera under Robolectric: a level or
 * microphone setting changed on one opening must come back on the next. setUp prepares the app
 * context and stores a feature record for the camera's uuid. Each test creates that camera through
 * CameraHub, opens the screen, waits for the link, changes a control and waits for the change to
 * be sent. It then reopens the screen with the unchanged intent. tearDown removes all cameras so
 * each test starts with a fresh link.
 */
package com.tg.app.activity.device.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.blankj.utilcode.util.Utils;
import com.brirolin.base.toolkit.GlobalApplicationContext;
import com.brirolin.core.data.structure.Device;
import com.brirolin.module.camera.hub.CameraHub;
import com.brirolin.module.device.feature.DeviceFeature;
import com.brirolin.module.device.feature.DeviceFeatureObjectBox;
import com.tg.app.R;
import com.tg.app.camera.Camera;
import com.tg.data.bean.DeviceItem;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.helper.ObjectBoxHelper;
import com.widget.RangeSeekBar;
import com.zaldefen.view.SettingItemSwitchView;

import androidx.test.core.app.ApplicationProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.function.BooleanSupplier;

/** The volume row of the settings menu: the speaker level set on the screen is kept by the device. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SpeakerVolumeActivityTest {
    /**
     * One id serves as the key of the feature record and as the simulated camera's uuid, so both
     * tests see the features put in setUp.
     */
    private static final String UUID = "SIM-SETTINGS-VOLUME";

    @Before
    public void setUp() {
        android.app.Application app = androidx.test.core.app.ApplicationProvider.getApplicationContext();
        Utils.init(app);
        GlobalApplicationContext.setApplication(app);
        // The object store is emptied first so no feature record from an earlier test can be read;
        // the new record marks speaker tuning and microphone muting as supported for this id.
        ObjectBoxHelper.getBoxStore().removeAllObjects();
        DeviceFeature feature = new DeviceFeature();
        feature.uuid = UUID;
        feature.supportSpeakerTune = true;
        feature.supportMicrophoneMuteable = true;
        DeviceFeatureObjectBox.getDeviceFeature().put(feature);
    }

    @After
    public void tearDown() {
        // Removing every camera makes the next test connect a new camera instead of reusing this
        // one's link.
        CameraHub.getInstance().removeAll();
    }

    /**
     * Runs the main looper and sleeps 50 ms up to 100 times, about 5 s, and stops early once the
     * condition holds; a condition of false waits the full time so pending work on the main looper
     * gets handled.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void speakerLevelReadsBackFromDeviceOnReopen() throws Exception {
        Camera camera = CameraHub.getInstance().getCamera(new Device(7, UUID, "Porch", "camera", UUID, "pw", null, null, null, true));
        DeviceItem device = new DeviceItem();
        device.uuid = UUID;
        DeviceSettingsInfo info = new DeviceSettingsInfo();
        info.uuid = UUID;

        // the menu's volume row (code 27)
        Activity menu = Robolectric.buildActivity(Activity.class).setup().get();
        // doJump is asked to open the volume row, and the started intent is checked to target the
        // volume screen; the same intent is reused for the second opening.
        DeviceSettingHelper.doJump(menu, 27, info, device, "Volume");
        Intent intent = shadowOf(menu).getNextStartedActivity();
        assertEquals(SpeakerVolumeActivity.class.getName(), intent.getComponent().getClassName());

        SpeakerVolumeActivity first = Robolectric.buildActivity(SpeakerVolumeActivity.class, intent).setup().visible().get();
        waitFor(camera::isConnected);
        RangeSeekBar bar = first.findViewById(R.id.speaker_volume_seekbar);
        assertTrue(first.findViewById(R.id.tv_speaker_volume).getGlobalVisibleRect(new Rect()));
        long t = SystemClock.uptimeMillis();
        // A down and an up at the bar's right edge move the slider to its maximum, 100.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getWidth(), 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, bar.getWidth(), 5, 0));
        assertEquals(100, (int) bar.getLeftSeekBar().getProgress());
        // Waits the full time so the new level can reach the simulated device before the screen
        // closes.
        waitFor(() -> false);
        first.finish();

        // opened again with the old settings, the screen shows what the device reports
        SpeakerVolumeActivity second = Robolectric.buildActivity(SpeakerVolumeActivity.class, intent).setup().visible().get();
        RangeSeekBar again = second.findViewById(R.id.speaker_volume_seekbar);
        // The intent still holds the settings from before the change, so a level of 100 here comes
        // from what the device reports; the label is also expected to end in " 10".
        waitFor(() -> (int) again.getLeftSeekBar().getProgress() == 100);
        assertEquals(100, (int) again.getLeftSeekBar().getProgress());
        assertTrue(((android.widget.TextView) second.findViewById(R.id.tv_speaker_volume)).getText().toString().endsWith(" 10"));
    }

    @Test
    public void microphoneSwitchedOffStaysOffOnReopen() throws Exception {
        Camera camera = CameraHub.getInstance().getCamera(new Device(7, UUID, "Porch", "camera", UUID, "pw", null, null, null, true));
        DeviceSettingsInfo info = new DeviceSettingsInfo();
        info.uuid = UUID;
        // The settings passed in say the microphone is on, which the first screen shows as
        // checked.
        info.microphoneOn = 1;
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), SpeakerVolumeActivity.class)
                .putExtra("settings_ext_device_info", info);

        SpeakerVolumeActivity first = Robolectric.buildActivity(SpeakerVolumeActivity.class, intent).setup().visible().get();
        waitFor(camera::isConnected);
        SettingItemSwitchView mic = first.findViewById(R.id.rl_settings_device_microphone);
        waitFor(() -> false);
        assertTrue(mic.isChecked());
        // The inner switch is clicked directly, as a tap would, and the looper then runs so the
        // change can be sent.
        mic.mSwitch.performClick();
        waitFor(() -> false);
        first.finish();

        // opened again with the old settings, the switch shows what the device now keeps
        SpeakerVolumeActivity second = Robolectric.buildActivity(SpeakerVolumeActivity.class, intent).setup().visible().get();
        SettingItemSwitchView again = second.findViewById(R.id.rl_settings_device_microphone);
        // The intent still says microphoneOn is 1, so an unchecked switch reflects the state read
        // back from the device.
        waitFor(() -> !again.isChecked());
        assertFalse(again.isChecked());
    }
}
