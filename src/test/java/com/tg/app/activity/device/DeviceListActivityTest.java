package com.tg.app.activity.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirolin.base.toolkit.PreferenceUtil;
import com.tg.app.R;
import com.tg.app.activity.HomeTestSupport;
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
        HomeTestSupport.waitFor(() -> names(list).contains("Garden"));
        HomeTestSupport.waitFor(() -> HomeTestSupport.onScreen(list.getChildAt(0)));
        assertTrue(HomeTestSupport.onScreen(list.getChildAt(0)));
        // a row shows its name and its more button, and the third row (a passive doorbell) starts in the window
        assertTrue(HomeTestSupport.onScreen(list.getChildAt(0).findViewById(R.id.devicenametv)));
        assertTrue(HomeTestSupport.onScreen(list.getChildAt(0).findViewById(R.id.btn_device_list_item_more)));
        assertTrue(list.getChildCount() > 2 && HomeTestSupport.onScreen(list.getChildAt(2).findViewById(R.id.devicenametv)));
        // the user scrolls down to the second device
        list.scrollToPosition(1);
        HomeTestSupport.waitFor(() -> names(list).contains("Porch"));
        assertTrue(names(list).toString(), names(list).contains("Porch"));

        list.getChildAt(names(list).indexOf("Porch")).findViewById(R.id.previewiv).performClick();
        Intent live = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tg.app.activity.device.CameraViewActivity", live.getComponent().getClassName());

        // the shortcut sheet of a device
        list.getChildAt(names(list).indexOf("Porch")).findViewById(R.id.btn_device_list_item_more).performClick();
        Intent more = shadowOf(activity).getNextStartedActivity();
        assertEquals(DeviceBusinessActivity.class.getName(), more.getComponent().getClassName());
        DeviceBusinessActivity sheet = Robolectric.buildActivity(DeviceBusinessActivity.class, more).setup().visible().get();
        RecyclerView tiles = sheet.findViewById(R.id.recyclerview_device_business);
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
        TextView cover = (TextView) HomeTestSupport.findText(list, "4G camera: SIM card not activated. Tap for details");
        assertTrue(cover != null && HomeTestSupport.onScreen(cover));
        cover.performClick();
        java.util.function.BooleanSupplier tips = () -> ShadowDialog.getLatestDialog() != null && HomeTestSupport.findText(
                ShadowDialog.getLatestDialog().getWindow().getDecorView(), activity.getString(R.string.sim_device_details)) != null;
        HomeTestSupport.waitFor(tips);
        assertTrue(tips.getAsBoolean());
    }

    @Test
    public void everyRowShowsItsSettingsIcon() throws Exception {
        server.state().bind(server.state().user("ann@example.com"), "ABCDEF000015", "Garden", "camera");
        server.state().bind(server.state().user("ann@example.com"), "ABCDEF000016", "Bell", "lpdoorbell");
        PreferenceUtil.setBoolean(RuntimeEnvironment.getApplication(), "pre_device_list_show", true);
        DeviceListActivity activity = Robolectric.buildActivity(DeviceListActivity.class).setup().visible().get();
        RecyclerView list = activity.findViewById(R.id.recycle);
        HomeTestSupport.waitFor(() -> names(list).containsAll(List.of("Garden", "Bell")));
        for (String name : List.of("Garden", "Bell")) {
            ImageView icon = list.getChildAt(names(list).indexOf(name)).findViewById(R.id.btn_device_list_item_setting);
            assertTrue(name, HomeTestSupport.onScreen(icon) && icon.getDrawable() != null);
        }
    }
}
