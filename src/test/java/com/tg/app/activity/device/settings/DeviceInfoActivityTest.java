/*
 * Robolectric tests of the device info screen, each run against a simulated cloud server that the
 * test starts and logs in to. The screen is reached in three ways: straight from
 * DeviceSettingHelper.doJump, from the settings hub's header, or along the full path from the
 * device list through the business sheet and the hub (infoFromList). Tests put values on the
 * server's record for the bound camera, then read them back from the screen's rows. The firmware
 * tests also drive the update screen and age the stored FirmwareUpgrade records to check the
 * list's upgrade card. Each test assigns the shared server field, and tearDown undoes the camera,
 * record, server and activity state left by the test.
 */
package com.tg.app.activity.device.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirolin.base.toolkit.PreferenceUtil;
import com.brirolin.core.data.structure.Device;
import com.brirolin.core.device.facade.DeviceFacade;
import com.brirolin.module.camera.hub.CameraHub;
import com.norrator.icam365.StartedApplication;
import com.tg.app.R;
import com.tg.app.activity.DeviceUpdateActivity;
import com.tg.app.activity.HomeTestSupport;
import com.tg.app.activity.device.DeviceBusinessActivity;
import com.tg.app.activity.device.DeviceListActivity;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.app.bean.FirmwareUpgrade;
import com.tg.app.util.ObjectBoxUtil;
import com.tg.data.bean.DeviceItem;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.stub.cloud.CloudServer;
import com.tg.stub.cloud.CloudState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Map;

