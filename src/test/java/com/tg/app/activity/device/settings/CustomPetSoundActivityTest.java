/*
 * Tests the custom pet sound screen for a feeder under Robolectric with a logged-in stub cloud.
 * The first test writes bytes to the sound helper's temp file, opens the screen, types a name into
 * the personal sound view and saves. It then expects a file at the helper's path for that name and
 * the screen to be finishing. The second test runs the screen through its whole lifecycle and
 * checks through reflection that the camera no longer lists it as a listener.
 */
package com.tg.app.activity.device.settings;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ixdevex.icam.feat.device_feed.control.PetSoundModuleHelper;
import com.brirolin.core.data.structure.Device;
import com.brirolin.module.camera.hub.CameraHub;
import com.tg.app.R;
import com.tg.app.camera.Camera;
import com.tg.app.activity.HomeTestSupport;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.http.entity.AlarmToneCapBean;
import com.tg.data.helper.SoundHelper;
import com.tg.stub.cloud.CloudServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** A recorded pet call is saved under its name in the feeder's pet sound folder; the closed screen lets go of the camera. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CustomPetSoundActivityTest {
    private static final String UUID = "SIM-FEEDER-SOUND";
    /**
     * Assigned by each test's login; tearDown stops it.
     */
    private CloudServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void recordingIsSavedUnderItsName() throws Exception {
        server = HomeTestSupport.startAndLogin("pet@example.com");
        Application app = RuntimeEnvironment.getApplication();
        SoundHelper pets = PetSoundModuleHelper.getSoundHelper();
        // The helper is set up for this device before its temp file is fetched and given four
        // bytes, so the save has a recording to act on.
        pets.findVoiceFile(app, UUID);
        Files.write(pets.getTempFile(app).toPath(), new byte[]{1, 2, 3, 4});
        DeviceSettingsInfo info = new DeviceSettingsInfo();
        info.uuid = UUID;

        Intent intent = new Intent(app, CustomPetSoundActivity.class).putExtra("settings_ext_device_info", info);
        CustomPetSoundActivity screen = Robolectric.buildActivity(CustomPetSoundActivity.class, intent).setup().visible().get();
        // The add-voice text must be visible on screen before tapping it opens the personal sound
        // view.
        assertTrue(HomeTestSupport.onScreen(HomeTestSupport.findText(screen.findViewById(R.id.tv_2), screen.getString(R.string.add_voice))));
        screen.findViewById(R.id.tv_2).performClick();
        ViewGroup personal = screen.findViewById(R.id.custom_view_personal);
        // Every EditText directly under the personal view gets the name, so the test does not
        // depend on which child holds the field.
        for (int i = 0; i < personal.getChildCount(); i++) {
            if (personal.getChildAt(i) instanceof EditText) {
                ((EditText) personal.getChildAt(i)).setText("Dinner");
            }
        }
        screen.personalSoundView.getBtnSave().performClick();

        // Success means a file now exists at the helper's path for the typed name and the screen
        // has called finish.
        assertTrue(new File(pets.getFilePath("Dinner")).exists());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void closedScreenLetsGoOfTheCamera() throws Exception {
        server = HomeTestSupport.startAndLogin("pet@example.com");
        Application app = RuntimeEnvironment.getApplication();
        // capabilities not fetched yet: the screen asks the camera for them
        PetSoundModuleHelper.getSoundHelper().setAlarmToneCapBean(new AlarmToneCapBean());
        Camera camera = CameraHub.getInstance().getCamera(new Device(7, UUID, "Bowl", "feeder", UUID, "pw", null, null, null, true));
        DeviceSettingsInfo info = new DeviceSettingsInfo();
        info.uuid = UUID;
        Intent intent = new Intent(app, CustomPetSoundActivity.class).putExtra("settings_ext_device_info", info);
        // Running create through destroy in one chain leaves no live screen, so any listener it
        // registered while asking the camera must be gone by now.
        CustomPetSoundActivity screen = Robolectric.buildActivity(CustomPetSoundActivity.class, intent).setup().pause().stop().destroy().get();
        // The camera's listener list is read by reflection through its field name, so renaming
        // that field breaks this lookup.
        List<?> listeners = ReflectionHelpers.getField(camera, "listeners");
        assertFalse(listeners.contains(screen));
        // The shared helper's bean and the hub are reset here so neither reaches later tests.
        PetSoundModuleHelper.getSoundHelper().setAlarmToneCapBean(null);
        CameraHub.getInstance().removeAll();
    }
}
