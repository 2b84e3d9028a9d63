/*
 * Opens the Wi-Fi signal check screen for one device and checks that the status text first reads
 * as still checking. It then takes the screen through pause and stop, then restart, start and
 * resume, draining the main looper after each half. Finally it checks that the device picture is
 * shown again.
 */
package com.ixdevex.icam.feat.device_setting.detection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.ixdevex.icam.feat.device_setting.R;
import com.norrator.icam365.StartedApplication;
import com.tg.data.bean.DeviceItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The Wi-Fi signal check: the device's picture is shown again when the user comes back to the screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartedApplication.class)
public class SignalDetectionActivityTest {

    @Test
    public void devicePictureIsBackAfterReturning() {
        DeviceItem item = new DeviceItem();
        // The nanoTime suffix gives each run a device id no earlier run has used.
        item.uuid = "SIM-SIGNAL-" + System.nanoTime();
        item.name = "Porch";
        // setup() runs create, start, resume and post-create. visible() attaches the window,
        // without which isShown() below could never be true.
        ActivityController<SignalDetectionActivity> screen = Robolectric.buildActivity(SignalDetectionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SignalDetectionActivity.class).putExtra("arg_device_item", item)).setup().visible();
        TextView status = screen.get().findViewById(R.id.statusText);
        // Right after setup the status must still hold the checking text, so no result has been
        // applied within setup itself.
        assertEquals(screen.get().getString(R.string.signal_detection_checking), status.getText().toString());
        screen.pause().stop();
        // Draining posted main-thread work lets every stop-time callback finish before the restart
        // begins.
        shadowOf(Looper.getMainLooper()).idle();
        screen.restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        // isShown() is true only when the view and all its ancestors are visible and attached, so
        // this checks the whole picture area.
        assertTrue(screen.get().findViewById(R.id.deviceImage).isShown());
    }
}
