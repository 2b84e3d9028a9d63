/*
 * Checks the settings screens' remove action against a local CloudServer that HomeTestSupport
 * starts and logs in. Each test binds devices in the server state, then opens either
 * DeviceSettingActivity (its bottomMenu) or DeviceSettingsActivity (its remove button) with one
 * device as an extra. It confirms the dialog through its positive button and takes the activity
 * started next. It then checks the server state and, where needed, builds the device list from
 * that intent to read the names it shows.
 */
package com.ixdevex.icam.feat.device_setting.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirolin.base.toolkit.PreferenceUtil;
import com.norrator.icam365.StartedApplication;
import com.tg.app.R;
import com.tg.app.activity.HomeTestSupport;
import com.tg.app.activity.device.DeviceListActivity;
import com.tg.app.activity.device.settings.DeviceSettingsActivity;
import com.tg.data.bean.DeviceItem;
import com.tg.stub.cloud.CloudServer;
import com.tg.stub.cloud.CloudState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** The settings hub's bottom button: the owner deletes a device, one it was shared with stops sharing. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartedApplication.class)
public class DeviceSettingDeleteTest {

    /**
     * Each test assigns this through HomeTestSupport.startAndLogin, and tearDown stops it after
     * each test.
     */
    private CloudServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Turns a bound device's server map into the extra the screens read. The id is cast to Number
     * and then widened, because the map's value type is not fixed. is_share is 1 for a device
     * shared with the user and 0 for one the user owns.
     */
    private static DeviceItem item(Map<String, Object> device, boolean shared) {
        DeviceItem item = new DeviceItem();
        item.id = ((Number) device.get("id")).longValue();
        item.uuid = (String) device.get("uuid");
        item.name = (String) device.get("name");
        item.is_share = shared ? 1 : 0;
        return item;
    }

