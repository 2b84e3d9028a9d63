/*
 * Robolectric test that starts a local CloudServer, logs a user in, puts a HomeFragment into a
 * DeviceListActivity, and checks which child fragment is showing as the bottom tabs are clicked.
 * setUp starts the server and logs in before each test, and tearDown stops it. The helper treats
 * the first child fragment that is not hidden as the shown tab. The test therefore relies on the
 * home hiding the tabs it leaves rather than removing them.
 */
package com.tg.app.activity.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.tg.app.R;
import com.tg.app.activity.HomeTestSupport;
import com.tg.app.activity.device.list.DeviceListFragment;
import com.tg.app.activity.device.list.HomeFragment;
import com.tg.app.activity.device.list.MineFragment;
import com.tg.message.msg.MessageFragment;
import com.tg.stub.cloud.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The tabbed home: devices first, then the messages and "me" tabs, each kept once created. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HomeFragmentTest {

    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        server = HomeTestSupport.startAndLogin("ann@example.com");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Walks the home's child fragments in the manager's order and returns the class of the first
     * one that is not hidden. Returns null when there are none or when all are hidden.
     */
    private static Class<?> shown(HomeFragment home) {
        for (Fragment f : home.getChildFragmentManager().getFragments()) {
            if (!f.isHidden()) {
                return f.getClass();
            }
        }
        return null;
    }

    @Test
    public void tabsSwitchBetweenDevicesMessagesAndMe() throws Exception {
        DeviceListActivity activity = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
        HomeFragment home = HomeFragment.newInstance(null);
        activity.replaceFragment(home);
        // Calls waitFor twenty times with a condition that is already true. Whatever work waitFor
        // does between checks then runs before the default tab is read.
        for (int i = 0; i < 20; i++) HomeTestSupport.waitFor(() -> true);
        assertEquals(DeviceListFragment.class, shown(home));

        activity.findViewById(R.id.bottom_tab_message_root).performClick();
        // waitFor polls until the messages fragment is the one shown. The assert after it repeats
        // the check, so a timeout fails with the class actually seen.
        HomeTestSupport.waitFor(() -> MessageFragment.class.equals(shown(home)));
        assertEquals(MessageFragment.class, shown(home));

        activity.findViewById(R.id.bottom_tab_mine_root).performClick();
        HomeTestSupport.waitFor(() -> MineFragment.class.equals(shown(home)));
        assertEquals(MineFragment.class, shown(home));
        TextView phone = activity.findViewById(R.id.text_phone);
        assertNotNull(phone);
        // The "me" tab's phone field must show the account name used to log in during setUp.
        assertEquals("ann@example.com", phone.getText().toString());
    }
}
