package com.tg.app.activity.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.tg.app.activity.HomeTestSupport;
import com.tg.app.camera.AVIOCTRLDEFs;
import com.tg.data.bean.DeviceItem;
import com.tg.stub.cloud.CloudServer;

import net.p2plink.SimulatedDevice;

import com.brirolin.module.camera.hub.CameraHub;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Job 29: the live view of a camera connects to the simulated device, shows its frames, and a PTZ press reaches it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.norrator.icam365.StartedApplication.class)
public class CameraViewActivityTest {
    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        com.tencent.mmkv.MMKV.initialize(RuntimeEnvironment.getApplication());
        server = HomeTestSupport.startAndLogin("live@example.com");
    }

    @After
    public void tearDown() {
        server.stop();
        // no camera of a test's live view goes on taking the device's answers into the next test
        CameraHub.getInstance().removeAll();
    }

    @Test
    public void liveViewConnectsAndStartsTheStream() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, CameraViewActivity.class).putExtra("ext_device_info", device("SIM-LIVE-CAM", "camera", null));
        ActivityController<CameraViewActivity> c = Robolectric.buildActivity(CameraViewActivity.class, intent).setup().visible();
        CameraViewActivity activity = c.get();
        SimulatedDevice.DeviceState device = SimulatedDevice.shared().device("SIM-LIVE-CAM");
        HomeTestSupport.waitFor(() -> device.received.stream().anyMatch(r -> (int) r[0] == SimulatedDevice.CMD_START_SHOW));
        assertTrue(device.received.stream().anyMatch(r -> (int) r[0] == SimulatedDevice.CMD_START_SHOW));
        // frames from the device are decoded in the player (the simulated camera sends 64x36 pictures)
        HomeTestSupport.waitFor(() -> activity.getPlayerView().getMediaSync() != null && activity.getPlayerView().getMediaSync().getVideoWidth() == 64);
        assertEquals(64, activity.getPlayerView().getMediaSync().getVideoWidth());
        // the picture is on screen with a size, in the window's own layout, with the live, cloud and card tabs
        // below it once the player's height has followed the device's reply (a 100 ms animation on the looper's clock)
        android.view.View picture = activity.findViewById(com.tg.app.R.id.camera_player_view);
        android.view.View tabs = activity.findViewById(com.tg.app.R.id.rg_camera_view_tab);
        HomeTestSupport.waitFor(() -> {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            return HomeTestSupport.onScreen(picture) && HomeTestSupport.onScreen(tabs);
        });
        assertTrue(HomeTestSupport.onScreen(picture));
        assertTrue(HomeTestSupport.onScreen(tabs));
        // the call button, shown once the device's features are in, says it calls
        android.widget.TextView call = activity.findViewById(com.tg.app.R.id.callDevice);
        HomeTestSupport.waitFor(() -> HomeTestSupport.onScreen(call));
        assertTrue(HomeTestSupport.onScreen(call) && activity.getString(com.tg.app.R.string.live_video_call).contentEquals(call.getText()));
        // a PTZ press on the live page reaches the device
        int before = device.received.size();
        assertNotNull(live(activity));
        live(activity).onLongCmd(1);
        // the press is sent 200 ms later
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        HomeTestSupport.waitFor(() -> device.received.stream().skip(before).anyMatch(r -> (int) r[0] == AVIOCTRLDEFs.IOTYPE_USER_IPCAM_PTZ_COMMAND));
        assertTrue(device.received.stream().skip(before).anyMatch(r -> (int) r[0] == AVIOCTRLDEFs.IOTYPE_USER_IPCAM_PTZ_COMMAND));
    }

    @Test
    public void deviceSwitchedOffOnTheServerStopsTheOpenLiveView() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        com.tg.stub.cloud.CloudState.User owner = server.state().user("live@example.com");
        java.util.Map<String, Object> d = server.state().bind(owner, "SIM-LIVE-OFF", "Hall", "camera");
        // the socket service, started for the signed-in user as the device list does
        com.brirolin.module.socket.SocketIoManager.launchService(app, (int) owner.id, 0, "", "");
        Robolectric.buildService(com.brirolin.module.socket.SocketIoConstants.class,
                org.robolectric.Shadows.shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        DeviceItem item = device("SIM-LIVE-OFF", "camera", null);
        item.id = ((Number) d.get("id")).longValue();
        Robolectric.buildActivity(CameraViewActivity.class, new Intent(app, CameraViewActivity.class).putExtra("ext_device_info", item)).setup();
        SimulatedDevice.DeviceState device = SimulatedDevice.shared().device("SIM-LIVE-OFF");
        HomeTestSupport.waitFor(() -> device.received.stream().anyMatch(r -> (int) r[0] == SimulatedDevice.CMD_START_SHOW));
        // the device reports itself off to the server, which pushes device_status to the owner's socket
        HomeTestSupport.waitFor(() -> com.tg.stub.cloud.SocketEndpoints.deviceStatus(server, "SIM-LIVE-OFF", false) > 0);
        HomeTestSupport.waitFor(() -> device.received.stream().anyMatch(r -> (int) r[0] == SimulatedDevice.CMD_STOP_SHOW));
        assertTrue(device.received.stream().anyMatch(r -> (int) r[0] == SimulatedDevice.CMD_STOP_SHOW));
    }

    @Test
    public void socketTheServerClosedOpensAgainOnTheNextStart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        com.tg.stub.cloud.CloudState.User owner = server.state().user("live@example.com");
        server.state().bind(owner, "SIM-SOCKET-BACK", "Porch", "camera");
        com.brirolin.module.socket.SocketIoManager.launchService(app, (int) owner.id, 0, "", "");
        org.robolectric.android.controller.ServiceController<com.brirolin.module.socket.SocketIoConstants> service = Robolectric.buildService(
                com.brirolin.module.socket.SocketIoConstants.class, org.robolectric.Shadows.shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        HomeTestSupport.waitFor(() -> com.tg.stub.cloud.SocketEndpoints.deviceStatus(server, "SIM-SOCKET-BACK", true) > 0);
        // the server closes its sockets, as when it restarts
        java.lang.reflect.Field sockets = CloudServer.class.getDeclaredField("sockets");
        sockets.setAccessible(true);
        ((org.java_websocket.server.WebSocketServer) sockets.get(server)).getConnections().forEach(c -> c.close(1001, "going away"));
        Thread.sleep(1000);
        // the device list starts the service again when it shows; the owner's pushes reach the phone again
        com.brirolin.module.socket.SocketIoManager.launchService(app, (int) owner.id, 0, "", "");
        service.withIntent(org.robolectric.Shadows.shadowOf(app).getNextStartedService()).startCommand(0, 2);
        HomeTestSupport.waitFor(() -> com.tg.stub.cloud.SocketEndpoints.deviceStatus(server, "SIM-SOCKET-BACK", true) > 0);
        assertTrue(com.tg.stub.cloud.SocketEndpoints.deviceStatus(server, "SIM-SOCKET-BACK", true) > 0);
        service.destroy();
    }

    private static DeviceItem device(String uuid, String type, String attrs) {
        DeviceItem item = new DeviceItem();
        item.id = uuid.hashCode();
        item.uuid = uuid;
        item.name = uuid;
        item.device_type = type;
        item.attrs = attrs;
        item.is_open = 1;
        item.is_online = 1;
        return item;
    }

    private static CameraViewActivity open(Intent intent) throws InterruptedException {
        CameraViewActivity activity = Robolectric.buildActivity(CameraViewActivity.class, intent).setup().visible().get();
        HomeTestSupport.waitFor(() -> live(activity) != null);
        return activity;
    }

    private static com.tg.app.activity.device.ui.cameraview.CameraLiveFragment live(CameraViewActivity activity) {
        return (com.tg.app.activity.device.ui.cameraview.CameraLiveFragment)
                activity.getSupportFragmentManager().findFragmentById(com.tg.app.R.id.camera_view_container);
    }

    /** Job 33: a Wi-Fi sitting lamp's live view is its sitting-lamp page. */
    @Test
    public void wifiSittingLampShowsItsSittingFragment() throws Exception {
        DeviceItem lamp = device("SIM-SITTING-LAMP", "lamp", "{\"lamp\":\"sitting\"}");
        SimulatedDevice.shared().device(lamp.uuid).featureJson = "{\"uuid\":\"" + lamp.uuid + "\",\"feature\":{\"isSupportLampSetting\":\"1\"}}";
        CameraViewActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), CameraViewActivity.class).putExtra("ext_device_info", lamp));
        assertTrue(live(activity) instanceof com.tg.app.activity.device.ui.cameraview.CameraSittingLampFragment);
    }

    /** Job 34: a feeder with a camera opens its live view with the feeder controls, one without opens its details. */
    @Test
    public void feederWithACameraOpensTheLiveViewWithItsControlsAndOneWithoutItsDetails() throws Exception {
        android.app.Activity list = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        DeviceItem feeder = device("SIM-FEEDER-CAM", "feeder", null);
        com.tg.appcommon.router.TGBusiness.getAppModule().openCameraDevice(list, 1, feeder);
        CameraViewActivity activity = open(org.robolectric.Shadows.shadowOf(list).getNextStartedActivity());
        HomeTestSupport.waitFor(() -> live(activity).getChildFragmentManager().findFragmentByTag("feed") != null);
        assertTrue(live(activity).getChildFragmentManager().findFragmentByTag("feed") instanceof com.ixdevex.icam.feat.device_feed.control.FeederControlFragment);

        DeviceItem simple = device("SIM-FEEDER-SIMPLE", "feeder", "{\"service\":\"no-video\"}");
        com.tg.appcommon.router.TGBusiness.getAppModule().openCameraDevice(list, 1, simple);
        assertEquals(com.ixdevex.icam.feat.device_feed.simple.SimpleFeederDetailsActivity.class.getName(),
                org.robolectric.Shadows.shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    /** From the device list, a plugged-in camera feeder keeps its live picture after the device tells its power; one on battery stops to save it. */
    @Test
    public void pluggedInFeederKeepsItsPictureAndOneOnBatteryStops() throws Exception {
        com.tg.stub.cloud.CloudState.User owner = server.state().user("live@example.com");
        // the feeder is plugged in, and the server knows it as the device reported it
        SimulatedDevice.shared().device("SIM-FEEDER-PLUG").charging = 1;
        server.state().bind(owner, "SIM-FEEDER-PLUG", "Bowl", "feeder").put("charging", 1);
        server.state().bind(owner, "SIM-FEEDER-BATT", "Dish", "feeder");
        com.brirolin.base.toolkit.PreferenceUtil.setBoolean(RuntimeEnvironment.getApplication(), "pre_device_list_show", true);
        DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class).setup().visible().get();
        CameraViewActivity plugged = fromList(list, "Bowl");
        String stopped = plugged.getString(com.tg.app.R.string.wifi_feed_live_stop_because_of_battery_power_msg);
        SimulatedDevice.DeviceState device = SimulatedDevice.shared().device("SIM-FEEDER-PLUG");
        HomeTestSupport.waitFor(() -> plugged.getPlayerView().getMediaSync() != null && device.received.stream().anyMatch(r -> (int) r[0] == SimulatedDevice.CMD_GET_BATTERY));
        // the reply is taken, then pictures keep coming
        Thread.sleep(300);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNewFrame(plugged);
        assertTrue(HomeTestSupport.findText(plugged.getWindow().getDecorView(), stopped) == null);

        // back in the list, the user taps the other feeder (the list takes one tap a second)
        Thread.sleep(1000);
        CameraViewActivity onBattery = fromList(list, "Dish");
        HomeTestSupport.waitFor(() -> HomeTestSupport.findText(onBattery.getWindow().getDecorView(), stopped) != null);
        assertTrue(HomeTestSupport.onScreen(HomeTestSupport.findText(onBattery.getWindow().getDecorView(), stopped)));
    }

    /** The live view a tap on the device's row in the list opens. */
    private static CameraViewActivity fromList(DeviceListActivity list, String name) throws InterruptedException {
        androidx.recyclerview.widget.RecyclerView rows = list.findViewById(com.tg.app.R.id.recycle);
        android.view.View[] row = {null};
        HomeTestSupport.waitFor(() -> (row[0] = HomeTestSupport.findText(rows, name)) != null && HomeTestSupport.onScreen(row[0]));
        while (row[0].getParent() != rows) {
            row[0] = (android.view.View) row[0].getParent();
        }
        android.view.View preview = row[0].findViewById(com.tg.app.R.id.previewiv);
        assertTrue(preview.isShown() && preview.isEnabled());
        preview.performClick();
        return Robolectric.buildActivity(CameraViewActivity.class, org.robolectric.Shadows.shadowOf(list).getNextStartedActivity()).setup().visible().get();
    }

    /** Job 33: the yard lamp's light switch on its live page is kept by the device and read back when the page opens again. */
    @Test
    public void yardLampLightSwitchIsKeptAndReadBack() throws Exception {
        String uuid = "SIM-YARD-LIGHT";
        SimulatedDevice.DeviceState lamp = SimulatedDevice.shared().device(uuid);
        lamp.featureJson = "{\"uuid\":\"" + uuid + "\",\"feature\":{\"isSupportLampSetting\":\"1\"}}";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CameraViewActivity.class).putExtra("ext_device_info", device(uuid, "camera", null));
        CameraViewActivity first = open(intent);
        // the page asks the device for the light's state once connected (32786); then the user switches it on
        HomeTestSupport.waitFor(() -> light(first) != null && lamp.received.stream().anyMatch(r -> (int) r[0] == 32786));
        light(first).mSwitch.performClick();
        HomeTestSupport.waitFor(() -> lamp.setting(32788) != null);
        assertEquals(1, net.p2plink.FrameIO.readInt(lamp.setting(32788), 0));

        CameraViewActivity again = open(intent);
        HomeTestSupport.waitFor(() -> light(again) != null && light(again).isChecked());
        assertTrue(light(again).isChecked());
    }

    private static com.zaldefen.view.SettingItemSwitchView light(CameraViewActivity activity) {
        return activity.findViewById(com.tg.app.R.id.switchSetting);
    }

    @Test
    public void qualityPickedBeforeAnyRecordingIsKeptByTheDevice() throws Exception {
        CameraViewActivity activity = open().get();
        activity.getPlayerView().resolutionChanged();
        android.app.Dialog sheet = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(sheet != null && sheet.isShowing());
        android.view.View sd = HomeTestSupport.findText(sheet.getWindow().getDecorView(), activity.getString(com.tg.app.R.string.normal_definition));
        ((android.view.View) sd.getParent().getParent()).performClick();
        SimulatedDevice.DeviceState device = SimulatedDevice.shared().device("SIM-LIVE-CAM");
        HomeTestSupport.waitFor(() -> device.settings.containsKey(SimulatedDevice.CMD_SET_STREAMCTRL));
        assertEquals(5, device.settings.get(SimulatedDevice.CMD_SET_STREAMCTRL)[4]);
    }

    @Test
    public void liveViewSurvivesATurnAndASleepWake() throws Exception {
        ActivityController<CameraViewActivity> c = open();
        android.content.res.Configuration turned = new android.content.res.Configuration(c.get().getResources().getConfiguration());
        turned.orientation = android.content.res.Configuration.ORIENTATION_LANDSCAPE;
        // the window hands a turn to its views (the PTZ pad moves its arrows)
        c.get().getWindow().getDecorView().dispatchConfigurationChanged(turned);
        c.pause().stop();
        c.restart().start().resume();
        turned.orientation = android.content.res.Configuration.ORIENTATION_PORTRAIT;
        c.get().getWindow().getDecorView().dispatchConfigurationChanged(turned);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(HomeTestSupport.onScreen(c.get().findViewById(com.tg.app.R.id.camera_player_view)));
    }

    /** Full screen and the turn it asks for are handled in the same window; frames keep coming in landscape and back in portrait. */
    @Test
    public void fullScreenTurnKeepsTheFramesComing() throws Exception {
        ActivityController<CameraViewActivity> c = open();
        CameraViewActivity activity = c.get();
        activity.findViewById(com.tg.app.R.id.toolbar_full_screen).performClick();
        assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+land");
        c.configurationChange();
        assertTrue(c.get() == activity);
        android.view.View picture = activity.findViewById(com.tg.app.R.id.camera_player_view);
        assertNewFrame(activity);
        assertEquals(picture.getRootView().getHeight(), picture.getHeight());
        // back returns to portrait
        activity.onBackPressed();
        assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+port");
        c.configurationChange();
        assertTrue(c.get() == activity);
        assertNewFrame(activity);
        assertTrue(HomeTestSupport.onScreen(picture) && picture.getHeight() < picture.getRootView().getHeight());
        // the tabs show again, above the page below them
        android.view.View tabs = activity.findViewById(com.tg.app.R.id.ll_camera_tab);
        assertTrue(HomeTestSupport.onScreen(tabs) && bounds(tabs).bottom <= bounds(activity.findViewById(com.tg.app.R.id.camera_view_container)).top);
    }

    /** The PTZ sheet shows its pad and, apart from it, a labelled close button that closes the sheet. */
    @Test
    public void ptzSheetShowsThePadAndALabelledCloseApart() throws Exception {
        CameraViewActivity activity = open().get();
        activity.findViewById(com.tg.app.R.id.toolbar_ptz).performClick();
        android.app.Dialog sheet = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.view.View pad = sheet.findViewById(com.tg.app.R.id.bottom_sheet_ptz_control);
        android.view.View close = sheet.findViewById(com.tg.app.R.id.btn_dialog_ptz_control_close);
        HomeTestSupport.waitFor(() -> HomeTestSupport.onScreen(pad) && HomeTestSupport.onScreen(close));
        assertFalse(android.graphics.Rect.intersects(bounds(pad), bounds(close)));
        assertEquals(activity.getString(com.tg.app.R.string.close), close.getContentDescription());
        close.performClick();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(sheet.isShowing());
    }

    /** On the cloud tab of a device without a cloud service, the no-service panel covers the ruler's time and indicator. */
    @Test
    public void cloudTabWithoutAServiceShowsItsPanelOverTheRulerTime() throws Exception {
        java.util.Map<String, Object> d = server.state().bind(server.state().user("live@example.com"), "SIM-CLOUD-NONE", "Porch", "wifi");
        DeviceItem item = com.alibaba.fastjson.JSON.parseObject(com.alibaba.fastjson.JSON.toJSONString(d), DeviceItem.class);
        item.is_open = 1;
        item.is_online = 1;
        CameraViewActivity activity = Robolectric.buildActivity(CameraViewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CameraViewActivity.class).putExtra("ext_device_info", item)).setup().visible().get();
        HomeTestSupport.waitFor(() -> activity.getPlayerView().getMediaSync() != null && activity.getPlayerView().getMediaSync().getVideoWidth() == 64);
        activity.findViewById(com.tg.app.R.id.btn_camera_playback_cloud).performClick();
        // the page's service query is answered and the panel shown (the page is made after the click)
        HomeTestSupport.waitFor(() -> {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            android.view.View page = activity.findViewById(com.tg.app.R.id.playback_view);
            return page != null && HomeTestSupport.onScreen(page.findViewById(com.tg.app.R.id.ll_playback_view_cloud_service_none));
        });
        android.view.View panel = activity.findViewById(com.tg.app.R.id.playback_view).findViewById(com.tg.app.R.id.ll_playback_view_cloud_service_none);
        assertTrue(HomeTestSupport.onScreen(panel));
        assertTrue(panel.getBackground() != null && panel.getBackground().getOpacity() == android.graphics.PixelFormat.OPAQUE);
        android.view.ViewGroup page = (android.view.ViewGroup) panel.getParent();
        for (int id : new int[]{com.tg.app.R.id.tv_playback_view_rule_time, com.tg.app.R.id.ll_playback_view_indicator}) {
            android.view.View under = page.findViewById(id);
            assertTrue(!under.isShown() || (bounds(panel).contains(bounds(under)) && page.indexOfChild(panel) > page.indexOfChild(under)));
        }
    }

    /** From the device list, the Live tab brings the frames back after SD-card playback and after cloud playback. */
    @Test
    public void liveTabBringsTheFramesBackAfterSdAndCloudPlayback() throws Exception {
        server.state().bind(server.state().user("live@example.com"), "SIM-BACK-LIVE", "Back to live", "wifi");
        long now = System.currentTimeMillis() / 1000;
        server.state().settings("SIM-BACK-LIVE").put("service", java.util.Map.of("storage", java.util.Map.of("expiration_time", now + 86400, "save_days", 7)));
        com.tg.stub.cloud.MessageEndpoints.alarm(server, "SIM-BACK-LIVE", "body", now - 600);
        CameraViewActivity activity = openFromList("Back to live");
        HomeTestSupport.waitFor(() -> activity.getPlayerView().getMediaSync() != null && activity.getPlayerView().getMediaSync().getVideoWidth() == 64);
        SimulatedDevice.DeviceState device = SimulatedDevice.shared().device("SIM-BACK-LIVE");

        // the SD tab only opened: its playback stop leaves the live picture running
        tap(activity.findViewById(com.tg.app.R.id.btn_camera_playback_sdcard));
        HomeTestSupport.waitFor(() -> activity.findViewById(com.tg.app.R.id.playback_view) != null);
        tap(activity.findViewById(com.tg.app.R.id.btn_camera_live));
        assertNewFrame(activity);
        assertNewFrame(activity);
        // the user puts the SD tab's ruler on a recording
        tap(activity.findViewById(com.tg.app.R.id.btn_camera_playback_sdcard));
        com.tg.app.view.ACPlayBackView sd = activity.findViewById(com.tg.app.R.id.playback_view);
        HomeTestSupport.waitFor(() -> sd.getTimeRuleView().timePartList != null && sd.getTimeRuleView().timePartList.size() == 3);
        sd.setCurrentTime(sd.getTimeRuleView().timePartList.get(1).startTime + 10, true);
        HomeTestSupport.waitFor(() -> device.received.stream().anyMatch(r -> (int) r[0] == SimulatedDevice.CMD_RECORD_PLAYCONTROL
                && net.p2plink.FrameIO.readInt((byte[]) r[1], 0) == AVIOCTRLDEFs.AVIOCTRL_RECORD_PLAY_START));
        assertLiveComesBack(activity, device);

        // the cloud tab: the user drags the ruler (live stops), puts it on the recording and presses play
        tap(activity.findViewById(com.tg.app.R.id.btn_camera_playback_cloud));
        com.tg.app.view.ACPlayBackView cloud = activity.findViewById(com.tg.app.R.id.playback_view);
        HomeTestSupport.waitFor(() -> cloud.getTimeRuleView().timePartList != null && !cloud.getTimeRuleView().timePartList.isEmpty());
        com.zaldefen.view.TimeRuleView ruler = cloud.getTimeRuleView();
        long t = android.os.SystemClock.uptimeMillis();
        for (int[] e : new int[][]{{android.view.MotionEvent.ACTION_DOWN, 0}, {android.view.MotionEvent.ACTION_MOVE, 60}, {android.view.MotionEvent.ACTION_MOVE, 120}, {android.view.MotionEvent.ACTION_UP, 120}}) {
            ruler.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + e[1] * 5, e[0], ruler.getWidth() / 2f, ruler.getHeight() / 2f + e[1], 0));
        }
        int objects = (int) server.requests().stream().filter(r -> r.startsWith("GET /objects/")).count();
        cloud.setCurrentTime(ruler.timePartList.get(0).startTime + 1, true);
        android.view.View play = activity.findViewById(com.tg.app.R.id.ib_camera_player_playback_control_play_resume);
        HomeTestSupport.waitFor(() -> play.isShown() && server.requests().stream().filter(r -> r.startsWith("GET /objects/")).count() > objects);
        tap(play);
        assertLiveComesBack(activity, device);
    }

    /** A tap on the Live tab starts the live stream again and its pictures are shown. */
    private static void assertLiveComesBack(CameraViewActivity activity, SimulatedDevice.DeviceState device) throws Exception {
        int before = device.received.size();
        tap(activity.findViewById(com.tg.app.R.id.btn_camera_live));
        HomeTestSupport.waitFor(() -> device.received.stream().skip(before).anyMatch(r -> (int) r[0] == SimulatedDevice.CMD_START_SHOW));
        assertTrue(device.received.stream().skip(before).anyMatch(r -> (int) r[0] == SimulatedDevice.CMD_START_SHOW));
        assertNewFrame(activity);
        assertNewFrame(activity);
    }

    /** A user's tap: only on a view that is shown and enabled. */
    private static void tap(android.view.View v) {
        assertTrue(v.isShown() && v.isEnabled());
        v.performClick();
    }

    private static android.graphics.Rect bounds(android.view.View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return new android.graphics.Rect(at[0], at[1], at[0] + v.getWidth(), at[1] + v.getHeight());
    }

    /** A picture from the device is shown after the one shown now. */
    private static void assertNewFrame(CameraViewActivity activity) throws Exception {
        com.tg.data.media.MjpegVideoDecoder decoder = (com.tg.data.media.MjpegVideoDecoder) activity.getPlayerView().getMediaSync();
        android.graphics.Bitmap shown = decoder.getLastFrame();
        HomeTestSupport.waitFor(() -> decoder.getLastFrame() != null && decoder.getLastFrame() != shown);
        assertTrue(decoder.getLastFrame() != null && decoder.getLastFrame() != shown);
    }

    /** The live view of the simulated camera, shown, once its frames play. */
    private static ActivityController<CameraViewActivity> open() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CameraViewActivity.class).putExtra("ext_device_info", device("SIM-LIVE-CAM", "camera", null));
        ActivityController<CameraViewActivity> c = Robolectric.buildActivity(CameraViewActivity.class, intent).setup().visible();
        HomeTestSupport.waitFor(() -> c.get().getPlayerView().getMediaSync() != null && c.get().getPlayerView().getMediaSync().getVideoWidth() == 64);
        return c;
    }

    @Test
    public void recordButtonSavesAnMp4File() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        org.robolectric.Shadows.shadowOf(app).grantPermissions("android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_AUDIO");
        CameraViewActivity activity = Robolectric.buildActivity(CameraViewActivity.class,
                new Intent(app, CameraViewActivity.class).putExtra("ext_device_info", device("SIM-REC-CAM", "camera", null))).setup().get();
        HomeTestSupport.waitFor(() -> activity.getPlayerView().getMediaSync() != null && activity.getPlayerView().getMediaSync().getVideoWidth() == 64);
        activity.findViewById(com.tg.app.R.id.toolbar_screen_cap).performClick();
        assertOneSecondSavedAsMp4(activity);
    }

    /** A second of recording, ended by a tap on the record timer, is one MP4 file (it starts with an ftyp box). */
    private static void assertOneSecondSavedAsMp4(CameraViewActivity activity) throws Exception {
        android.widget.TextView time = activity.findViewById(com.tg.app.R.id.tv_camera_player_record_time);
        HomeTestSupport.waitFor(() -> time.getText().toString().compareTo("00:01") >= 0);
        assertTrue(time.getText().toString().compareTo("00:01") >= 0);
        activity.findViewById(com.tg.app.R.id.ll_camera_player_record_time).performClick();
        java.io.File[] saved = activity.getExternalFilesDir(android.os.Environment.DIRECTORY_MOVIES).listFiles();
        assertEquals(1, saved.length);
        byte[] head = java.util.Arrays.copyOf(java.nio.file.Files.readAllBytes(saved[0].toPath()), 8);
        assertEquals("ftyp", new String(head, 4, 4, java.nio.charset.StandardCharsets.US_ASCII));
        assertTrue(saved[0].getName().endsWith(".mp4"));
    }

    @Test
    public void cloudTabRecordButtonSavesAnMp4File() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        org.robolectric.Shadows.shadowOf(app).grantPermissions("android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_AUDIO");
        java.util.Map<String, Object> d = server.state().bind(server.state().user("live@example.com"), "SIM-CLOUD-REC", "Yard", "wifi");
        long now = System.currentTimeMillis() / 1000;
        d.put("server_data", new java.util.HashMap<>(java.util.Map.of("expiration_time", now + 86400, "save_days", 7)));
        com.tg.stub.cloud.MessageEndpoints.alarm(server, "SIM-CLOUD-REC", "body", now - 600);
        DeviceItem item = com.alibaba.fastjson.JSON.parseObject(com.alibaba.fastjson.JSON.toJSONString(d), DeviceItem.class);
        item.is_open = 1;
        item.is_online = 1;
        CameraViewActivity activity = Robolectric.buildActivity(CameraViewActivity.class,
                new Intent(app, CameraViewActivity.class).putExtra("ext_device_info", item)).setup().visible().get();
        HomeTestSupport.waitFor(() -> activity.getPlayerView().getMediaSync() != null && activity.getPlayerView().getMediaSync().getVideoWidth() == 64);
        activity.findViewById(com.tg.app.R.id.btn_camera_playback_cloud).performClick();
        com.tg.app.view.ACPlayBackView playback = activity.findViewById(com.tg.app.R.id.playback_view);
        HomeTestSupport.waitFor(() -> playback.getTimeRuleView().timePartList != null && !playback.getTimeRuleView().timePartList.isEmpty());
        // the user drags the ruler (live stops) and puts it on the recording
        com.zaldefen.view.TimeRuleView ruler = playback.getTimeRuleView();
        long t = android.os.SystemClock.uptimeMillis();
        for (int[] e : new int[][]{{android.view.MotionEvent.ACTION_DOWN, 0}, {android.view.MotionEvent.ACTION_MOVE, 60}, {android.view.MotionEvent.ACTION_MOVE, 120}, {android.view.MotionEvent.ACTION_UP, 120}}) {
            ruler.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + e[1] * 5, e[0], ruler.getWidth() / 2f, ruler.getHeight() / 2f + e[1], 0));
        }
        playback.setCurrentTime(ruler.timePartList.get(0).startTime + 1, true);
        android.view.View record = activity.findViewById(com.tg.app.R.id.toolbar_screen_cap);
        // the live stream has stopped and the cloud segment plays from object storage; the control offers play
        SimulatedDevice.DeviceState device = SimulatedDevice.shared().device("SIM-CLOUD-REC");
        android.view.View play = activity.findViewById(com.tg.app.R.id.ib_camera_player_playback_control_play_resume);
        HomeTestSupport.waitFor(() -> play.isShown() && device.received.stream().anyMatch(r -> (int) r[0] == SimulatedDevice.CMD_STOP_SHOW)
                && server.requests().stream().anyMatch(r -> r.startsWith("GET /objects/")));
        assertTrue(device.received.stream().anyMatch(r -> (int) r[0] == SimulatedDevice.CMD_STOP_SHOW));
        assertTrue(server.requests().stream().anyMatch(r -> r.startsWith("GET /objects/")));
        // the user presses play, then record
        play.performClick();
        assertTrue(record.isEnabled());
        record.performClick();
        assertOneSecondSavedAsMp4(activity);
    }

    /** A two-lens camera with a speaker and a multi-channel camera (two pictures), tapped in the device list, show both pictures with frames at a height a user can watch, and their PTZ button opens the PTZ sheet. */
    @Test
    public void twoPictureCamerasShowBothPicturesAndOpenThePtzSheet() throws Exception {
        String[][] cameras = {{"SIM-TWO-LENS", "Two lens", "\"support2Lenses\":\"1\",\"supportMultiChannels\":\"1\",\"supportSpeaker\":\"1\""}, {"SIM-MULTI-CHANNEL", "Multi channel", "\"supportMultiChannels\":\"1\""}};
        for (String[] camera : cameras) {
            server.state().bind(server.state().user("live@example.com"), camera[0], camera[1], "camera");
            SimulatedDevice.shared().device(camera[0]).featureJson = "{\"uuid\":\"" + camera[0] + "\",\"feature\":{" + camera[2] + ",\"supportPTZ\":\"1\"}}";
            CameraViewActivity activity = openFromList(camera[1]);
            // both pictures play the device's frames (the simulated camera sends 64x36 pictures on each)
            HomeTestSupport.waitFor(() -> activity.getPlayerView().getPlayerView() instanceof com.tg.app.view.CameraPlayerPiPView
                    && ((com.tg.app.view.CameraPlayerPiPView) activity.getPlayerView().getPlayerView()).getMediaSyncMini().getVideoWidth() == 64
                    && activity.getPlayerView().getMediaSync().getVideoWidth() == 64);
            com.tg.app.view.CameraPlayerPiPView pip = (com.tg.app.view.CameraPlayerPiPView) activity.getPlayerView().getPlayerView();
            assertEquals(64, pip.getMediaSyncMini().getVideoWidth());
            assertEquals(64, pip.getMediaSync().getVideoWidth());
            // each picture on screen at least 90dp high
            int watchable = (int) (90 * activity.getResources().getDisplayMetrics().density);
            for (int id : new int[]{com.tg.app.R.id.camera_player_pip_view, com.tg.app.R.id.camera_player_pip_view_mini}) {
                android.view.View picture = pip.findViewById(id);
                HomeTestSupport.waitFor(() -> HomeTestSupport.onScreen(picture) && picture.getHeight() >= watchable);
                assertTrue(HomeTestSupport.onScreen(picture) && picture.getHeight() >= watchable);
            }
            // the PTZ button opens the PTZ sheet with its pad
            android.view.View ptz = activity.findViewById(com.tg.app.R.id.toolbar_ptz);
            // the toolbar hides a few seconds after the first frame; a tap on the picture brings it back
            if (!HomeTestSupport.onScreen(ptz)) {
                android.graphics.Rect at = bounds(pip.findViewById(com.tg.app.R.id.camera_player_pip_view));
                long t = android.os.SystemClock.uptimeMillis();
                for (int action : new int[]{android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
                    activity.getWindow().getDecorView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, action, at.centerX(), at.centerY(), 0));
                }
                org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
            }
            assertTrue(HomeTestSupport.onScreen(ptz) && ptz.isEnabled());
            ptz.performClick();
            android.view.View pad = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(com.tg.app.R.id.bottom_sheet_ptz_control);
            HomeTestSupport.waitFor(() -> HomeTestSupport.onScreen(pad));
            assertTrue(HomeTestSupport.onScreen(pad));
        }
    }

    /** The device list (as rows) after login; a tap on the named device's picture opens its live view. */
    private static CameraViewActivity openFromList(String name) throws Exception {
        com.brirolin.base.toolkit.PreferenceUtil.setBoolean(RuntimeEnvironment.getApplication(), "pre_device_list_show", true);
        return fromList(Robolectric.buildActivity(DeviceListActivity.class).setup().visible().get(), name);
    }

    /** A press on the PTZ pad moves the camera without the calibration toast; calibrating from the settings sheet shows it. */
    @Test
    public void padPressGivesNoCalibrationToastWhileCalibratingDoes() throws Exception {
        String uuid = "SIM-PTZ-CALIBRATE";
        server.state().bind(server.state().user("live@example.com"), uuid, "Pan", "camera");
        SimulatedDevice.DeviceState device = SimulatedDevice.shared().device(uuid);
        device.featureJson = "{\"uuid\":\"" + uuid + "\",\"feature\":{\"supportPTZ\":\"1\",\"ptzReset\":\"1\"}}";
        CameraViewActivity activity = openFromList("Pan");
        String calibrated = activity.getString(com.tg.app.R.string.txt_gimbal_calibration_succeeded);
        HomeTestSupport.waitFor(() -> activity.getPlayerView().getMediaSync() != null && activity.getPlayerView().getMediaSync().getVideoWidth() == 64);
        HomeTestSupport.waitFor(() -> shownPad(activity.getWindow().getDecorView()) != null && HomeTestSupport.onScreen(shownPad(activity.getWindow().getDecorView())));
        android.view.View pad = shownPad(activity.getWindow().getDecorView());
        assertTrue(pad != null && HomeTestSupport.onScreen(pad) && pad.isEnabled());
        // the user holds the pad's right side, through the window, and lets go
        android.graphics.Rect at = bounds(pad);
        long t = android.os.SystemClock.uptimeMillis();
        for (int action : new int[]{android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            activity.getWindow().getDecorView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, action, at.right - at.width() / 8f, at.centerY(), 0));
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(800));
        }
        HomeTestSupport.waitFor(() -> device.received.stream().anyMatch(r -> (int) r[0] == AVIOCTRLDEFs.IOTYPE_USER_IPCAM_PTZ_COMMAND));
        assertTrue(device.received.stream().anyMatch(r -> (int) r[0] == AVIOCTRLDEFs.IOTYPE_USER_IPCAM_PTZ_COMMAND));
        // any answer of the device is back well within half a second
        Thread.sleep(500);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(org.robolectric.shadows.ShadowToast.showedToast(calibrated));
        // settings, then "Calibrate pan-tilt"
        android.view.View settings = activity.findViewById(com.tg.app.R.id.btn_camera_view_settings);
        assertTrue(settings.isShown() && settings.isEnabled());
        settings.performClick();
        android.app.Dialog sheet = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.view.View item = HomeTestSupport.findText(sheet.getWindow().getDecorView(), activity.getString(com.tg.app.R.string.txt_optimizatio_ptz));
        ((android.view.View) item.getParent().getParent()).performClick();
        HomeTestSupport.waitFor(() -> org.robolectric.shadows.ShadowToast.showedToast(calibrated));
        assertTrue(org.robolectric.shadows.ShadowToast.showedToast(calibrated));
    }

    private static android.view.View shownPad(android.view.View v) {
        if (v instanceof com.zaldefen.view.PtzView && v.isShown()) {
            return v;
        }
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            android.view.View found = shownPad(((android.view.ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** With the statistics on, a camera, a desk lamp and a feeder, opened from the list and left one after another with the back key, each upload their statistic. */
    @Test
    public void liveViewsLeftOneAfterAnotherUploadTheirStatistics() throws Exception {
        // the log host's switch (the stand-in's config turns the statistics on), as the app keeps it
        com.tg.app.activity.device.camerastat.CameraViewStatManager.INSTANCE.init();
        HomeTestSupport.waitFor(com.tg.app.activity.device.camerastat.CameraViewStatManager.INSTANCE::isOpenLog);
        String[][] devices = {{"SIM-STAT-CAM", "Stat camera", "camera"}, {"SIM-STAT-LAMP", "Stat lamp", "lamp"}, {"SIM-STAT-FEEDER", "Stat feeder", "feeder"}};
        for (String[] d : devices) {
            server.state().bind(server.state().user("live@example.com"), d[0], d[1], d[2]);
        }
        com.brirolin.base.toolkit.PreferenceUtil.setBoolean(RuntimeEnvironment.getApplication(), "pre_device_list_show", true);
        DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class).setup().visible().get();
        java.util.Map<String, Object> stats = server.state().settings("stat-events");
        for (String[] d : devices) {
            CameraViewActivity shown = fromList(list, d[1]);
            SimulatedDevice.DeviceState device = SimulatedDevice.shared().device(d[0]);
            // the live view talks to the device; the user leaves it with the back key through the window, and
            // Android then pauses, stops and destroys the finishing screen
            HomeTestSupport.waitFor(() -> !device.received.isEmpty());
            for (int action : new int[]{android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.ACTION_UP}) {
                shown.getWindow().getDecorView().dispatchKeyEvent(new android.view.KeyEvent(action, android.view.KeyEvent.KEYCODE_BACK));
            }
            assertTrue(shown.isFinishing());
            android.app.Instrumentation instrumentation = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
            instrumentation.callActivityOnPause(shown);
            instrumentation.callActivityOnStop(shown);
            instrumentation.callActivityOnDestroy(shown);
            // the statistic of this device reaches the log host (the stand-in adds each under its state's lock)
            java.util.function.BooleanSupplier uploaded = () -> {
                synchronized (server.state()) {
                    return ((java.util.List<?>) stats.getOrDefault("events", java.util.List.of())).stream()
                            .map(e -> com.alibaba.fastjson.JSON.parseObject(String.valueOf(((java.util.Map<?, ?>) e).get("log_data"))))
                            .anyMatch(s -> d[0].equals(s.getJSONObject("baseInfo").getJSONObject("device").getString("uuid")));
                }
            };
            HomeTestSupport.waitFor(uploaded);
            assertTrue(uploaded.getAsBoolean());
            // the list takes one tap a second
            Thread.sleep(1000);
        }
    }

    /** A four-way camera's recording is saved when the user taps another picture's full-screen button while it runs. */
    @Test
    public void fourWayRecordingIsSavedAfterATapOnAnotherPicturesFullScreenButton() throws Exception {
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_AUDIO");
        server.state().bind(server.state().user("live@example.com"), "SIM-FOUR-WAY", "Four way", "camera");
        SimulatedDevice.shared().device("SIM-FOUR-WAY").featureJson = "{\"uuid\":\"SIM-FOUR-WAY\",\"feature\":{\"supportFourWayChannels\":\"1\"}}";
        CameraViewActivity activity = openFromList("Four way");
        HomeTestSupport.waitFor(() -> activity.getPlayerView().getPlayerView() instanceof com.tg.app.view.CameraPlayerFourVerticalView
                && activity.getPlayerView().getMediaSync().getVideoWidth() == 64);
        android.view.ViewGroup four = activity.getPlayerView().getPlayerView();
        activity.findViewById(com.tg.app.R.id.toolbar_screen_cap).performClick();
        android.widget.TextView time = activity.findViewById(com.tg.app.R.id.tv_camera_player_record_time);
        HomeTestSupport.waitFor(() -> time.getText().toString().compareTo("00:01") >= 0);
        // the second picture's full-screen button, while the first picture records
        ((com.tg.app.view.TGZoomPanTextureView) ((android.view.ViewGroup) four.findViewById(com.tg.app.R.id.player_second_layout)).getChildAt(0)).mSingleFullScreen.performClick();
        assertOneSecondSavedAsMp4(activity);
    }

    /** The squeal notice of a just-added device (id 123) is not shown on the live view of device 12. */
    @Test
    public void squealNoticeOfANewDeviceIsNotShownForAnotherDevice() throws Exception {
        com.tg.app.activity.device.squeal.SquealConfig.reset();
        com.tg.app.activity.device.squeal.SquealConfig.addNewDeviceId("123");
        DeviceItem other = device("SIM-SQUEAL-12", "camera", null);
        other.id = 12;
        CameraViewActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), CameraViewActivity.class).putExtra("ext_device_info", other));
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(activity.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof com.tg.app.activity.device.squeal.SquealAlertBottomDialog));
        com.tg.app.activity.device.squeal.SquealConfig.reset();
    }
}