/** Menu row 0: the device info screen shows the camera's name, its firmware version and the model the server knows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceInfoActivityTest {
    /**
     * The uuid used by the first two tests; tearDown's clean-up is what lets both use it.
     */
    private static final String UUID = "SIM-SETTINGS-INFO";
    /**
     * Assigned at the start of every test and stopped in tearDown.
     */
    private CloudServer server;

    @After
    public void tearDown() {
        // Clears the cameras registered through getCamera, so the next test builds its own camera
        // for the same uuid.
        CameraHub.getInstance().removeAll();
        // an upgrade record would show on the next test's device with the same id
        ObjectBoxUtil.getFirmwareUpgrade().removeAll();
        server.stop();
        // a screen kept from this test would open the next test's device info
        TGApplicationBase.getInstance().finishAllActivity();
    }

    @Test
    public void idAndNameRowsAreLabelled() throws Exception {
        // Starts the server and returns it with this account logged in; later binds and lookups go
        // through server.state().
        server = HomeTestSupport.startAndLogin("labels@example.com");
        // The camera exists only in CameraHub here, with id 5, and is not bound on the server, so
        // this test checks only the row labels and not any server value.
        CameraHub.getInstance().getCamera(new Device(5, UUID, "Porch", "camera", UUID, "pw", null, null, null, true));
        DeviceItem device = new DeviceItem();
        device.uuid = UUID;
        DeviceSettingsInfo info = new DeviceSettingsInfo();
        info.uuid = UUID;
        // Any built activity will do as the caller, because the intent doJump starts is read back
        // from this activity's shadow.
        Activity menu = Robolectric.buildActivity(Activity.class).setup().get();
        DeviceSettingHelper.doJump(menu, 0, info, device, "Device info");
        // visible() attaches the window; without it, onScreen and getGlobalVisibleRect would not
        // find the views on screen.
        DeviceInfoActivity screen = Robolectric.buildActivity(DeviceInfoActivity.class, shadowOf(menu).getNextStartedActivity()).setup().visible().get();
        assertTrue(HomeTestSupport.onScreen(HomeTestSupport.findText(screen.findViewById(R.id.rel_device_info_id), "Device ID")));
        assertTrue(HomeTestSupport.onScreen(HomeTestSupport.findText(screen.findViewById(R.id.namelayout), "Device name")));
    }

    @Test
    public void showsNameVersionAndModel() throws Exception {
        server = HomeTestSupport.startAndLogin("info@example.com");
        // bind returns the server's record for the new camera as a map; putting "model" into it
        // changes what the server answers when the screen later asks for the model.
        Map<String, Object> bound = server.state().bind(server.state().user("info@example.com"), UUID, "Porch", "camera");
        bound.put("model", "C1 Pro");
        // Map values are Objects, so the server-given id is read as a Number; the same id goes to
        // the camera and to info.deviceID, so the screen asks about this record.
        long id = ((Number) bound.get("id")).longValue();
        CameraHub.getInstance().getCamera(new Device(id, UUID, "Porch", "camera", UUID, "pw", null, null, null, true));
        DeviceItem device = new DeviceItem();
        device.uuid = UUID;
        // The screen prefixes this code with "Version", which gives the "Version 2.1.7" checked
        // below.
        device.current_version_code = "2.1.7";
        DeviceSettingsInfo info = new DeviceSettingsInfo();
        info.uuid = UUID;
        info.deviceID = id;

        Activity menu = Robolectric.buildActivity(Activity.class).setup().get();
        DeviceSettingHelper.doJump(menu, 0, info, device, "Device info");
        Intent intent = shadowOf(menu).getNextStartedActivity();
        DeviceInfoActivity screen = Robolectric.buildActivity(DeviceInfoActivity.class, intent).setup().visible().get();
        TextView model = screen.findViewById(R.id.modetv);
        // The model comes from the server after setup, so the test polls until the text is filled
        // instead of reading it at once.
        HomeTestSupport.waitFor(() -> model.getText().length() > 0);

        assertEquals("Porch", ((TextView) screen.findViewById(R.id.nametv)).getText().toString());
        assertEquals("Version 2.1.7", ((TextView) screen.findViewById(R.id.versiontv)).getText().toString());
        assertEquals("C1 Pro", model.getText().toString());
        // getGlobalVisibleRect returns true only if some part of the name view lies within the
        // visible window.
        assertTrue(screen.findViewById(R.id.nametv).getGlobalVisibleRect(new Rect()));
        // The id row must show the device's uuid as text on screen, not only hold it.
        assertTrue(HomeTestSupport.onScreen(HomeTestSupport.findText(screen.findViewById(R.id.rel_device_info_id), UUID)));
    }

    /** The settings hub's header opens the info of the hub's device. */
    @Test
    @Config(application = StartedApplication.class)
    public void hubHeaderOpensInfoOfItsDevice() throws Exception {
        // No camera is put in CameraHub here; the hub gets the device only through the DeviceItem
        // in its intent.
        server = HomeTestSupport.startAndLogin("hubinfo@example.com");
        Map<String, Object> bound = server.state().bind(server.state().user("hubinfo@example.com"), "SIM-HUB-INFO", "Attic", "camera");
        DeviceItem device = new DeviceItem();
        device.id = ((Number) bound.get("id")).longValue();
        device.uuid = "SIM-HUB-INFO";
        device.name = "Attic";
        device.device_type = "camera";
        // "ext_device_info" carries the DeviceItem to the hub, and the info screen it opens must
        // show that item's name and uuid.
        Activity hub = Robolectric.buildActivity(DeviceSettingsActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                DeviceSettingsActivity.class).putExtra("ext_device_info", device)).setup().visible().get();

        // performClick on the header starts the info screen, whose intent is then taken from the
        // hub's shadow.
        hub.findViewById(R.id.rl_settings_device_info).performClick();
        DeviceInfoActivity screen = Robolectric.buildActivity(DeviceInfoActivity.class, shadowOf(hub).getNextStartedActivity()).setup().visible().get();
        assertEquals("Attic", ((TextView) screen.findViewById(R.id.nametv)).getText().toString());
        assertTrue(HomeTestSupport.onScreen(HomeTestSupport.findText(screen.findViewById(R.id.rel_device_info_id), "SIM-HUB-INFO")));
    }

    /** An upgrade started from device info that the server never carries out (the camera offline) ends on the list as failed after 240 s, not before; once the camera is online again, one started again ends as done. */
    @Test
    @Config(application = StartedApplication.class)
    public void upgradeEndsOnTheListFailedAfter240sOrDone() throws Exception {
        server = HomeTestSupport.startAndLogin("fwlist@example.com");
        Map<String, Object> bound = server.state().bind(server.state().user("fwlist@example.com"), "SIM-FW-LIST", "Attic", "camera");
        // is_upgrade 1 with new_version makes the server offer an upgrade; is_online 0 keeps the
        // camera offline, so the upgrade is never carried out.
        bound.put("is_upgrade", 1);
        bound.put("new_version", "IPC_V2.1.0_2401");
        bound.put("is_online", 0);
        ActivityController<DeviceListActivity> list = Robolectric.buildActivity(DeviceListActivity.class).setup().visible();
        upgradeFromInfo(list, "Attic");
        // cardText gives the card's isShown value, a space and its text, so "true Upgrading 0%"
        // means the card is visible and still waiting.
        assertEquals("true Upgrading 0%", cardText(list, "Attic"));
        // Moves each record 241 s into the past, one second beyond the 240 s limit named in the
        // test's comment.
        age();
        assertEquals("true Firmware upgrade failed", cardText(list, "Attic"));
        // Taps the failed card; the loop then idles in 500 ms steps, at most 20 times (10 s),
        // until the card no longer shows.
        HomeTestSupport.tap(row(list.get(), "Attic").findViewById(R.id.tv_device_item_upgrade_sure));
        for (int i = 0; i < 20 && cardText(list, "Attic").startsWith("true"); i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // From here the camera is online, so the second upgrade can be carried out.
        bound.put("is_online", 1);
        list.pause().stop().destroy(); // the user opens the list again
        // A newly built list starts from the stored records, the way it does when the user opens
        // the list again.
        list = Robolectric.buildActivity(DeviceListActivity.class).setup().visible();
        upgradeFromInfo(list, "Attic");
        list.pause().stop().destroy(); // and again, after the upgrade
        list = Robolectric.buildActivity(DeviceListActivity.class).setup().visible();
        // Lets the new list load its rows and the records before they are aged.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Only after the 240 s pass does the card report the outcome, so the record is aged again
        // before the final check.
        age();
        assertEquals("true Firmware upgraded", cardText(list, "Attic"));
    }

    /** The version row of the device's info, then the update screen's start; back on the list. */
    private static void upgradeFromInfo(ActivityController<DeviceListActivity> list, String name) throws Exception {
        // owner is true, so the hub must show its more-settings button on the way.
        DeviceInfoActivity info = infoFromList(list.get(), name, true);
        HomeTestSupport.tap(info.findViewById(R.id.versionlayout));
        // next skips any other screens started from the info screen and returns the intent for the
        // update screen.
        DeviceUpdateActivity update = Robolectric.buildActivity(DeviceUpdateActivity.class, next(info, DeviceUpdateActivity.class)).setup().visible().get();
        HomeTestSupport.tap(update.findViewById(R.id.device_update_start));
        // The update screen closes itself once the start goes through; the test waits for that
        // before going back.
        HomeTestSupport.waitFor(update::isFinishing);
        // Pausing and resuming the list takes it through onResume, as when the user comes back to
        // it.
        list.pause().resume();
        // Idles the main looper for 2 s so work the list posted on resume gets to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** 240 s on, as the list ages a record: by the wall clock's milliseconds. */
    private static void age() {
        // created_at holds wall-clock milliseconds, so subtracting 241_000 moves a record 241 s
        // back; put stores each changed record in the box again.
        for (FirmwareUpgrade u : ObjectBoxUtil.getFirmwareUpgrade().getAll()) {
            u.created_at -= 241_000;
            ObjectBoxUtil.getFirmwareUpgrade().put(u);
        }
        // Idles the main looper for 2 s so pending list work runs against the aged records.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static String cardText(ActivityController<DeviceListActivity> list, String name) throws Exception {
        View row = row(list.get(), name);
        // isShown is true only when the card and all its ancestors are visible; for example "false
        // ..." means the card is hidden even though its text is still set.
        return row.findViewById(R.id.ll_device_item_upgrade).isShown() + " " + ((TextView) row.findViewById(R.id.tv_device_item_upgrade)).getText();
    }

    /** The device list's row with this name, once listed. */
    private static View row(DeviceListActivity list, String name) throws InterruptedException {
        RecyclerView rows = list.findViewById(R.id.recycle);
        // Rows are bound after the list's data arrives, so the test polls until a view with the
        // name shows up.
        HomeTestSupport.waitFor(() -> HomeTestSupport.findText(rows, name) != null);
        View row = HomeTestSupport.findText(rows, name);
        while (row.getParent() != rows) row = (View) row.getParent();
        return row;
    }

    /** The next screen of this kind started (other screens started meanwhile are passed over). */
    private static Intent next(Activity from, Class<?> screen) {
        // getNextStartedActivity takes one intent at a time in start order and returns null once
        // none are left; intents for other classes are dropped on the way.
        Intent next = shadowOf(from).getNextStartedActivity();
        while (next != null && !screen.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(from).getNextStartedActivity();
        }
        // Fails with the screen's simple name as the message when no intent for that class was
        // started.
        assertNotNull(screen.getSimpleName(), next);
        return next;
    }

    /** From the device list: the row's more button, the sheet's Settings tile, the hub, its header. */
    private static DeviceInfoActivity infoFromList(DeviceListActivity list, String name, boolean owner) throws Exception {
        View more = row(list, name).findViewById(R.id.btn_device_list_item_more);
        // The button must be on screen and enabled, not only present in the layout, before it is
        // clicked.
        assertTrue(HomeTestSupport.onScreen(more) && more.isEnabled());
        more.performClick();
        DeviceBusinessActivity sheet = Robolectric.buildActivity(DeviceBusinessActivity.class, next(list, DeviceBusinessActivity.class)).setup().visible().get();
        RecyclerView tiles = sheet.findViewById(R.id.recyclerview_device_business);
        // The tile label is read from resources, so the match follows the app's strings and not a
        // fixed text.
        String label = sheet.getString(R.string.device_function_settings);
        HomeTestSupport.waitFor(() -> HomeTestSupport.findText(tiles, label) != null);
        View tile = HomeTestSupport.findText(tiles, label);
        while (tile.getParent() != tiles) tile = (View) tile.getParent();
        assertTrue(HomeTestSupport.onScreen(tile) && tile.isEnabled());
        tile.performClick();
        ActivityController<DeviceSettingsActivity> hubScreen = Robolectric.buildActivity(DeviceSettingsActivity.class, next(sheet, DeviceSettingsActivity.class)).setup().visible();
        Activity hub = hubScreen.get();
        // The hub shows its more-settings button only for the device's owner; callers pass false
        // for a shared device.
        assertEquals(owner, hub.findViewById(R.id.btn_more_settings).isShown());
        View header = hub.findViewById(R.id.rl_settings_device_info);
        assertTrue(HomeTestSupport.onScreen(header) && header.isEnabled());
        header.performClick();
        Intent info = next(hub, DeviceInfoActivity.class);
        hubScreen.pause().stop().destroy(); // the user comes back from it later
        return Robolectric.buildActivity(DeviceInfoActivity.class, info).setup().visible().get();
    }

    private static DeviceListActivity deviceList() {
        // The preference is written before the list is built, so it is already in place when the
        // list starts up.
        PreferenceUtil.setBoolean(RuntimeEnvironment.getApplication(), "pre_device_list_show", true);
        return Robolectric.buildActivity(DeviceListActivity.class).setup().visible().get();
    }

    /** A device shared with the user offers no rename, the user's own does; both show their names, also when a bare camera was made first. */
    @Test
    @Config(application = StartedApplication.class)
    public void guestGetsNoRenameOwnerDoes() throws Exception {
        server = HomeTestSupport.startAndLogin("guest@example.com");
        // A second account owns the hall camera, so the test user can only get it through a share.
        CloudState.User owner = server.state().register("host@example.com", "secret123");
        Map<String, Object> hall = server.state().bind(owner, "SIM-GUEST-HALL", "Hall", "camera");
        // The share code is made from the hall's record and accepted by the test user; the assert
        // makes sure the share took hold.
        assertTrue(server.state().acceptShareCode(server.state().user("guest@example.com"), server.state().newShareCode(hall)));
        // Den is bound to the test user, who therefore owns it.
        server.state().bind(server.state().user("guest@example.com"), "SIM-GUEST-DEN", "Den", "camera");
        // the hub's background load (DeviceClient) makes the camera from the uuid alone
        new DeviceFacade("SIM-GUEST-HALL").connect();
        DeviceListActivity list = deviceList();

        // owner is false: for the shared device the hub must hide its more-settings button.
        DeviceInfoActivity shared = infoFromList(list, "Hall", false);
        assertEquals("Hall", ((TextView) shared.findViewById(R.id.nametv)).getText().toString());
        // A shared device's name row has no arrow, which means it offers no rename.
        assertFalse(shared.findViewById(R.id.name_right_arrow).isShown());
        DeviceInfoActivity own = infoFromList(list, "Den", true);
        assertEquals("Den", ((TextView) own.findViewById(R.id.nametv)).getText().toString());
        assertTrue(HomeTestSupport.onScreen(own.findViewById(R.id.name_right_arrow)));
    }

    /** A device runs a firmware version; an upgrade the server offers shows its tip, and the version row starts it. */
    @Test
    @Config(application = StartedApplication.class)
    public void offeredUpgradeShowsItsTipAndStartsFromTheVersionRow() throws Exception {
        server = HomeTestSupport.startAndLogin("fw@example.com");
        Map<String, Object> bound = server.state().bind(server.state().user("fw@example.com"), "SIM-FW-INFO", "Loft", "camera");
        bound.put("is_upgrade", 1);
        bound.put("new_version", "IPC_V2.1.0_2401");
        DeviceInfoActivity info = infoFromList(deviceList(), "Loft", true);

        // The info row shows the short version, while the update screen checked below shows the
        // full version string of the same firmware.
        assertEquals("Version 2.0.0", ((TextView) info.findViewById(R.id.versiontv)).getText().toString());
        // The version row must show the new-version tip as text on screen.
        assertTrue(HomeTestSupport.onScreen(HomeTestSupport.findText(info.findViewById(R.id.versionlayout), info.getString(R.string.newtip))));
        ImageView arrow = info.findViewById(R.id.version_image);
        // The arrow must be on screen and have an image set.
        assertTrue(HomeTestSupport.onScreen(arrow) && arrow.getDrawable() != null);
        info.findViewById(R.id.versionlayout).performClick();
        DeviceUpdateActivity update = Robolectric.buildActivity(DeviceUpdateActivity.class, shadowOf(info).getNextStartedActivity()).setup().visible().get();
        assertEquals("Version IPC_V2.0.0_2312", ((TextView) update.findViewById(R.id.device_update_version)).getText().toString());
        // the update screen's title and back, which leads back to the info
        assertTrue(HomeTestSupport.onScreen(HomeTestSupport.findText(update.findViewById(R.id.toolbar), "Firmware upgrade")));
        HomeTestSupport.tap(update.findViewById(R.id.back_toolbar));
        // Back finishes the update screen, so the next click on the version row starts a new one.
        assertTrue(update.isFinishing());
        info.findViewById(R.id.versionlayout).performClick();
        update = Robolectric.buildActivity(DeviceUpdateActivity.class, shadowOf(info).getNextStartedActivity()).setup().visible().get();
        View start = update.findViewById(R.id.device_update_start);
        assertTrue(HomeTestSupport.onScreen(start) && start.isEnabled());
        start.performClick();
        HomeTestSupport.waitFor(update::isFinishing);
        // After the start, the server's record carries the new version in short form, the "2.1.0"
        // inside new_version "IPC_V2.1.0_2401".
        assertEquals("2.1.0", bound.get("current_version_code"));
    }
}
