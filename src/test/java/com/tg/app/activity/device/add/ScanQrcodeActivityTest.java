/*
 * Walks the add-device flows that begin at ScanQrcodeActivity against a local CloudServer and
 * simulated devices. The flows covered are a scanned serial of an online Wi-Fi camera, Wi-Fi
 * settings shown as a code for a lock bell, the help and typed-ID links, and devices not online
 * yet, which read the home Wi-Fi from a code on the phone. Each test logs in a fresh random
 * account, seeds server settings under a random serial, and then moves screen to screen: it takes
 * the next started intent from an activity's shadow and builds the following activity from it.
 * setUpByQrCode holds the shared not-yet-online path and returns the naming intent for the caller
 * to finish or check.
 */
package com.tg.app.activity.device.add;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.tg.app.activity.HomeTestSupport.nextScreen;
import static com.tg.app.activity.HomeTestSupport.tap;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirolin.module.qrcode.scan.QrcodeScanFragment;
import com.norrator.icam365.StartedApplication;
import com.tg.app.R;
import com.tg.app.activity.HomeTestSupport;
import com.tg.app.activity.WebActivity;
import com.tg.app.activity.device.Buy4GServiceReminderActivity;
import com.tg.app.activity.device.CameraViewActivity;
import com.tg.app.activity.device.DeviceListActivity;
import com.tg.login.activity.LockBellSetPasswordActivity;
import com.tg.stub.cloud.CloudServer;

import net.p2plink.QrCodeSetUp;
import net.p2plink.SimulatedDevice;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.UUID;

