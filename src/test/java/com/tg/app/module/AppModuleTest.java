/*
 * Calls AppModule's navigation methods on a plain Robolectric activity and checks the intent each
 * one starts. next pops the next started intent, asserts its target class and returns it. The test
 * then reads extras such as the web URL, the cloud service type, or the device id held in a
 * DeviceSettingsInfo parcelable. Before every test, setUp initialises the utility library with the
 * application and gives the device id 12 and a fresh uuid.
 */
package com.tg.app.module;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.blankj.utilcode.util.Utils;
import com.tg.app.helper.TGGlobalConfigHelper;
import com.tg.appcommon.router.TGModuleRouter;
import com.tg.data.bean.DeviceItem;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.http.entity.MessageDataBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The app module opens the screen each caller means. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppModuleTest {
    private static final String CLOUD_SERVICE = "com.tg.app.activity.CloudServiceActivity";
    private final AppModule module = new AppModule(false, null);
    private Activity activity;
    private DeviceItem device;

    @Before
    public void setUp() {
        Utils.init(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        device = new DeviceItem();
        // 12 is the id the intents are expected to carry back, either from this DeviceItem or from
        // a DeviceSettingsInfo set to the same value.
        device.id = 12;
        device.uuid = "MOD-" + System.nanoTime();
    }

    private Intent next(String screen) {
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen, started.getComponent().getClassName());
        return started;
    }

    private static long deviceId(Intent intent) {
        return ((DeviceSettingsInfo) intent.getParcelableExtra("settings_ext_device_info")).deviceID;
    }

    @Test
    public void servicePagesOpenTheCloudServiceScreen() {
        // a guard exception's tip (GuardExceptionActivity)
        module.openServePlay(activity, "/webview/guard-tip", 12L, device.uuid, 0, 1);
        // The path given to openServePlay arrives unchanged as key_weburl.
        assertEquals("/webview/guard-tip", next(CLOUD_SERVICE).getStringExtra("key_weburl"));

        // The URL includes the uuid, so a value left in the shared global config by an earlier
        // test cannot satisfy the check.
        String battery = "/webview/battery-" + device.uuid;
        TGGlobalConfigHelper.getInstance().config().setDevice_battery_usage_stats(battery);
        DeviceSettingsInfo info = new DeviceSettingsInfo();
        info.deviceID = 12;
        module.navBatteryLeftPage(activity, info);
        Intent page = next(CLOUD_SERVICE);
        assertEquals(battery, page.getStringExtra("key_weburl"));
        // The settings info passed in is forwarded with its deviceID still 12.
        assertEquals(12L, deviceId(page));

        String records = "/webview/feed-" + device.uuid;
        TGGlobalConfigHelper.getInstance().config().setFeedingRecordsUrl(records);
        module.launchFeedRecords(activity, device);
        assertEquals(records, next(CLOUD_SERVICE).getStringExtra("key_weburl"));

        // the cloud-storage ad of a message and the AI ad of the message list: the purchase pages
        module.launchCloudServicePay(activity, device);
        page = next(CLOUD_SERVICE);
        // launchCloudServicePay asks for type 0 and carries the DeviceItem's id 12 in a settings
        // parcelable; the AI purchase below asks for type 2.
        assertEquals(0, page.getIntExtra("ext_cloud_service_type", -1));
        assertEquals(12L, deviceId(page));
        module.launchAIorSuperAIPay(activity, device);
        assertEquals(2, next(CLOUD_SERVICE).getIntExtra("ext_cloud_service_type", -1));
    }

    @Test
    public void messageSettingsOpenFromTheDeviceSide() {
        DeviceSettingsInfo info = new DeviceSettingsInfo();
        info.deviceID = 12;
        module.jump2NotificationActivity(activity, device, info);
        Intent screen = next("com.tg.app.activity.device.settings.NotificationSettingsActivity");
        // The default of 1 in the lookup means a missing extra fails the check against 0.
        assertEquals(0, screen.getIntExtra("from", 1));
        assertEquals(12L, deviceId(screen));
        module.jump2TemperatureHumidityActivity(activity, device, info);
        screen = next("com.tg.app.activity.device.settings.TemperatureHumiditySettingsActivity");
        // The temperature screen gets the DeviceItem itself, checked by uuid.
        assertEquals(device.uuid, ((DeviceItem) screen.getParcelableExtra("ext_device_info")).uuid);
    }

    @Test
    public void messageServeButtonOpensTheLiveViewOrTheCloudPlaybackAtTheEvent() {
        MessageDataBean.ItemsBean message = new MessageDataBean.ItemsBean();
        message.setStart_time("2026-12-16 09:30:45");
        module.onClickServeBtn(activity, false, device, message);
        Intent playback = next("com.tg.app.activity.device.CameraViewActivity");
        // With false the button opens the camera view with origin 2 and the message's start time
        // as the event to jump to; with true the origin is 1.
        assertEquals(2, playback.getIntExtra("ext_push_origin", 0));
        assertEquals("2026-12-16 09:30:45", playback.getStringExtra("ext_jump_event_time"));
        module.onClickServeBtn(activity, true, device, message);
        assertEquals(1, next("com.tg.app.activity.device.CameraViewActivity").getIntExtra("ext_push_origin", 0));
    }

    @Test
    public void bluetoothDeviceGoesToWifiSetup() {
        module.navBluetoothDeviceSetWiFi("AA:BB:CC:DD:EE:FF");
        Intent screen = next("com.tg.app.activity.device.add.BluetoothDeviceSetWifiActivity");
        assertEquals("AA:BB:CC:DD:EE:FF", screen.getStringExtra("device_bluetooth"));
    }

    @Test
    public void fallAlertCallButtonPlaysThePushedMessage() {
        // MessageModule is registered so the play screen can be resolved through the router; its
        // MESSAGE_PLAY name is the expected class.
        TGModuleRouter.getInstance().register(new MessageModule());
        // The msg_id and uuid in the JSON payload come back as the message and device extras of
        // the player intent.
        module.openMessagePlay(activity, 11, device, "{\"uuid\":\"" + device.uuid + "\",\"tag\":\"tumble\",\"msg_id\":\"77\"}");
        Intent player = next(MessageModule.MESSAGE_PLAY);
        MessageDataBean.ItemsBean message = player.getParcelableExtra("ext_event_message");
        assertEquals("77", message.getMsg_id());
        assertEquals(device.uuid, ((DeviceItem) player.getParcelableExtra("EXT_DEVICE")).uuid);
    }
}
