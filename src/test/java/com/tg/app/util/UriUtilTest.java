/*
 * UriUtil.openServePlay is expected to start the CLOUD_SERVICE screen with the link, the service
 * type and a device info parcel built from the id and uuid. openServePlayImpl is expected to keep
 * the screen and title the caller supplies, and to return false without starting anything when the
 * link is blank.
 */
package com.tg.app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.tg.data.bean.DeviceSettingsInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UriUtilTest {

    @Test
    public void devicePageOpensTheCloudServiceScreenWithTheDevice() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Device id 7 and uuid "UUID-7" must come back inside the settings parcel, and 3 as the
        // service type.
        UriUtil.openServePlay(activity, "#/pages/help/index", 7L, "UUID-7", 3, 1);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(UriUtil.CLOUD_SERVICE, started.getComponent().getClassName());
        assertEquals("#/pages/help/index", started.getStringExtra("key_weburl"));
        assertEquals(3, started.getIntExtra("ext_cloud_service_type", -1));
        DeviceSettingsInfo info = started.getParcelableExtra("settings_ext_device_info");
        assertEquals(7L, info.deviceID);
        assertEquals("UUID-7", info.uuid);

        // a caller's own screen and title are kept; a blank link opens nothing
        Intent own = new Intent().setClassName(activity, "com.example.Web");
        // The caller's intent already names its class, and that class is kept rather than
        // replaced.
        UriUtil.openServePlayImpl(activity, own, "/webview/share-device", "Share", 0);
        started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.example.Web", started.getComponent().getClassName());
        assertEquals("Share", started.getStringExtra("key_title"));

        // Empty link and title return false, and the queue stays empty.
        assertFalse(UriUtil.openServePlayImpl(activity, new Intent(), "", "", 0));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
