package com.tg.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brirolin.base.toolkit.PreferenceUtil;
import com.brirolin.module.camera.hub.CameraHub;
import com.tabview.TabView;
import com.tg.app.activity.HomeTestSupport;
import com.tg.app.activity.device.CameraViewActivity;
import com.tg.app.activity.device.DeviceBusinessActivity;
import com.tg.app.activity.device.DeviceListActivity;
import com.tg.stub.cloud.CloudServer;
import net.p2plink.SimulatedDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** A lamp from the device list: its live view, and its study tabs (study video, study web page) from the device sheet. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LampTabActivityTest {
    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        server = HomeTestSupport.startAndLogin("desk@example.com");
        // the user chose the list view
        PreferenceUtil.setBoolean(RuntimeEnvironment.getApplication(), "pre_device_list_show", true);
    }

    @After
    public void tearDown() {
        server.stop();
        CameraHub.getInstance().removeAll();
    }

    /** A desk lamp's row opens its live view; the study tile of its device sheet opens the study tabs, whose tabs and pages move together. */
    @Test
    public void tabsAndPagesFollowEachOther() throws Exception {
        server.state().bind(server.state().user("desk@example.com"), "LAMP-2", "Desk", "lamp");
        DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class).setup().visible().get();
        assertEquals(CameraViewActivity.class.getName(), tap(list, row(list, "Desk").findViewById(R.id.previewiv)).getComponent().getClassName());
        DeviceBusinessActivity sheet = Robolectric.buildActivity(DeviceBusinessActivity.class,
                tap(list, row(list, "Desk").findViewById(R.id.btn_device_list_item_more))).setup().visible().get();
        View[] study = {null};
        HomeTestSupport.waitFor(() -> (study[0] = HomeTestSupport.findText(sheet.findViewById(R.id.recyclerview_device_business), sheet.getString(R.string.txt_study_assistant))) != null);
        while (!study[0].isClickable()) {
            study[0] = (View) study[0].getParent();
        }
        Intent intent = tap(sheet, study[0]);
        assertEquals(LampTabActivity.class.getName(), intent.getComponent().getClassName());
        LampTabActivity activity = Robolectric.buildActivity(LampTabActivity.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.vp_main);
        assertEquals(0, pager.getCurrentItem());

        ((TabView) activity.findViewById(R.id.tb_message)).setChecked(true);
        assertEquals(1, pager.getCurrentItem());

        pager.setCurrentItem(0);
        assertTrue(((TabView) activity.findViewById(R.id.tb_home)).isChecked());
    }

    /** The device list's row with this name, once shown. */
    private static View row(DeviceListActivity list, String name) throws InterruptedException {
        RecyclerView rows = list.findViewById(R.id.recycle);
        View[] row = {null};
        HomeTestSupport.waitFor(() -> (row[0] = HomeTestSupport.findText(rows, name)) != null && HomeTestSupport.onScreen(row[0]));
        while (row[0].getParent() != rows) {
            row[0] = (View) row[0].getParent();
        }
        return row[0];
    }

    /** A user's tap on a shown, enabled view; the screen it opens. */
    private static Intent tap(android.app.Activity from, View v) {
        assertTrue(v.isShown() && v.isEnabled());
        v.performClick();
        return shadowOf(from).getNextStartedActivity();
    }

    /** A Wi-Fi sitting lamp's row opens its live page, which names its two tabs and its talk button; a tap on the second tab shows the named light switch. */
    @Test
    @Config(application = com.norrator.icam365.StartedApplication.class)
    public void sittingLampTabsAreNamedAndATapTurnsToTheLightPage() throws Exception {
        server.state().bind(server.state().user("desk@example.com"), "LAMP-SIT", "Desk", "lamp").put("attrs", "{\"lamp\":\"sitting\"}");
        // the user taps the lamp's row in the device list
        DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class).setup().visible().get();
        Intent intent = tap(list, row(list, "Desk").findViewById(R.id.previewiv));
        assertEquals(CameraViewActivity.class.getName(), intent.getComponent().getClassName());
        CameraViewActivity activity = Robolectric.buildActivity(CameraViewActivity.class, intent).setup().visible().get();
        View[] tabs = {null};
        // the page takes its place below the picture once the device has answered (a 100 ms animation)
        HomeTestSupport.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return (tabs[0] = activity.findViewById(R.id.switchTab)) != null && HomeTestSupport.onScreen(tabs[0]);
        });
        assertTrue(HomeTestSupport.onScreen(HomeTestSupport.findText(tabs[0], activity.getString(R.string.text_label_real_time_video))));
        assertTrue(HomeTestSupport.onScreen(HomeTestSupport.findText(activity.findViewById(R.id.viewPager), activity.getString(R.string.feed_microphone))));

        HomeTestSupport.findText(tabs[0], activity.getString(R.string.txt_light)).performClick();
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.viewPager)).getCurrentItem());
        assertNotNull(HomeTestSupport.findText(activity.findViewById(R.id.lamp_wifi_light_state), activity.getString(R.string.txt_light)));
    }

    /** A desk lamp's live page names its tabs; the light tab shows its switch, brightness, delay-off and AI rows across the page, and a brightness set there reaches the lamp, which the user is told was saved. */
    @Test
    @Config(application = com.norrator.icam365.StartedApplication.class, qualifiers = "w411dp-h891dp-xxhdpi")
    public void deskLampTabsAreNamedAndItsLightPageSetsTheBrightness() throws Exception {
        server.state().bind(server.state().user("desk@example.com"), "LAMP-DESK", "Reading lamp", "lamp");
        SimulatedDevice.DeviceState lamp = SimulatedDevice.shared().device("LAMP-DESK");
        lamp.featureJson = "{\"uuid\":\"LAMP-DESK\",\"feature\":{\"supportSpeaker\":\"1\",\"supportPIR\":\"1\"}}";
        // the lamp is on at 20 %
        lamp.settings.put(850, new byte[]{0, 0, 5, 0, 1, 0, 0, 20});
        DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class).setup().visible().get();
        CameraViewActivity activity = Robolectric.buildActivity(CameraViewActivity.class,
                tap(list, row(list, "Reading lamp").findViewById(R.id.previewiv))).setup().visible().get();
        View[] tabs = {null};
        // the live page once the lamp streams (the page is not built again after that)
        HomeTestSupport.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            androidx.fragment.app.Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.camera_view_container);
            View live = page == null ? null : page.getView();
            return lamp.received.stream().anyMatch(r -> (int) r[0] == SimulatedDevice.CMD_START_SHOW)
                    && live != null && (tabs[0] = live.findViewById(R.id.switchTab)) != null && HomeTestSupport.onScreen(tabs[0]);
        });
        assertTrue(HomeTestSupport.onScreen(HomeTestSupport.findText(tabs[0], activity.getString(R.string.text_label_real_time_video))));

        HomeTestSupport.tap(HomeTestSupport.findText(tabs[0], activity.getString(R.string.txt_light)));
        ViewPager pager = ((View) tabs[0].getParent()).findViewById(R.id.viewPager);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        pager.computeScroll(); // the next frame ends the pager's scroll
        assertEquals(1, pager.getCurrentItem());
        View page = (View) activity.findViewById(R.id.rl_sb_single_bkg).getParent();
        for (int id : new int[]{R.id.lamp_wifi_light_state, R.id.rl_sb_single_bkg, R.id.lamp_wifi_light_delay_close}) {
            assertTrue(wholeAcross(page.findViewById(id), pager));
        }
        // once the switch shows the lamp on, the user sets the brightness: a tap in the middle of the bar
        HomeTestSupport.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return ((com.zaldefen.view.SettingItemSwitchView) page.findViewById(R.id.lamp_wifi_light_state)).isChecked();
        });
        Rect at = new Rect();
        page.findViewById(R.id.rl_sb_single_bkg).getGlobalVisibleRect(at);
        touch(activity, at.centerX(), at.centerY(), at.centerY());
        HomeTestSupport.waitFor(() -> lamp.setting(850)[7] == 50);
        assertEquals(50, lamp.setting(850)[7]);
        assertEquals(1, lamp.setting(850)[4]);
        // the lamp's answer tells the user the setting was saved
        HomeTestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Setting saved", ShadowToast.getTextOfLatestToast());
        // and drags the page up to its last row
        pager.getGlobalVisibleRect(at);
        touch(activity, at.centerX(), at.bottom - 1, at.top);
        assertTrue(wholeAcross(page.findViewById(R.id.lamp_wifi_light_ai), pager));
    }

    /** The view is seen whole and as wide as the pager. */
    private static boolean wholeAcross(View v, View pager) {
        Rect seen = new Rect();
        return v.getGlobalVisibleRect(seen) && v.getHeight() > 0 && seen.height() == v.getHeight() && seen.width() == pager.getWidth();
    }

    /** A finger put down on the window at (x, from) and lifted at (x, to). */
    private static void touch(Activity activity, int x, int from, int to) {
        long t = SystemClock.uptimeMillis();
        int[][] events = {{MotionEvent.ACTION_DOWN, from}, {MotionEvent.ACTION_MOVE, (from + to) / 2}, {MotionEvent.ACTION_MOVE, to}, {MotionEvent.ACTION_UP, to}};
        for (int i = 0; i < events.length; i++) {
            activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, events[i][0], x, events[i][1], 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
