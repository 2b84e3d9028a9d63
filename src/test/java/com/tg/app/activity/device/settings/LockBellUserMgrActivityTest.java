/*
 * Seeds a stub server with a lock bell device and one user entry, opens the user management
 * screen, and renames that user through the dialog that the list opens. The steps run in order:
 * seed the settings, build the activity, wait for the list to load, click the row, edit the dialog
 * field, then press the positive button. The test expects the server to rewrite the seeded user
 * map in place, so it watches that map to see the rename arrive. It then waits separately for the
 * list adapter's bean to show the new name.
 */
package com.tg.app.activity.device.settings;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tg.app.R;
import com.tg.app.activity.HomeTestSupport;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.stub.cloud.CloudServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A lock bell's users: the list comes from the server and a rename is stored there. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LockBellUserMgrActivityTest {
    private static final String UUID = "SIM-LOCKBELL-USERS";
    private CloudServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void renamedUserIsStoredOnTheServer() throws Exception {
        server = HomeTestSupport.startAndLogin("lock@example.com");
        server.state().bind(server.state().user("lock@example.com"), UUID, "Front door", "lockbell");
        // Kept as a local reference because the rename check at the end reads this same map.
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("userId", 3);
        user.put("username", "Dad");
        List<Map<String, Object>> users = new ArrayList<>();
        users.add(user);
        // Stored under lockbell_users in the device's settings. This is the list the screen is
        // expected to load, so one entry here should give an adapter count of 1.
        server.state().settings(UUID).put("lockbell_users", users);
        DeviceSettingsInfo info = new DeviceSettingsInfo();
        info.uuid = UUID;

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LockBellUserMgrActivity.class)
                .putExtra("settings_ext_device_info", info);
        LockBellUserMgrActivity screen = Robolectric.buildActivity(LockBellUserMgrActivity.class, intent).setup().get();
        ListView list = screen.findViewById(R.id.user_list);
        // The list fills after the server answers, so the test polls until the adapter holds the
        // single seeded user before reading its name.
        HomeTestSupport.waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("Dad", ((TextView) list.getAdapter().getView(0, null, list).findViewById(android.R.id.text1)).getText().toString());

        // Clicking row 0 is expected to show the rename dialog as a fragment tagged
        // LockBellViewActivity. The test polls for that tag because the fragment is not there at
        // once.
        list.performItemClick(null, 0, 0);
        HomeTestSupport.waitFor(() -> screen.getFragmentManager().findFragmentByTag("LockBellViewActivity") != null);
        android.view.View dialog = screen.getFragmentManager().findFragmentByTag("LockBellViewActivity").getView();
        ((EditText) dialog.findViewById(R.id.edt_scan_qrcode_uuid)).setText("Mom");
        // The positive button sends the edited name. The wait below ends only once the server has
        // written "Mom" into the seeded map.
        dialog.findViewById(R.id.btn_pos).performClick();
        HomeTestSupport.waitFor(() -> "Mom".equals(user.get("username")));

        assertEquals("Mom", user.get("username"));
        // The server update and the list refresh are separate steps, so the adapter item is also
        // polled before its username is asserted.
        HomeTestSupport.waitFor(() -> "Mom".equals(((com.tg.data.http.entity.LockBellUserBean) list.getAdapter().getItem(0)).getUsername()));
        assertEquals("Mom", ((com.tg.data.http.entity.LockBellUserBean) list.getAdapter().getItem(0)).getUsername());
    }
}
