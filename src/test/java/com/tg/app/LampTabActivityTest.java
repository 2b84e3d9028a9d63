package com.tg.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.brirolin.module.camera.hub.CameraHub;
import com.tabview.TabView;
import com.tg.app.activity.HomeTestSupport;
import com.tg.app.activity.device.CameraViewActivity;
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

import java.time.Duration;
import java.util.Map;

/** The lamp screen: its tab bar and its two pages (study video, study web page) move together. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LampTabActivityTest {
    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        server = HomeTestSupport.startAndLogin("desk@example.com");
    }

    @After
    public void tearDown() {
        server.stop();
        CameraHub.getInstance().removeAll();
    }

    @Test
    public void tabsAndPagesFollowEachOther() throws Exception {
        Map<String, Object> d = server.state().bind(server.state().user("desk@example.com"), "LAMP-2", "Desk", "lamp");
        DeviceItem lamp = new DeviceItem();
        lamp.id = ((Number) d.get("id")).longValue();
        lamp.uuid = "LAMP-2";
        lamp.device_type = "lamp";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LampTabActivity.class).putExtra("ext_device_info", lamp);
        LampTabActivity activity = Robolectric.buildActivity(LampTabActivity.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.vp_main);
        assertEquals(0, pager.getCurrentItem());

        ((TabView) activity.findViewById(R.id.tb_message)).setChecked(true);
        assertEquals(1, pager.getCurrentItem());

        pager.setCurrentItem(0);
        assertTrue(((TabView) activity.findViewById(R.id.tb_home)).isChecked());
    }

    /** Issue 34: a Wi-Fi sitting lamp's live page names its two tabs and its talk button; a tap on the second tab shows the named light switch. */
    @Test
    @Config(application = com.norrator.icam365.StartedApplication.class)
    public void sittingLampTabsAreNamedAndATapTurnsToTheLightPage() throws Exception {
        Map<String, Object> d = server.state().bind(server.state().user("desk@example.com"), "LAMP-SIT", "Desk", "lamp");
        DeviceItem lamp = new DeviceItem();
        lamp.id = ((Number) d.get("id")).longValue();
        lamp.uuid = "LAMP-SIT";
        lamp.device_type = "lamp";
        lamp.attrs = "{\"lamp\":\"sitting\"}";
        lamp.is_open = 1;
        lamp.is_online = 1;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CameraViewActivity.class).putExtra("ext_device_info", lamp);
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
}
