/*
 * Exercises the pet feeder against a simulated device and a stub cloud server. Some tests build
 * the plan editor and control view models directly, with a repository over DeviceClient, and check
 * the commands the simulated device recorded for their uuid. Other tests start StartedApplication,
 * log in through HomeTestSupport, and tap through the real device list, details, schedule and live
 * screens. The await, next and dialog helpers poll while idling the main looper, so work posted by
 * coroutines and views runs between checks. Each test uses its own device uuid, so commands
 * recorded by one test never mix with another's.
 */
package com.ixdevex.icam.feat.device_feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.core.graphics.ColorUtils;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.blankj.utilcode.util.Utils;
import com.brirolin.module.camera.hub.CameraHub;
import com.brirolin.base.toolkit.PreferenceUtil;
import com.ixdevex.icam.core.remote.instruct.DeviceClient;
import com.ixdevex.icam.core.widget.picker.NumberPicker;
import com.ixdevex.icam.core.widget.picker.TimePicker;
import com.ixdevex.icam.core.widget.picker.wheelview.WheelView;
import com.ixdevex.icam.data.common.model.device.Time;
import com.ixdevex.icam.data.common.result.Result;
import com.ixdevex.icam.data.device_feed.DefaultFeedRepository;
import com.ixdevex.icam.data.device_feed.FeedRepository;
import com.ixdevex.icam.data.device_feed.model.FeedConfig;
import com.ixdevex.icam.data.device_feed.model.FeedTimingTask;
import com.ixdevex.icam.data.device_feed.source.DefaultFeedRemoteDataSource;
import com.ixdevex.icam.feat.device_feed.control.FeederControlViewIntent;
import com.ixdevex.icam.feat.device_feed.control.FeederControlViewModel;
import com.ixdevex.icam.feat.device_feed.simple.SimpleFeederDetailsActivity;
import com.ixdevex.icam.feat.device_feed.timingtask.FeedTimingTaskItem;
import com.ixdevex.icam.feat.device_feed.timingtask.FeedTimingTasksActivity;
import com.ixdevex.icam.feat.device_feed.timingtask.details.FeedTimingTaskDetailsActivity;
import com.ixdevex.icam.feat.device_feed.timingtask.details.FeedTimingTaskDetailsViewIntent;
import com.ixdevex.icam.feat.device_feed.timingtask.details.FeedTimingTaskDetailsViewModel;
import com.norrator.icam365.StartedApplication;
import com.tencent.mmkv.MMKV;
import com.tg.app.activity.HomeTestSupport;
import com.tg.app.activity.device.CameraViewActivity;
import com.tg.app.activity.device.DeviceListActivity;
import com.tg.app.helper.TGGlobalConfigHelper;
import com.tg.data.bean.DeviceItem;
import com.tg.stub.cloud.CloudServer;

import net.p2plink.SimulatedDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.DayOfWeek;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

