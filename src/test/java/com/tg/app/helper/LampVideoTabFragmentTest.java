/*
 * Binds a lamp to a logged-in user on a local CloudServer, stores thirty minutes of recordings
 * under the lamp's id, and hosts LampVideoTabFragment in a plain FragmentActivity. One case gives
 * the lamp cloud service valid for a day and expects a single listed session, the study total, and
 * playback that clears the loading view. The other case leaves the service out and expects the
 * error prompt, whose button starts another screen. Every case stops the server and empties
 * CameraHub afterwards.
 */
package com.tg.app.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.brirolin.base.toolkit.DateUtil;
import com.brirolin.module.camera.hub.CameraHub;
import com.tg.app.R;
import com.tg.app.activity.HomeTestSupport;
import com.tg.app.view.ACCameraPlayerView;
import com.tg.app.view.ACCameraShowErrorView;
import com.tg.data.bean.DeviceItem;
import com.tg.stub.cloud.CloudServer;
import com.welveto.custom.base.ServiceInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Map;

/** The lamp's study page: today's sessions from the stand-in server's recordings of the lamp. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LampVideoTabFragmentTest {
    private CloudServer server;
    private DeviceItem lamp;
    private FragmentActivity activity;

    @Before
    public void setUp() throws Exception {
        server = HomeTestSupport.startAndLogin("lamp@example.com");
        Map<String, Object> d = server.state().bind(server.state().user("lamp@example.com"), "LAMP-1", "Desk", "lamp");
        lamp = new DeviceItem();
        // The id comes from the server's bind result, so the storage keys below match the device
        // the server knows.
        lamp.id = ((Number) d.get("id")).longValue();
        lamp.uuid = "LAMP-1";
        lamp.device_type = "lamp";
        // A 30-minute session at ten o'clock today: 360 stored 5-second segments.
        long ten = DateUtil.get2MillisYMDHHMMSS(DateUtil.getTodayDate() + " 10:00:00");
        for (int i = 0; i < 360; i++) {
            // Keys start with the lamp id and end in millisecond times 5000 apart, from 10:00:00
            // to 10:29:55; 360 × 5 s gives the 1800 s, or 30 min, shown as the study time.
            server.putObject(lamp.id + "/study-1/" + (ten + i * 5000L), segment());
        }
    }

    /** A 5-second segment as the cloud decoder reads it: one key frame. */
    private static byte[] segment() {
        // 28 bytes in all: the header puts write 20 bytes, then 8 more follow; these are the same
        // bytes as the segment in CloudPlaybackTest.
        ByteBuffer b = ByteBuffer.allocate(28).order(ByteOrder.LITTLE_ENDIAN);
        b.putShort((short) 0x4E).put((byte) 1).put(new byte[5]).putInt(0).putInt(0).putInt(8);
        b.put(new byte[]{1, 2, 3, 4, 5, 6, 7, 8});
        return b.array();
    }

    @After
    public void tearDown() {
        server.stop();
        CameraHub.getInstance().removeAll();
    }

    private View open() throws Exception {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LampVideoTabFragment fragment = LampVideoTabFragment.newInstance(lamp, 7);
        // commitNow attaches the fragment at once, so its view can be looked up on the next line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView list = fragment.getView().findViewById(R.id.lamp_message_recycler_view);
        // Waits for the asynchronous list load; both cases rely on at least one item being there.
        HomeTestSupport.waitFor(() -> list.getAdapter().getItemCount() > 0);
        return fragment.getView();
    }

    @Test
    public void todaysSessionIsListedWithTheStudyTime() throws Exception {
        lamp.server_data = new ServiceInfo();
        // An expiration a day ahead, in epoch seconds, gives the lamp active cloud service for
        // this case.
        lamp.server_data.expiration_time = System.currentTimeMillis() / 1000 + 86400;
        View page = open();
        RecyclerView list = page.findViewById(R.id.lamp_message_recycler_view);
        // All 360 segments form one session, so there is one item.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Studied 0 h 30 min", ((TextView) page.findViewById(R.id.study_info)).getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.vb_error_view).getVisibility());
        // The session plays at once: its first cloud frame takes the loading view away.
        ACCameraPlayerView player = page.findViewById(R.id.vb_player_view);
        HomeTestSupport.waitFor(() -> player.getLoadingVisibility() == View.GONE);
        assertEquals(View.GONE, player.getLoadingVisibility());
    }

    @Test
    public void withoutTheServiceThePageOffersIt() throws Exception {
        View page = open();
        ACCameraShowErrorView prompt = page.findViewById(R.id.vb_error_view);
        assertEquals(View.VISIBLE, prompt.getVisibility());
        prompt.getButton().performClick();
        assertNotNull(shadowOf(activity).getNextStartedActivity());
    }
}
