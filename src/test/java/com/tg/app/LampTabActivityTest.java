package com.tg.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.brirolin.module.camera.hub.CameraHub;
import com.tabview.TabView;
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
}
