/*
 * Tests a battery doorbell's details page after reaching it from the device list. Each test logs
 * in a fresh stub cloud server, which `tearDown` stops. The test binds a device to the account on
 * that server and builds the list in list mode. It waits until the device's card and its stored
 * battery value are both present, then clicks the card. The intent from that click builds the
 * details activity. Checks then read its layout and follow each button's next started intent.
 */
package com.tg.app.activity.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tg.app.R;
import com.tg.app.activity.HomeTestSupport;
import com.brirolin.base.toolkit.PreferenceUtil;
import com.ixdevex.icam.feat.device_setting.batterymanage.BatteryManageActivity;
import com.tg.stub.cloud.CloudServer;
import com.zaldefen.view.TGBatteryView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Map;

/** A doorbell's device page, opened from the list: it shows the device and its battery level, and its buttons open the live view, settings, battery management and sharing. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceDetailsActivityTest {

    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        server = HomeTestSupport.startAndLogin("ann@example.com");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void showsTheDeviceAndOpensLiveViewSettingsBatteryAndSharing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // `bind` returns the server-side record as a mutable map, so the `put` calls below change
        // what the server reports for this device.
        Map<String, Object> bell = server.state().bind(server.state().user("ann@example.com"), "ABCDEF000007", "Front door", "doorbell");
        bell.put("attrs", "{\"app\":\"new\",\"power\":\"battery\"}");
        // This 85 is the value the page must later render as "85%".
        bell.put("battery", 85);
        // the list's card of a battery doorbell opens its page once the list has its battery level
        PreferenceUtil.setBoolean(app, "pre_device_list_show", true);
        DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.recycle);
        // A one-element array lets the lambda below store the found view, since a lambda can only
        // capture effectively final locals.
        View[] card = {null};
        HomeTestSupport.waitFor(() -> {
            // The view is measured and laid out at 1080×1920 on every check, so rows bound since
            // the previous check exist as children.
            rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            rows.layout(0, 0, 1080, 1920);
            for (int i = 0; i < rows.getChildCount(); i++) {
                TextView shown = rows.getChildAt(i).findViewById(R.id.devicenametv);
                if (shown != null && "Front door".contentEquals(shown.getText())) card[0] = rows.getChildAt(i).findViewById(R.id.previewiv);
            }
            // Finding the card is not enough; the stored battery value for this device must also
            // be non-empty before the click.
            return card[0] != null && !PreferenceUtil.getString(app, "device_battery_uuid_ABCDEF000007").isEmpty();
        });
        card[0].performClick();
        // `getNextStartedActivity` removes the intent it returns, so each later call sees only the
        // launch that followed.
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(DeviceDetailsActivity.class.getName(), opened.getComponent().getClassName());

        // Building from the captured intent gives the page the same extras the list sent.
        // `visible()` attaches the window so visibility and position checks have real values.
        DeviceDetailsActivity activity = Robolectric.buildActivity(DeviceDetailsActivity.class, opened).setup().visible().get();
        // Idling the main looper runs posted work, such as filling in the name and battery, before
        // anything is read.
        shadowOf(Looper.getMainLooper()).idle();
        // `getGlobalVisibleRect` returns true only if some part of the share button is visible in
        // the window.
        assertTrue(activity.findViewById(R.id.btn_device_share).getGlobalVisibleRect(new Rect()));
        assertEquals("Front door", ((TextView) activity.findViewById(R.id.tv_device_name)).getText().toString());
        TextView level = ((TGBatteryView) activity.findViewById(R.id.battery_view)).textView;
        assertEquals("85%", level.getText().toString());
        // the level shows whole, on one line, and the name ends before it
        assertTrue(HomeTestSupport.onScreen(level) && level.getLineCount() == 1);
        View name = activity.findViewById(R.id.tv_device_name);
        int[] nameAt = new int[2], levelAt = new int[2];
        name.getLocationInWindow(nameAt);
        activity.findViewById(R.id.battery_view).getLocationInWindow(levelAt);
        // The name's right edge must not pass the battery view's left edge. For example, a name at
        // x=40 that is 500 wide ends at 540, so the battery view must start at 540 or later.
        assertTrue(nameAt[0] + name.getWidth() <= levelAt[0]);

        activity.findViewById(R.id.ll_device_preview).performClick();
        Intent live = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tg.app.activity.device.CameraViewActivity", live.getComponent().getClassName());

        // the battery row reads and opens battery management; Settings opens the device's settings hub
        View battery = activity.findViewById(R.id.ll_device_battery);
        assertTrue(HomeTestSupport.onScreen(battery) && HomeTestSupport.findText(battery, activity.getString(R.string.menu_battery_manage)) != null);
        HomeTestSupport.tap(battery);
        assertEquals(BatteryManageActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        HomeTestSupport.tap(activity.findViewById(R.id.btn_device_setting));
        assertEquals("com.tg.app.activity.device.settings.DeviceSettingsActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.btn_device_share).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tg.app.activity.device.settings.ShareActivity", share.getComponent().getClassName());
        // The server record holds the id as some `Number`. A missing extra reads as 0 and fails
        // unless the id is 0.
        assertEquals(((Number) bell.get("id")).longValue(), share.getLongExtra("ext_device_id", 0));
    }
}
