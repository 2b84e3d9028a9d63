/*
 * Drives the sharing flow end to end against the stub cloud server under Robolectric. The owner's
 * device page opens the share screen, an unknown account is refused with the server's own message,
 * and the friend's account then receives the device. setUp starts the server and logs the owner
 * in, and tearDown stops it. After sharing, the test logs in as the friend and builds the device
 * list screen. It lays the list's recycler out by hand until a row appears, then checks through
 * the row's started intent that the device is marked as shared.
 */
package com.tg.app.activity.device.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirolin.base.toolkit.PreferenceUtil;
import com.tg.app.R;
import com.tg.app.activity.HomeTestSupport;
import com.tg.app.activity.device.DeviceDetailsActivity;
import com.tg.app.activity.device.DeviceListActivity;
import com.tg.app.helper.ActivityHelper;
import com.tg.app.helper.DeviceHelper;
import com.tg.data.bean.DeviceItem;
import com.tg.data.http.entity.LoginBean;
import com.tg.loginex.helper.LoginHelper;
import com.tg.stub.cloud.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Map;
import java.util.UUID;

/** The owner shares a device from its page with another account, which then lists it as shared. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShareActivityTest {

    /**
     * Each test instance gets account names with a random eight-character part, so the owner and
     * the friend are new to the stub server on every run.
     */
    private final String owner = "own" + UUID.randomUUID().toString().substring(0, 8) + "@example.com";
    private final String friend = "fri" + UUID.randomUUID().toString().substring(0, 8) + "@example.com";
    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        // Starts the stub cloud server and logs the owner in; the test acts as the owner until the
        // friend logs in near the end.
        server = HomeTestSupport.startAndLogin(owner);
    }

    @After
    public void tearDown() {
        // Stops the server started in setUp so the next test can start its own.
        server.stop();
    }

    @Test
    public void ownerSharesFromTheDevicePageAndTheOtherAccountListsItAsShared() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The friend must exist on the server before sharing succeeds; the first attempt below
        // uses an unknown address on purpose.
        server.state().register(friend, "secret123");
        // bind returns the server's record of the device; its id and uuid fill the DeviceItem
        // below, and the same map is later looked for in the friend's device list.
        Map<String, Object> bound = server.state().bind(server.state().user(owner), "SHR" + UUID.randomUUID().toString().substring(0, 9), "Porch", "camera");
        DeviceItem item = new DeviceItem();
        item.id = ((Number) bound.get("id")).longValue();
        item.uuid = (String) bound.get("uuid");
        item.name = "Porch";
        item.device_type = "camera";
        ActivityHelper.goToDeviceDetailActivity(app, item, Collections.singletonList(item));
        // goToDeviceDetailActivity is given the application as context, so the started intent is
        // taken from the application's shadow rather than from an activity.
        DeviceDetailsActivity page = Robolectric.buildActivity(DeviceDetailsActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        page.findViewById(R.id.btn_device_share).performClick();
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, shadowOf(page).getNextStartedActivity()).setup().visible().get();

        // the empty field says what to type; once typed, a small clear button empties it
        EditText phone = share.findViewById(R.id.share_phone);
        assertEquals(share.getString(R.string.login_account_edit_hint), phone.getHint().toString());
        View clear = share.findViewById(R.id.share_clear_edit);
        phone.setText("a");
        // The clear button must be laid out on screen, be narrower than a quarter of the field's
        // width and carry an icon.
        assertTrue(HomeTestSupport.onScreen(clear) && clear.getWidth() < phone.getWidth() / 4 && ((ImageButton) clear).getDrawable() != null);
        clear.performClick();
        assertEquals("", phone.getText().toString());

        // an account the server does not know: its answer is shown and the screen stays
        phone.setText("nobody" + UUID.randomUUID().toString().substring(0, 6) + "@example.com");
        share.findViewById(R.id.share).performClick();
        HomeTestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // The toast shows the server's message word for word.
        assertEquals("no such account", ShadowToast.getTextOfLatestToast());
        assertFalse(share.isFinishing());

        phone.setText(friend);
        share.findViewById(R.id.share).performClick();
        // Success is detected by the screen finishing; the toast and the friend's device list on
        // the server are checked only after that.
        HomeTestSupport.waitFor(share::isFinishing);
        assertEquals(share.getString(R.string.share_success), ShadowToast.getTextOfLatestToast());
        assertTrue(server.state().devicesOf(server.state().user(friend)).contains(bound));

        // the other account logs in: its device list holds the device, and its page says shared
        boolean[] done = {false};
        // The flag sits in an array because the anonymous listener can only change the contents of
        // a captured variable; onFinish sets it, so the wait ends whether login succeeds or fails.
        new LoginHelper().login(friend, "secret123", new LoginHelper.LoginListener<LoginBean>() {
            @Override public void onError(int code, String message) { }
            @Override public void onSuccess(LoginBean content) { }
            @Override public void onFinish() { done[0] = true; }
        });
        HomeTestSupport.waitFor(() -> done[0]);
        PreferenceUtil.setBoolean(app, "pre_device_list_show", true);
        DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
        RecyclerView recycler = list.findViewById(R.id.recycle);
        // The list activity is never made visible, so on each poll the recycler is measured and
        // laid out by hand at 1080 by 1920; rows only become children during layout, and the list
        // data arrives asynchronously.
        HomeTestSupport.waitFor(() -> {
            recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            recycler.layout(0, 0, 1080, 1920);
            return recycler.getChildCount() > 0 && recycler.getChildAt(0).findViewById(R.id.devicenametv) != null;
        });
        View row = recycler.getChildAt(0);
        assertEquals("Porch", ((TextView) row.findViewById(R.id.devicenametv)).getText().toString());
        row.findViewById(R.id.btn_device_list_item_more).performClick();
        // The more button starts a screen whose intent carries the listed device under
        // ext_device_info; that item's share flag comes from what the friend's list received.
        DeviceItem listed = shadowOf(list).getNextStartedActivity().getParcelableExtra("ext_device_info");
        assertTrue(DeviceHelper.isShare(listed));
    }
}
