/*
 * Tests a battery doorbell's event page against a local CloudServer. The first test binds a
 * doorbell with cloud storage and posts two alarms for today and one from three days earlier. It
 * opens the device sheet, taps the first tile and builds the activity that tile launched, then
 * expects only today's two alarms in the list, a cloud event query and a playing clip. The second
 * test binds a doorbell without cloud data and gives its alarm a picture served by the same
 * server. It expects the download button to save exactly one file in the shared Pictures/Camera
 * folder.
 */
package com.tg.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.tg.app.R;
import com.tg.app.activity.device.DeviceBusinessActivity;
import com.tg.data.bean.DeviceItem;
import com.welveto.custom.base.ServiceInfo;
import com.tg.stub.cloud.CloudServer;
import com.tg.stub.cloud.MessageEndpoints;
import com.zaldefen.view.PullLoadMoreRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Calendar;
import java.util.Map;

/** Job 37: a battery doorbell's "messages" tile opens its event page, which lists the day's visitors and plays the newest. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PassiveDeviceActivityTest {
    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        server = HomeTestSupport.startAndLogin("bell@example.com");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void messagesTileShowsTodaysVisitors() throws Exception {
        // nanoTime keeps each test's device id distinct within the shared server state.
        String uuid = "LPBELL-" + System.nanoTime();
        Map<String, Object> d = server.state().bind(server.state().user("bell@example.com"), uuid, "Door", "lpdoorbell");
        d.put("server_data", Map.of("type", "cloud")); // with cloud storage the events are clips
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        // This is midnight today in the default time zone, in seconds. Milliseconds are never
        // cleared, but the division by 1000 drops them.
        long today = midnight.getTimeInMillis() / 1000;
        // The alarms fall at 00:01 and 00:02 today and at 00:01 three days earlier. Only the first
        // two are on today's date, which is why the list should hold 2.
        MessageEndpoints.alarm(server, uuid, "doorbell", today + 60);
        MessageEndpoints.alarm(server, uuid, "body", today + 120);
        MessageEndpoints.alarm(server, uuid, "doorbell", today - 3 * 86400);

        DeviceItem bell = new DeviceItem();
        bell.id = ((Number) d.get("id")).longValue();
        bell.uuid = uuid;
        bell.device_type = "lpdoorbell";
        bell.server_data = new ServiceInfo();
        // The expiry is one day ahead, in seconds like the other timestamps here.
        bell.server_data.expiration_time = System.currentTimeMillis() / 1000 + 86400;
        Application app = RuntimeEnvironment.getApplication();
        DeviceBusinessActivity sheet = Robolectric.buildActivity(DeviceBusinessActivity.class,
                new Intent(app, DeviceBusinessActivity.class).putExtra("ext_device_info", bell)).setup().get();
        RecyclerView tiles = sheet.findViewById(R.id.recyclerview_device_business);
        // The RecyclerView is not attached to a sized window, so the test measures and lays it out
        // at 1080 by 1920 by hand. Without this it has no children to click.
        tiles.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        tiles.layout(0, 0, 1080, 1920);
        tiles.getChildAt(0).performClick();
        // Robolectric only records the start request, so the test builds the next activity itself
        // from the captured intent.
        Intent next = shadowOf(sheet).getNextStartedActivity();
        assertEquals(PassiveDeviceActivity.class.getName(), next.getComponent().getClassName());

        PassiveDeviceActivity page = Robolectric.buildActivity(PassiveDeviceActivity.class, next).setup().get();
        RecyclerView events = ((PullLoadMoreRecyclerView) page.findViewById(R.id.pull_message_recycler_view)).getRecyclerView();
        // The items arrive from a network call, so the test polls until the adapter holds both of
        // today's alarms.
        HomeTestSupport.waitFor(() -> events.getAdapter().getItemCount() == 2);
        assertEquals(2, events.getAdapter().getItemCount());
        assertTrue(server.requests().contains("POST /app/visitor/alarm_msg/filter"));
        assertEquals(View.GONE, page.findViewById(R.id.no_user_linearlayout).getVisibility());
        // the newest visitor is chosen and its clip asked from cloud storage
        HomeTestSupport.waitFor(() -> server.requests().contains("POST /query/event"));
        assertTrue(server.requests().contains("POST /query/event"));
        // it plays from the visitor's time with the simulated camera's picture (64 wide)
        com.tg.app.view.ACCameraPlayerView player = page.findViewById(R.id.vb_player_view);
        // Waits until the player's media sync exists and reports a video 64 pixels wide.
        HomeTestSupport.waitFor(() -> player.getMediaSync() != null && player.getMediaSync().getVideoWidth() == 64);
        assertEquals(64, player.getMediaSync().getVideoWidth());
    }

    @Test
    public void visitorsPictureIsSavedToThePhonesAlbum() throws Exception {
        String uuid = "LPBELL-" + System.nanoTime();
        Map<String, Object> d = server.state().bind(server.state().user("bell@example.com"), uuid, "Door", "lpdoorbell");
        // without cloud storage the visitor is a picture
        Map<String, Object> m = MessageEndpoints.alarm(server, uuid, "doorbell", System.currentTimeMillis() / 1000 - 60);
        // The picture bytes are hosted at /objects/visitor.jpg on the same server, and the alarm's
        // image_path is pointed at that URL.
        server.putObject("visitor.jpg", net.p2plink.SampleMedia.jpeg());
        m.put("image_path", server.baseUrl() + "/objects/visitor.jpg");
        DeviceItem bell = new DeviceItem();
        bell.id = ((Number) d.get("id")).longValue();
        bell.uuid = uuid;
        bell.device_type = "lpdoorbell";
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.READ_MEDIA_IMAGES");
        PassiveDeviceActivity page = Robolectric.buildActivity(PassiveDeviceActivity.class,
                new Intent(app, PassiveDeviceActivity.class).putExtra("ext_device_info", bell)).setup().get();
        RecyclerView events = ((PullLoadMoreRecyclerView) page.findViewById(R.id.pull_message_recycler_view)).getRecyclerView();
        HomeTestSupport.waitFor(() -> events.getAdapter().getItemCount() == 1);
        page.findViewById(R.id.btn_lamp_player_download).performClick();
        // the picture lands in the shared album, where the gallery finds it
        java.io.File album = new java.io.File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES), "Camera");
        // album.list() returns null until the folder exists, so both checks are needed before
        // counting files.
        HomeTestSupport.waitFor(() -> album.list() != null && album.list().length > 0);
        String[] saved = album.list();
        // saved can still be null if the wait timed out. That case counts as zero, so the
        // assertion fails.
        assertEquals(1, saved == null ? 0 : saved.length);
    }
}
