package com.tg.app.activity.device.add;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.tg.app.R;
import com.tg.app.activity.HomeTestSupport;
import com.tg.stub.cloud.CloudServer;

import net.p2plink.QrCodeSetUp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** Job 21: the phone shows the Wi-Fi QR code, the camera scans it and binds, the app finds it and opens naming. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QRCodeImageFragmentTest {
    private CloudServer server;

    @After
    public void tearDown() {
        if (server != null) server.stop();
    }

    @Test
    public void cameraScansTheCodeAndTheAppOpensNamingForIt() throws Exception {
        server = HomeTestSupport.startAndLogin("qr@example.com");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        QRCodeImageFragment fragment = QRCodeImageFragment.newInstance("home-wifi", "pw123456", null, "wifi");
        fragment.setPlaySound(false);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        ImageView code = fragment.requireView().findViewById(R.id.qrcode_image_view);
        String[] read = QrCodeSetUp.scan(((BitmapDrawable) code.getDrawable()).getBitmap(), "QRCAM0000001", server.state());
        assertEquals("home-wifi", read[0]);
        assertEquals("pw123456", read[1]);

        Intent next = null;
        long end = System.currentTimeMillis() + 10_000;
        while (next == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(10);
            next = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(ApSetNameActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("QRCAM0000001", next.getStringExtra("device_uuid"));
    }
}
