/*
 * Opens a car camera's page the way the app does. ActivityHelper.openCarDevice is called from a
 * bare Activity, and the intent it queues is then used to build CarDeviceActivity. The first test
 * checks the fragment tree: CarHomeFragment in child_container, with DeviceCarLiveFragment nested
 * in its sub_tab_container. It also checks the home tab text colour. The second test gives the
 * server an unexpired car and SIM service and marks the device online. It then waits for the
 * device to report that it has been asked to show video and for the player's loading view to
 * disappear. Each test starts and logs in its own server.
 */
package com.tg.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brirolin.module.camera.hub.CameraHub;
import com.tg.app.R;
import com.tg.app.fragment.DeviceCarLiveFragment;
import com.tg.app.helper.ActivityHelper;
import com.tg.data.bean.DeviceItem;
import com.tg.stub.cloud.CloudServer;
import com.welveto.custom.base.CarServerData;

import net.p2plink.SimulatedDevice;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;

/** A car camera's page: the tabs open with the car's live view in them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CarDeviceActivityTest {
    private static final String UUID = "SIM-CAR-PAGE";
    private CloudServer server;

    @After
    public void tearDown() {
        // Removes every camera from the shared CameraHub so that the next test does not reuse this
        // device's connection, then stops the server.
        CameraHub.getInstance().removeAll();
        server.stop();
    }

    @Test
    public void carPageOpensWithItsLiveView() throws Exception {
        server = HomeTestSupport.startAndLogin("car@example.com");
        // bind returns the stored device as a map. Its id is read as a Number because the map does
        // not fix whether it holds an Integer or a Long.
        Map<String, Object> bound = server.state().bind(server.state().user("car@example.com"), UUID, "Van", "drsim");
        DeviceItem device = new DeviceItem();
        device.id = ((Number) bound.get("id")).longValue();
        device.uuid = UUID;
        device.name = "Van";
        device.device_type = "drsim";

        // A plain Activity acts as the caller, so the intent that openCarDevice starts can be read
        // from its shadow.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityHelper.openCarDevice(from, device);
        Intent intent = shadowOf(from).getNextStartedActivity();
        CarDeviceActivity page = Robolectric.buildActivity(CarDeviceActivity.class, intent).setup().get();
        // Idling lets the page commit its fragments before they are looked up.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        Fragment home = page.getSupportFragmentManager().findFragmentById(R.id.child_container);
        assertTrue(home instanceof CarHomeFragment);
        Fragment live = home.getChildFragmentManager().findFragmentById(R.id.sub_tab_container);
        assertTrue(live instanceof DeviceCarLiveFragment);
        // The home tab is the selected one, so its label uses the car colour.
        assertEquals(page.getColor(R.color.global_customize_car_color),
                ((TextView) page.findViewById(R.id.bottom_tab_home_text)).getCurrentTextColor());
    }

    @Test
    public void a4gCarWithAServiceShowsItsLivePicture() throws Exception {
        server = HomeTestSupport.startAndLogin("car4g@example.com");
        String uuid = "SIM-CAR-LIVE";
        Map<String, Object> bound = server.state().bind(server.state().user("car4g@example.com"), uuid, "Truck", "drsim");
        // Expiry in epoch seconds, one hour from now, so both services count as active during the
        // test.
        long until = System.currentTimeMillis() / 1000 + 3600;
        server.state().settings(uuid).put("service", Map.of("car", Map.of("expiration_time", until), "sim", Map.of("expiration_time", until)));
        DeviceItem device = new DeviceItem();
        device.id = ((Number) bound.get("id")).longValue();
        device.uuid = uuid;
        device.name = "Truck";
        device.device_type = "drsim";
        device.is_online = 1;
        device.car_server_data = new CarServerData();
        device.car_server_data.expiration_time = until;
        // The SIM service reuses the car service object, so both carry the same expiry.
        device.sim_server_data = device.car_server_data;

        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityHelper.openCarDevice(from, device);
        CarDeviceActivity page = Robolectric.buildActivity(CarDeviceActivity.class, shadowOf(from).getNextStartedActivity()).setup().visible().get();
        // The device's recorded state lists every command it received from the app.
        SimulatedDevice.DeviceState camera = SimulatedDevice.shared().device(uuid);
        // the first picture rendered hides the loading view over the player
        HomeTestSupport.waitFor(() -> page.findViewById(R.id.loading).getVisibility() == View.GONE);
        // The picture came from the device: the app sent it the start-show command.
        assertTrue(camera.received.stream().anyMatch(r -> (int) r[0] == SimulatedDevice.CMD_START_SHOW));
        assertEquals(View.GONE, page.findViewById(R.id.loading).getVisibility());
        assertTrue(HomeTestSupport.onScreen(page.findViewById(R.id.player_container)));
    }
}
