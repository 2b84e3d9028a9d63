/*
 * Three Robolectric tests drive BrirolinMessageReceiver in two ways: by calling
 * openNotificationActivity directly, and by sending it a broadcast that ends in a launcher start.
 * In the broadcast tests, the launcher's extras are passed by hand to goToDeviceListPage. The
 * device list activity is then built from the intent that call queued, and the test polls started
 * activities until the routed screen appears. Those two tests each start a stub CloudServer with a
 * signed-in account and a bound device, and stop it in finally whether or not an assertion fails.
 */
package com.tg.app.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.ixdevex.icam.feat.launch.LaunchActivity;
import com.tg.app.activity.HomeTestSupport;
import com.tg.app.activity.device.DeviceListActivity;
import com.tg.app.module.MessageModule;
import com.tg.appcommon.router.TGBusiness;
import com.tg.appcommon.router.TGModuleRouter;
import com.tg.data.bean.DeviceItem;
import com.tg.data.http.entity.MessageDataBean;
import com.tg.data.http.entity.PushEventBean;
import com.tg.message.msg.NewMessagePlayActivity;
import com.tg.stub.cloud.CloudServer;
import com.tg.stub.cloud.MessageEndpoints;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Map;

/** A pushed alarm message, handed on by the device list, opens the message player; a doorbell's ring opens the call screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BrirolinMessageReceiverTest {

    @Test
    public void pushedMessageOpensItsPlayer() {
        // The router gets the message module before routing, because the started intent is
        // expected to name the message player.
        TGModuleRouter.getInstance().register(new MessageModule());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PushEventBean event = new PushEventBean();
        event.uuid = "CAM-3";
        event.message_type = "event";
        DeviceItem device = new DeviceItem();
        device.uuid = "CAM-3";

        // The bean carries only uuid and type, while the raw string also carries tag and msg_id.
        // The checks below on "41" and "body" therefore show that the player's item is built from
        // the string.
        BrirolinMessageReceiver.openNotificationActivity(activity, event, device, true,
                "{\"uuid\":\"CAM-3\",\"message_type\":\"event\",\"tag\":\"body\",\"msg_id\":\"41\"}");

        // getNextStartedActivity removes the intent from the queue, so each call sees the next
        // one.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tg.message.msg.NewMessagePlayActivity", started.getComponent().getClassName());
        MessageDataBean.ItemsBean item = started.getParcelableExtra("ext_event_message");
        assertEquals("41", item.getMsg_id());
        assertEquals("body", item.getTag());
    }

    @Test
    public void ringPushOpensTheCallScreen() throws Exception {
        CloudServer server = HomeTestSupport.startAndLogin("ring@example.com");
        try {
            Application app = RuntimeEnvironment.getApplication();
            // The nanoTime suffix gives this run's device its own uuid, apart from any bound
            // earlier.
            String uuid = "RING-PUSH-" + System.nanoTime();
            // The device is bound as a doorbell, which is the type this test expects to route to
            // the call screen rather than the player.
            server.state().bind(server.state().user("ring@example.com"), uuid, "Porch", "doorbell");
            // Every extra is a string, and start_ts is in seconds: 1,700,000,000,123 ms becomes
            // "1700000000".
            app.sendBroadcast(new Intent(app, BrirolinMessageReceiver.class).putExtra("uuid", uuid).putExtra("message_type", "event")
                    .putExtra("tag", "doorbell").putExtra("start_ts", String.valueOf(System.currentTimeMillis() / 1000)));
            // The broadcast is only delivered when the main looper runs, so the queue would still
            // be empty without this idle.
            shadowOf(Looper.getMainLooper()).idle();
            Intent launcher = shadowOf(app).getNextStartedActivity();
            assertEquals(LaunchActivity.class.getName(), launcher.getComponent().getClassName());

            // the launcher hands its extras on to the device list, which routes the push
            TGBusiness.getAppModule().goToDeviceListPage(app, launcher.getExtras());
            // This builds the list from the intent that goToDeviceListPage queued just above.
            Robolectric.buildActivity(DeviceListActivity.class, shadowOf(app).getNextStartedActivity()).setup();
            String call = "com.brirolin.feature.video.call.chat.VideoChatActivity";
            Intent[] started = new Intent[1];
            // Each poll consumes an intent, so starts of other screens are dropped until the call
            // screen comes up. The one-element array lets the lambda hand the match out.
            HomeTestSupport.waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null
                    && call.equals(started[0].getComponent().getClassName()));
            assertEquals(call, started[0].getComponent().getClassName());
            assertEquals(uuid, ((DeviceItem) started[0].getParcelableExtra("PARAM_DEVICE_ITEM")).uuid);
            // the call screen gets the pushed message, which its fall-alert button plays
            assertEquals(uuid, JSON.parseObject(started[0].getStringExtra("PARAM_PUSH_EVENT_BEAN")).getString("uuid"));
        } finally {
            server.stop();
        }
    }

    /** A pushed alarm of a listed camera, tapped as the app starts (the device list hands on no device yet), opens its player with the camera's clip and time. */
    @Test
    public void pushedAlarmOpensTheCamerasClipAtItsTime() throws Exception {
        CloudServer server = HomeTestSupport.startAndLogin("alarm@example.com");
        try {
            Application app = RuntimeEnvironment.getApplication();
            String uuid = "ALARM-PUSH-" + System.nanoTime();
            // The camera's service entry expires 86400 seconds (one day) after now and keeps 7
            // days.
            server.state().bind(server.state().user("alarm@example.com"), uuid, "Garden", "camera")
                    .put("server_data", Map.of("expiration_time", System.currentTimeMillis() / 1000 + 86400, "save_days", 7));
            // The alarm is stamped 60 seconds before now.
            Map<String, Object> alarm = MessageEndpoints.alarm(server, uuid, "motion", System.currentTimeMillis() / 1000 - 60);
            // the push carries the message, its camera named by uuid only (no device id)
            Intent push = new Intent(app, BrirolinMessageReceiver.class);
            // Each alarm field becomes a string extra, but device_id is sent empty, so only the
            // uuid names the camera.
            alarm.forEach((key, value) -> push.putExtra(key, "device_id".equals(key) ? "" : String.valueOf(value)));
            app.sendBroadcast(push);
            shadowOf(Looper.getMainLooper()).idle();
            // The launcher's extras go on to the device list, as in the ring test.
            TGBusiness.getAppModule().goToDeviceListPage(app, shadowOf(app).getNextStartedActivity().getExtras());
            Robolectric.buildActivity(DeviceListActivity.class, shadowOf(app).getNextStartedActivity()).setup();
            Intent[] started = new Intent[1];
            // The first screen started after the list is taken, whatever its class.
            HomeTestSupport.waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
            NewMessagePlayActivity player = Robolectric.buildActivity(NewMessagePlayActivity.class, started[0]).setup().visible().get();
            // This runs at most 100 rounds, each sleeping 20 ms of real time and running 100 ms of
            // looper time. It stops early once 6 downloads are counted, so it waits up to about 2
            // s real and 10 s simulated.
            for (int i = 0; i < 100 && player.playerView.downloadCount < 6; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            assertEquals(uuid, player.holder.getDeviceItem().uuid);
            assertEquals(6, player.playerView.downloadCount);
            // start_time is split on spaces, and its second part is the time the info view must
            // show.
            assertEquals(String.valueOf(alarm.get("start_time")).split(" ")[1], player.infoView.timeText.getText().toString());
        } finally {
            // The server is stopped even when an assertion fails.
            server.stop();
        }
    }
}
