package com.tg.message.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.alibaba.fastjson.JSON;
import com.brirolin.core.backend.service.http.HttpConfigurations;
import com.tg.app.module.AppModule;
import com.tg.app.module.MessageModule;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.appcommon.router.TGModuleRouter;
import com.tg.data.bean.DeviceItem;
import com.tg.data.helper.ObjectBoxHelper;
import com.tg.message.R;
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

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** An alarm message tapped in the message list opens the player, which plays its cloud clip. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NewMessagePlayActivityTest {

    private CloudServer server;
    private final ArrayList<DeviceItem> devices = new ArrayList<>();
    private Map<String, Object> message;

    @Before
    public void setUp() throws Exception {
        server = new CloudServer().start();
        Application app = ApplicationProvider.getApplicationContext();
        TGApplicationBase.init(app);
        ObjectBoxHelper.init(app);
        TGModuleRouter.getInstance().register(new AppModule(false, null));
        TGModuleRouter.getInstance().register(new MessageModule());
        CloudState st = server.state();
        CloudState.User u = st.register("clip@example.com", "secret1");
        HttpConfigurations.getInstance().setUserToken(st.login("clip@example.com", "secret1"));
        devices.add(JSON.parseObject(JSON.toJSONString(st.bind(u, "CAM-1", "Porch", "")), DeviceItem.class));
        message = st.addMessage("CAM-1", "body", System.currentTimeMillis() / 1000 - 60);
        message.put("ossid", "rec-9");
        message.put("image_path", "CAM-1/rec-9.jpg");
        message.put("is_pay", 1);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** One 5-second segment as the cloud decoder reads it: a key frame and an audio frame. */
    static byte[] segment() {
        ByteBuffer b = ByteBuffer.allocate(2 * 28).order(ByteOrder.LITTLE_ENDIAN);
        int[][] frames = {{0x4E, 1}, {0x8A, 2}};
        for (int i = 0; i < frames.length; i++) {
            b.putShort((short) frames[i][0]).put((byte) frames[i][1]).put(new byte[5]);
            b.putInt(i).putInt(i * 1000).putInt(8).put(new byte[]{9, 9, 9, 9, 9, 9, 9, (byte) i});
        }
        return b.array();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    /** Opens the message list and taps the message; answers the player screen it starts. */
    static NewMessagePlayActivity openFromList(ArrayList<DeviceItem> devices) throws InterruptedException {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), MessageActivity.class);
        intent.putParcelableArrayListExtra("ext_event_devices", devices);
        MessageActivity list = Robolectric.buildActivity(MessageActivity.class, intent).setup().get();
        RecyclerView rv = ((com.zaldefen.view.PullLoadMoreRecyclerView) list.findViewById(R.id.pull_load_more_recyclerview)).getRecyclerView();
        waitFor(() -> rv.getAdapter().getItemCount() == 1);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, 1920);
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent play = shadowOf(list).getNextStartedActivity();
        assertEquals(NewMessagePlayActivity.class.getName(), play.getComponent().getClassName());
        return Robolectric.buildActivity(NewMessagePlayActivity.class, play).setup().get();
    }

    @Test
    public void tappedMessagePlaysItsCloudClip() throws Exception {
        long base = ((Number) message.get("start_ts")).longValue() * 1000 - 3000;
        String id = String.valueOf(devices.get(0).id);
        server.putObject(id + "/rec-9/" + base, segment());
        server.putObject(id + "/rec-9/" + (base + 5000), segment());

        NewMessagePlayActivity activity = openFromList(devices);
        NewMessagePlayerView player = activity.findViewById(R.id.top_view);
        assertEquals(View.VISIBLE, player.getVisibility());
        waitFor(() -> player.downloadCount == 6 && player.cloudSource.hasCache());
        assertTrue(player.cloudSource.hasCache());
        assertTrue(player.isVideo());
        assertEquals(View.GONE, activity.findViewById(R.id.loading).getVisibility());
    }
}
