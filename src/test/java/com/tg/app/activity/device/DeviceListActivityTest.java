/*
 * Tests the device list against a stub cloud server that each test logs in and `tearDown` stops.
 * Each test binds devices of different types to the account on the server and sets the preference
 * for list mode. It then builds the list and waits until rows with the expected names are laid
 * out. It then taps a view and checks the next started intent, or the text of the latest dialog.
 * The `names` helper connects a device name to its row view, so most lookups depend on it.
 */
package com.tg.app.activity.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import com.brirolin.base.toolkit.PreferenceUtil;
import com.tg.app.R;
import com.tg.app.activity.HomeTestSupport;
import com.tg.data.bean.DeviceItem;
import com.tg.stub.cloud.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** After login the device list shows the account's devices; tapping one opens its live view. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceListActivityTest {

    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        server = HomeTestSupport.startAndLogin("ann@example.com");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Reads only the rows currently attached as children, so devices scrolled out of the window
     * are missing. An index from this list matches `getChildAt` only while every attached row has
     * a name view, because rows without one are skipped.
     */
    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.devicenametv);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    @Test
    public void listShowsTheServersDevicesAndOpensOne() throws Exception {
        server.state().bind(server.state().user("ann@example.com"), "ABCDEF000011", "Garden", "camera");
        server.state().bind(server.state().user("ann@example.com"), "ABCDEF000012", "Porch", "camera");
        server.state().bind(server.state().user("ann@example.com"), "ABCDEF000013", "Bell", "lpdoorbell");
        // the user chose the list view (cards show one device a page)
        PreferenceUtil.setBoolean(RuntimeEnvironment.getApplication(), "pre_device_list_show", true);
        DeviceListActivity activity = Robolectric.buildActivity(DeviceListActivity.class).setup().visible().get();
        RecyclerView list = activity.findViewById(R.id.recycle);
        // The first wait covers the server data reaching the adapter; the second covers the first
        // row being laid out inside the window.
        HomeTestSupport.waitFor(() -> names(list).contains("Garden"));
        HomeTestSupport.waitFor(() -> HomeTestSupport.onScreen(list.getChildAt(0)));
        assertTrue(HomeTestSupport.onScreen(list.getChildAt(0)));
        // a row shows its name and its more button, and the third row (a passive doorbell) starts in the window
        assertTrue(HomeTestSupport.onScreen(list.getChildAt(0).findViewById(R.id.devicenametv)));
        // the name reads on its bar: text and bar at least 4.5:1
        TextView name = list.getChildAt(names(list).indexOf("Garden")).findViewById(R.id.devicenametv);
        // The name's background must be a `GradientDrawable`; its fill is read as the default
        // color of its color state list.
        int bar = ((GradientDrawable) name.getBackground()).getColor().getDefaultColor();
        // `calculateContrast` gives the contrast ratio of the two colors, from 1:1 for equal
        // colors up to 21:1 for black on white. The threshold requires at least 4.5.
        assertTrue(ColorUtils.calculateContrast(name.getCurrentTextColor(), bar) >= 4.5);
        assertTrue(HomeTestSupport.onScreen(list.getChildAt(0).findViewById(R.id.btn_device_list_item_more)));
        // Checking the child count first keeps `getChildAt(2)` from returning null.
        assertTrue(list.getChildCount() > 2 && HomeTestSupport.onScreen(list.getChildAt(2).findViewById(R.id.devicenametv)));
        // the user scrolls to the passive doorbell: a finger on its picture says, over the picture, why nothing opens
        list.scrollToPosition(2);
        // Advancing the main looper by 100 ms lets the scroll and the posted relayout run before
        // rows are read again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View bell = list.getChildAt(names(list).indexOf("Bell"));
        HomeTestSupport.tap(bell.findViewById(R.id.previewiv));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The hint is searched for only inside the doorbell's own row, so text elsewhere in the
        // list cannot satisfy it.
        View hint = HomeTestSupport.findText(bell, activity.getString(R.string.passive_device_tap_hint));
        assertTrue(hint != null && HomeTestSupport.onScreen(hint));
        // the user scrolls down to the second device
        list.scrollToPosition(1);
        HomeTestSupport.waitFor(() -> names(list).contains("Porch"));
        // The current names are the failure message, which shows which rows were attached when
        // "Porch" was missing.
        assertTrue(names(list).toString(), names(list).contains("Porch"));

        list.getChildAt(names(list).indexOf("Porch")).findViewById(R.id.previewiv).performClick();
        Intent live = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tg.app.activity.device.CameraViewActivity", live.getComponent().getClassName());

        // the shortcut sheet of a device
        list.getChildAt(names(list).indexOf("Porch")).findViewById(R.id.btn_device_list_item_more).performClick();
        Intent more = shadowOf(activity).getNextStartedActivity();
        assertEquals(DeviceBusinessActivity.class.getName(), more.getComponent().getClassName());
        // The sheet is built from the intent that the more button started, so it gets that
        // device's extras.
        DeviceBusinessActivity sheet = Robolectric.buildActivity(DeviceBusinessActivity.class, more).setup().visible().get();
        RecyclerView tiles = sheet.findViewById(R.id.recyclerview_device_business);
        // The adapter already has tiles before layout; the wait below then covers the first tile
        // being laid out inside the window.
        assertTrue(tiles.getAdapter().getItemCount() > 0);
        HomeTestSupport.waitFor(() -> tiles.getChildCount() > 0 && HomeTestSupport.onScreen(tiles.getChildAt(0)));
        assertTrue(HomeTestSupport.onScreen(tiles.getChildAt(0).findViewById(R.id.tv_layout_device_business_list_item_name)));
    }

    @Test
    public void simDeviceCoverOpensTheActivationTips() throws Exception {
        server.state().bind(server.state().user("ann@example.com"), "ABCDEF000014", "Cabin", "sim");
        PreferenceUtil.setBoolean(RuntimeEnvironment.getApplication(), "pre_device_list_show", true);
        DeviceListActivity activity = Robolectric.buildActivity(DeviceListActivity.class).setup().visible().get();
        RecyclerView list = activity.findViewById(R.id.recycle);
        HomeTestSupport.waitFor(() -> names(list).contains("Cabin"));
        // The search uses an exact English string, so this test relies on the default English
        // resources.
        TextView cover = (TextView) HomeTestSupport.findText(list, "4G camera: SIM card not activated. Tap for details");
        assertTrue(cover != null && HomeTestSupport.onScreen(cover));
        cover.performClick();
        // The condition looks for the details text in the decor view of the most recent dialog.
        // The same supplier drives the wait and the final assertion, so a timeout still ends in a
        // clear failure.
        java.util.function.BooleanSupplier tips = () -> ShadowDialog.getLatestDialog() != null && HomeTestSupport.findText(
                ShadowDialog.getLatestDialog().getWindow().getDecorView(), activity.getString(R.string.sim_device_details)) != null;
        HomeTestSupport.waitFor(tips);
        assertTrue(tips.getAsBoolean());
    }

    @Test
    public void todaysMissedCallIsPointedOutOverTheList() throws Exception {
        server.state().bind(server.state().user("ann@example.com"), "ABCDEF000018", "Hall", "camera");
        // The timestamp is in epoch seconds, one minute before now.
        server.state().addMessage("ABCDEF000018", "missed", System.currentTimeMillis() / 1000 - 60);
        // not yet checked today
        PreferenceUtil.setString(RuntimeEnvironment.getApplication(), "SETTINGS_notification_missed_updated_at", "");
        PreferenceUtil.setBoolean(RuntimeEnvironment.getApplication(), "pre_device_list_show", true);
        DeviceListActivity activity = Robolectric.buildActivity(DeviceListActivity.class).setup().visible().get();
        // Unlike the SIM test, the dialog must also be showing, not just created.
        java.util.function.BooleanSupplier missed = () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && HomeTestSupport.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                activity.getString(R.string.door_lock_permission_request_setting_notification_missed)) != null;
        HomeTestSupport.waitFor(missed);
        assertTrue(missed.getAsBoolean());
    }

    @Test
    public void everyRowsSettingsIconOpensItsSettings() throws Exception {
        server.state().bind(server.state().user("ann@example.com"), "ABCDEF000015", "Garden", "camera");
        server.state().bind(server.state().user("ann@example.com"), "ABCDEF000016", "Bell", "lpdoorbell");
        server.state().bind(server.state().user("ann@example.com"), "ABCDEF000017", "Lock", "lockbell");
        PreferenceUtil.setBoolean(RuntimeEnvironment.getApplication(), "pre_device_list_show", true);
        DeviceListActivity activity = Robolectric.buildActivity(DeviceListActivity.class).setup().visible().get();
        RecyclerView list = activity.findViewById(R.id.recycle);
        // The loop below runs only after all three names are attached, so `indexOf` finds each of
        // them.
        HomeTestSupport.waitFor(() -> names(list).containsAll(List.of("Garden", "Bell", "Lock")));
        for (String name : List.of("Garden", "Bell", "Lock")) {
            ImageView icon = list.getChildAt(names(list).indexOf(name)).findViewById(R.id.btn_device_list_item_setting);
            // The device name is the assertion message, so a failure names the row.
            assertTrue(name, HomeTestSupport.onScreen(icon) && icon.getDrawable() != null);
            // the gear opens this device's settings hub, not its live view (the list takes one tap a second)
            Thread.sleep(1000);
            HomeTestSupport.tap(icon);
            // A null result means the tap started no screen, which the next assertion reports with
            // the device name.
            Intent settings = HomeTestSupport.nextScreen(activity);
            assertNotNull(name, settings);
            assertEquals(name, "com.tg.app.activity.device.settings.DeviceSettingsActivity", settings.getComponent().getClassName());
            // The device object passed in the intent must carry the tapped row's name, which shows
            // the gear opens settings for its own device.
            assertEquals(name, ((DeviceItem) settings.getParcelableExtra("ext_device_info")).name);
            // An intent without this extra reads as 0 and fails.
            assertEquals(3, settings.getIntExtra("ext_push_origin", 0));
        }
    }
}
