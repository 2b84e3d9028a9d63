/*
 * Checks the expiry rules DeviceHelper applies to a device's service data and the screens
 * AppModule opens for each device kind. Each case builds a bare DeviceItem with only uuid and
 * device_type set. It then attaches plan or service objects whose expiration_time sits an hour
 * after NOW or a little before it. The routing test registers an AppModule with the router before
 * TGBusiness.getAppModule() is called, and reads each started intent from the activity's shadow.
 */
package com.tg.app.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.tg.app.module.AppModule;
import com.tg.appcommon.router.TGBusiness;
import com.tg.appcommon.router.TGModuleRouter;
import com.tg.data.bean.DeviceItem;
import com.tg.data.http.entity.ServiceStatusBean;
import com.welveto.custom.base.CarServerData;
import com.welveto.custom.base.ServiceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DeviceHelperTest {

    /**
     * Epoch seconds, taken once when the class loads; the expiration times below are compared in
     * the same unit.
     */
    private static final long NOW = System.currentTimeMillis() / 1000;

    private static DeviceItem device(String type) {
        DeviceItem item = new DeviceItem();
        item.uuid = "uuid-" + type;
        item.device_type = type;
        return item;
    }

    private static CarServerData plan(long expiration) {
        CarServerData data = new CarServerData();
        data.expiration_time = expiration;
        return data;
    }

    @Test
    public void dataPlanOf4GDeviceFollowsServerAndLifetimeNeverExpires() {
        DeviceItem sim = device("sim");
        // With no plan data the one-argument form counts the device as expired, while passing
        // false as the second argument makes the same device not expired.
        assertTrue("no plan reported", DeviceHelper.is4GExpired(sim));
        assertFalse("no plan, not counted as expired", DeviceHelper.is4GExpired(sim, false));
        sim.sim_server_data = plan(NOW - 60);
        assertTrue(DeviceHelper.is4GExpired(sim));
        sim.sim_server_data = plan(NOW + 3600);
        assertFalse(DeviceHelper.is4GExpired(sim));
        sim.sim_server_data = plan(NOW - 60);
        // The lifelong flag wins over an expiration a minute in the past.
        sim.is_life_long_device = 1;
        assertFalse(DeviceHelper.is4GExpired(sim));
        // a Wi-Fi device has no plan to run out
        assertFalse(DeviceHelper.is4GExpired(device("wifi")));
    }

    @Test
    public void carWatchTimeAndCloudStorageExpire() {
        // A drsim device with no car service data counts as expired, while the wifi device below
        // does not.
        DeviceItem car = device("drsim");
        assertTrue(DeviceHelper.isCarExpired(car));
        car.car_server_data = plan(NOW + 3600);
        assertFalse(DeviceHelper.isCarExpired(car));
        // is_free set to 1 makes the car plan count as primary.
        car.car_server_data.is_free = 1;
        assertTrue(DeviceHelper.isCarPrimary(car));
        assertFalse(DeviceHelper.isCarExpired(device("wifi")));

        DeviceItem cam = device("wifi");
        assertFalse(DeviceHelper.hasCloudeService(cam));
        cam.server_data = new ServiceInfo();
        // One second before NOW is enough to fail the cloud check.
        cam.server_data.expiration_time = NOW - 1;
        assertFalse("expired", DeviceHelper.hasCloudeService(cam));
        cam.server_data.expiration_time = NOW + 3600;
        assertTrue(DeviceHelper.hasCloudeService(cam));
        assertTrue(DeviceHelper.hasServe(cam));
    }

    @Test
    public void serviceStatusIsFoundByKind() {
        DeviceItem cam = device("wifi");
        ServiceStatusBean cloud = new ServiceStatusBean();
        cloud.setType("CLOUD_SERVICE_STORAGE");
        ServiceStatusBean sim = new ServiceStatusBean();
        sim.setType("CLOUD_SERVICE_SIM");
        // The SIM status goes in before the storage one, so each lookup below must match by type,
        // not by position.
        cam.serviceStatusBeans.add(sim);
        cam.serviceStatusBeans.add(cloud);
        assertSame(cloud, DeviceHelper.getServiceStatusBeanByUIServiceType(cam, DeviceHelper.UIServiceType.CLOUD));
        assertSame(sim, DeviceHelper.getServiceStatusBeanByUIServiceType(cam, DeviceHelper.UIServiceType.VIP));
        assertNull(DeviceHelper.getServiceStatusBeanByUIServiceType(cam, DeviceHelper.UIServiceType.CAR));
        // With a null second argument the kind falls back to OTHER.
        assertEquals(DeviceHelper.UIServiceType.OTHER, DeviceHelper.getServiceType(cam, null));
    }

    private static String opened(Activity from, DeviceItem item) {
        // Origin 1 is passed in and must come back in the intent under EXT_PUSH_ORIGIN; only the
        // target class name is returned for the caller to compare.
        TGBusiness.getAppModule().openCameraDevice(from, 1, item);
        Intent next = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(1, next.getIntExtra(DeviceHelper.EXT_PUSH_ORIGIN, 0));
        return next.getComponent().getClassName();
    }

    @Test
    public void appModuleOpensTheScreenOfEachDeviceKindAndTheDeviceList() {
        TGModuleRouter.getInstance().register(new AppModule(false, null));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals("com.tg.app.activity.device.CameraViewActivity", opened(activity, device("wifi")));
        assertEquals("com.tg.app.activity.device.LockBellViewActivity", opened(activity, device("lockbell")));
        assertEquals("com.tg.app.activity.CarDeviceActivity", opened(activity, device("drsim")));
        // A lamp opens the same camera screen as a wifi camera.
        assertEquals("com.tg.app.activity.device.CameraViewActivity", opened(activity, device("lamp")));

        TGBusiness.getAppModule().goToDeviceListPage(activity);
        assertEquals("com.tg.app.activity.device.DeviceListActivity",
                Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
