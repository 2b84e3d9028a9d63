/*
 * Robolectric tests of the settings hub (DeviceSettingsActivity) and the screens its rows open,
 * run against a shared simulated device and the app's ObjectBox stores. Most tests store a
 * DeviceFeature record for a fresh uuid, register a camera for it with device(), then build the
 * hub with the DeviceItem in "ext_device_info"; clicking a row gives an intent, from which the
 * next screen is built. A setting is checked in two places: in the phone's DeviceSettingsInfo
 * store and in the settings the simulated device keeps by number. tearDown clears only CameraHub,
 * so stored records and simulator devices stay between tests, and the uuids carry a
 * System.nanoTime() suffix so no test reads another's data.
 */
package com.tg.app.activity.device.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.ListView;

import com.brirolin.core.data.structure.Device;
import com.brirolin.module.camera.hub.CameraHub;
import com.brirolin.module.device.feature.DeviceFeature;
import com.brirolin.module.device.feature.DeviceFeatureObjectBox;
import com.tg.app.R;
import com.tg.app.activity.HomeTestSupport;
import com.tg.app.util.ObjectBoxUtil;
import com.zaldefen.view.IPEditText;
import com.zaldefen.view.SettingItemSwitchView;
import com.zaldefen.view.SettingItemTextView;
import com.zaldefen.view.SettingItemView;
import com.welveto.custom.base.SettingData;
import com.tg.data.bean.DeviceItem;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.bean.DeviceSettingsInfo_;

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
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** The settings hub: the rows a device's features call for open their screens (motion detection through its guide); a row's setting is kept by the device and read back; a card format is reported by the card state that follows it; a power change the device refuses is undone; closed screens let go. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.norrator.icam365.StartedApplication.class)
public class DeviceSettingsActivityTest {

    @After
    public void tearDown() {
        // Only cameras are cleared here; the feature and settings records stay, which is why each
        // test builds its own uuid.
        CameraHub.getInstance().removeAll();
    }

    /** A device of the list, with the camera the app keeps for it. */
    private static DeviceItem device(int id, String uuid, String name, String type) {
        // Builds the list entry the hub receives and registers a camera for the same id and uuid
        // in CameraHub, so the screens find a camera for this uuid.
        DeviceItem item = new DeviceItem();
        item.id = id;
        item.uuid = uuid;
        item.name = name;
        item.device_type = type;
        CameraHub.getInstance().getCamera(new Device(id, uuid, name, type, uuid, "pw", null, null, null, true));
        return item;
    }

    /**
     * Checks only the row's own visibility, not its ancestors', then clicks it; the returned
     * intent is null if the click started no screen.
     */
    private static Intent open(Activity hub, int row) {
        View view = hub.findViewById(row);
        assertEquals(View.VISIBLE, view.getVisibility());
        view.performClick();
        return shadowOf(hub).getNextStartedActivity();
    }

    private static int recordType(String uuid) {
        // Takes the first stored settings record for the uuid; the -1 for no record lets callers
        // poll until a value arrives.
        DeviceSettingsInfo info = ObjectBoxUtil.getDeviceSettingsInfo().query().equal(DeviceSettingsInfo_.uuid, uuid).build().findFirst();
        return info == null ? -1 : info.recordType;
    }

    private static long sleepTime(String uuid) {
        // Same lookup as recordType; sleepTime is kept in milliseconds (10 minutes is 600000, as
        // checked below).
        DeviceSettingsInfo info = ObjectBoxUtil.getDeviceSettingsInfo().query().equal(DeviceSettingsInfo_.uuid, uuid).build().findFirst();
        return info == null ? -1 : info.sleepTime;
    }

