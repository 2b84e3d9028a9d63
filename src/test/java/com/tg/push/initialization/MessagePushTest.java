package com.tg.push.initialization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.tg.push.BasePusher;
import com.tg.push.PushManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Push binding as DeviceListActivity asks for it: the status reaches the listener and a new push id is submitted once. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MessagePushTest {

    /** A channel whose service hands out an id as soon as it is started. */
    static class InstantPusher extends BasePusher {
        @Override
        public String getPushChannel() {
            return "huawei";
        }

        @Override
        public void init(Context context) {
            onDeviceIdReceived("hms-token-1");
        }
    }

    @Test
    public void bindingReportsChannelAndSubmitsTheIdOnce() {
        Application app = RuntimeEnvironment.getApplication();
        List<PushingConfiguration> got = new ArrayList<>();

        // no vendor channel: binding ends with the local channel and no id
        MessagePush.INSTANCE.requireBinding(app, got::add);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, got.size());
        assertEquals(new PushingConfiguration("local", ""), got.get(0));
        assertEquals("", PushManager.getLastPushId());

        // with a channel that gets an id, binding again submits it and reports it
        MessagePush.INSTANCE.configureHuaweiPushImpl(new InstantPusher());
        MessagePush.INSTANCE.requireBinding(app, got::add);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("hms-token-1", PushManager.getLastPushId());
        assertEquals(new PushingConfiguration("huawei", "hms-token-1"), got.get(got.size() - 1));
        assertNotNull(PushManager.managerService());

        // once bound with an id, a further request reuses it without a new registration
        int before = got.size();
        MessagePush.INSTANCE.requireBinding(app, got::add);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, got.size());
        assertEquals("hms-token-1", PushManager.managerService().getDeviceId());
    }
}
