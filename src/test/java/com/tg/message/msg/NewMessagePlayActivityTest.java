/*
 * Opens NewMessagePlayActivity the way a user does, from a tapped row of MessageActivity, against
 * a CloudServer holding a doorbell with cloud storage and one alarm clip. setUp registers the
 * modules and logs in before any activity is built. openFromList waits for the single row, lays
 * the list out, clicks the row and builds the player from the intent the list started. Tests then
 * wait on the player view's fields, such as downloadCount and cloudSource, while advancing the
 * main looper in 100 ms steps, and check playback, feedback, saving to DCIM, sharing, a vertical
 * doorbell and a missing clip.
 */
package com.tg.message.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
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
import com.tg.stub.cloud.MessageEndpoints;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** An alarm message tapped in the message list opens the player, which plays its cloud clip. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NewMessagePlayActivityTest {

    private CloudServer server;
    private final ArrayList<DeviceItem> devices = new ArrayList<>();
    /**
     * The server's map for the alarm message; tests read its msg_id and watch it for a feedback
     * key.
     */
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
        Map<String, Object> bell = st.bind(u, "CAM-1", "Porch", "doorbell");
        // a doorbell without SD card, with cloud storage
        bell.put("attrs", "{\"sdcard\":\"0\"}");
        Map<String, Object> cloud = new java.util.HashMap<>();
        // Cloud storage expires one day (86400 seconds) after now and keeps seven days of clips.
        // These changes must come before the conversion to DeviceItem below for the client to see
        // them.
        cloud.put("expiration_time", System.currentTimeMillis() / 1000 + 86400);
        cloud.put("save_days", 7);
        bell.put("server_data", cloud);
        devices.add(JSON.parseObject(JSON.toJSONString(bell), DeviceItem.class));
        // Unlike addMessage, used for the lost-clip cases below, this event goes through
        // MessageEndpoints.alarm, and the tests expect a playable clip from it.
        message = MessageEndpoints.alarm(server, "CAM-1", "body", System.currentTimeMillis() / 1000 - 60);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Each round sleeps 20 ms and advances the main looper clock by 100 ms so that delayed posts
     * run too. After 300 rounds it returns, and the caller's assertion decides.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** Opens the message list and taps the message; answers the player screen it starts. */
    static NewMessagePlayActivity openFromList(ArrayList<DeviceItem> devices) throws InterruptedException {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), MessageActivity.class);
        intent.putParcelableArrayListExtra("ext_event_devices", devices);
        return openFromList(intent);
    }

    /**
     * Waits for exactly one row, so callers must leave the user with a single message. The intent
     * started by the tap must target NewMessagePlayActivity before the player is built and made
     * visible.
     */
    static NewMessagePlayActivity openFromList(Intent intent) throws InterruptedException {
        MessageActivity list = Robolectric.buildActivity(MessageActivity.class, intent).setup().get();
        RecyclerView rv = ((com.zaldefen.view.PullLoadMoreRecyclerView) list.findViewById(R.id.pull_load_more_recyclerview)).getRecyclerView();
        waitFor(() -> rv.getAdapter().getItemCount() == 1);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, 1920);
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent play = shadowOf(list).getNextStartedActivity();
        assertEquals(NewMessagePlayActivity.class.getName(), play.getComponent().getClassName());
        return Robolectric.buildActivity(NewMessagePlayActivity.class, play).setup().visible().get();
    }

    @Test
    public void tappedMessagePlaysItsCloudClip() throws Exception {
        NewMessagePlayActivity activity = openFromList(devices);
        NewMessagePlayerView player = activity.findViewById(R.id.top_view);
        assertEquals(View.VISIBLE, player.getVisibility());
        // The wait needs downloadCount at 6 and the cloud source cached before it checks that the
        // player treats the message as video.
        waitFor(() -> player.downloadCount == 6 && player.cloudSource.hasCache());
        assertTrue(player.cloudSource.hasCache());
        assertTrue(player.isVideo());
        assertEquals(View.GONE, activity.findViewById(R.id.loading).getVisibility());
        // with the simulated camera's picture (64 wide)
        waitFor(() -> player.playCombination.mainVideoDecoder != null && player.playCombination.mainVideoDecoder.getVideoWidth() == 64);
        assertEquals(64, player.playCombination.mainVideoDecoder.getVideoWidth());
    }

    @Test
    public void recognitionErrorReportIsKeptOnTheMessage() throws Exception {
        NewMessagePlayActivity activity = openFromList(devices);
        View report = activity.findViewById(R.id.tv_recognition_error);
        // The recognition-error link shows for this event. Confirming its dialog sends feedback,
        // which the server records as a feedback key on the message map itself.
        assertEquals(View.VISIBLE, report.getVisibility());
        report.performClick();
        ShadowLooper.idleMainLooper();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(com.module.appcommon.R.id.btn_pos).performClick();
        waitFor(() -> message.containsKey("feedback"));
        assertTrue(message.containsKey("feedback"));
    }

    @Test
    public void downloadSavesTheClipAsMp4() throws Exception {
        // The DCIM folder is created and the media read permissions are granted before the player
        // opens.
        File dcim = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM);
        dcim.mkdirs();
        shadowOf((Application) ApplicationProvider.getApplicationContext())
                .grantPermissions("android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO");

        NewMessagePlayActivity activity = openFromList(devices);
        ShadowLooper.idleMainLooper();
        // The download control must actually be on screen, not just present, before it is clicked.
        assertTrue(activity.infoView.getDownloadView().getNameView().getGlobalVisibleRect(new Rect()));
        activity.infoView.getDownloadView().performClick();
        ShadowLooper.idleMainLooper();
        // For this doorbell the download asks for confirmation through the activity's dialog,
        // unlike the camera in the next test.
        activity.alertDialog.getDialog().findViewById(com.ixdevex.icam.core.widget.R.id.positiveButton).performClick();
        waitFor(() -> dcim.listFiles((d, n) -> n.endsWith(".mp4")).length > 0
                && "Downloaded".equals(ShadowToast.getTextOfLatestToast()));
        File[] saved = dcim.listFiles((d, n) -> n.endsWith(".mp4"));
        assertEquals(1, saved.length);
        // Reads the file as ISO-8859-1, which maps each byte to one char, so the sample JPEG's
        // bytes can be searched for as a substring of the MP4.
        String mp4 = new String(java.nio.file.Files.readAllBytes(saved[0].toPath()), java.nio.charset.StandardCharsets.ISO_8859_1);
        assertTrue("the video holds the camera's pictures", mp4.contains(new String(net.p2plink.SampleMedia.jpeg(), java.nio.charset.StandardCharsets.ISO_8859_1)));
        assertEquals("Downloaded", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cameraWithCloudStorageDownloadsItsClipAtOnce() throws Exception {
        File dcim = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM);
        dcim.mkdirs();
        shadowOf((Application) ApplicationProvider.getApplicationContext())
                .grantPermissions("android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO");
        // Replaces the doorbell with a device of type camera, so the only message, and so the only
        // list row, is CAM-2's.
        server.state().unbind(server.state().user("clip@example.com"), "CAM-1");
        Map<String, Object> cam = server.state().bind(server.state().user("clip@example.com"), "CAM-2", "Yard", "camera");
        cam.put("server_data", Map.of("expiration_time", System.currentTimeMillis() / 1000 + 86400, "save_days", 7));
        MessageEndpoints.alarm(server, "CAM-2", "body", System.currentTimeMillis() / 1000 - 120);
        ArrayList<DeviceItem> yard = new ArrayList<>();
        yard.add(JSON.parseObject(JSON.toJSONString(cam), DeviceItem.class));
        NewMessagePlayActivity activity = openFromList(yard);
        ShadowLooper.idleMainLooper();

        // "Download video": a camera asks no confirm, the clip is saved
        activity.infoView.getDownloadView().performClick();
        waitFor(() -> dcim.listFiles((d, n) -> n.endsWith(".mp4")).length > 0 && "Downloaded".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, dcim.listFiles((d, n) -> n.endsWith(".mp4")).length);
        assertEquals("Downloaded", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deviceWithCloudStorageSharesItsClip() throws Exception {
        com.tencent.mmkv.MMKV.initialize(ApplicationProvider.getApplicationContext());
        // the storage service the server keeps for the device, as its device list and service query answer it
        server.state().settings("CAM-1").put("service", Map.of("storage", Map.of("expiration_time", System.currentTimeMillis() / 1000 + 86400, "save_days", 7)));
        // Starts from the device list: once the Porch row shows, the message button starts
        // MessageActivity, and that intent, not one built here, opens the list.
        com.tg.app.activity.device.DeviceListActivity home = Robolectric.buildActivity(com.tg.app.activity.device.DeviceListActivity.class).setup().visible().get();
        RecyclerView list = home.findViewById(com.tg.app.R.id.recycle);
        waitFor(() -> com.tg.app.activity.HomeTestSupport.findText(list, "Porch") != null);
        home.findViewById(com.tg.app.R.id.btn_brirolin_device_list_message).performClick();
        NewMessagePlayActivity activity = openFromList(shadowOf(home).getNextStartedActivity());
        ShadowLooper.idleMainLooper();
        // The share control passes the device's uuid to ShareActivity in the ext_device_uuid
        // extra.
        activity.infoView.getShareServiceView().performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tg.app.activity.device.settings.ShareActivity", share.getComponent().getClassName());
        assertEquals("CAM-1", share.getStringExtra("ext_device_uuid"));
    }

    @Test
    public void backOnAVerticalDoorbellsMessageWithoutVideoKeepsTheApp() throws Exception {
        // the doorbell's picture stands upright
        String vertical = "{\"sdcard\":\"0\",\"screen\":\"vertical\"}";
        // The vertical attrs are set on both the server's device and the client's DeviceItem, so
        // both sides agree.
        server.state().deviceByUuid("CAM-1").put("attrs", vertical);
        devices.get(0).attrs = vertical;
        // The original message is deleted, so the one row left is a new message whose ossid and
        // image_path point to a clip that is not there.
        server.state().deleteMessages(server.state().user("clip@example.com"), java.util.Collections.singletonList(String.valueOf(message.get("msg_id"))));
        Map<String, Object> lost = server.state().addMessage("CAM-1", "body", System.currentTimeMillis() / 1000 - 30);
        lost.put("ossid", "lost");
        lost.put("image_path", "CAM-1/lost.jpg");
        NewMessagePlayActivity activity = openFromList(devices);
        NewMessagePlayerView player = activity.findViewById(R.id.top_view);
        // The wait needs all six downloads counted and the player deciding that the message is not
        // video.
        waitFor(() -> player.downloadCount == 6 && !player.isVideo());
        // no video size was ever decoded; back leaves the player as it is
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The player is still visible after back, so the press neither closed nor hid it.
        assertEquals(View.VISIBLE, player.getVisibility());
    }

    @Test
    public void messageWhoseClipIsGoneShowsNoVideo() throws Exception {
        server.state().deleteMessages(server.state().user("clip@example.com"), java.util.Collections.singletonList(String.valueOf(message.get("msg_id"))));
        Map<String, Object> lost = server.state().addMessage("CAM-1", "body", System.currentTimeMillis() / 1000 - 30);
        lost.put("ossid", "lost");
        lost.put("image_path", "CAM-1/lost.jpg");
        // This message also has is_pay set to 1, yet without a clip the player still shows no
        // video and holds no cached cloud source.
        lost.put("is_pay", 1);
        NewMessagePlayActivity activity = openFromList(devices);
        NewMessagePlayerView player = activity.findViewById(R.id.top_view);
        waitFor(() -> player.downloadCount == 6 && !player.isVideo());
        assertEquals(6, player.downloadCount);
        assertTrue(!player.isVideo() && !player.cloudSource.hasCache());
        // After a further 100 ms the loading view must be gone rather than left showing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.GONE, activity.findViewById(R.id.loading).getVisibility());
    }
}
