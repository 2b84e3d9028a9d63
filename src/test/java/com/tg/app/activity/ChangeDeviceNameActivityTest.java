/*
 * Renames a device through ChangeDeviceNameActivity. The activity is started with the current name
 * and device id as extras, and it prefills the edit field. Saving sends the name to the server. On
 * success the activity finishes with RESULT_OK and returns the new name in its result intent.
 * Saving a blank entry keeps the page open.
 */
package com.tg.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.tg.app.R;
import com.tg.stub.cloud.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;

/** Renaming a device: the server keeps the new name and the caller gets it back; an empty name is refused. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChangeDeviceNameActivityTest {

    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        server = HomeTestSupport.startAndLogin("ann@example.com");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void renameReachesTheServer() throws Exception {
        Map<String, Object> device = server.state().bind(server.state().user("ann@example.com"), "ABCDEF000001", "Garden", "camera");
        // The extras the page reads: ext_device_name prefills the field, and ext_device_id is the
        // server's id for the bound device.
        Intent intent = new Intent().putExtra("ext_device_name", "Garden")
                .putExtra("ext_device_id", ((Number) device.get("id")).longValue());
        ChangeDeviceNameActivity activity = Robolectric.buildActivity(ChangeDeviceNameActivity.class, intent).setup().get();
        EditText edit = activity.findViewById(R.id.change_device_name_edit);
        assertEquals("Garden", edit.getText().toString());

        // A single space counts as empty, so the save is refused and the page stays open.
        edit.setText(" ");
        activity.findViewById(R.id.change_device_name_save).performClick();
        assertFalse(activity.isFinishing());

        edit.setText("Porch");
        activity.findViewById(R.id.change_device_name_save).performClick();
        // The rename is a server call, so the page finishes only after the reply arrives.
        HomeTestSupport.waitFor(activity::isFinishing);
        assertTrue(activity.isFinishing());
        // The server stores the trimmed-free value exactly as typed, and the result intent returns
        // it under the same ext_device_name key.
        assertEquals("Porch", server.state().deviceByUuid("ABCDEF000001").get("name"));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("Porch", shadowOf(activity).getResultIntent().getStringExtra("ext_device_name"));
    }
}
