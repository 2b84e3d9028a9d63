/*
 * Walks the lock bell's add flow from the device list through the scanner, the device-type chooser
 * and the door lock page, to the lock bell guide, the Wi-Fi form and the QR code screen. The lock
 * bell then reads the shown code, and naming must end on LockBellSetPasswordActivity with the
 * device bound and named on the server. The two helpers keep each hop to one line: tap clicks a
 * view and returns the activity's next screen intent, and open checks that intent's target before
 * building the screen visible.
 */
package com.tg.app.activity.device.add;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.brirolin.module.camera.hub.CameraHub;
import com.tg.app.R;
import com.tg.app.activity.HomeTestSupport;
import com.tg.app.activity.device.DeviceListActivity;
import com.tg.login.activity.LockBellSetPasswordActivity;
import com.tg.stub.cloud.CloudServer;

import net.p2plink.QrCodeSetUp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;


/** Adding a lock bell over Wi-Fi: after the reset is confirmed it gets the Wi-Fi settings, which it reads from a QR code. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AddLockBellActivityTest {

    private CloudServer server;

    @After
    public void tearDown() {
        // Empties the shared CameraHub so the next test starts without this test's cameras, then
        // stops the server.
        CameraHub.getInstance().removeAll();
        server.stop();
    }

    private static Intent tap(Activity activity, View v) {
        HomeTestSupport.tap(v);
        return HomeTestSupport.nextScreen(activity);
    }

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // Fails with the expected and actual class names when a tap opened a different screen from
        // the one the test builds next.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().visible().get();
    }

    @Test
    public void aLockBellTakesTheWifiSettingsByQrCode() throws Exception {
        String account = "bell@example.com", bell = "LOCKBELL0001";
        server = HomeTestSupport.startAndLogin(account);
        // Seeds the server settings with a lockbell device type for this serial before the flow
        // begins.
        server.state().settings(bell).put("device_type", "lockbell");
        Application app = RuntimeEnvironment.getApplication();
        // The camera permission is for the scanner screen and fine location for the Wi-Fi steps.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION);

        // the scanner's "add by device type" opens the chooser; its lock bell, added by QR code, opens this page
        DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class).setup().visible().get();
        View add = list.findViewById(R.id.btn_device_list_item_add_card);
        // Waits until the add card is shown before tapping it.
        HomeTestSupport.waitFor(add::isShown);
        ScanQrcodeActivity scan = open(ScanQrcodeActivity.class, tap(list, add));
        View byType = scan.getSupportFragmentManager().findFragmentByTag("scanQrcodeFragment").getView().findViewById(R.id.tv_add_device_type);
        AddChooseActivity choose = open(AddChooseActivity.class, tap(scan, byType));
        AddDoorLockActivity lock = open(AddDoorLockActivity.class, tap(choose, choose.findViewById(R.id.rel_add_lockbell)));
        AddLockBellActivity guide = open(AddLockBellActivity.class, tap(lock, lock.findViewById(R.id.qrcode_add_rel)));
        // The guide's next button stays disabled until the box is ticked on the next line.
        assertFalse(guide.findViewById(R.id.hear_tips_button).isEnabled());
        HomeTestSupport.tap(guide.findViewById(R.id.cb_message_filter_device_all));
        ApSetWifiActivityEx wifi = open(ApSetWifiActivityEx.class, tap(guide, guide.findViewById(R.id.hear_tips_button)));

        // the home Wi-Fi typed, the phone shows it as a code; the lock bell reads it, comes online and binds itself
        ((EditText) wifi.findViewById(R.id.device_ap_add_set_wifi_name)).setText("HomeNet");
        ((EditText) wifi.findViewById(R.id.device_ap_add_set_wifi_password)).setText("net-pass");
        ScanQrcodeActivity qr = open(ScanQrcodeActivity.class, tap(wifi, wifi.findViewById(R.id.btn_before_add_next)));
        shadowOf(Looper.getMainLooper()).idle();
        // No device record exists before the code is read, so the binding checked at the end comes
        // from the scan.
        assertNull(server.state().deviceByUuid(bell));
        QrCodeSetUp.scan(((BitmapDrawable) ((ImageView) qr.findViewById(R.id.qrcode_image_view)).getDrawable()).getBitmap(), bell, server.state());
        // The serial passed to scan must come back as the naming screen's device_uuid extra.
        ApSetNameActivity name = open(ApSetNameActivity.class, HomeTestSupport.nextScreen(qr));
        assertEquals(bell, name.getIntent().getStringExtra("device_uuid"));
        ((EditText) name.findViewById(R.id.device_ap_add_set_device_name)).setText("Front door");
        assertEquals(LockBellSetPasswordActivity.class.getName(), tap(name, name.findViewById(R.id.btn_add_finish)).getComponent().getClassName());
        assertEquals(server.state().user(account).id, ((Number) server.state().deviceByUuid(bell).get("user_id")).longValue());
        assertEquals("Front door", server.state().deviceByUuid(bell).get("name"));
    }
}
