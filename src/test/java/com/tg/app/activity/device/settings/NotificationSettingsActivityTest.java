/*
 * Runs against a stub cloud server with the full StartedApplication. The device is bound to the
 * logged-in user, the notification screen is reached by clicking the hub's row, and the master
 * switch is turned off. The test then checks the server's stored alarm settings and clears the
 * phone's cached push configuration for the uuid. Finally it opens the screen again through the
 * app module's jump, so the switch state has to come from the server. The open helper captures the
 * intent a jump starts and builds the activity from it.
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

import com.brirolin.module.camera.hub.CameraHub;
import com.norrator.icam365.StartedApplication;
import com.tg.app.R;
import com.tg.app.activity.HomeTestSupport;
import com.tg.appcommon.router.TGBusiness;
import com.tg.data.bean.DeviceItem;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.helper.DeviceTypeStorage;
import com.tg.data.http.entity.NotifyDataBean;
import com.tg.stub.cloud.CloudServer;
import com.zaldefen.view.SettingItemSwitchView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;

/** Job 42: the notification master switch turned off from the settings hub's row is kept by the server and reads back off when the screen opens again. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartedApplication.class)
public class NotificationSettingsActivityTest {
    /**
     * Started inside the test; tearDown clears CameraHub first and then stops it.
     */
    private CloudServer server;

    @After
    public void tearDown() {
        CameraHub.getInstance().removeAll();
        server.stop();
    }

    /**
     * Runs jump2NotificationActivity from the given caller and reads back the intent Robolectric
     * recorded instead of launching it. It then builds a visible screen from that intent. The
     * caller must be a Robolectric-built activity so shadowOf can see the started intent.
     */
    private NotificationSettingsActivity open(Activity from, DeviceItem item, DeviceSettingsInfo info) {
        TGBusiness.getAppModule().jump2NotificationActivity(from, item, info);
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(NotificationSettingsActivity.class, intent).setup().visible().get();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void masterSwitchOffIsKeptAndReadBack() throws Exception {
        server = HomeTestSupport.startAndLogin("notify@example.com");
        Map<String, Object> cam = server.state().bind(server.state().user("notify@example.com"), "SIM-NOTIFY-CAM", "Hall", "camera");
        DeviceItem item = new DeviceItem();
        // The bind result holds the new device id as a Number; intValue converts it whatever
        // numeric type the map holds.
        item.id = ((Number) cam.get("id")).intValue();
        item.uuid = "SIM-NOTIFY-CAM";
        item.name = "Hall";
        DeviceSettingsInfo info = new DeviceSettingsInfo();
        info.uuid = item.uuid;
        info.deviceID = item.id;
        // A bare activity used only as the caller for the second open.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        // changed from the settings hub's row
        Activity hub = Robolectric.buildActivity(DeviceSettingsActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                DeviceSettingsActivity.class).putExtra("ext_device_info", item)).setup().visible().get();
        View row = hub.findViewById(R.id.rl_settings_notification_settings);
        assertNotNull(HomeTestSupport.findText(row, hub.getString(R.string.new_notification)));
        row.performClick();
        // The hub's click only records an intent, so the test builds the notification screen from
        // it itself.
        NotificationSettingsActivity first = Robolectric.buildActivity(NotificationSettingsActivity.class,
                shadowOf(hub).getNextStartedActivity()).setup().visible().get();
        SettingItemSwitchView all = first.findViewById(R.id.rl_all_message_body);
        assertTrue(HomeTestSupport.onScreen(all.mSwitch));
        // The click must come after the loaded state shows the switch on; otherwise toggling could
        // turn it on instead of off.
        HomeTestSupport.waitFor(all::isChecked);
        all.mSwitch.performClick();
        // The server keeps the alarm settings as a map with an item list and a push_params list.
        // The casts are unchecked, which is why the warning is suppressed on the test.
        Map<String, Object> kept = (Map<String, Object>) server.state().settings(item.uuid).get("alarm");
        // Off means no entry in item has status TRUE; an entry whose status is missing or false
        // counts as off.
        HomeTestSupport.waitFor(() -> ((List<Map<String, Object>>) kept.get("item")).stream().noneMatch(i -> Boolean.TRUE.equals(i.get("status"))));
        // Turning the master switch off is expected to leave push_params empty.
        assertEquals(0, ((List<?>) kept.get("push_params")).size());
        first.finish();

        // read back from the server (a message's link to the settings), not from this phone's copy
        DeviceTypeStorage.saveRemotePushConfigure(RuntimeEnvironment.getApplication(), item.uuid, null);
        NotificationSettingsActivity again = open(host, item, info);
        HomeTestSupport.waitFor(() -> DeviceTypeStorage.getRemotePushConfigure(again, item.uuid, NotifyDataBean.class) != null);
        assertFalse(((SettingItemSwitchView) again.findViewById(R.id.rl_all_message_body)).isChecked());
    }
}