    private static Activity hub(DeviceItem item) {
        // Built without visible(), so only the visibility flags of its rows can be checked, not
        // whether they are on screen.
        return Robolectric.buildActivity(DeviceSettingsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DeviceSettingsActivity.class).putExtra("ext_device_info", item)).setup().get();
    }

    @Test
    public void featureRowsOpenTheirScreens() {
        // The nanoTime suffix gives a uuid that no earlier test has stored a feature record or
        // simulated device for.
        String uuid = "SIM-HUB-" + System.nanoTime();
        DeviceFeature feature = new DeviceFeature();
        feature.uuid = uuid;
        feature.supportMotionDetect = true;
        feature.supportDetectZone = true;
        feature.supportBuzzer = true;
        feature.cruise = true;
        // The feature record is stored before the hub is built, so the hub already has these flags
        // when it lays out its rows.
        DeviceFeatureObjectBox.getDeviceFeature().put(feature);
        // The "lockbell" type is what this test expects to bring the user management row.
        DeviceItem item = device(12, uuid, "Door", "lockbell");
        Activity hub = hub(item);

        assertEquals(AlertSoundActivity.class.getName(), open(hub, R.id.rl_settings_buzzer).getComponent().getClassName());
        assertEquals(LockBellUserMgrActivity.class.getName(), open(hub, R.id.rl_settings_user_management).getComponent().getClassName());
        Intent cruise = open(hub, R.id.rl_cruise_setting);
        assertEquals(CruiseActivity.class.getName(), cruise.getComponent().getClassName());
        // The cruise screen gets the uuid under CruiseActivity.UUID and needs no other extra
        // checked here.
        assertEquals(uuid, cruise.getStringExtra(CruiseActivity.UUID));

        // motion detection: the guide's first row is the detection area of this camera
        Intent guide = open(hub, R.id.rl_settings_motion_detection);
        SettingsGuideActivity guideScreen = Robolectric.buildActivity(SettingsGuideActivity.class, guide).setup().get();
        ((ListView) guideScreen.findViewById(R.id.guide_list)).performItemClick(null, 0, 0);
        // The guide starts the area screen; its intent is read from the guide's own shadow, not
        // the hub's.
        Intent area = shadowOf(guideScreen).getNextStartedActivity();
        assertEquals(DetectionAreaActivity.class.getName(), area.getComponent().getClassName());
        assertEquals(uuid, area.getStringExtra("camera_ext_uuid"));
        // Besides the uuid, the area screen receives the settings info as a parcelable extra.
        assertNotNull(area.getParcelableExtra("settings_ext_device_info"));
    }

    @Test
    public void rowsOpenTheirScreensAndTheDeviceKeepsTheirSettings() throws Exception {
        String uuid = "SIM-HUB-CAM-" + System.nanoTime();
        DeviceFeature feature = new DeviceFeature();
        feature.uuid = uuid;
        // doubleLight and supportPTZ are the flags under which this test expects the light and
        // auto-tracking rows.
        feature.doubleLight = true;
        feature.supportPTZ = true;
        DeviceFeatureObjectBox.getDeviceFeature().put(feature);
        DeviceItem item = device(13, uuid, "Yard", "camera");
        // The controller is kept so that this hub can be destroyed later in the test.
        org.robolectric.android.controller.ActivityController<DeviceSettingsActivity> first = Robolectric.buildActivity(DeviceSettingsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DeviceSettingsActivity.class).putExtra("ext_device_info", item)).setup();
        Activity hub = first.get();
        // a camera without battery or buzzer
        assertEquals(View.GONE, hub.findViewById(R.id.rl_settings_battery_sleep).getVisibility());
        assertEquals(View.GONE, hub.findViewById(R.id.rl_settings_buzzer).getVisibility());
        // Each open asserts that the row is VISIBLE before clicking it, so a missing row fails
        // here.
        assertEquals(PictureSettingsActivity.class.getName(), open(hub, R.id.rl_settings_picture).getComponent().getClassName());
        assertEquals(LightSettingsActivity.class.getName(), open(hub, R.id.rl_settings_double_light).getComponent().getClassName());
        assertEquals(SDCardStateActivity.class.getName(), open(hub, R.id.rl_settings_sdcard_state).getComponent().getClassName());
        assertEquals(AutoTrackingActivity.class.getName(), open(hub, R.id.rl_settings_auto_tracking).getComponent().getClassName());

        // continuous recording is kept by the device: a hub opened later reads it back for the screen
        RecordModeActivity record = Robolectric.buildActivity(RecordModeActivity.class, open(hub, R.id.rl_settings_video)).setup().get();
        ListView modes = record.findViewById(R.id.record_mode);
        // Position 2 is continuous recording; the test waits until the phone's store holds
        // recordType 2.
        modes.performItemClick(null, 2, 2);
        HomeTestSupport.waitFor(() -> recordType(uuid) == 2);
        // The device keeps the same value: index 4 of the setting it stores under 784 reads 2.
        assertEquals(2, SimulatedDevice.shared().device(uuid).setting(784)[4]);
        // the user leaves the hub, and the phone's stored copy is gone
        first.pause().stop().destroy();
        // With the hub destroyed and the store emptied, the recordType that returns below can only
        // come from the device.
        ObjectBoxUtil.getDeviceSettingsInfo().removeAll();
        Activity again = hub(item);
        // The new hub reads the settings from the device and stores recordType 2 again.
        HomeTestSupport.waitFor(() -> recordType(uuid) == 2);
        RecordModeActivity reopened = Robolectric.buildActivity(RecordModeActivity.class, open(again, R.id.rl_settings_video)).setup().get();
        ListView read = reopened.findViewById(R.id.record_mode);
        // Flag 1 marks an entry as chosen: the reopened screen marks position 2, the mode read
        // back from the device.
        assertEquals(1, ((SettingData) read.getAdapter().getItem(2)).getFlag());
    }

    /** A 4G camera's sleep row opens its screen; the choice is kept and marked when the row opens it again. */
    @Test
    public void fourGSleepRowKeepsTheChoice() throws Exception {
        DeviceItem item = new DeviceItem();
        item.id = 14;
        item.uuid = "SIM-HUB-4G-" + System.nanoTime();
        item.name = "Barn";
        // No camera is registered through device() here; device_type "sim" alone is what this test
        // expects to bring the 4G sleep row.
        item.device_type = "sim";
        Activity hub = hub(item);
        PlaySleep4GActivity sleep = Robolectric.buildActivity(PlaySleep4GActivity.class, open(hub, R.id.rl_settings_play_sleep_4g)).setup().visible().get();
        // The sleep screen must show its tips text on screen.
        assertTrue(HomeTestSupport.onScreen(HomeTestSupport.findText(sleep.getWindow().getDecorView(), sleep.getString(R.string.settings_device_sleep_tips))));
        ((ListView) sleep.findViewById(R.id.settings_list)).performItemClick(null, 1, 1);
        // Position 1 is stored as ten minutes: 10 * 60 * 1000 = 600000 ms.
        HomeTestSupport.waitFor(() -> sleepTime(item.uuid) == 10 * 60 * 1000);

        // Reopened from the same hub; the stored choice must come back as the marked entry at
        // position 1.
        PlaySleep4GActivity again = Robolectric.buildActivity(PlaySleep4GActivity.class, open(hub, R.id.rl_settings_play_sleep_4g)).setup().get();
        assertEquals(1, ((SettingData) ((ListView) again.findViewById(R.id.settings_list)).getAdapter().getItem(1)).getFlag());
    }

    /** A format the device takes, after which the card reads as faulty, is reported as failed, not as done. */
    @Test
    public void formatEndingInAFaultyCardIsReportedAsFailed() throws Exception {
        String uuid = "SIM-HUB-SD-" + System.nanoTime();
        DeviceItem item = device(18, uuid, "Cellar", "camera");
        // Set before the screen opens, so the first card state the screen reads is already the
        // error state.
        SimulatedDevice.shared().device(uuid).sdCardMb = -1; // the card's error state
        SDCardStateActivity sd = Robolectric.buildActivity(SDCardStateActivity.class, open(hub(item), R.id.rl_settings_sdcard_state)).setup().visible().get();
        // The card state arrives after setup; the format button shows only after that.
        HomeTestSupport.waitFor(() -> sd.findViewById(R.id.formatbt).isShown());
        tap(sd, R.id.formatbt);
        // Confirms the format in the dialog that the button opens.
        ShadowDialog.getLatestDialog().findViewById(com.module.appcommon.R.id.btn_pos).performClick();
        String success = sd.getString(R.string.format_success), failed = sd.getString(R.string.format_failed);
        // Waits for either toast, so the assert below fails on the wrong message instead of timing
        // out.
        HomeTestSupport.waitFor(() -> success.equals(ShadowToast.getTextOfLatestToast()) || failed.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(failed, ShadowToast.getTextOfLatestToast());
    }

    /** Taps a row the user can see and gives the screen it starts. */
    private static Intent tap(Activity screen, int row) {
        // Unlike open, this requires isShown (the view and its ancestors visible) and an enabled
        // view.
        View view = screen.findViewById(row);
        assertTrue(view.isShown() && view.isEnabled());
        view.performClick();
        return shadowOf(screen).getNextStartedActivity();
    }

    private static MoreSettingsActivity moreSettings(DeviceItem item) throws Exception {
        // The network-service row's text is filled once the camera has answered; the test waits
        // for it before returning the screen.
        Activity hub = Robolectric.buildActivity(DeviceSettingsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DeviceSettingsActivity.class).putExtra("ext_device_info", item)).setup().visible().get();
        MoreSettingsActivity more = Robolectric.buildActivity(MoreSettingsActivity.class, tap(hub, R.id.btn_more_settings)).setup().visible().get();
        TextView mode = ((SettingItemTextView) more.findViewById(R.id.rl_settings_network_service)).getContent();
        HomeTestSupport.waitFor(() -> mode.getText().length() > 0);
        return more;
    }

    /** A camera whose feature record offers the network (IP) settings. */
    private static DeviceItem ipConfigCamera(int id, String uuid, String name) {
        // supportIpConfig is the flag under which this test expects the network-service row on the
        // more-settings screen.
        DeviceFeature feature = new DeviceFeature();
        feature.uuid = uuid;
        feature.supportIpConfig = true;
        DeviceFeatureObjectBox.getDeviceFeature().put(feature);
        return device(id, uuid, name, "camera");
    }

    /** Network settings: DHCP hides the address fields; a manual address saved on the device is read back when the screen opens again. */
    @Test
    public void manualNetworkAddressIsReadBack() throws Exception {
        String uuid = "SIM-HUB-NET-" + System.nanoTime();
        DeviceItem item = ipConfigCamera(15, uuid, "Shed");

        MoreSettingsActivity more = moreSettings(item);
        NetworkSettingsActivity net = Robolectric.buildActivity(NetworkSettingsActivity.class, tap(more, R.id.rl_settings_network_service)).setup().visible().get();
        // With DHCP, the mode the screen starts in here, the address fields are hidden.
        assertFalse(net.findViewById(R.id.settings_ip).isShown());
        assertFalse(net.findViewById(R.id.settings_gateway).isShown());
        // Choosing manual setup makes all five address fields show.
        tap(net, R.id.tv_manu_config);
        // values[i] is typed into fields[i]; the two arrays must keep the same order and length.
        String[] values = {"192.168.1.40", "8.8.8.8", "8.8.4.4", "255.255.255.0", "192.168.1.1"};
        int[] fields = {R.id.settings_ip, R.id.settings_nds, R.id.settings_spare_nds, R.id.settings_subnet_mask, R.id.settings_gateway};
        for (int i = 0; i < fields.length; i++) {
            assertTrue(net.findViewById(fields[i]).isShown());
            ((IPEditText) net.findViewById(fields[i])).setIpText(values[i]);
        }
        // The toolbar's right button saves; the test waits until the device stores setting 1120.
        tap(net, R.id.text_toolbar_right2);
        HomeTestSupport.waitFor(() -> SimulatedDevice.shared().device(uuid).setting(1120) != null);

        // A new more-settings screen and network screen, so the addresses shown must be read back
        // from the device.
        NetworkSettingsActivity again = Robolectric.buildActivity(NetworkSettingsActivity.class,
                tap(moreSettings(item), R.id.rl_settings_network_service)).setup().visible().get();
        // The manual entry must come back checked, with the fields shown and filled as saved.
        assertTrue(((SettingItemView) again.findViewById(R.id.tv_manu_config)).isCheck());
        assertTrue(again.findViewById(R.id.settings_ip).isShown());
        assertEquals("192.168.1.40", ((IPEditText) again.findViewById(R.id.settings_ip)).getIpText());
        assertEquals("192.168.1.1", ((IPEditText) again.findViewById(R.id.settings_gateway)).getIpText());
    }

    /** Network settings opened before the device told its addresses: going back from manual to DHCP is saved on the device. */
    @Test
    public void dhcpIsSavedWithoutStoredAddresses() throws Exception {
        String uuid = "SIM-HUB-DHCP-" + System.nanoTime();
        DeviceItem item = ipConfigCamera(17, uuid, "Barn");

        Intent intent = tap(moreSettings(item), R.id.rl_settings_network_service);
        // the addresses have not come yet
        intent.removeExtra(NetworkSettingsActivity.NETWORK_CONFIG);
        NetworkSettingsActivity net = Robolectric.buildActivity(NetworkSettingsActivity.class, intent).setup().visible().get();
        tap(net, R.id.tv_manu_config);
        // Going to manual and back to automatic before saving is the path under test.
        tap(net, R.id.tv_auto_config);
        tap(net, R.id.text_toolbar_right2);
        HomeTestSupport.waitFor(() -> SimulatedDevice.shared().device(uuid).setting(1120) != null);
        // The test takes 1 at index 0 of setting 1120 to mean DHCP was saved.
        assertEquals(1, SimulatedDevice.shared().device(uuid).setting(1120)[0]);
    }

    /** The power switch: when the device refuses to switch off, the switch is on again, and stays on when the screen comes back to the front. */
    @Test
    public void powerOffTheDeviceRefusesStaysOn() throws Exception {
        String uuid = "SIM-HUB-POWER-" + System.nanoTime();
        // The handler is set on the shared simulator: for this test's uuid it stores nothing and
        // answers 1, while any other device stores the data and answers 0.
        SimulatedDevice.shared().handle(1044, (p, d) -> {
            if (!uuid.equals(p.state().uuid)) p.state().settings.put(1044, d);
            p.setResult(1044, uuid.equals(p.state().uuid) ? 1 : 0);
        });
        DeviceFeature feature = new DeviceFeature();
        feature.uuid = uuid;
        feature.supportIpConfig = true;
        feature.supportCloseDevice = true;
        DeviceFeatureObjectBox.getDeviceFeature().put(feature);
        DeviceItem item = device(19, uuid, "Attic", "camera");
        // is_open 1 makes the power switch start in the on position.
        item.is_open = 1;
        Activity hub = Robolectric.buildActivity(DeviceSettingsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DeviceSettingsActivity.class).putExtra("ext_device_info", item)).setup().visible().get();
        ActivityController<MoreSettingsActivity> more = Robolectric.buildActivity(MoreSettingsActivity.class, tap(hub, R.id.btn_more_settings)).setup().visible();
        TextView mode = ((SettingItemTextView) more.get().findViewById(R.id.rl_settings_network_service)).getContent();
        HomeTestSupport.waitFor(() -> mode.getText().length() > 0); // the camera is connected
        SettingItemSwitchView power = more.get().findViewById(R.id.rl_settings_deivce_close);
        assertTrue(power.isChecked());
        // Clicks the inner switch; the wait ends only when the device has received command 1044
        // and the switch is checked again.
        power.mSwitch.performClick();
        HomeTestSupport.waitFor(() -> SimulatedDevice.shared().device(uuid).received.stream().anyMatch(c -> (int) c[0] == 1044) && power.isChecked());
        assertTrue(power.isChecked());
        // Pausing and resuming must not set the switch back to off.
        more.pause().resume();
        assertTrue(power.isChecked());
    }

    /** Closed settings screens let go: the tracking, memory-card, restart and network screens no longer listen to the camera, nor the more-settings screen to the settings broadcast. */
    @Test
    public void closedScreensLetGo() throws Exception {
        String uuid = "SIM-HUB-CLOSE-" + System.nanoTime();
        DeviceFeature feature = new DeviceFeature();
        feature.uuid = uuid;
        feature.supportPTZ = true;
        feature.supportIpConfig = true;
        DeviceFeatureObjectBox.getDeviceFeature().put(feature);
        Activity hub = hub(device(20, uuid, "Porch", "camera"));
        // Every screen is built from the same hub and set up while the camera is connected, so
        // each can register as a listener first.
        ActivityController<MoreSettingsActivity> more = Robolectric.buildActivity(MoreSettingsActivity.class, open(hub, R.id.btn_more_settings)).setup().visible();
        ActivityController<AutoTrackingActivity> tracking = Robolectric.buildActivity(AutoTrackingActivity.class, open(hub, R.id.rl_settings_auto_tracking)).setup();
        ActivityController<SDCardStateActivity> sd = Robolectric.buildActivity(SDCardStateActivity.class, open(hub, R.id.rl_settings_sdcard_state)).setup();
        ActivityController<RebootActivity> reboot = Robolectric.buildActivity(RebootActivity.class, open(hub, R.id.btn_settings_device_reboot)).setup();
        TextView mode = ((SettingItemTextView) more.get().findViewById(R.id.rl_settings_network_service)).getContent();
        HomeTestSupport.waitFor(() -> mode.getText().length() > 0); // the camera is connected
        // The network screen is opened from the more-settings screen once the camera has answered.
        ActivityController<NetworkSettingsActivity> net = Robolectric.buildActivity(NetworkSettingsActivity.class, tap(more.get(), R.id.rl_settings_network_service)).setup();
        more.pause().stop().destroy();
        tracking.pause().stop().destroy();
        sd.pause().stop().destroy();
        reboot.pause().stop().destroy();
        net.pause().stop().destroy();
        // Reads the camera's private listeners list by reflection, since the test checks
        // membership directly.
        List<?> listeners = ReflectionHelpers.getField(CameraHub.getInstance().getCamera(uuid), "listeners");
        assertFalse(listeners.contains(tracking.get()) || listeners.contains(sd.get()));
        assertFalse(listeners.contains(reboot.get()) || listeners.contains(net.get()));
        // A name starting with MoreSettingsActivity's class name also matches its inner and
        // anonymous classes, so any receiver the screen left registered would fail this check.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .noneMatch(r -> r.broadcastReceiver.getClass().getName().startsWith(MoreSettingsActivity.class.getName())));
    }

    /** Information on the picture: its switches are named, and the person-box row's info image opens the illustration. */
    @Test
    public void pictureInfoSwitchesAreNamed() throws Exception {
        String uuid = "SIM-HUB-OSD-" + System.nanoTime();
        DeviceFeature feature = new DeviceFeature();
        feature.uuid = uuid;
        // capAI "BodyDetectionFrame" is what brings the person-box row on the info screen.
        feature.capAI = "BodyDetectionFrame";
        DeviceFeatureObjectBox.getDeviceFeature().put(feature);
        // the device reports the same, whether or not its answer comes before the screen reads the store
        SimulatedDevice.shared().device(uuid).featureJson = "{\"uuid\":\"" + uuid + "\",\"feature\":{\"capAI\":\"BodyDetectionFrame\"}}";
        DeviceItem item = device(16, uuid, "Gate", "camera");
        Activity hub = Robolectric.buildActivity(DeviceSettingsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DeviceSettingsActivity.class).putExtra("ext_device_info", item)).setup().visible().get();
        Activity picture = Robolectric.buildActivity(PictureSettingsActivity.class, tap(hub, R.id.rl_settings_picture)).setup().visible().get();
        NetworkDataShowSwitchActivity info = Robolectric.buildActivity(NetworkDataShowSwitchActivity.class,
                tap(picture, R.id.rl_settings_change_data_entry)).setup().visible().get();

        // Each switch row must show its label on screen.
        assertTrue(HomeTestSupport.onScreen(HomeTestSupport.findText(info.findViewById(R.id.rl_settings_recording_state), "Recording state")));
        assertTrue(HomeTestSupport.onScreen(HomeTestSupport.findText(info.findViewById(R.id.rl_setting_frame_rate), info.getString(R.string.setting_frame_rate))));
        View body = info.findViewById(R.id.rl_settings_body_detection_frame);
        assertTrue(HomeTestSupport.onScreen(HomeTestSupport.findText(body, info.getString(R.string.ai_identification_box))));
        // The person-box row's left_arrow view is the info image that opens the illustration.
        View image = body.findViewById(R.id.left_arrow);
        assertTrue(HomeTestSupport.onScreen(image));
        image.performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The dialog must show and offer its next button.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.btn_before_add_next).isShown());
    }
}
