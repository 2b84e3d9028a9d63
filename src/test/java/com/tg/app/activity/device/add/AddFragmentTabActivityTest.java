/*
 * Drives the device-adding hub activity and the screens it leads to under Robolectric, with a
 * server started and logged in per test through HomeTestSupport.startAndLogin. Each test builds
 * the hub with an add-type extra and feeds it Wi-Fi scan results or connection info through the
 * WifiManager shadow. It then advances the main looper by hand, sometimes with real sleeps so that
 * server replies from other threads can arrive. Screens are chained by reading the next started
 * intent from one activity's shadow and building the next activity from it. Assertions check which
 * screen was reached and the device record the server holds.
 */
package com.tg.app.activity.device.add;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.tg.app.activity.HomeTestSupport.tap;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirolin.base.toolkit.PreferenceUtil;
import com.brirolin.module.core.wifi.scan.ApScanConfiguration;
import com.tg.app.R;

import com.tg.app.activity.HomeTestSupport;
import com.tg.app.activity.device.DeviceListActivity;
import com.tg.app.camera.Camera;
import com.tg.stub.cloud.CloudServer;
import com.welveto.custom.config.ApiUrl;

import net.p2plink.QrCodeSetUp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Field;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Jobs 21 and 26: the hub's QR-code way and the naming that follows; the hub's progress step routes a code marked for hotspot set-up ("&ap") to the hotspot guide and leaves the hub, and job 22 goes on from there. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AddFragmentTabActivityTest {
    /**
     * Started by each test and stopped after it. It stays null if a test fails before
     * startAndLogin returns, which is why the teardown checks it.
     */
    private CloudServer server;

    @After
    public void tearDown() {
        if (server != null) server.stop();
    }

    /**
     * Follows a hotspot-marked code from the hub's progress step through the guide, the hotspot
     * list, the home Wi-Fi form, the join guide and the two connect screens. It ends on naming,
     * with the device bound to the logged-in account.
     */
    @Test
    public void hotspotMarkedCodeGoesThroughTheHotspotGuideListAndWifiToNaming() throws Exception {
        server = HomeTestSupport.startAndLogin("hubap@example.com");
        Application app = RuntimeEnvironment.getApplication();
        // Android returns Wi-Fi scan results only with fine location permission, and the hotspot
        // list below depends on the one injected result.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The hotspot name is the configured prefix ending in an underscore, followed by the
        // serial HUBAP0000001. It is the only scan result, so the list row checked later must
        // carry exactly this name.
        String ap = ApScanConfiguration.INSTANCE.apNamePrefixEndsWithUnderLine() + "HUBAP0000001";
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(Collections.singletonList(ShadowScanResult.newInstance(ap, "00:11:22:33:44:55", "[WPA2-PSK]", -40, 2412)));
        AddFragmentTabActivity hub = Robolectric.buildActivity(AddFragmentTabActivity.class,
                new Intent(app, AddFragmentTabActivity.class).putExtra(AddFragmentTabActivity.EXT_DEVICE_ADD_TYPE,
                        AddFragmentTabActivity.DEVICE_ADD_TYPE_AP)).setup().get();

        // Calls the progress step directly with the serial plus the "&ap" mark. The looper is then
        // idled so that any work the call posted to the main thread runs before the started intent
        // is read.
        hub.onDeviceConnecting("HUBAP0000001&ap", AddFragmentTabActivity.TYPE_AP);
        shadowOf(Looper.getMainLooper()).idle();

        // getNextStartedActivity takes the intent off the shadow's queue, so each started screen
        // can be read only once.
        Intent next = shadowOf(hub).getNextStartedActivity();
        assertEquals(ApGuideActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(hub.isFinishing());

        // the guide's titles, steps and reset link are on screen with their words
        ApGuideActivity guide = Robolectric.buildActivity(ApGuideActivity.class, next).setup().visible().get();
        // Each of the four guide texts must be visible and non-empty.
        for (int id : new int[]{R.id.tv_device_ap_add_title, R.id.tv_device_wifi_add_title, R.id.tv_preparation_before_add_description, R.id.tv_device_ap_add_help}) {
            TextView text = guide.findViewById(id);
            assertTrue("a guide text on screen", HomeTestSupport.onScreen(text) && text.getText().length() > 0);
        }

        // the camera powered on: the box ticked, next opens the hotspot list, which shows the camera's hotspot
        tap(guide.findViewById(R.id.cb_listener));
        tap(guide.findViewById(R.id.btn_before_add_next));
        ApDeviceListActivity list = Robolectric.buildActivity(ApDeviceListActivity.class, shadowOf(guide).getNextStartedActivity()).setup().visible().get();
        // One second of looper time lets the list put up its dialog before that dialog's search
        // button is tapped through ShadowDialog.getLatestDialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_search_device));
        // Only one scan result was injected, so the first row is the camera's hotspot. The same
        // row view is tapped after the help dialog is closed.
        View row = ((RecyclerView) list.findViewById(R.id.device_add_ap_camera_list)).getChildAt(0);
        assertEquals(ap, ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
        TextView help = list.findViewById(R.id.tv_add_device_no_found);
        assertTrue("the search help link asks", HomeTestSupport.onScreen(help) && help.getText().toString().endsWith("?"));
        // the link's dialog says what to do in the Wi-Fi settings with the hotspot it names; Cancel closes it
        tap(help);
        // The text of the dialog opened by the help link must mention Wi-Fi, joining, and the bare
        // hotspot prefix without the underscore.
        String says = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.deivce_settings_title_mark)).getText().toString();
        assertTrue(says, says.contains("Wi-Fi") && says.contains("join") && says.contains(ApScanConfiguration.INSTANCE.apNamePrefix()));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_search_settings_cancel));
        // Idling after Cancel lets the dialog close before the row underneath it is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        tap(row);

        // the home Wi-Fi typed, the phone joins the camera's hotspot, which takes it and binds itself
        ApSetWifiActivity wifi = Robolectric.buildActivity(ApSetWifiActivity.class, shadowOf(list).getNextStartedActivity()).setup().visible().get();
        ((EditText) wifi.findViewById(R.id.device_ap_add_set_wifi_name)).setText("HomeNet");
        ((EditText) wifi.findViewById(R.id.device_ap_add_set_wifi_password)).setText("net-pass");
        tap(wifi.findViewById(R.id.btn_before_add_next));
        // The Wi-Fi form first opens the join guide. receiveResult hands the form RESULT_OK with
        // no data, as if the user had joined, and the form's next started intent is then the
        // connect screen.
        Intent join = shadowOf(wifi).getNextStartedActivity();
        assertEquals(WiFiAccessGuideActivity.class.getName(), join.getComponent().getClassName());
        shadowOf(wifi).receiveResult(join, Activity.RESULT_OK, null);
        ApConnectActivity connect = Robolectric.buildActivity(ApConnectActivity.class, shadowOf(wifi).getNextStartedActivity()).setup().get();
        // A one-element array lets the lambda store the intent it polls for, since a lambda can
        // capture only effectively final locals.
        Intent[] step = {null};
        HomeTestSupport.waitFor(() -> (step[0] = shadowOf(connect).getNextStartedActivity()) != null);
        assertEquals(ApConnectActivityEx.class.getName(), step[0].getComponent().getClassName());
        ApConnectActivityEx found = Robolectric.buildActivity(ApConnectActivityEx.class, step[0]).setup().get();
        // Reset before the second poll so that the loop condition starts with no intent.
        step[0] = null;
        // Runs up to 300 rounds, each advancing the main looper 500 ms and sleeping 20 ms of real
        // time. That is at most 150 s of looper time and about 6 s of wall time for the second
        // connect screen to open naming. The sleep gives threads outside the looper time to
        // deliver server replies.
        for (int i = 0; i < 300 && step[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(20);
            step[0] = shadowOf(found).getNextStartedActivity();
        }
        assertEquals(ApSetNameActivity.class.getName(), step[0].getComponent().getClassName());
        // The naming screen gets the serial without the "&ap" mark, and the server record for that
        // serial holds the logged-in user's id.
        assertEquals("HUBAP0000001", step[0].getStringExtra("device_uuid"));
        assertEquals(server.state().user("hubap@example.com").id, ((Number) server.state().deviceByUuid("HUBAP0000001").get("user_id")).longValue());
    }

    @Test
    public void cameraReadsTheShownCodeAndTheNamedDeviceIsListed() throws Exception {
        // A random account and a 12-character serial keep this test's records apart from others on
        // the server. For example, the UUID 3f2a9c01-b7de-… loses its dashes, is cut to
        // 3f2a9c01b7de and becomes 3F2A9C01B7DE.
        String account = "hubqr-" + UUID.randomUUID() + "@example.com";
        String uuid = UUID.randomUUID().toString().replace("-", "").substring(0, 12).toUpperCase();
        server = HomeTestSupport.startAndLogin(account);
        Application app = RuntimeEnvironment.getApplication();
        AddFragmentTabActivity hub = Robolectric.buildActivity(AddFragmentTabActivity.class,
                new Intent(app, AddFragmentTabActivity.class).putExtra(AddFragmentTabActivity.EXT_DEVICE_ADD_TYPE,
                        AddFragmentTabActivity.DEVICE_ADD_TYPE_QRCODE)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Each click is followed by idling so that the next step's views exist before their fields
        // are looked up.
        hub.findViewById(R.id.btn_before_add_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) hub.findViewById(R.id.edt_battery_config_wifi_ssid)).setText("home-wifi");
        ((EditText) hub.findViewById(R.id.edt_battery_config_wifi_password)).setText("pw123456");
        hub.findViewById(R.id.btn_battery_add_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // the camera reads the code on the phone's screen, joins the network and binds itself to this account
        ImageView code = hub.findViewById(R.id.qrcode_image_view);
        // QrCodeSetUp.scan reads the bitmap shown in qrcode_image_view, for the given serial and
        // server state. It returns the Wi-Fi name and password it read as its first two entries.
        String[] read = QrCodeSetUp.scan(((BitmapDrawable) code.getDrawable()).getBitmap(), uuid, server.state());
        assertEquals("home-wifi", read[0]);
        assertEquals("pw123456", read[1]);
        Intent naming = null;
        // Polls for up to 20 s of wall time, advancing the looper 500 ms and sleeping 50 ms each
        // round, until the hub starts naming. If the deadline passes, naming stays null and the
        // next line throws a NullPointerException.
        for (long end = System.currentTimeMillis() + 20_000; naming == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(50);
            naming = shadowOf(hub).getNextStartedActivity();
        }
        assertEquals(ApSetNameActivity.class.getName(), naming.getComponent().getClassName());

        // naming: a suggestion is picked and saved on the server, then the list shows the device under it
        ApSetNameActivity name = Robolectric.buildActivity(ApSetNameActivity.class, naming).setup().get();
        ListView suggestions = name.findViewById(R.id.device_ap_add_name_list);
        // Waits for the suggestion list to fill before clicking its first item, which must put
        // "Living room" into the name field.
        HomeTestSupport.waitFor(() -> suggestions.getAdapter().getCount() > 0);
        suggestions.performItemClick(null, 0, 0);
        assertEquals("Living room", ((EditText) name.findViewById(R.id.device_ap_add_set_device_name)).getText().toString());
        name.findViewById(R.id.btn_add_finish).performClick();
        Intent[] list = {null};
        // Waits for the naming screen's next intent, then checks the server record and that the
        // intent opens the device list.
        HomeTestSupport.waitFor(() -> (list[0] = shadowOf(name).getNextStartedActivity()) != null);
        Map<String, Object> bound = server.state().deviceByUuid(uuid);
        assertEquals("Living room", bound.get("name"));
        assertEquals(DeviceListActivity.class.getName(), list[0].getComponent().getClassName());

        // Written before the device list activity is created.
        PreferenceUtil.setBoolean(app, "pre_device_list_show", true);
        // The activity is built with setup only, not visible, so the RecyclerView gets no layout
        // pass of its own. The poll measures and lays it out at 1080 by 1920 each round so that
        // child rows exist to read names from.
        DeviceListActivity devices = Robolectric.buildActivity(DeviceListActivity.class, list[0]).setup().get();
        RecyclerView recycler = devices.findViewById(R.id.recycle);
        List<String> names = new ArrayList<>();
        HomeTestSupport.waitFor(() -> {
            recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            recycler.layout(0, 0, 1080, 1920);
            // Cleared each round so that the names come only from the rows of the latest layout.
            names.clear();
            for (int i = 0; i < recycler.getChildCount(); i++) {
                TextView shown = recycler.getChildAt(i).findViewById(R.id.devicenametv);
                if (shown != null) names.add(shown.getText().toString());
            }
            return names.contains("Living room");
        });
        // The collected names serve as the failure message.
        assertTrue(names.toString(), names.contains("Living room"));
    }

    /**
     * Starts the car hotspot search and re-creates the activity as a rotation would. The rebuilt
     * screen must still list the one injected car hotspot, and tapping it must show
     * CarDeviceProgressFragment in the add container.
     */
    @Test
    public void carHotspotSearchStillListsCarHotspotsAfterTheScreenIsRecreated() throws Exception {
        server = HomeTestSupport.startAndLogin("hubcar@example.com");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Car hotspots use their own configured prefix. One result is injected, so the item count
        // after re-creation must be exactly 1.
        String car = ApScanConfiguration.INSTANCE.apCarNamePrefixEndsWithUnderLine() + "CAR000000001";
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(Collections.singletonList(ShadowScanResult.newInstance(car, "00:11:22:33:44:66", "[WPA2-PSK]", -40, 2412)));
        ActivityController<AddFragmentTabActivity> hub = Robolectric.buildActivity(AddFragmentTabActivity.class,
                new Intent(app, AddFragmentTabActivity.class).putExtra(AddFragmentTabActivity.EXT_DEVICE_ADD_TYPE,
                        AddFragmentTabActivity.DEVICE_ADD_4G_CAR_SEARCH).putExtra("from_ui_add_device", "from_ui_4g_car")).setup();
        // The search is started before the re-creation, so what is checked is the search carried
        // over to the new instance.
        hub.get().onClickBtnForDevice();
        shadowOf(Looper.getMainLooper()).idle();

        // the system re-creates the screen (a rotation): the search comes back, still lists the car hotspot, and tapping it goes on
        hub.recreate().visible();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView list = hub.get().findViewById(R.id.device_add_ap_camera_list);
        assertEquals(1, list.getAdapter().getItemCount());
        list.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(hub.get().getSupportFragmentManager().findFragmentById(R.id.fl_lan_add_container) instanceof CarDeviceProgressFragment);
    }

    /**
     * Checks that after a search has ended, tapping "Search again" picks up a hotspot that was not
     * in the first scan.
     */
    @Test
    public void searchAgainListsACameraSwitchedOnAfterTheSearchEnded() throws Exception {
        server = HomeTestSupport.startAndLogin("hubagain@example.com");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        String car = ApScanConfiguration.INSTANCE.apCarNamePrefixEndsWithUnderLine();
        shadowOf(wifi).setScanResults(Collections.singletonList(ShadowScanResult.newInstance(car + "CAR000000002", "00:11:22:33:44:77", "[WPA2-PSK]", -40, 2412)));
        ActivityController<AddFragmentTabActivity> hub = Robolectric.buildActivity(AddFragmentTabActivity.class,
                new Intent(app, AddFragmentTabActivity.class).putExtra(AddFragmentTabActivity.EXT_DEVICE_ADD_TYPE,
                        AddFragmentTabActivity.DEVICE_ADD_4G_CAR_SEARCH).putExtra("from_ui_add_device", "from_ui_4g_car")).setup().visible();
        hub.get().onClickBtnForDevice();
        // the search runs its course and ends with the one car hotspot listed
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        // This view is looked up once and read again after the second search, so the screen must
        // update this same RecyclerView's adapter.
        RecyclerView list = hub.get().findViewById(R.id.device_add_ap_camera_list);
        assertEquals(1, list.getAdapter().getItemCount());

        // a second car camera is switched on; "Search again" finds it
        shadowOf(wifi).setScanResults(List.of(ShadowScanResult.newInstance(car + "CAR000000002", "00:11:22:33:44:77", "[WPA2-PSK]", -40, 2412),
                ShadowScanResult.newInstance(car + "CAR000000003", "00:11:22:33:44:88", "[WPA2-PSK]", -40, 2412)));
        tap(hub.get().findViewById(R.id.add_device_research));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(2, list.getAdapter().getItemCount());
    }

    /**
     * A bind that the server answers as busy must not be sent again after the hub is destroyed.
     */
    @Test
    public void aBindRetryWaitingWhenTheUserLeavesIsNotSent() throws Exception {
        server = HomeTestSupport.startAndLogin("hubretry@example.com");
        // Seeds the server's settings for this serial with a doorbell device type.
        server.state().settings("BELLRETRY001").put("device_type", "doorbell");
        int[] binds = {0};
        // Every bind request is counted and answered with error 10003. The count lives in a
        // one-element array so the handler lambda can change it.
        server.on("/app/device/bind", true, c -> {
            binds[0]++;
            throw new CloudServer.ApiError(10003, "busy, try again");
        });
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<AddFragmentTabActivity> hub = Robolectric.buildActivity(AddFragmentTabActivity.class,
                new Intent(app, AddFragmentTabActivity.class).putExtra(AddFragmentTabActivity.EXT_DEVICE_ADD_TYPE,
                        AddFragmentTabActivity.DEVICE_ADD_TYPE_QRCODE)).setup();
        hub.get().onDeviceConnecting("BELLRETRY001", AddFragmentTabActivity.TYPE_QR_CODE);
        HomeTestSupport.waitFor(() -> binds[0] == 1);
        // Twenty rounds of 10 ms looper time and 20 ms real sleep (200 ms and about 400 ms) let
        // the error reply come back and any retry be scheduled before the user leaves.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(20);
        }

        // the bind is busy and will be tried again in a while, but the user leaves the screen first
        hub.pause().stop().destroy();
        // Runs 300 rounds of 100 ms, which is 30 s of looper time and about 3 s of real sleep. Any
        // retry scheduled within that span would fire, so the count must still be 1.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertEquals(1, binds[0]);
    }

    @Test
    public void aDeviceBoundAfterTheScreenIsRecreatedGoesOnToNaming() throws Exception {
        server = HomeTestSupport.startAndLogin("hubturn@example.com");
        // Marks this serial online in the server settings.
        server.state().settings("CAMTURN00001").put("is_online", 1);
        // The latch holds the device-type answer on the server's handler thread until the hub has
        // been re-created. await gives up after 10 s and its boolean is ignored, so the handler
        // answers in either case.
        CountDownLatch answer = new CountDownLatch(1);
        server.on(ApiUrl.APP_GET_DEVICE_TYPE, true, c -> {
            try {
                answer.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new CloudServer.ApiError(500, "interrupted");
            }
            return Map.of("device_type", "camera", "should_reset", false);
        });
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<AddFragmentTabActivity> hub = Robolectric.buildActivity(AddFragmentTabActivity.class,
                new Intent(app, AddFragmentTabActivity.class).putExtra(AddFragmentTabActivity.EXT_DEVICE_ADD_TYPE,
                        AddFragmentTabActivity.DEVICE_ADD_TYPE_QRCODE)).setup();
        hub.get().onDeviceConnecting("CAMTURN00001", AddFragmentTabActivity.TYPE_QR_CODE);
        shadowOf(Looper.getMainLooper()).idle();

        // the phone is turned while the progress step waits; the device binds and the step goes on to naming
        hub.recreate();
        answer.countDown();
        HomeTestSupport.waitFor(() -> hub.get().getSupportFragmentManager().findFragmentById(R.id.fl_lan_add_container) instanceof SetDeviceNameFragment);
        assertTrue(hub.get().getSupportFragmentManager().findFragmentById(R.id.fl_lan_add_container) instanceof SetDeviceNameFragment);
    }

    /**
     * Checks that the hotspot search's camera connection, opened after returning from the Wi-Fi
     * picker on the camera's hotspot, is closed once the screen stops.
     */
    @Test
    public void hotspotSearchClosesItsCameraConnectionWhenTheUserLeaves() throws Exception {
        server = HomeTestSupport.startAndLogin("hubleave@example.com");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The phone appears connected to the camera's hotspot, prefix plus HUBAP0000002, on 2437
        // MHz, a 2.4 GHz channel.
        WifiInfo hotspot = ShadowWifiInfo.newInstance();
        shadowOf(hotspot).setSSID(ApScanConfiguration.INSTANCE.apNamePrefixEndsWithUnderLine() + "HUBAP0000002");
        shadowOf(hotspot).setFrequency(2437);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(hotspot);
        ActivityController<AddFragmentTabActivity> hub = Robolectric.buildActivity(AddFragmentTabActivity.class,
                new Intent(app, AddFragmentTabActivity.class).putExtra(AddFragmentTabActivity.EXT_DEVICE_ADD_TYPE,
                        AddFragmentTabActivity.DEVICE_ADD_TYPE_AP)).setup();
        hub.get().onClickBtnForDevice();
        shadowOf(Looper.getMainLooper()).idle();
        // Looked up by tag right after the search starts. The same fragment object is inspected
        // after the lifecycle round trip below.
        ApSearchFragment search = (ApSearchFragment) hub.get().getSupportFragmentManager().findFragmentByTag(ApSearchFragment.TAG);

        // back from the Wi-Fi picker on the camera's hotspot: the search connects to the camera
        hub.pause().stop().restart().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The private field camera is read by reflection to reach the fragment's connection. If
        // that field is renamed, getDeclaredField throws NoSuchFieldException.
        Field field = ApSearchFragment.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(search);
        HomeTestSupport.waitFor(camera::isConnected);
        assertTrue(camera.isConnected());

        // the user leaves the screen: its camera connection closes with it
        hub.pause().stop();
        assertFalse(camera.isConnected());
    }
}
