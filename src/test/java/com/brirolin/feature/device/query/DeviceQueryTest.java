/*
 * Tests DeviceQuery against a local CloudServer. Set-up registers and logs in an account, binds
 * two cameras to it, and gives only the second camera a service map with storage settings. The
 * first test reads a page of the account's devices. It checks that save_days from that service
 * lands in the matching device's server_data, while the other device has none. The second test
 * queries single devices, one bound and one never bound. Results are read synchronously with
 * blockingFirst.
 */
package com.brirolin.feature.device.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.brirolin.core.backend.service.http.HttpConfigurations;
import com.brirolin.core.backend.service.response.RxResponse;
import com.tg.data.bean.DeviceItem;
import com.tg.stub.cloud.CloudServer;
import com.tg.stub.cloud.CloudState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.LinkedHashMap;
import java.util.Map;

/** The device list with service status merged in, as the home screen loads it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceQueryTest {

    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        server = new CloudServer().start();
        CloudState st = server.state();
        CloudState.User u = st.register("home@example.com", "secret1");
        HttpConfigurations.getInstance().setUserToken(st.login("home@example.com", "secret1"));
        st.bind(u, "CAM-1", "Garden", "");
        st.bind(u, "CAM-2", "Door", "");
        Map<String, Object> storage = new LinkedHashMap<>();
        // The first test expects to find this 7 on CAM-2's server_data.
        storage.put("save_days", 7);
        storage.put("expiration_time", 4102444800L);
        Map<String, Object> service = new LinkedHashMap<>();
        service.put("storage", storage);
        // Only CAM-2 gets a service entry, which is why CAM-1's server_data stays null.
        st.settings("CAM-2").put("service", service);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void listsTheAccountsDevicesWithTheirServices() {
        // Page 1 with size 100 holds both devices. blockingFirst waits for the first emitted
        // response.
        RxResponse<DevicePaginationResp> resp = DeviceQuery.INSTANCE.queryMultipleFull(1, 100, null).blockingFirst();
        assertTrue(resp.errorMsg, resp.isSuccess);
        assertEquals(2, (int) resp.content.getTotal());
        // Keying by uuid makes the checks independent of the order the server returns devices in.
        Map<String, DeviceItem> byUuid = new LinkedHashMap<>();
        for (DeviceItem d : resp.content.getDevices()) byUuid.put(d.uuid, d);
        assertEquals("Garden", byUuid.get("CAM-1").name);
        assertNull(byUuid.get("CAM-1").server_data);
        assertEquals(7, byUuid.get("CAM-2").server_data.save_days);
    }

    @Test
    public void singleDeviceQueryFailsForADeviceNotOnTheAccount() {
        assertEquals("Door", DeviceQuery.INSTANCE.querySingleFull("CAM-2").blockingFirst().content.name);
        // CAM-9 was never bound to the account, so the response reports failure instead of
        // blockingFirst throwing.
        assertFalse(DeviceQuery.INSTANCE.querySingleFull("CAM-9").blockingFirst().isSuccess);
    }
}
