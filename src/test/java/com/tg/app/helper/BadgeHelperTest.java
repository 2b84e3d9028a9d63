/*
 * Runs the unread badge end to end against a local CloudServer logged in as one user. A camera
 * bound to that user gets one message a minute old, and the device list screen is built. The test
 * checks the red dot's text and the count in the last launcher broadcast, then follows the message
 * button into MessageActivity and waits for the launcher count to drop to 0. Resuming the list
 * then triggers a fresh read, whose broadcast must also carry 0 and hide the dot. The server is
 * stopped in finally, so a failed assertion does not leave it running.
 */
package com.tg.app.helper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirolin.base.toolkit.PreferenceUtil;
import com.tg.app.R;
import com.tg.app.activity.HomeTestSupport;
import com.tg.app.activity.device.DeviceListActivity;
import com.tg.app.activity.device.list.DeviceListFragment;
import com.tg.message.msg.MessageActivity;
import com.tg.stub.cloud.CloudServer;
import com.tg.stub.cloud.CloudState;
import com.zaldefen.view.PullLoadMoreRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

/** The unread number: the server's count shows on the device list's message button and the launcher icon; opening the messages lists it and clears both. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BadgeHelperTest {

    /** The last count the launcher was told, or -1. */
    private static int launcherCount(Application app) {
        // Scans every broadcast the application has sent so far and keeps the last matching one,
        // so a later reset to 0 wins over an earlier 1; with no matching broadcast the -1 stays.
        int count = -1;
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (BadgeUtils.VIVO_ACTION.equals(i.getAction())) count = i.getIntExtra("notificationNum", -1);
        }
        return count;
    }

    @Test
    public void unreadAlarmRaisesTheBadgeAndOpeningTheMessagesListsItAndClearsTheBadge() throws Exception {
        // The brand is set before anything is built, so the badge goes out as the VIVO_ACTION
        // broadcast that launcherCount reads.
        ShadowBuild.setBrand("vivo");
        CloudServer server = HomeTestSupport.startAndLogin("badge@example.com");
        try {
            Application app = RuntimeEnvironment.getApplication();
            CloudState st = server.state();
            String uuid = "BADGE-CAM-" + System.nanoTime();
            st.bind(st.user("badge@example.com"), uuid, "Hall", "camera");
            // The message time is in epoch seconds, a minute in the past.
            st.addMessage(uuid, "body", System.currentTimeMillis() / 1000 - 60);
            PreferenceUtil.setBoolean(app, DeviceListFragment.PRE_REQUESTNOTIFICATION, true);

            ActivityController<DeviceListActivity> c = Robolectric.buildActivity(DeviceListActivity.class).setup();
            TextView dot = c.get().findViewById(R.id.dot_view);
            // Loading is asynchronous, so the dot is polled until shown before its text is
            // checked.
            HomeTestSupport.waitFor(() -> dot.getVisibility() == View.VISIBLE);
            assertEquals("1", dot.getText().toString());
            assertEquals(1, launcherCount(app));

            // the message button opens the messages of the listed devices
            RecyclerView devices = c.get().findViewById(R.id.recycle);
            // The click waits until the list has devices, since the button opens the messages of
            // the listed devices.
            HomeTestSupport.waitFor(() -> devices.getAdapter() != null && devices.getAdapter().getItemCount() > 0);
            c.get().findViewById(R.id.btn_brirolin_device_list_message).performClick();
            Intent open = shadowOf(c.get()).getNextStartedActivity();
            assertEquals(MessageActivity.class.getName(), open.getComponent().getClassName());
            // Built from the started intent, so MessageActivity gets the same extras the list put
            // in it.
            MessageActivity messages = Robolectric.buildActivity(MessageActivity.class, open).setup().get();
            RecyclerView list = ((PullLoadMoreRecyclerView) messages.findViewById(com.tg.message.R.id.pull_load_more_recyclerview)).getRecyclerView();
            HomeTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 1);
            assertEquals(1, list.getAdapter().getItemCount());
            HomeTestSupport.waitFor(() -> launcherCount(app) == 0);
            assertEquals(0, launcherCount(app));
            // back on the list, the server's count is read again: nothing unread
            int told = shadowOf(app).getBroadcastIntents().size();
            c.pause().resume();
            HomeTestSupport.waitFor(() -> shadowOf(app).getBroadcastIntents().size() > told);
            assertEquals(0, launcherCount(app));
            assertEquals(View.GONE, dot.getVisibility());
        } finally {
            server.stop();
        }
    }
}
