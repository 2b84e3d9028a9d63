package com.tg.app.activity.device.add;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.brirolin.module.qrcode.scan.QrcodeScanFragment;
import com.tg.app.R;
import com.tg.app.activity.HomeTestSupport;
import com.tg.app.activity.WebActivity;
import com.tg.app.activity.device.DeviceListActivity;
import com.tg.stub.cloud.CloudServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.UUID;

/** Job 20: the device list's add button opens the scanner; a scanned code goes on to progress and then naming. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScanQrcodeActivityTest {
    private CloudServer server;

    @After
    public void tearDown() {
        if (server != null) server.stop();
    }

    private static String newUuid() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 12).toUpperCase();
    }

    @Test
    public void scannedCodeOfAWifiCameraIsBoundAndNamingOpens() throws Exception {
        server = HomeTestSupport.startAndLogin("scan-" + UUID.randomUUID() + "@example.com");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        String uuid = newUuid();
        server.state().settings(uuid).put("device_type", "wifi");
        DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewById(R.id.btn_device_list_item_add_list).performClick();
        Intent scan = shadowOf(list).getNextStartedActivity();
        assertEquals(ScanQrcodeActivity.class.getName(), scan.getComponent().getClassName());

        ScanQrcodeActivity screen = Robolectric.buildActivity(ScanQrcodeActivity.class, scan).setup().get();
        ((QrcodeScanFragment) screen.getSupportFragmentManager().findFragmentByTag("scanQrcodeFragment")).onScanQRCodeSuccess(uuid);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.fl_lan_add_container) instanceof DeviceProgressFragment);

        Intent[] next = {null};
        HomeTestSupport.waitFor(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null);
        assertEquals(ApSetNameActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(uuid, next[0].getStringExtra("device_uuid"));
        assertNotNull(server.state().deviceByUuid(uuid));
    }

    @Test
    public void wifiSettingsFromTheHotspotStepAreShownAsACodeForTheCamera() throws Exception {
        server = HomeTestSupport.startAndLogin("scanex-" + UUID.randomUUID() + "@example.com");
        Intent it = new Intent(RuntimeEnvironment.getApplication(), ScanQrcodeActivity.class).putExtra("device_from_histroy", "device_from_scan_ex")
                .putExtra(ApSetWifiActivityEx.EXT_WIFI_NETWORD, "HomeNet").putExtra(ApSetWifiActivityEx.EXT_WIFI_PWD, "net-pass")
                .putExtra("bind_token", newUuid()).putExtra(ApSetWifiActivityEx.EXT_DEVICE_TYPE, "lockbell");
        ScanQrcodeActivity screen = Robolectric.buildActivity(ScanQrcodeActivity.class, it).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.fl_lan_add_container) instanceof QRCodeImageFragment);
    }

    @Test
    public void scannerLinksOpenTheHelpPageAndTheTypedIdPageWhichBindsAWaitingDevice() throws Exception {
        server = HomeTestSupport.startAndLogin("typed-" + UUID.randomUUID() + "@example.com");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        String uuid = newUuid();
        server.state().settings(uuid).put("device_type", "wifi");
        DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewById(R.id.btn_device_list_item_add_list).performClick();
        ScanQrcodeActivity scan = Robolectric.buildActivity(ScanQrcodeActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        View links = scan.getSupportFragmentManager().findFragmentByTag("scanQrcodeFragment").getView();

        links.findViewById(R.id.howDeviceHint).performClick();
        WebActivity help = Robolectric.buildActivity(WebActivity.class, shadowOf(scan).getNextStartedActivity()).setup().get();
        String page = shadowOf((WebView) help.findViewById(R.id.cloud_service_webview)).getLastLoadedUrl();
        assertTrue(page, page.startsWith(server.baseUrl() + "/webview/docs/help/video/how-to-add-device?"));

        links.findViewById(R.id.text_nofind_uuid).performClick();
        Intent typed = shadowOf(scan).getNextStartedActivity();
        assertEquals(SelectDeviceActivity.class.getName(), typed.getComponent().getClassName());
        SelectDeviceActivity select = Robolectric.buildActivity(SelectDeviceActivity.class, typed).setup().visible().get();
        for (int id : new int[]{R.id.rl_new_device, R.id.rel_device_info_id}) {
            View label = ((ViewGroup) select.findViewById(id)).getChildAt(0);
            assertTrue("each choice named on screen", HomeTestSupport.onScreen(label) && ((TextView) label).getText().length() > 0);
        }
        select.findViewById(R.id.tv_textview).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View dialog = select.getFragmentManager().findFragmentByTag(SelectDeviceActivity.class.getSimpleName()).getView();
        EditText id = dialog.findViewById(R.id.edt_scan_qrcode_uuid);
        id.setText(uuid.substring(1));
        assertFalse(dialog.findViewById(R.id.btn_scan_qrcode_next).isEnabled());
        id.setText(uuid);
        dialog.findViewById(R.id.btn_scan_qrcode_next).performClick();

        AddFragmentTabActivity hub = Robolectric.buildActivity(AddFragmentTabActivity.class, shadowOf(select).getNextStartedActivity()).setup().get();
        View guide = hub.getSupportFragmentManager().findFragmentById(R.id.fl_lan_add_container).getView();
        ((CheckBox) guide.findViewById(R.id.cb_listener)).setChecked(true);
        guide.findViewById(R.id.btn_before_add_next).performClick();
        Intent[] next = {null};
        HomeTestSupport.waitFor(() -> (next[0] = shadowOf(hub).getNextStartedActivity()) != null && next[0].getComponent() != null);
        assertEquals(ApSetNameActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(uuid, next[0].getStringExtra("device_uuid"));
        assertNotNull(server.state().deviceByUuid(uuid));
    }
}
