/*
 * Drives the alarm sound screens against a CloudServer and the shared SimulatedDevice. Results are
 * read back from the device's numbered settings and from list rows found by their text. open
 * builds AlertSoundActivity straight from an intent with DeviceSettingsInfo and DeviceItem extras.
 * fromTheStart reaches the same screen from the launcher through login, the device list, the
 * device's sheet and the settings hub. next waits for and pops an activity's next started intent,
 * and row maps a name to its list row or null. Each test sets server, which tearDown stops after
 * emptying CameraHub.
 */
package com.tg.app.activity.device.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.tg.app.activity.HomeTestSupport.tap;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.EditText;
import android.widget.CheckBox;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.brirolin.base.toolkit.PreferenceUtil;
import com.brirolin.feature.video.call.chat.CallTestSupport;
import com.brirolin.core.data.structure.Device;
import com.brirolin.module.camera.hub.CameraHub;
import com.brirolin.module.device.feature.DeviceFeature;
import com.brirolin.module.device.feature.DeviceFeatureObjectBox;
import com.ixdevex.icam.feat.launch.LaunchActivity;
import com.norrator.icam365.StartedApplication;
import com.tg.app.R;
import com.tg.app.activity.HomeTestSupport;
import com.tg.app.activity.device.DeviceBusinessActivity;
import com.tg.app.activity.device.DeviceListActivity;
import com.tg.app.camera.Camera;
import com.tg.app.helper.AlertSoundHelper;
import com.tg.app.view.AlertPersonalSoundItemView;
import com.tg.data.bean.DeviceItem;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.media.AudioRecorder;
import com.tg.login.activity.LoginActivity;
import com.tg.login.view.TGEditText;
import com.tg.stub.cloud.CloudServer;
import com.zaldefen.view.SettingItemSwitchViewEx;
import com.zaldefen.view.SettingItemTextView;

import net.p2plink.FrameIO;
import net.p2plink.SimulatedDevice;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.Map;