/** Job 20: the device list's add button opens the scanner; a scanned code goes on to progress, naming and the list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScanQrcodeActivityTest {
    /**
     * Set by each test, or by setUpByQrCode; it stays null if a test fails before starting one,
     * hence the guard in tearDown.
     */
    private CloudServer server;

    @After
    public void tearDown() {
        if (server != null) server.stop();
    }

    /**
     * A random UUID without dashes, cut to its first 12 hex digits and uppercased, for example
     * "3F2A9C01B7DE". Each test therefore works on a serial no other run has used on the shared
     * simulators.
     */
    private static String newUuid() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 12).toUpperCase();
    }

    /** The scanner, as the device list's add button on screen opens it (the camera permission granted). */
    private static Intent scannerFromTheList() throws Exception {
        // The camera permission is granted first, so the tap below starts the scanner itself.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class).setup().visible().get();
        // The list shows its add button in one of two places; the wait ends when either is shown,
        // and the visible one is tapped.
        View card = list.findViewById(R.id.btn_device_list_item_add_card), corner = list.findViewById(R.id.btn_device_list_item_add_list);
        HomeTestSupport.waitFor(() -> card.isShown() || corner.isShown());
        tap(card.isShown() ? card : corner);
        // Returns the intent the tap started rather than an activity; callers assert on it or
        // build the scanner from it.
        return shadowOf(list).getNextStartedActivity();
    }

    @Test
    @Config(application = StartedApplication.class)
    public void scannedCodeOfAWifiCameraIsBoundAndNamingOpens() throws Exception {
        server = HomeTestSupport.startAndLogin("scan-" + UUID.randomUUID() + "@example.com");
        String uuid = newUuid();
        // Marked as a Wi-Fi camera that is already online. Unlike setUpByQrCode, which leaves
        // is_online unset, this lets the scan go straight to the progress step and binding.
        server.state().settings(uuid).put("device_type", "wifi");
        server.state().settings(uuid).put("is_online", 1);
        Intent scan = scannerFromTheList();
        assertEquals(ScanQrcodeActivity.class.getName(), scan.getComponent().getClassName());

        ScanQrcodeActivity screen = Robolectric.buildActivity(ScanQrcodeActivity.class, scan).setup().get();
        ((QrcodeScanFragment) screen.getSupportFragmentManager().findFragmentByTag("scanQrcodeFragment")).onScanQRCodeSuccess(uuid);
        // Idling lets the fragment change triggered by the scan result commit before the container
        // is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.fl_lan_add_container) instanceof DeviceProgressFragment);

        // A one-element array lets the polling lambda store the intent it found.
        Intent[] next = {null};
        HomeTestSupport.waitFor(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null);
        assertEquals(ApSetNameActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(uuid, next[0].getStringExtra("device_uuid"));
        // The device is on the server before naming, so binding happened during the progress step.
        assertNotNull(server.state().deviceByUuid(uuid));

        // named, it is listed switched on with no data-plan reminder, and its live view connects
        ApSetNameActivity name = Robolectric.buildActivity(ApSetNameActivity.class, next[0]).setup().get();
        ((EditText) name.findViewById(R.id.device_ap_add_set_device_name)).setText("Hall");
        name.findViewById(R.id.btn_add_finish).performClick();
        HomeTestSupport.waitFor(() -> (next[0] = shadowOf(name).getNextStartedActivity()) != null);
        // The naming screen's finish leads to the device list, which is built from that intent.
        DeviceListActivity devices = Robolectric.buildActivity(DeviceListActivity.class, next[0]).setup().get();
        RecyclerView rows = devices.findViewById(R.id.recycle);
        View[] row = {null};
        HomeTestSupport.waitFor(() -> {
            // The RecyclerView is measured and laid out at 1080x1920 on each poll so it creates
            // rows for whatever the adapter holds by then. Otherwise the new row with the name
            // "Hall" could not be found.
            rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            rows.layout(0, 0, 1080, 1920);
            for (int i = 0; i < rows.getChildCount(); i++) {
                TextView shown = rows.getChildAt(i).findViewById(R.id.devicenametv);
                if (shown != null && "Hall".contentEquals(shown.getText())) row[0] = rows.getChildAt(i);
            }
            return row[0] != null;
        });
        // Drains every intent the list has started and checks that none of them is the data-plan
        // reminder; the loop stops when the queue is empty.
        for (Intent opened; (opened = shadowOf(devices).getNextStartedActivity()) != null; ) {
            assertNotEquals(new ComponentName(devices, Buy4GServiceReminderActivity.class), opened.getComponent());
        }
        // Both the 4G badge and the offline label must be gone for a Wi-Fi camera marked online.
        assertEquals(View.GONE, row[0].findViewById(R.id.ll_4g_device).getVisibility());
        assertEquals(View.GONE, row[0].findViewById(R.id.offlinetv).getVisibility());
        // Tapping the row's preview image should open the live view.
        row[0].findViewById(R.id.previewiv).performClick();
        Intent live = shadowOf(devices).getNextStartedActivity();
        assertEquals(CameraViewActivity.class.getName(), live.getComponent().getClassName());
        Robolectric.buildActivity(CameraViewActivity.class, live).setup();
        // The live view counts as connected once the simulated device has received a start-show
        // command; each received entry holds its command code at index 0.
        HomeTestSupport.waitFor(() -> SimulatedDevice.shared().device(uuid).received.stream().anyMatch(r -> (int) r[0] == SimulatedDevice.CMD_START_SHOW));
        assertTrue(SimulatedDevice.shared().device(uuid).received.stream().anyMatch(r -> (int) r[0] == SimulatedDevice.CMD_START_SHOW));
    }

    @Test
    public void wifiSettingsFromTheHotspotStepAreShownAsACodeForTheCamera() throws Exception {
        server = HomeTestSupport.startAndLogin("scanex-" + UUID.randomUUID() + "@example.com");
        // With "device_from_scan_ex" and the Wi-Fi name, password, bind token and type as extras,
        // the scanner screen shows a code image instead of scanning.
        Intent it = new Intent(RuntimeEnvironment.getApplication(), ScanQrcodeActivity.class).putExtra("device_from_histroy", "device_from_scan_ex")
                .putExtra(ApSetWifiActivityEx.EXT_WIFI_NETWORD, "HomeNet").putExtra(ApSetWifiActivityEx.EXT_WIFI_PWD, "net-pass")
                .putExtra("bind_token", newUuid()).putExtra(ApSetWifiActivityEx.EXT_DEVICE_TYPE, "lockbell");
        ScanQrcodeActivity screen = Robolectric.buildActivity(ScanQrcodeActivity.class, it).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.fl_lan_add_container) instanceof QRCodeImageFragment);

        // the lock bell reads the code and binds itself as what it is: named, it goes on to its door password
        String bell = newUuid();
        server.state().settings(bell).put("device_type", "lockbell");
        ImageView code = screen.findViewById(R.id.qrcode_image_view);
        // The simulated lock bell reads the bitmap and binds itself under the serial `bell`
        // through the server state.
        QrCodeSetUp.scan(((BitmapDrawable) code.getDrawable()).getBitmap(), bell, server.state());
        Intent[] next = {null};
        // Advances simulated time by 500 ms per pass for up to 20 s of wall-clock time. An intent
        // without a component is a permission request, so it is dropped and the wait goes on.
        for (long end = System.currentTimeMillis() + 20_000; next[0] == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            next[0] = shadowOf(screen).getNextStartedActivity();
            if (next[0] != null && next[0].getComponent() == null) next[0] = null; // the camera permission asked
        }
        ApSetNameActivity name = Robolectric.buildActivity(ApSetNameActivity.class, next[0]).setup().get();
        ListView suggestions = name.findViewById(R.id.device_ap_add_name_list);
        // Waits for the name suggestions to fill before typing, so the page has finished loading.
        HomeTestSupport.waitFor(() -> suggestions.getAdapter().getCount() > 0);
        ((EditText) name.findViewById(R.id.device_ap_add_set_device_name)).setText("Front door");
        name.findViewById(R.id.btn_add_finish).performClick();
        HomeTestSupport.waitFor(() -> (next[0] = shadowOf(name).getNextStartedActivity()) != null);
        // A lock bell goes on to its door password page after naming, not to the device list.
        assertEquals(LockBellSetPasswordActivity.class.getName(), next[0].getComponent().getClassName());
    }

    @Test
    public void scannerLinksOpenTheHelpPageAndTheTypedIdPageWhichBindsAWaitingDevice() throws Exception {
        server = HomeTestSupport.startAndLogin("typed-" + UUID.randomUUID() + "@example.com");
        String uuid = newUuid();
        server.state().settings(uuid).put("device_type", "wifi");
        server.state().settings(uuid).put("is_online", 1);
        ScanQrcodeActivity scan = Robolectric.buildActivity(ScanQrcodeActivity.class, scannerFromTheList()).setup().get();
        // The help and typed-ID links live in the scanner fragment's view, found by the same tag
        // the scan tests use.
        View links = scan.getSupportFragmentManager().findFragmentByTag("scanQrcodeFragment").getView();

        links.findViewById(R.id.howDeviceHint).performClick();
        WebActivity help = Robolectric.buildActivity(WebActivity.class, shadowOf(scan).getNextStartedActivity()).setup().get();
        String page = shadowOf((WebView) help.findViewById(R.id.cloud_service_webview)).getLastLoadedUrl();
        // Only the prefix is checked, because the query string after "?" is not.
        assertTrue(page, page.startsWith(server.baseUrl() + "/webview/docs/help/video/how-to-add-device?"));

        links.findViewById(R.id.text_nofind_uuid).performClick();
        Intent typed = shadowOf(scan).getNextStartedActivity();
        assertEquals(SelectDeviceActivity.class.getName(), typed.getComponent().getClassName());
        SelectDeviceActivity select = Robolectric.buildActivity(SelectDeviceActivity.class, typed).setup().visible().get();
        // Each choice's first child is its label; it must be on screen and have text.
        for (int id : new int[]{R.id.rl_new_device, R.id.rel_device_info_id}) {
            View label = ((ViewGroup) select.findViewById(id)).getChildAt(0);
            assertTrue("each choice named on screen", HomeTestSupport.onScreen(label) && ((TextView) label).getText().length() > 0);
        }
        select.findViewById(R.id.tv_textview).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The typed-ID dialog is a framework fragment tagged with the activity's simple name, so
        // it is looked up through getFragmentManager.
        View dialog = select.getFragmentManager().findFragmentByTag(SelectDeviceActivity.class.getSimpleName()).getView();
        EditText id = dialog.findViewById(R.id.edt_scan_qrcode_uuid);
        // One character short keeps next disabled, so the length is enforced; the full serial then
        // lets the click through.
        id.setText(uuid.substring(1));
        assertFalse(dialog.findViewById(R.id.btn_scan_qrcode_next).isEnabled());
        id.setText(uuid);
        dialog.findViewById(R.id.btn_scan_qrcode_next).performClick();

        AddFragmentTabActivity hub = Robolectric.buildActivity(AddFragmentTabActivity.class, shadowOf(select).getNextStartedActivity()).setup().get();
        View guide = hub.getSupportFragmentManager().findFragmentById(R.id.fl_lan_add_container).getView();
        ((CheckBox) guide.findViewById(R.id.cb_listener)).setChecked(true);
        guide.findViewById(R.id.btn_before_add_next).performClick();
        Intent[] next = {null};
        // Intents without a component are skipped; the wait ends at the first one that names a
        // screen.
        HomeTestSupport.waitFor(() -> (next[0] = shadowOf(hub).getNextStartedActivity()) != null && next[0].getComponent() != null);
        assertEquals(ApSetNameActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(uuid, next[0].getStringExtra("device_uuid"));
        // Confirms that the serial typed by hand was bound on the server.
        assertNotNull(server.state().deviceByUuid(uuid));
    }

    @Test
    @Config(application = StartedApplication.class)
    public void aCameraNotOnlineYetTakesItsWifiSettingsThenIsNamedAndBound() throws Exception {
        // A Wi-Fi camera that is not online ends on naming after taking the Wi-Fi from the code.
        assertEquals(ApSetNameActivity.class.getName(), setUpByQrCode("wifi").getComponent().getClassName());
    }

    @Test
    @Config(application = StartedApplication.class)
    public void aLockBellNotOnlineYetOpensItsPreparationPageThenIsSetUpBoundAndNamed() throws Exception {
        Intent naming = setUpByQrCode("lockbell");
        ApSetNameActivity name = Robolectric.buildActivity(ApSetNameActivity.class, naming).setup().visible().get();
        ((EditText) name.findViewById(R.id.device_ap_add_set_device_name)).setText("Front door");
        tap(name.findViewById(R.id.btn_add_finish));
        Intent[] next = {null};
        HomeTestSupport.waitFor(() -> (next[0] = shadowOf(name).getNextStartedActivity()) != null);
        assertEquals(LockBellSetPasswordActivity.class.getName(), next[0].getComponent().getClassName());
        // The typed name reached the server's record for the device.
        assertEquals("Front door", server.state().deviceByUuid(naming.getStringExtra("device_uuid")).get("name"));
    }

    /** Scans a device of this type that is not online yet (a lock bell through its preparation page), types the home Wi-Fi and shows it as a code the device reads; answers the naming intent. */
    private Intent setUpByQrCode(String type) throws Exception {
        // The account is kept so that ownership of the bound device can be compared at the end.
        String account = "box-" + UUID.randomUUID() + "@example.com";
        server = HomeTestSupport.startAndLogin(account);
        String uuid = newUuid();
        // Only the type is seeded, not is_online, so the scan leads to Wi-Fi set-up and nothing is
        // bound yet, as the check below confirms.
        server.state().settings(uuid).put("device_type", type);
        // Location permission is granted ahead of the Wi-Fi set-up screens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ScanQrcodeActivity screen = Robolectric.buildActivity(ScanQrcodeActivity.class, scannerFromTheList()).setup().get();
        ((QrcodeScanFragment) screen.getSupportFragmentManager().findFragmentByTag("scanQrcodeFragment")).onScanQRCodeSuccess(uuid);
        Intent wifiSetUp = nextScreen(screen);
        assertNull(server.state().deviceByUuid(uuid));
        // A lock bell passes through its preparation page first: the checkbox is ticked and the
        // tips button tapped before the Wi-Fi screen opens.
        if (type.equals("lockbell")) {
            assertEquals(AddLockBellActivity.class.getName(), wifiSetUp.getComponent().getClassName());
            AddLockBellActivity guide = Robolectric.buildActivity(AddLockBellActivity.class, wifiSetUp).setup().visible().get();
            tap(guide.findViewById(R.id.cb_message_filter_device_all));
            tap(guide.findViewById(R.id.hear_tips_button));
            wifiSetUp = nextScreen(guide);
        }
        assertEquals(ApSetWifiActivityEx.class.getName(), wifiSetUp.getComponent().getClassName());

        // the home Wi-Fi typed, the phone shows it as a code; the device reads it, comes online and binds itself
        ApSetWifiActivityEx wifi = Robolectric.buildActivity(ApSetWifiActivityEx.class, wifiSetUp).setup().visible().get();
        ((EditText) wifi.findViewById(R.id.device_ap_add_set_wifi_name)).setText("HomeNet");
        ((EditText) wifi.findViewById(R.id.device_ap_add_set_wifi_password)).setText("net-pass");
        tap(wifi.findViewById(R.id.btn_before_add_next));
        // The Wi-Fi step opens the scanner screen again, this time showing the typed Wi-Fi as a
        // code.
        ScanQrcodeActivity qr = Robolectric.buildActivity(ScanQrcodeActivity.class, nextScreen(wifi)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The simulated device reads the code image, comes online and binds itself under this
        // serial.
        QrCodeSetUp.scan(((BitmapDrawable) ((ImageView) qr.findViewById(R.id.qrcode_image_view)).getDrawable()).getBitmap(), uuid, server.state());
        Intent naming = nextScreen(qr);
        assertEquals(uuid, naming.getStringExtra("device_uuid"));
        // The stored user_id is read as a Number and compared as a long with the logged-in
        // account's id.
        assertEquals(server.state().user(account).id, ((Number) server.state().deviceByUuid(uuid).get("user_id")).longValue());
        return naming;
    }
}
