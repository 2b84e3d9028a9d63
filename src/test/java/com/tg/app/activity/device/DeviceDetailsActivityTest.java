package com.tg.app.activity.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.widget.TextView;

import com.tg.app.R;
import com.tg.app.activity.HomeTestSupport;
import com.tg.app.helper.ActivityHelper;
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

import java.util.Collections;

/** A doorbell's device page: it shows the device, and its buttons open the live view and sharing. */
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
    public void showsTheDeviceAndOpensLiveViewAndSharing() {
        Application app = RuntimeEnvironment.getApplication();
        DeviceItem item = new DeviceItem();
        item.id = 7;
        item.uuid = "ABCDEF000007";
        item.name = "Front door";
        item.device_type = "doorbell";
        ActivityHelper.goToDeviceDetailActivity(app, item, Collections.singletonList(item));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(DeviceDetailsActivity.class.getName(), opened.getComponent().getClassName());

        DeviceDetailsActivity activity = Robolectric.buildActivity(DeviceDetailsActivity.class, opened).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.findViewById(R.id.btn_device_share).getGlobalVisibleRect(new Rect()));
        assertEquals("Front door", ((TextView) activity.findViewById(R.id.tv_device_name)).getText().toString());

        activity.findViewById(R.id.ll_device_preview).performClick();
        Intent live = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tg.app.activity.device.CameraViewActivity", live.getComponent().getClassName());

        activity.findViewById(R.id.btn_device_share).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tg.app.activity.device.settings.ShareActivity", share.getComponent().getClassName());
        assertEquals(7L, share.getLongExtra("ext_device_id", 0));
    }
}
