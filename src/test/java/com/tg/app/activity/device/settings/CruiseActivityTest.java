/*
 * Drives the cruise settings screen under Robolectric against a logged-in stub cloud and a
 * simulated camera. Each test stores two preset points for its device, opens the cruise screen,
 * and waits until the camera connects and the stay-time row has text. It then follows the add or
 * edit flow into AddCruiseActivity, where points are picked by clicking rows of a list laid out by
 * hand. The first test checks the saved track on a freshly opened screen. The second hands results
 * back by hand, then deletes the edited track.
 */
package com.tg.app.activity.device.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Parcel;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirolin.core.data.structure.Device;
import com.brirolin.module.camera.hub.CameraHub;
import com.tg.app.R;
import com.tg.app.activity.HomeTestSupport;
import com.tg.app.bean.DevicePresetPoints;
import com.tg.app.camera.Camera;
import com.tg.app.util.ObjectBoxUtil;
import com.tg.data.bean.TrackBean;
import com.tg.stub.cloud.CloudServer;
import com.zaldefen.view.SettingItemTextViewEx;

import net.p2plink.SimulatedDevice;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** PTZ cruise: a track made of two preset points is sent to the camera and listed when the screen opens again. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CruiseActivityTest {
    /**
     * Device id shared by the stored preset points, the camera and the screen's intent in the
     * first test; the second test uses its own id.
     */
    private static final String UUID = "SIM-SETTINGS-CRUISE";
    /**
     * Assigned by each test's login and stopped in tearDown.
     */
    private CloudServer server;

    @After
    public void tearDown() {
        // Drops every camera the test put in the hub and stops the stub server, so the next test
        // starts with neither.
        CameraHub.getInstance().removeAll();
        server.stop();
    }

    /**
     * Builds a preset record tied to UUID; as the first test's "1,2" shows, num is the value that
     * ends up in a track's prePosition string.
     */
    private static DevicePresetPoints point(int num, String name) {
        DevicePresetPoints p = new DevicePresetPoints();
        p.uuid = UUID;
        p.num = num;
        p.name = name;
        return p;
    }

    /**
     * setup() runs create, start and resume, and visible() attaches the window, which the
     * on-screen checks on the time row need.
     */
    private CruiseActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CruiseActivity.class).putExtra(CruiseActivity.UUID, UUID);
        return Robolectric.buildActivity(CruiseActivity.class, intent).setup().visible().get();
    }

    @Test
    public void addedTrackIsListedAgain() throws Exception {
        server = HomeTestSupport.startAndLogin("cruise@example.com");
        Camera camera = CameraHub.getInstance().getCamera(new Device(11, UUID, "Yard", "camera", UUID, "pw", null, null, null, true));
        ObjectBoxUtil.getDevicePresetPoints().put(point(1, "Door"));
        ObjectBoxUtil.getDevicePresetPoints().put(point(2, "Gate"));
        CruiseActivity cruise = open();
        // The time row's text is filled asynchronously, so waiting on it and on the connection
        // keeps the assertions below from running on an unready screen.
        HomeTestSupport.waitFor(camera::isConnected);
        SettingItemTextViewEx time = cruise.findViewById(R.id.setting_cruise_time);
        HomeTestSupport.waitFor(() -> time.getContent().getText().length() > 0);
        assertTrue(time.getGlobalVisibleRect(new Rect()));
        // the time row is named and the add button carries its word
        assertTrue(HomeTestSupport.onScreen(HomeTestSupport.findText(time, "Stay time at each point")));
        assertTrue(HomeTestSupport.onScreen(HomeTestSupport.findText(cruise.getWindow().getDecorView(), "Add")));
        cruise.findViewById(R.id.button_add).performClick();
        // The add button only starts the next screen, so its intent is taken from the shadow and
        // that screen is built by hand.
        Intent add = shadowOf(cruise).getNextStartedActivity();
        // Built without visible(), so no window ever lays out its list.
        AddCruiseActivity screen = Robolectric.buildActivity(AddCruiseActivity.class, add).setup().get();
        RecyclerView points = screen.findViewById(R.id.rv_cruise_points);
        // A fixed 1080 by 1920 measure and layout creates the row views; without it getChildAt
        // returns null and the clicks below fail.
        points.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        points.layout(0, 0, 1080, 1920);
        // Picking row 0 and then row 1 is what yields the prePosition "1,2" checked at the end.
        points.getChildAt(0).performClick();
        points.getChildAt(1).performClick();
        ((EditText) screen.findViewById(R.id.et_cruise_name)).setText("Patrol");
        screen.findViewById(R.id.btn_cruise_save).performClick();
        // The save goes to the simulated device, and the test polls until that device holds a
        // value for setting 1140 before moving on.
        HomeTestSupport.waitFor(() -> SimulatedDevice.shared().device(UUID).setting(1140) != null);
        // The first screen is closed so the next check reads the track through a fresh screen, not
        // from state kept in this one.
        cruise.finish();

        ListView list = open().findViewById(R.id.settings_list);
        // The fresh screen fills its list asynchronously, so the count is polled before the single
        // item is read.
        HomeTestSupport.waitFor(() -> list.getAdapter().getCount() == 1);
        TrackBean track = (TrackBean) list.getAdapter().getItem(0);
        assertEquals("Patrol", track.name);
        assertEquals("1,2", track.prePosition);
    }

    @Test
    public void trackEditedToFewerPointsCanBeDeleted() throws Exception {
        // A separate id keeps this test's preset points and track apart from the first test's
        // device.
        String uuid = "SIM-SETTINGS-CRUISE-EDIT";
        server = HomeTestSupport.startAndLogin("cruise-edit@example.com");
        Camera camera = CameraHub.getInstance().getCamera(new Device(12, uuid, "Drive", "camera", uuid, "pw", null, null, null, true));
        for (DevicePresetPoints p : new DevicePresetPoints[]{point(1, "Door"), point(2, "Gate")}) {
            // point() tags records with UUID, so each one is retagged with this test's id before
            // it is stored.
            p.uuid = uuid;
            ObjectBoxUtil.getDevicePresetPoints().put(p);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CruiseActivity.class).putExtra(CruiseActivity.UUID, uuid);
        CruiseActivity cruise = Robolectric.buildActivity(CruiseActivity.class, intent).setup().visible().get();
        HomeTestSupport.waitFor(camera::isConnected);
        SettingItemTextViewEx time = cruise.findViewById(R.id.setting_cruise_time);
        HomeTestSupport.waitFor(() -> time.getContent().getText().length() > 0);
        ListView list = cruise.findViewById(R.id.settings_list);
        // a track of both points is added, then edited down to one point
        for (int[] picks : new int[][]{{0, 1}, {0}}) {
            if (list.getAdapter().getCount() == 0) {
                cruise.findViewById(R.id.button_add).performClick();
            } else {
                list.getAdapter().getView(0, null, list).findViewById(R.id.iv_track_more).performClick();
                HomeTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
                HomeTestSupport.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), cruise.getString(R.string.edit)).performClick();
            }
            // Taken as a for-result request so the same request intent can route the result back
            // at the end of the pass.
            ShadowActivity.IntentForResult add = shadowOf(cruise).getNextStartedActivityForResult();
            // Android hands the next screen a copy of the intent, not the list's track itself
            Parcel parcel = Parcel.obtain();
            add.intent.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            Intent copy = Intent.CREATOR.createFromParcel(parcel);
            parcel.recycle();
            // The extras hold a TrackBean, which needs this class loader to be read back out of
            // the parcel.
            copy.setExtrasClassLoader(TrackBean.class.getClassLoader());
            AddCruiseActivity screen = Robolectric.buildActivity(AddCruiseActivity.class, copy).setup().get();
            RecyclerView points = screen.findViewById(R.id.rv_cruise_points);
            points.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            points.layout(0, 0, 1080, 1920);
            for (int pick : picks) {
                points.getChildAt(pick).performClick();
            }
            screen.findViewById(R.id.btn_cruise_save).performClick();
            // Robolectric does not carry results between these hand-built screens, so the cruise
            // screen is given the add screen's result code and intent, paired with the original
            // request.
            shadowOf(cruise).receiveResult(add.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        }
        // Editing replaced the track rather than adding a second one: a single entry whose points
        // are now just "1".
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("1", ((TrackBean) list.getAdapter().getItem(0)).prePosition);

        // the user deletes the edited track
        list.getAdapter().getView(0, null, list).findViewById(R.id.iv_track_more).performClick();
        HomeTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        HomeTestSupport.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), cruise.getString(R.string.message_delete_selected)).performClick();
        // Checked without waiting, so the delete must empty the adapter at once.
        assertEquals(0, list.getAdapter().getCount());
    }
}