    /** Opens the settings of the device, taps the bottom button and confirms; answers what opened next. */
    private static Intent confirmBottomMenu(Map<String, Object> device, boolean shared) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        DeviceSettingActivity settings = Robolectric.buildActivity(DeviceSettingActivity.class,
                new Intent(app, DeviceSettingActivity.class).putExtra("arg_device_item", item(device, shared))).setup().visible().get();
        // The name view is looked up inside the deviceInfo header, which keeps it apart from any
        // other view with the same id.
        View name = settings.findViewById(com.ixdevex.icam.feat.device_setting.R.id.deviceInfo)
                .findViewById(com.ixdevex.icam.feat.device_setting.R.id.deviceName);
        // waitFor polls until the name is on screen. The assertion repeats the check so that a
        // timeout fails with a message instead of passing silently.
        HomeTestSupport.waitFor(() -> HomeTestSupport.onScreen(name));
        assertTrue("the tapped header holds the name", HomeTestSupport.onScreen(name));
        return confirm(settings, settings.findViewById(com.ixdevex.icam.feat.device_setting.R.id.bottomMenu));
    }

    /** Opens the settings hub of the device, taps its remove button and confirms; answers what opened next. */
    private static Intent confirmHubButton(Map<String, Object> device, boolean shared) throws InterruptedException {
        DeviceSettingsActivity hub = Robolectric.buildActivity(DeviceSettingsActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                DeviceSettingsActivity.class).putExtra("ext_device_info", item(device, shared))).setup().visible().get();
        TextView button = hub.findViewById(R.id.btn_settings_delete_device);
        assertEquals("Remove device", button.getText().toString());
        return confirm(hub, button);
    }

    /**
     * Shared last step of both openers: click the button, confirm, and return the next started
     * activity's intent.
     */
    private static Intent confirm(android.app.Activity settings, View button) throws InterruptedException {
        // The dialog recorded before the click is kept, so the wait below only passes once a
        // different, showing dialog appears, and not on a stale one.
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        button.performClick();
        HomeTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(com.module.appcommon.R.id.btn_pos).performClick();
        HomeTestSupport.waitFor(() -> shadowOf(settings).peekNextStartedActivity() != null);
        // getNextStartedActivity removes the intent it returns, so a later peek in the same
        // activity would not see it again.
        return shadowOf(settings).getNextStartedActivity();
    }

    /**
     * Reads only rows the RecyclerView has laid out as children. Rows without a devicenametv view
     * are skipped.
     */
    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.devicenametv);
            if (name != null) names.add(name.getText().toString());
        }
        return names;
    }

    @Test
    public void ownerDeletesADevice() throws Exception {
        String account = "owner-" + UUID.randomUUID() + "@example.com";
        server = HomeTestSupport.startAndLogin(account);
        CloudState.User owner = server.state().user(account);
        // The prefix plus 9 characters of a random UUID makes every run bind a uuid of its own.
        // "Garden" is bound next so that one device must remain.
        Map<String, Object> porch = server.state().bind(owner, "DEL" + UUID.randomUUID().toString().substring(0, 9), "Porch", "camera");
        server.state().bind(owner, "KEEP" + UUID.randomUUID().toString().substring(0, 8), "Garden", "camera");

        Intent list = confirmBottomMenu(porch, false);
        assertEquals(DeviceListActivity.class.getName(), list.getComponent().getClassName());
        // Two devices were bound and one was confirmed for deletion, so exactly one must remain on
        // the server.
        assertEquals(1, server.state().devicesOf(owner).size());

        assertEquals(List.of("Garden"), listed(list));
    }

    /** The names the device list opened by this intent shows. */
    private static List<String> listed(Intent list) throws InterruptedException {
        // The preference is stored before the activity is built, so its setup already reads it as
        // true.
        PreferenceUtil.setBoolean(RuntimeEnvironment.getApplication(), "pre_device_list_show", true);
        DeviceListActivity devices = Robolectric.buildActivity(DeviceListActivity.class, list).setup().get();
        RecyclerView recycler = devices.findViewById(R.id.recycle);
        // A RecyclerView under Robolectric gets no layout pass of its own. Measuring it exactly at
        // 1080 by 1920 and laying it out on every poll lets the adapter attach rows, and the wait
        // ends once any name can be read.
        HomeTestSupport.waitFor(() -> {
            recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            recycler.layout(0, 0, 1080, 1920);
            return !names(recycler).isEmpty();
        });
        return names(recycler);
    }

    @Test
    public void guestStopsSharing() throws Exception {
        String account = "guest-" + UUID.randomUUID() + "@example.com";
        server = HomeTestSupport.startAndLogin(account);
        CloudState.User guest = server.state().user(account);
        // A second account owns the camera. The logged-in account only receives it through a share
        // code, which must be accepted for the test to go on.
        CloudState.User owner = server.state().register("host-" + UUID.randomUUID() + "@example.com", "secret123");
        Map<String, Object> cam = server.state().bind(owner, "SHR" + UUID.randomUUID().toString().substring(0, 9), "Hall", "camera");
        assertTrue(server.state().acceptShareCode(guest, server.state().newShareCode(cam)));

        // shared=true sets is_share to 1, so the same bottom button now ends the share instead of
        // deleting.
        confirmBottomMenu(cam, true);
        assertTrue("the share is gone", server.state().devicesOf(guest).isEmpty());
        // Only the guest's link is gone, and the camera is still found under its owner.
        assertNotNull("the owner keeps the device", server.state().device(owner, (String) cam.get("uuid")));
    }

    /** From the settings hub: the owner removes a camera, and stops using one shared with them. */
    @Test
    public void hubRemovesOwnDeviceAndStopsSharingAnother() throws Exception {
        String account = "hub-" + UUID.randomUUID() + "@example.com";
        server = HomeTestSupport.startAndLogin(account);
        CloudState.User user = server.state().user(account);
        // This user owns Porch, which is removed, and Garden, which is kept. Hall comes from
        // another account through a share.
        Map<String, Object> porch = server.state().bind(user, "HDEL" + UUID.randomUUID().toString().substring(0, 8), "Porch", "camera");
        server.state().bind(user, "HKEEP" + UUID.randomUUID().toString().substring(0, 7), "Garden", "camera");
        CloudState.User owner = server.state().register("lender-" + UUID.randomUUID() + "@example.com", "secret123");
        Map<String, Object> hall = server.state().bind(owner, "HSHR" + UUID.randomUUID().toString().substring(0, 8), "Hall", "camera");
        assertTrue(server.state().acceptShareCode(user, server.state().newShareCode(hall)));

        // Own device first: is_share 0, so the server must no longer hold it for this user.
        confirmHubButton(porch, false);
        assertNull("removed on the server", server.state().device(user, (String) porch.get("uuid")));
        // The intent from this second confirm is the one checked below, so the list reflects both
        // actions.
        Intent list = confirmHubButton(hall, true);
        assertNotNull("the owner keeps the device", server.state().device(owner, (String) hall.get("uuid")));
        // Porch was removed and Hall unshared, so Garden is the only name left in the list.
        assertEquals(List.of("Garden"), listed(list));
    }
}