/** Job 34: the pet feeder's control panel, feeding plans against the simulated device, and its records page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FeederJobTest {
    /**
     * Command codes matched against element 0 of each entry the simulated device received. FEED's
     * payload carries the portions to feed; SET_TASKS is the code the tests wait for after a plan
     * is saved.
     */
    private static final int FEED = 0x9030;
    private static final int SET_TASKS = 0x9034;

    @Before
    public void setUp() {
        // MMKV must be initialized before any MMKV-backed storage is opened, so this runs ahead of
        // every test.
        MMKV.initialize(ApplicationProvider.getApplicationContext());
    }

    /**
     * Builds a new repository on each call; the plans live on the simulated device, so a second
     * repository reads what the first one wrote.
     */
    private static FeedRepository repository() {
        return new DefaultFeedRepository(new DefaultFeedRemoteDataSource(new DeviceClient()));
    }

    /**
     * Only the uuid is set; it is the key that selects which simulated device receives the
     * commands.
     */
    private static DeviceItem device(String uuid) {
        DeviceItem item = new DeviceItem();
        item.uuid = uuid;
        return item;
    }

    /**
     * Polls every 20 ms and idles the main looper on each round, so posted UI and coroutine work
     * can make the condition true. After 10 s it fails with "timed out". The last idle runs work
     * posted by the step that satisfied the condition.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds the plan editor's model from the same saved-state keys the editor screen's arguments
     * use: the device, a FeedConfig, and the plans already kept.
     */
    private static FeedTimingTaskDetailsViewModel editor(String uuid, ArrayList<FeedTimingTaskItem> tasks) {
        SavedStateHandle handle = new SavedStateHandle();
        handle.set("arg_device_item", device(uuid));
        handle.set("arg_feed_config", new FeedConfig(6, 12, 8));
        handle.set("arg_timing_task_list", tasks);
        return new FeedTimingTaskDetailsViewModel(handle, repository());
    }

    /**
     * True once any recorded command has this code; each entry holds the code first and its
     * payload second.
     */
    private static boolean received(String uuid, int cmd) {
        for (Object[] command : SimulatedDevice.shared().device(uuid).received) {
            if ((Integer) command[0] == cmd) return true;
        }
        return false;
    }

    @Test
    @Config(application = StartedApplication.class)
    public void recordsButtonOpensTheFeedingRecordsPage() throws Exception {
        // Binds a device named "Bowl" of type feeder to the logged-in user, so the device list
        // shows a card for it.
        CloudServer server = HomeTestSupport.startAndLogin("feeder@example.com");
        server.state().bind(server.state().user("feeder@example.com"), "SIM-FEEDER-LIST", "Bowl", "feeder");
        PreferenceUtil.setBoolean(ApplicationProvider.getApplicationContext(), "pre_device_list_show", true);
        DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
        RecyclerView rows = list.findViewById(com.tg.app.R.id.recycle);
        View[] card = {null};
        // the list has the global config (with the page links) once it is shown
        HomeTestSupport.waitFor(() -> {
            // A RecyclerView creates its rows only during layout, so each poll measures it at
            // 1080x1920 and lays it out before searching the rows.
            rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            rows.layout(0, 0, 1080, 1920);
            for (int i = 0; i < rows.getChildCount(); i++) {
                TextView shown = rows.getChildAt(i).findViewById(com.tg.app.R.id.devicenametv);
                // A one-element array lets the lambda hand back the preview image of the "Bowl"
                // row.
                if (shown != null && "Bowl".contentEquals(shown.getText())) card[0] = rows.getChildAt(i).findViewById(com.tg.app.R.id.previewiv);
            }
            // The wait also covers the global config's feeding-records URL, which the records
            // button later opens.
            return card[0] != null && TGGlobalConfigHelper.getInstance().config().getFeedingRecordsUrl() != null;
        });
        card[0].performClick();
        // getNextStartedActivity removes the intent the card tap started; replaying it builds the
        // details screen as the app would.
        Intent details = shadowOf(list).getNextStartedActivity();
        SimpleFeederDetailsActivity feeder = Robolectric.buildActivity(SimpleFeederDetailsActivity.class, details).setup().get();
        feeder.findViewById(R.id.recordsButton).performClick();
        // peek leaves the intent in the queue, so the next line can still take it.
        HomeTestSupport.waitFor(() -> shadowOf(feeder).peekNextStartedActivity() != null);
        Intent page = shadowOf(feeder).getNextStartedActivity();
        assertEquals("com.tg.app.activity.CloudServiceActivity", page.getComponent().getClassName());
        // The page must open with the URL held in the stub server's "global" settings.
        assertEquals(server.state().settings("global").get("feedingRecordsUrl"), page.getStringExtra("key_weburl"));
        server.stop();
    }

    @Test
    public void savedPlanReachesTheDevice() throws Exception {
        String uuid = "SIM-FEEDER-PLAN";
        FeedTimingTaskDetailsViewModel vm = editor(uuid, new ArrayList<>());
        // The steps run in order: time 07:30, amount 3, day item 0, then the title's right button
        // saves. The assertions below show that day item 0 is MONDAY.
        vm.sendViewIntent(new FeedTimingTaskDetailsViewIntent.TimePickerConfirm("07", "30"));
        vm.sendViewIntent(new FeedTimingTaskDetailsViewIntent.FeedAmountPickerAffirm(3));
        vm.sendViewIntent(new FeedTimingTaskDetailsViewIntent.DateItemClick(0));
        vm.sendViewIntent(FeedTimingTaskDetailsViewIntent.TitleRightButtonClick.INSTANCE);
        // Waiting for both the command and loading turning off makes sure the save has finished
        // before the plan is read back.
        await(() -> received(uuid, SET_TASKS) && !vm.getUiState().getValue().isLoading());

        // runBlocking calls the suspend getTimingTasks from Java by passing the continuation
        // through. If the result is not a Success, the cast below throws.
        Object read = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> repository().getTimingTasks(uuid, (kotlin.coroutines.Continuation) continuation));
        @SuppressWarnings("unchecked")
        List<FeedTimingTask> tasks = ((Result.Success<List<FeedTimingTask>>) read).getData();
        assertEquals(1, tasks.size());
        // The picked "07" and "30" strings become Time(7, 30, 0).
        assertEquals(new Time(7, 30, 0), tasks.get(0).getTime());
        assertEquals(3, tasks.get(0).getCopies());
        assertEquals(Collections.singletonList(DayOfWeek.MONDAY), tasks.get(0).getRepeat());
        assertTrue(tasks.get(0).getEnabled());
    }

    @Test
    public void secondPlanAtTheSameTimeIsNotSent() throws Exception {
        String uuid = "SIM-FEEDER-TWICE";
        ArrayList<FeedTimingTaskItem> existing = new ArrayList<>();
        // A plan already kept at 07:30, which the new plan at the same time collides with.
        existing.add(new FeedTimingTaskItem(new Time(7, 30, 0), 2, Collections.emptyList(), true, false, false));
        FeedTimingTaskDetailsViewModel vm = editor(uuid, existing);
        vm.sendViewIntent(new FeedTimingTaskDetailsViewIntent.TimePickerConfirm("07", "30"));
        vm.sendViewIntent(FeedTimingTaskDetailsViewIntent.TitleRightButtonClick.INSTANCE);
        // Nothing should happen, so there is no condition to wait on; idling, pausing 300 ms and
        // idling again gives any asynchronous send a chance to show up before its absence is
        // asserted.
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(received(uuid, SET_TASKS));
        assertFalse(vm.getUiState().getValue().isLoading());
    }

    @Test
    public void feedNowSendsThePickedPortionsAndARememberedAmountOverTheMaxFallsBackToOne() throws Exception {
        String uuid = "SIM-FEEDER-NOW";
        // Stores the remembered amount before the model is built. A fresh FeedLocalConfig reads it
        // back, as the final assertion also relies on.
        new FeedLocalConfig().setOldSelectedAmount(7);
        SavedStateHandle handle = new SavedStateHandle();
        handle.set("arg_device_item", device(uuid));
        FeederControlViewModel vm = new FeederControlViewModel(handle, new FeedLocalConfig(), repository());
        // the device allows 6 portions, so the remembered 7 does not fit
        await(() -> vm.getUiState().getValue().getMaxFeedAmount() == SimulatedDevice.FEEDER_MAX_PORTIONS
                && vm.getUiState().getValue().getDeviceOnline());
        // The remembered 7 is above FEEDER_MAX_PORTIONS, so the model falls back to 1.
        assertEquals(1, vm.getUiState().getValue().getSelectedAmount());

        vm.sendViewIntent(new FeederControlViewIntent.FeedAmountPickerAffirm(4));
        await(() -> received(uuid, FEED) && !vm.getUiState().getValue().isLoading());
        // Keeps the payload of the last FEED command recorded.
        byte[] sent = null;
        for (Object[] command : SimulatedDevice.shared().device(uuid).received) {
            if ((Integer) command[0] == FEED) sent = (byte[]) command[1];
        }
        // The first four bytes of the payload, read as a little-endian int, are the portions: 4
        // here.
        assertEquals(4, ByteBuffer.wrap(sent).order(ByteOrder.LITTLE_ENDIAN).getInt(0));
        // The amount just fed becomes the remembered amount for next time.
        assertEquals(4, new FeedLocalConfig().getOldSelectedAmount());
    }

    /** The next screen the activity opened, built from its intent. */
    private static <T extends Activity> T next(Activity from, Class<T> type) throws InterruptedException {
        Intent[] intent = {null};
        await(() -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(type.getName(), intent[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, intent[0]).setup().visible().get();
    }

    /**
     * Waits until a fragment of the type exists with its view created, then returns the first
     * fragment of that type.
     */
    private static <T extends Fragment> T dialog(FragmentActivity activity, Class<T> type) throws InterruptedException {
        await(() -> activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> type.isInstance(f) && f.getView() != null));
        return activity.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).map(type::cast).findFirst().get();
    }

    /** Adds a plan on the editor: its time and portions picked on the wheels, then saved. */
    private static FeedTimingTaskDetailsActivity plan(FeedTimingTasksActivity list, int hour, int portions) throws InterruptedException {
        // the add button takes one tap each half second
        Intent[] opened = {null};
        // Each poll first takes any started intent. Only when there is none does it tap submit
        // again, so the taps repeat every round until the editor opens, even if one falls inside
        // the half-second window.
        await(() -> (opened[0] = shadowOf(list).getNextStartedActivity()) != null || !list.findViewById(R.id.submit).performClick());
        FeedTimingTaskDetailsActivity editor = Robolectric.buildActivity(FeedTimingTaskDetailsActivity.class, opened[0]).setup().visible().get();
        editor.findViewById(R.id.timingTime).performClick();
        View time = dialog(editor, TimePicker.class).requireView();
        ((WheelView) time.findViewById(R.id.dialog_week_time_hour)).setSelectedIndex(hour);
        time.findViewById(R.id.dialog_week_time_submit).performClick();
        editor.findViewById(R.id.feedAmountTitle).performClick();
        View amount = dialog(editor, NumberPicker.class).requireView();
        ((WheelView) amount.findViewById(R.id.numberOptions)).setSelectedIndex(portions - 1);
        amount.findViewById(R.id.confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(String.valueOf(portions), ((TextView) editor.findViewById(R.id.feedAmount)).getText().toString());
        // Tapping child 2 of the title bar saves the plan. The caller then waits for the editor to
        // finish, or for a refusal toast.
        editor.getTitleBar().getChildAt(2).performClick();
        return editor;
    }

    /** Job 34 from the feeder's details screen: its schedule screen keeps plans of 1 and 4 portions on the device and lists them; a taken time is refused. */
    @Test
    @Config(application = StartedApplication.class)
    public void scheduleScreenKeepsPlansOfOneAndFourPortionsAndRefusesATakenTime() throws Exception {
        String uuid = "SIM-FEEDER-SCHEDULE";
        DeviceItem feeder = device(uuid);
        feeder.device_type = "feeder";
        feeder.attrs = "{\"service\":\"no-video\"}";
        // blankj's provider starts its activity list in the app; Robolectric makes no providers
        Utils.init(ApplicationProvider.getApplicationContext());
        SimpleFeederDetailsActivity details = Robolectric.buildActivity(SimpleFeederDetailsActivity.class,
                new Intent(ApplicationProvider.getApplicationContext(), SimpleFeederDetailsActivity.class)
                        .putExtra("arg_device_item", feeder)).setup().visible().get();
        // The details screen must register the camera for this uuid in CameraHub before its
        // buttons are tapped.
        await(() -> CameraHub.getInstance().getCamera(uuid) != null);
        details.findViewById(R.id.timingsButton).performClick();
        FeedTimingTasksActivity list = next(details, FeedTimingTasksActivity.class);
        assertTrue(HomeTestSupport.onScreen(HomeTestSupport.findText(list.findViewById(R.id.itemSlowFeeding), list.getString(R.string.feed_slow_feeding))));
        for (int[] hourAndPortions : new int[][]{{7, 1}, {19, 4}}) {
            FeedTimingTaskDetailsActivity editor = plan(list, hourAndPortions[0], hourAndPortions[1]);
            await(editor::isFinishing);
            // Robolectric does not deliver activity results by itself, so the editor's result is
            // handed to the list by hand; that is what adds the plan's row.
            shadowOf(list).receiveResult(editor.getIntent(), Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ((RecyclerView) list.findViewById(R.id.taskList)).getAdapter().getItemCount());
        Object read = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> repository().getTimingTasks(uuid, (kotlin.coroutines.Continuation) continuation));
        @SuppressWarnings("unchecked")
        List<FeedTimingTask> kept = ((Result.Success<List<FeedTimingTask>>) read).getData();
        // Plans read back from the device, in the order they were added, with hours 7 and 19 and
        // minutes 0 from the untouched minute wheel.
        assertEquals(Arrays.asList(new Time(7, 0, 0), new Time(19, 0, 0)), Arrays.asList(kept.get(0).getTime(), kept.get(1).getTime()));
        assertEquals(Arrays.asList(1, 4), Arrays.asList(kept.get(0).getCopies(), kept.get(1).getCopies()));

        // a third plan at 07:00 is refused and the editor stays open
        int sent = SimulatedDevice.shared().device(uuid).received.size();
        FeedTimingTaskDetailsActivity taken = plan(list, 7, 2);
        await(() -> ShadowToast.getLatestToast() != null);
        // The refusal is a toast with the repetition text, and the editor stays open instead of
        // finishing.
        assertEquals(taken.getString(R.string.feed_timing_repetition), ShadowToast.getTextOfLatestToast());
        assertFalse(taken.isFinishing());
        assertFalse(SimulatedDevice.shared().device(uuid).received.stream().skip(sent).anyMatch(c -> (int) c[0] == SET_TASKS));
    }

    /** The live view of a feeder with a camera, opened from the device list, once the feeder told its portions limit. */
    private static CameraViewActivity liveFeeder(CloudServer server, String account, String uuid) throws Exception {
        // Only one device is bound, so the first row of the list is this feeder.
        server.state().bind(server.state().user(account), uuid, "Bowl", "feeder");
        PreferenceUtil.setBoolean(ApplicationProvider.getApplicationContext(), "pre_device_list_show", true);
        DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class).setup().visible().get();
        RecyclerView rows = list.findViewById(com.tg.app.R.id.recycle);
        View[] card = {null};
        // Lists must be shown, so waits for a first row with a preview image, then taps it to open
        // the live view.
        await(() -> rows.getChildCount() > 0 && (card[0] = rows.getChildAt(0).findViewById(com.tg.app.R.id.previewiv)) != null);
        card[0].performClick();
        CameraViewActivity live = next(list, CameraViewActivity.class);
        Fragment[] feed = {null};
        // Finds the fragment in the camera container, then its child fragment tagged "feed" with a
        // view. ViewModelProvider returns that fragment's existing FeederControlViewModel, and the
        // wait ends once the model reports the device's portion limit.
        await(() -> (feed[0] = live.getSupportFragmentManager().findFragmentById(com.tg.app.R.id.camera_view_container)) != null
                && (feed[0] = feed[0].getChildFragmentManager().findFragmentByTag("feed")) != null && feed[0].getView() != null
                && new ViewModelProvider(feed[0]).get(FeederControlViewModel.class).getUiState().getValue().getMaxFeedAmount() == SimulatedDevice.FEEDER_MAX_PORTIONS);
        return live;
    }

    /** "Feed now" opens the portions picker on the portions fed last time; confirmed as it opens, it feeds them. */
    @Test
    @Config(application = StartedApplication.class)
    public void feedNowPickerOpensOnTheLastPortions() throws Exception {
        String uuid = "SIM-FEEDER-PICKER";
        new FeedLocalConfig().setOldSelectedAmount(3);
        CloudServer server = HomeTestSupport.startAndLogin("picker@example.com");
        CameraViewActivity live = liveFeeder(server, "picker@example.com", uuid);
        live.findViewById(R.id.manualFeedContainer).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The picker opens on the remembered 3, not on the default of 1.
        assertEquals("3", ((WheelView) picker.findViewById(R.id.numberOptions)).getSelectedItem());
        picker.findViewById(R.id.confirm).performClick();
        await(() -> received(uuid, FEED));
        // The first FEED command's payload, read as a little-endian int, must be 3.
        byte[] sent = SimulatedDevice.shared().device(uuid).received.stream().filter(c -> (int) c[0] == FEED).map(c -> (byte[]) c[1]).findFirst().get();
        assertEquals(3, ByteBuffer.wrap(sent).order(ByteOrder.LITTLE_ENDIAN).getInt(0));
        server.stop();
    }

    /** The feeder controls' labels stand out from the page behind them. */
    @Test
    @Config(application = StartedApplication.class)
    public void feederControlLabelsAreReadableOnThePage() throws Exception {
        CloudServer server = HomeTestSupport.startAndLogin("labels@example.com");
        CameraViewActivity live = liveFeeder(server, "labels@example.com", "SIM-FEEDER-LABELS");
        // One pass for each of the four feeder buttons' labels.
        for (int text : new int[]{R.string.feed_manual_feeding, R.string.feed_setting_button_text, R.string.feed_timing_button_text, R.string.feed_records_button_text}) {
            TextView label = (TextView) HomeTestSupport.findText(live.getWindow().getDecorView(), live.getString(text));
            assertTrue(HomeTestSupport.onScreen(label));
            View page = label;
            while (!(page.getBackground() instanceof ColorDrawable)) page = (View) page.getParent();
            // 4.5:1 is the usual minimum contrast ratio for normal-sized text.
            assertTrue(ColorUtils.calculateContrast(label.getCurrentTextColor(), ((ColorDrawable) page.getBackground()).getColor()) >= 4.5);
        }
        server.stop();
    }
}
