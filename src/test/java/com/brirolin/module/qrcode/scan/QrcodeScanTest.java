package com.brirolin.module.qrcode.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.widget.EditText;

import com.brirolin.module.qrcode.biz.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.tg.app.activity.HomeTestSupport;
import com.tg.app.activity.device.add.ScanQrcodeActivity;
import com.tg.stub.cloud.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

/** The device list's scanner: a frame holding a QR code is read; a share code adds the shared device. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QrcodeScanTest {

    /**
     * Created in setUp and stopped in tearDown for every test, so no server state carries from one
     * test to the next.
     */
    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        // startAndLogin returns the started server with this account signed in;
        // shareCodeAddsTheDevice later checks this account's device list.
        server = HomeTestSupport.startAndLogin("ann@example.com");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void scannedCodeIsReturned() throws Exception {
        QrcodeScanActivity activity = Robolectric.buildActivity(QrcodeScanActivity.class).setup().get();
        BitMatrix m = new QRCodeWriter().encode("ABCDEF000001", BarcodeFormat.QR_CODE, 200, 200);
        // Sized as a YUV 4:2:0 frame: 200*200 luma bytes plus 200*200/2 chroma bytes, 60000 in
        // all; only the luma plane is written below and the chroma bytes stay zero.
        byte[] frame = new byte[200 * 200 * 3 / 2];
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) {
                // Dark modules become luma 0 and light ones 255, giving a black-on-white code;
                // BitMatrix.get takes the column first, then the row.
                frame[y * 200 + x] = (byte) (m.get(x, y) ? 0 : 255);
            }
        }
        QrCodeRecognitionView view = activity.findViewById(R.id.zxingview);
        // An all-zero frame holds no code, and decode answers null for it instead of throwing.
        assertNull(view.decode(new byte[200 * 200 * 3 / 2], 200, 200));
        String text = view.decode(frame, 200, 200);
        assertEquals("ABCDEF000001", text);
        ((QrcodeScanFragment) activity.getSupportFragmentManager().findFragmentByTag("scanQrcodeFragment")).onScanQRCodeSuccess(text);
        // The success callback was called directly on the fragment found by the tag
        // "scanQrcodeFragment", so the camera path is skipped; the callback finishes the activity
        // and puts the text under the extra key checked next.
        assertTrue(activity.isFinishing());
        assertEquals("ABCDEF000001", shadowOf(activity).getResultIntent().getStringExtra("com.brirolin.module.qrcode.scan.qrCodeContent"));
    }

    @Test
    public void cameraIsClosedWhileTheScannerIsStoppedAndOpenedOnItsReturn() {
        ActivityController<QrcodeScanActivity> c = Robolectric.buildActivity(QrcodeScanActivity.class).setup();
        QrCodeRecognitionView view = c.get().findViewById(R.id.zxingview);
        // Reads the private "camera" field by reflection and keeps this instance, so its release
        // can be checked even if the field is changed later.
        Camera camera = ReflectionHelpers.getField(view, "camera");
        // Pause then stop is the order Android uses when the screen is left.
        c.pause().stop();
        assertTrue(shadowOf(camera).isReleased());
        c.restart().resume();
        // A non-null field after restart and resume shows that a camera is held again.
        assertNotNull(ReflectionHelpers.getField(view, "camera"));
    }

    @Test
    public void shareCodeAddsTheDevice() throws Exception {
        // Bob registers and binds a device, and the server issues a share code for it; Ann, who is
        // signed in, redeems it.
        server.state().register("bob@example.com", "secret123");
        Map<String, Object> device = server.state().bind(server.state().user("bob@example.com"), "ABCDEF000002", "Porch", "camera");
        String code = server.state().newShareCode(device);
        ScanQrcodeActivity scan = Robolectric.buildActivity(ScanQrcodeActivity.class).setup().get();
        scan.findViewById(R.id.tv_add_share_code).performClick();
        // The click starts the add-share-code screen; its intent is passed to buildActivity, so
        // any extras it carries reach the new activity.
        Intent next = shadowOf(scan).getNextStartedActivity();
        AddShareCodeActivity activity = Robolectric.buildActivity(AddShareCodeActivity.class, next).setup().get();
        ((EditText) activity.findViewById(R.id.et_share_code)).setText(code);
        activity.findViewById(R.id.btn_add_share_code).performClick();
        // The add request completes asynchronously, so the test polls until the activity finishes.
        HomeTestSupport.waitFor(activity::isFinishing);
        assertTrue(activity.isFinishing());
        // Success is checked on the server: Ann's device list must now hold uuid ABCDEF000002.
        assertTrue(server.state().devicesOf(server.state().user("ann@example.com")).stream().anyMatch(d -> "ABCDEF000002".equals(d.get("uuid"))));
    }
}
