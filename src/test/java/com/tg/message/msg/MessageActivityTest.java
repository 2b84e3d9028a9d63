/*
 * Runs MessageActivity against a CloudServer holding one user with two bound cameras and four
 * alarm events, and checks listing, the type and device filters, deletion, and the player opened
 * from a row. setUp initialises the application base, ObjectBox and the router modules before any
 * activity is built, logs the user in, and converts each bound device to a DeviceItem passed in
 * the "ext_event_devices" intent extra. Asynchronous loads are awaited with waitFor, which
 * alternates sleeping and idling the main looper. Dropdown rows are tapped through tap, which lays
 * the list out first so the view holders exist.
 */
package com.tg.message.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.alibaba.fastjson.JSON;
import com.brirolin.core.backend.service.http.HttpConfigurations;
import com.tg.app.activity.HomeTestSupport;
import com.tg.app.module.AppModule;
import com.tg.app.module.MessageModule;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.appcommon.router.TGModuleRouter;
import com.tg.data.bean.DeviceItem;
import com.tg.data.helper.ObjectBoxHelper;
import com.tg.message.R;
import com.tg.stub.cloud.CloudServer;
import com.tg.stub.cloud.CloudState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** The alarm message screen lists the server's events of the user's devices, filters narrow them, a deleted one is gone. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MessageActivityTest {

    private CloudServer server;
    /**
     * The user's devices as the activity receives them; it starts empty for each test because the
     * runner creates a new instance per test.
     */
    private final ArrayList<DeviceItem> devices = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new CloudServer().start();
        Application app = ApplicationProvider.getApplicationContext();
        TGApplicationBase.init(app);
        ObjectBoxHelper.init(app);
        TGModuleRouter.getInstance().register(new AppModule(false, null));
        TGModuleRouter.getInstance().register(new MessageModule());
        CloudState st = server.state();
        CloudState.User u = st.register("alarm@example.com", "secret1");
        HttpConfigurations.getInstance().setUserToken(st.login("alarm@example.com", "secret1"));
        // Four events, in seconds since the epoch: CAM-1 has a body event and a car event, and
        // CAM-2 has two body events, so filtering by car leaves 1 and filtering by CAM-2 leaves 2.
        long now = System.currentTimeMillis() / 1000;
        for (String uuid : new String[]{"CAM-1", "CAM-2"}) {
            // Serialising the server's device map to JSON and parsing it as a DeviceItem gives the
            // client the same fields the server holds.
            devices.add(JSON.parseObject(JSON.toJSONString(st.bind(u, uuid, "Cam " + uuid, "")), DeviceItem.class));
        }
        st.addMessage("CAM-1", "body", now - 120);
        st.addMessage("CAM-1", "car", now - 90);
        st.addMessage("CAM-2", "body", now - 60);
        st.addMessage("CAM-2", "body", now - 30);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls up to 200 times, 20 ms apart, so about four seconds. On timeout it returns quietly and
     * leaves the next assertEquals to report the failure.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * Lays the list out at 1080 wide and up to 1920 high so the holder for the position exists
     * before its row is clicked.
     */
    private static void tap(RecyclerView rv, int position) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, 1920);
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void listsTheEventsOfTheUsersDevicesAndFiltersThem() throws Exception {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), MessageActivity.class);
        intent.putParcelableArrayListExtra("ext_event_devices", devices);
        ActivityController<MessageActivity> controller = Robolectric.buildActivity(MessageActivity.class, intent).setup();
        MessageActivity activity = controller.get();
        RecyclerView list = ((com.zaldefen.view.PullLoadMoreRecyclerView) activity.findViewById(R.id.pull_load_more_recyclerview)).getRecyclerView();
        // All four events load before any filter is touched.
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        assertEquals(4, list.getAdapter().getItemCount());

        // the type filter: pick "car" (all, body, car in the server's order) and confirm
        activity.findViewById(R.id.layout_message_filter_type).performClick();
        RecyclerView dropDown = activity.findViewById(R.id.drop_down_recycler_view);
        // The tap alone changes nothing; the submit press applies it, leaving CAM-1's one car
        // event.
        tap(dropDown, 2);
        activity.findViewById(R.id.btn_drop_down_recycler_view_submit).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(1, list.getAdapter().getItemCount());

        // the device filter: CAM-2 (after "all devices" and CAM-1), its types start again at "all"
        activity.findViewById(R.id.device_type_filter_layout).performClick();
        // The device filter needs no submit press. With the car choice dropped, both of CAM-2's
        // body events show.
        tap(activity.findViewById(R.id.drop_down_recycler_view), 2);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(2, list.getAdapter().getItemCount());

        // a long press starts editing, a tap checks a message; deleting it removes it here and on the server
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 1920);
        // The long press turns on edit mode, so the following tap selects that row instead of
        // opening it, and the delete button's label reflects the selection.
        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        tap(list, 0);
        assertEquals("Delete selected", ((android.widget.TextView) activity.findViewById(R.id.btn_message_delete_layout_del)).getText().toString());
        activity.findViewById(R.id.btn_message_delete_layout_del).performClick();
        // Confirming the dialog's positive button sends the delete. One row is left here, and the
        // server keeps three of the four events across both devices.
        ShadowDialog.getLatestDialog().findViewById(com.module.appcommon.R.id.btn_pos).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(3, server.state().messagesOf(server.state().user("alarm@example.com"), null).size());
        // Takes the activity through pause, stop and destroy so its lifecycle ends before tearDown
        // stops the server.
        controller.pause().stop().destroy();
    }

    @Test
    public void aTypeTappedButNotConfirmedLeavesTheConfirmedFilterForTheNextRefresh() throws Exception {
        // no type filter kept from an earlier test
        ObjectBoxHelper.boxFor(com.tg.data.bean.MessageFilter.class).removeAll();
        // The activity is built only after the filter box is emptied, so its first load shows all
        // four events.
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), MessageActivity.class);
        intent.putParcelableArrayListExtra("ext_event_devices", devices);
        MessageActivity activity = Robolectric.buildActivity(MessageActivity.class, intent).setup().get();
        com.zaldefen.view.PullLoadMoreRecyclerView pull = activity.findViewById(R.id.pull_load_more_recyclerview);
        RecyclerView list = pull.getRecyclerView();
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        // "car" confirmed
        activity.findViewById(R.id.layout_message_filter_type).performClick();
        tap(activity.findViewById(R.id.drop_down_recycler_view), 2);
        activity.findViewById(R.id.btn_drop_down_recycler_view_submit).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // "body" tapped, then the dropdown closed by a tap outside it, unconfirmed
        activity.findViewById(R.id.layout_message_filter_type).performClick();
        // Position 1 is body. Tapping the dropdown's surrounding layout closes it without a submit
        // press.
        tap(activity.findViewById(R.id.drop_down_recycler_view), 1);
        activity.findViewById(R.id.drop_down_recycler_view_layout).performClick();
        // a pull to refresh still lists the "car" messages only
        new com.zaldefen.view.SwipeRefreshLayoutOnRefresh(pull).onRefresh();
        waitFor(() -> !pull.isRefresh());
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void aDeviceWithoutMessagesListsNoneOfTheOthers() throws Exception {
        // no type filter kept from an earlier test
        ObjectBoxHelper.boxFor(com.tg.data.bean.MessageFilter.class).removeAll();
        CloudState st = server.state();
        // Binds a third device, CAM-3, with no events; it sits at position 3 of the device
        // dropdown, after all devices, CAM-1 and CAM-2.
        devices.add(JSON.parseObject(JSON.toJSONString(st.bind(st.user("alarm@example.com"), "CAM-3", "Cam CAM-3", "")), DeviceItem.class));
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), MessageActivity.class);
        intent.putParcelableArrayListExtra("ext_event_devices", devices);
        MessageActivity activity = Robolectric.buildActivity(MessageActivity.class, intent).setup().get();
        RecyclerView list = ((com.zaldefen.view.PullLoadMoreRecyclerView) activity.findViewById(R.id.pull_load_more_recyclerview)).getRecyclerView();
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        // the device filter: CAM-3, which has no events
        activity.findViewById(R.id.device_type_filter_layout).performClick();
        tap(activity.findViewById(R.id.drop_down_recycler_view), 3);
        // An empty result must clear the list rather than keep, or fall back to, the other
        // devices' events.
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void rowsAndThePlayerReadTheEventsNameDeviceAndTime() throws Exception {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), MessageActivity.class);
        intent.putParcelableArrayListExtra("ext_event_devices", devices);
        // visible() attaches the window so the rows are laid out and can be found by their text.
        MessageActivity activity = Robolectric.buildActivity(MessageActivity.class, intent).setup().visible().get();
        RecyclerView list = ((com.zaldefen.view.PullLoadMoreRecyclerView) activity.findViewById(R.id.pull_load_more_recyclerview)).getRecyclerView();
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        ShadowLooper.idleMainLooper();
        // the vehicle seen by CAM-1
        String at = String.valueOf(server.state().messagesOf(server.state().user("alarm@example.com"), "CAM-1").get(0).get("start_time"));
        View row = HomeTestSupport.findText(list, "Vehicle");
        while (row.getParent() != list) row = (View) row.getParent();
        for (String text : new String[]{"Cam CAM-1", at.substring(11, 16)}) {
            assertNotNull(text, HomeTestSupport.findText(row, text));
        }
        row.performClick();
        // Robolectric records the started intent instead of launching it. Building the player from
        // that intent checks that it carries enough to show the event's name, device and time.
        Intent play = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        NewMessagePlayActivity player = Robolectric.buildActivity(NewMessagePlayActivity.class, play).setup().visible().get();
        ShadowLooper.idleMainLooper();
        for (String text : new String[]{"Vehicle", "Cam CAM-1", at.substring(11)}) {
            assertNotNull(text, HomeTestSupport.findText(player.getWindow().getDecorView(), text));
        }
    }
}