/** The alarm sound: turning the buzzer off reaches the device and reads back off when the screen is opened again; a sound the server lists is chosen and kept on the device, and one the device refuses or that cannot be fetched is not kept as chosen; from the hub, the screen names itself and its sound, and choosing sounds keeps the list whole; two recorded sounds are saved whole, listed, sent and deleted. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AlertSoundActivityTest {
    private static final String UUID = "SIM-SETTINGS-BUZZER";
    private CloudServer server;

    @After
    public void tearDown() {
        CameraHub.getInstance().removeAll();
        // The StartedApplication tests store that application's server here too, so it is stopped
        // the same way.
        server.stop();
    }

    private AlertSoundActivity open() {
        return open(UUID);
    }

    private AlertSoundActivity open(String uuid) {
        // buzzerOn is 1 on every open. When the reopened screen shows the buzzer off, that state
        // came from the device, not the extras.
        DeviceSettingsInfo info = new DeviceSettingsInfo();
        info.uuid = uuid;
        info.buzzerOn = 1;
        DeviceItem item = new DeviceItem();
        item.uuid = uuid;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlertSoundActivity.class)
                .putExtra("settings_ext_device_info", info).putExtra("ext_device_info", item);
        // visible() attaches the window so visibility and visible-rect checks reflect a real
        // layout.
        return Robolectric.buildActivity(AlertSoundActivity.class, intent).setup().visible().get();
    }

    @Test
    public void buzzerOffReadsBackOff() throws Exception {
        server = HomeTestSupport.startAndLogin("buzzer@example.com");
        // The hub's Camera for this uuid is created before the screen opens, and the test waits
        // until it connects.
        Camera camera = CameraHub.getInstance().getCamera(new Device(9, UUID, "Hall", "camera", UUID, "pw", null, null, null, true));
        AlertSoundActivity screen = open();
        HomeTestSupport.waitFor(camera::isConnected);
        SettingItemSwitchViewEx close = screen.findViewById(R.id.rl_alert_sound_close);
        SettingItemSwitchViewEx on = screen.findViewById(R.id.rl_alert_sound);
        // The on switch turning checked shows the screen has read the device's state before close
        // is tapped.
        HomeTestSupport.waitFor(on::getCheckImageState);
        // getGlobalVisibleRect is true only when some part of the row is on screen.
        assertTrue(close.getGlobalVisibleRect(new Rect()));
        close.performClick();
        // The first screen is left only after the device holds setting 32824.
        HomeTestSupport.waitFor(() -> SimulatedDevice.shared().device(UUID).setting(32824) != null);
        screen.finish();

        AlertSoundActivity again = open();
        SettingItemSwitchViewEx closeAgain = again.findViewById(R.id.rl_alert_sound_close);
        HomeTestSupport.waitFor(closeAgain::getCheckImageState);
        assertTrue(closeAgain.getCheckImageState());
        assertFalse(((SettingItemSwitchViewEx) again.findViewById(R.id.rl_alert_sound)).getCheckImageState());
    }

    @Test
    public void aSoundTheServerListsIsChosenAndKeptOnTheDevice() throws Exception {
        server = HomeTestSupport.startAndLogin("tone@example.com");
        String uuid = "SIM-SETTINGS-TONE";
        // Features stating that alarm tones and the buzzer are supported are stored for this uuid
        // before the screen opens.
        DeviceFeatureObjectBox.getDeviceFeature().put(DeviceFeature.newDeviceFeature(uuid, Map.of("supportAlarmTone", "1", "supportBuzzer", "1")));
        Camera camera = CameraHub.getInstance().getCamera(new Device(10, uuid, "Yard", "camera", uuid, "pw", null, null, null, true));
        camera.connect();
        HomeTestSupport.waitFor(camera::isConnected);
        AlertSoundActivity screen = open(uuid);
        // Waits until AlertSoundHelper's list holds "Chime", which the server supplies.
        HomeTestSupport.waitFor(() -> AlertSoundHelper.getInstance().getAllList().stream().anyMatch(b -> "Chime".equals(b.getName())));
        screen.findViewById(R.id.rl_settings_change_alert_sound).performClick();
        AlertSoundListActivity list = Robolectric.buildActivity(AlertSoundListActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        RecyclerView rows = list.findViewById(R.id.recyclerView_alert_sound);
        View[] chime = {null};
        // each row in turn, whatever height the layout gives it
        for (int i = 0; i < rows.getAdapter().getItemCount() && chime[0] == null; i++) {
            // Each pass scrolls to row i and forces an exact 1080 by 1920 measure and layout, so
            // findViewByPosition has a view to return. The loop stops at the row titled "Chime".
            rows.scrollToPosition(i);
            rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            rows.layout(0, 0, 1080, 1920);
            View row = rows.getLayoutManager().findViewByPosition(i);
            if ("Chime".equals(((TextView) row.findViewById(R.id.tv_alarm_item_title)).getText().toString())) chime[0] = row;
        }
        // The adapter position is kept because the rows are bound again after the choice and this
        // view may be reused.
        int position = rows.getChildAdapterPosition(chime[0]);
        chime[0].performClick();
        SimulatedDevice.DeviceState device = SimulatedDevice.shared().device(uuid);
        HomeTestSupport.waitFor(() -> device.setting(1054) != null);
        // The first int of the stored payload is the chosen sound's id, 1 for Chime as in the hub
        // test below.
        assertEquals(1, FrameIO.readInt(device.setting(1054), 0));
        // the chosen sound's row now shows the check mark
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        // Laid out again so the rebound row is drawn before its check mark's height is read.
        rows.layout(0, 0, 1080, 1920);
        View mark = rows.getLayoutManager().findViewByPosition(position).findViewById(R.id.iv_alarm_item_check);
        assertTrue(mark.getVisibility() == View.VISIBLE && mark.getHeight() > 0);
    }

    /** A sound not taken is not kept as chosen, whether the device refuses it or its file cannot be fetched: back on the screen, the sound shown is still the one the device plays. */
    @Test
    public void aSoundNotTakenIsNotKeptAsChosen() throws Exception {
        server = HomeTestSupport.startAndLogin("refused@example.com");
        String uuid = "SIM-SETTINGS-TONE-REFUSED";
        // The shared device's handler for setting 1054 is replaced. For this uuid it stores
        // nothing and returns result 1. For any other uuid it stores the payload and returns 0.
        SimulatedDevice.shared().handle(1054, (p, d) -> {
            if (!uuid.equals(p.state().uuid)) p.state().settings.put(1054, d);
            p.setResult(1054, uuid.equals(p.state().uuid) ? 1 : 0);
        });
        DeviceFeatureObjectBox.getDeviceFeature().put(DeviceFeature.newDeviceFeature(uuid, Map.of("supportAlarmTone", "1", "supportBuzzer", "1")));
        Camera camera = CameraHub.getInstance().getCamera(new Device(11, uuid, "Porch", "camera", uuid, "pw", null, null, null, true));
        camera.connect();
        HomeTestSupport.waitFor(camera::isConnected);
        AlertSoundActivity screen = open(uuid);
        HomeTestSupport.waitFor(() -> AlertSoundHelper.getInstance().getAllList().stream().anyMatch(b -> "Chime".equals(b.getName())));
        for (String name : new String[]{"Chime", "Siren"}) { // Chime the device refuses; Siren is chosen with the cloud gone
            screen.findViewById(R.id.rl_settings_change_alert_sound).performClick();
            // Kept so the list's result can be delivered back against this intent.
            Intent opened = shadowOf(screen).getNextStartedActivity();
            AlertSoundListActivity list = Robolectric.buildActivity(AlertSoundListActivity.class, opened).setup().visible().get();
            RecyclerView rows = list.findViewById(R.id.recyclerView_alert_sound);
            HomeTestSupport.waitFor(() -> row(rows, name) != null);
            // With the server stopped before the tap, Siren's file cannot be fetched.
            if (name.equals("Siren")) server.stop();
            tap(row(rows, name));
            // the device's answer, or the failed download
            HomeTestSupport.waitFor(() -> list.mIsSetSuccess || ShadowToast.showedToast(list.getString(R.string.txt_network_anomaly)));
            tap(list.findViewById(R.id.back_toolbar));
            // Robolectric does not pass results between activities built separately, so the list's
            // result intent is handed to the screen by hand.
            shadowOf(screen).receiveResult(opened, Activity.RESULT_OK, shadowOf(list).getResultIntent());
            // The row must still show the default sound; the failure message names the sound that
            // was tried.
            assertEquals(name, screen.getString(R.string.alarm_sound_default),
                    ((SettingItemTextView) screen.findViewById(R.id.rl_settings_change_alert_sound)).getContent().getText().toString());
        }
    }

    private static Intent next(android.app.Activity activity) throws InterruptedException {
        // peek leaves the intent queued, so polling does not consume it before it is popped.
        HomeTestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The list's row that shows this name, or null. */
    private static View row(RecyclerView rows, String name) {
        View title = HomeTestSupport.findText(rows, name);
        // null when no view in the list shows the text, or when that view is not inside an item
        // view.
        return title == null ? null : rows.findContainingItemView(title);
    }

    /** From the launcher, logged in as account, through the device's "more", the Settings tile and the hub's alarm sound row. */
    private static AlertSoundActivity fromTheStart(String account, String deviceName) throws InterruptedException {
        // The launcher's first started intent opens the login screen.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next(Robolectric.buildActivity(LaunchActivity.class).setup().get())).setup().get();
        // Discards login's own first started intent, so next(login) below returns the one started
        // after logging in.
        shadowOf(login).getNextStartedActivity();
        ((TGEditText) login.findViewById(R.id.editText)).setText(account);
        ((TGEditText) login.findViewById(R.id.editText2)).setText("secret123");
        ((CheckBox) login.findViewById(R.id.protocol_checkbox)).setChecked(true);
        tap(login.findViewById(R.id.login));
        PreferenceUtil.setBoolean(RuntimeEnvironment.getApplication(), "pre_device_list_show", true);
        DeviceListActivity devices = Robolectric.buildActivity(DeviceListActivity.class, next(login)).setup().visible().get();
        RecyclerView list = devices.findViewById(R.id.recycle);
        // Waits for the row both to exist and to be on screen before its more button is tapped.
        HomeTestSupport.waitFor(() -> row(list, deviceName) != null && HomeTestSupport.onScreen(row(list, deviceName)));
        tap(row(list, deviceName).findViewById(R.id.btn_device_list_item_more));
        DeviceBusinessActivity sheet = Robolectric.buildActivity(DeviceBusinessActivity.class, next(devices)).setup().visible().get();
        RecyclerView tiles = sheet.findViewById(R.id.recyclerview_device_business);
        HomeTestSupport.waitFor(() -> row(tiles, sheet.getString(R.string.device_function_settings)) != null);
        tap(row(tiles, sheet.getString(R.string.device_function_settings)));
        DeviceSettingsActivity hub = Robolectric.buildActivity(DeviceSettingsActivity.class, next(sheet)).setup().visible().get();
        HomeTestSupport.waitFor(() -> HomeTestSupport.onScreen(hub.findViewById(R.id.rl_settings_buzzer)));
        tap(hub.findViewById(R.id.rl_settings_buzzer));
        return Robolectric.buildActivity(AlertSoundActivity.class, next(hub)).setup().visible().get();
    }

    /** From the program's start through the hub: the screen shows its title and the device's sound; the default offers no delete; choosing one sound after another keeps every sound listed. */
    @Test
    @Config(application = StartedApplication.class, qualifiers = "w411dp-h891dp-xxhdpi")
    public void fromTheHubSoundsChosenOneAfterAnotherStayListed() throws Exception {
        // StartedApplication brings its own server; storing it here lets tearDown stop it.
        server = StartedApplication.server;
        String uuid = "SIM-HUB-TONE";
        // The password matches the one fromTheStart types.
        server.state().bind(server.state().register("bell@example.com", "secret123"), uuid, "Tone hall", "camera");
        // what the live view read from the camera before
        DeviceFeatureObjectBox.getDeviceFeature().put(DeviceFeature.newDeviceFeature(uuid, Map.of("supportAlarmTone", "1", "supportBuzzer", "1")));
        // and a sound the user recorded for it
        java.io.File recorded = new java.io.File(AlertSoundHelper.getInstance().getVoiceFileDir(RuntimeEnvironment.getApplication()), uuid + "/Hello.wav");
        recorded.getParentFile().mkdirs();
        // 44 zero bytes, a WAV header's size with no samples, is enough for a recorded sound named
        // Hello to be listed.
        java.nio.file.Files.write(recorded.toPath(), new byte[44]);
        AlertSoundActivity screen = fromTheStart("bell@example.com", "Tone hall");

        TextView title = screen.findViewById(R.id.device_name);
        assertTrue(HomeTestSupport.onScreen(title) && title.getText().length() > 0);
        SettingItemTextView current = screen.findViewById(R.id.rl_settings_change_alert_sound);
        HomeTestSupport.waitFor(() -> HomeTestSupport.onScreen(current) && current.getContent().getText().length() > 0);
        // A freshly bound camera shows the default sound's name.
        assertEquals(screen.getString(R.string.alarm_sound_default), current.getContent().getText().toString());

        tap(current);
        AlertSoundListActivity sounds = Robolectric.buildActivity(AlertSoundListActivity.class, next(screen)).setup().visible().get();
        RecyclerView rows = sounds.findViewById(R.id.recyclerView_alert_sound);
        HomeTestSupport.waitFor(() -> row(rows, "Siren") != null);
        // The default row hides its delete button, while the recorded Hello row shows it.
        assertFalse(row(rows, screen.getString(R.string.alarm_sound_default)).findViewById(R.id.btn_alert_sound_custom).isShown());
        assertTrue(row(rows, "Hello").findViewById(R.id.btn_alert_sound_custom).isShown());
        SimulatedDevice.DeviceState device = SimulatedDevice.shared().device(uuid);
        String[] chosen = {"Chime", "Siren"}; // ids 1 and 2
        for (int i = 0; i < chosen.length; i++) {
            // e.g. i = 0 chooses Chime with id 1.
            int id = i + 1;
            tap(row(rows, chosen[i]));
            // the device took it and the list has drawn its rows again (a row is tapped as drawn)
            HomeTestSupport.waitFor(() -> device.setting(1054) != null && FrameIO.readInt(device.setting(1054), 0) == id && !rows.hasPendingAdapterUpdates());
            assertFalse(rows.hasPendingAdapterUpdates());
            assertEquals(id, FrameIO.readInt(device.setting(1054), 0));
            // After each choice all three rows are still found; the failure message names the
            // sound just chosen.
            assertTrue(chosen[i], row(rows, "Chime") != null && row(rows, "Siren") != null && row(rows, screen.getString(R.string.alarm_sound_default)) != null);
        }
    }

    /** From the hub: two sounds recorded one after another (Save off before recording) are each saved whole with an A-law header, listed at once with delete, sent to the camera whole when chosen, and one deleted leaves the other. */
    @Test
    @Config(application = StartedApplication.class, qualifiers = "w411dp-h891dp-xxhdpi")
    public void fromTheHubTwoRecordedSoundsAreSavedListedChosenAndOneDeleted() throws Exception {
        server = StartedApplication.server;
        String uuid = "SIM-HUB-RECORD";
        server.state().bind(server.state().register("record@example.com", "secret123"), uuid, "Record hall", "camera");
        DeviceFeatureObjectBox.getDeviceFeature().put(DeviceFeature.newDeviceFeature(uuid, Map.of("supportAlarmTone", "1", "supportBuzzer", "1")));
        // Both permissions are granted before any screen of the flow is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_MEDIA_VIDEO);
        CallTestSupport.pacedSilentMicrophone();
        AudioRecorder.getInstance().release(); // free, as in a new process: the recorder is one for all tests
        AlertSoundActivity screen = fromTheStart("record@example.com", "Record hall");
        HomeTestSupport.waitFor(() -> HomeTestSupport.onScreen(screen.findViewById(R.id.rl_settings_change_alert_sound)));
        tap(screen.findViewById(R.id.rl_settings_change_alert_sound));
        AlertSoundListActivity sounds = Robolectric.buildActivity(AlertSoundListActivity.class, next(screen)).setup().visible().get();
        RecyclerView rows = sounds.findViewById(R.id.recyclerView_alert_sound);
        HomeTestSupport.waitFor(() -> row(rows, "Siren") != null);
        SimulatedDevice.DeviceState device = SimulatedDevice.shared().device(uuid);
        for (String name : new String[]{"Hi", "Bye"}) {
            // Opens CustomAlertSoundActivity, whose intent next returns.
            tap(sounds.findViewById(R.id.tv_add_alert));
            Intent opened = next(sounds);
            ActivityController<CustomAlertSoundActivity> recording = Robolectric.buildActivity(CustomAlertSoundActivity.class, opened).setup().visible();
            AlertPersonalSoundItemView personal = recording.get().findViewById(R.id.custom_view_personal);
            // Save is disabled before anything is recorded.
            assertFalse(personal.getBtnSave().isEnabled());
            tap(personal.getChildAt(2)); // the record button: a tap starts, a tap stops
            // Waits until the timer text reads "3", so the take is long enough for the size check
            // below.
            HomeTestSupport.waitFor(() -> "3".contentEquals(personal.getRecorderTimeText().getText()));
            tap(personal.getChildAt(2));
            ((EditText) personal.getChildAt(3)).setText(name);
            tap(personal.getBtnSave());
            // The recording's result intent is delivered to the list by hand, as with the other
            // separately built activities.
            shadowOf(sounds).receiveResult(opened, Activity.RESULT_OK, shadowOf(recording.get()).getResultIntent());
            // The recording screen is taken to destroyed before the next turn builds another one.
            recording.pause().stop().destroy();
            // listed at once, with delete; the file holds the whole take (not its last 20 ms), headed as 8-bit A-law
            HomeTestSupport.waitFor(() -> row(rows, name) != null);
            assertTrue(row(rows, name).findViewById(R.id.btn_alert_sound_custom).isShown());
            // The file is looked up by the name that was typed.
            byte[] take = java.nio.file.Files.readAllBytes(new java.io.File(AlertSoundHelper.getInstance().getFilePath(name)).toPath());
            ByteBuffer head = ByteBuffer.wrap(take).order(ByteOrder.LITTLE_ENDIAN);
            // Offset 40 of the 44-byte header holds the data size. A 4844-byte file, for example,
            // must declare 4800, and the data must be over 4000 bytes.
            assertTrue(take.length - 44 > 4000 && head.getInt(40) == take.length - 44);
            // In the standard WAV header, offset 20 is the format tag and offset 34 the bits per
            // sample.
            assertEquals(6, head.getShort(20));
            assertEquals(8, head.getShort(34));
            // chosen: the camera receives the take's bytes
            tap(row(rows, name));
            // The stored payload is 16 bytes followed by the file, so an exact length shows the
            // whole file was sent.
            HomeTestSupport.waitFor(() -> device.setting(1054) != null && device.setting(1054).length == 16 + take.length && !rows.hasPendingAdapterUpdates());
            assertArrayEquals(take, Arrays.copyOfRange(device.setting(1054), 16, 16 + take.length));
        }
        // Tapping Hi's delete button opens a dialog, which is confirmed with its positive button.
        tap(row(rows, "Hi").findViewById(R.id.btn_alert_sound_custom));
        tap(ShadowDialog.getLatestDialog().findViewById(com.module.appcommon.R.id.btn_pos));
        HomeTestSupport.waitFor(() -> row(rows, "Hi") == null);
        // Deleting Hi must leave Bye listed.
        assertTrue(row(rows, "Hi") == null && row(rows, "Bye") != null);
    }
}
