/*
 * Drives MessageDataHolder directly for a message item that carries only ids, with a CloudServer
 * restarted for each test and MessageModule registered with the router first. init is given a
 * callback that sets a flag; the tests pump the main looper until the flag is set, then read what
 * the holder resolved. In one test the device is bound to the logged-in user, in the other the
 * account has no devices at all, and both must reach the callback.
 */
package com.tg.message.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.brirolin.core.backend.service.http.HttpConfigurations;
import com.tg.app.module.MessageModule;
import com.tg.appcommon.router.TGModuleRouter;
import com.tg.data.bean.DeviceItem;
import com.tg.data.http.entity.MessageDataBean;
import com.tg.stub.cloud.CloudServer;
import com.tg.stub.cloud.CloudState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;

/** Opening an alarm message: the player's data holder finds the message's device on the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MessageDataHolderTest {

    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        server = new CloudServer().start();
        TGModuleRouter.getInstance().register(new MessageModule());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void messageWithoutDeviceLoadsItsDeviceFromTheServer() throws Exception {
        CloudState st = server.state();
        CloudState.User u = st.register("msg@example.com", "secret1");
        HttpConfigurations.getInstance().setUserToken(st.login("msg@example.com", "secret1"));
        st.bind(u, "CAM-7", "Porch", "");
        // The server returns the new message as a map, and its device_id and msg_id are set on the
        // client item as strings.
        Map<String, Object> m = st.addMessage("CAM-7", "body", System.currentTimeMillis() / 1000);

        // Only the uuid, ids and tag are set on the item, so the holder has to obtain the device
        // itself.
        MessageDataBean.ItemsBean item = new MessageDataBean.ItemsBean();
        item.setUuid("CAM-7");
        item.setDevice_id(String.valueOf(m.get("device_id")));
        item.setMsg_id(String.valueOf(m.get("msg_id")));
        item.setTag("body");

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MessageDataHolder holder = new MessageDataHolder(activity);
        DeviceItem[] changed = new DeviceItem[1];
        boolean[] ready = new boolean[1];
        // The listener is registered before init so that a device found during init reaches it.
        holder.setOnDeviceItemChange(d -> changed[0] = d);
        // Position 0, the item, and null for the fourth argument; the last argument is the
        // callback run once the holder is ready.
        holder.init(activity, 0, item, null, () -> ready[0] = true);
        // Waits at most 150 rounds of 20 ms, about three seconds, idling the main looper so the
        // holder's callbacks can run.
        for (int i = 0; i < 150 && !ready[0]; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(ready[0]);
        assertNotNull(changed[0]);
        // The device found carries the name Porch it was bound with, its settings uuid matches,
        // and the user's own device is not marked as shared.
        assertEquals("Porch", holder.getDeviceItem().name);
        assertEquals("CAM-7", holder.getDeviceSettingsInfo().uuid);
        assertFalse(holder.getShare());
    }

    @Test
    public void failedDeviceLookupStillLetsThePageFill() throws Exception {
        CloudState st = server.state();
        st.register("gone@example.com", "secret1");
        HttpConfigurations.getInstance().setUserToken(st.login("gone@example.com", "secret1"));
        MessageDataBean.ItemsBean item = new MessageDataBean.ItemsBean();
        item.setUuid("CAM-8"); // no longer on this account
        // Only ids are set, and this user has no bound devices, so no device can be found.
        item.setDevice_id("42");
        item.setTag("body");

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MessageDataHolder holder = new MessageDataHolder(activity);
        boolean[] ready = new boolean[1];
        holder.init(activity, 0, item, null, () -> ready[0] = true);
        for (int i = 0; i < 150 && !ready[0]; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // Reaching the callback is the whole check: a failed lookup must not keep the page from
        // filling.
        assertTrue(ready[0]);
    }
}
