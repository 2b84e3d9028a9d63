package com.tg.app.activity.device.settings;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ixdevex.icam.feat.device_feed.control.PetSoundModuleHelper;
import com.tg.app.R;
import com.tg.app.activity.HomeTestSupport;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.helper.SoundHelper;
import com.tg.stub.cloud.CloudServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

/** A recorded pet call is saved under its name in the feeder's pet sound folder. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CustomPetSoundActivityTest {
    private static final String UUID = "SIM-FEEDER-SOUND";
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
        pets.findVoiceFile(app, UUID);
        Files.write(pets.getTempFile(app).toPath(), new byte[]{1, 2, 3, 4});
        DeviceSettingsInfo info = new DeviceSettingsInfo();
        info.uuid = UUID;

        Intent intent = new Intent(app, CustomPetSoundActivity.class).putExtra("settings_ext_device_info", info);
        CustomPetSoundActivity screen = Robolectric.buildActivity(CustomPetSoundActivity.class, intent).setup().visible().get();
        assertTrue(HomeTestSupport.onScreen(HomeTestSupport.findText(screen.findViewById(R.id.tv_2), screen.getString(R.string.add_voice))));
        screen.findViewById(R.id.tv_2).performClick();
        ViewGroup personal = screen.findViewById(R.id.custom_view_personal);
        for (int i = 0; i < personal.getChildCount(); i++) {
            if (personal.getChildAt(i) instanceof EditText) {
                ((EditText) personal.getChildAt(i)).setText("Dinner");
            }
        }
        screen.personalSoundView.getBtnSave().performClick();

        assertTrue(new File(pets.getFilePath("Dinner")).exists());
        assertTrue(screen.isFinishing());
    }
}
