package com.ixdevex.icam.feat.device_feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.SavedStateHandle;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.brirolin.base.toolkit.PreferenceUtil;
import com.ixdevex.icam.core.remote.instruct.DeviceClient;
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
import com.ixdevex.icam.feat.device_feed.timingtask.details.FeedTimingTaskDetailsViewIntent;
import com.ixdevex.icam.feat.device_feed.timingtask.details.FeedTimingTaskDetailsViewModel;
import com.norrator.icam365.StartedApplication;
import com.tencent.mmkv.MMKV;
import com.tg.app.activity.HomeTestSupport;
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

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.DayOfWeek;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

/** Job 34: the pet feeder's control panel, feeding plans against the simulated device, and its records page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FeederJobTest {
    private static final int FEED = 0x9030;
    private static final int SET_TASKS = 0x9034;

    @Before
    public void setUp() {
        MMKV.initialize(ApplicationProvider.getApplicationContext());
    }

    private static FeedRepository repository() {
        return new DefaultFeedRepository(new DefaultFeedRemoteDataSource(new DeviceClient()));
    }

    private static DeviceItem device(String uuid) {
        DeviceItem item = new DeviceItem();
        item.uuid = uuid;
        return item;
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static FeedTimingTaskDetailsViewModel editor(String uuid, ArrayList<FeedTimingTaskItem> tasks) {
        SavedStateHandle handle = new SavedStateHandle();
        handle.set("arg_device_item", device(uuid));
        handle.set("arg_feed_config", new FeedConfig(6, 12, 8));
        handle.set("arg_timing_task_list", tasks);
        return new FeedTimingTaskDetailsViewModel(handle, repository());
    }

    private static boolean received(String uuid, int cmd) {
        for (Object[] command : SimulatedDevice.shared().device(uuid).received) {
            if ((Integer) command[0] == cmd) return true;
        }
        return false;
    }

    @Test
    @Config(application = StartedApplication.class)
    public void recordsButtonOpensTheFeedingRecordsPage() throws Exception {
        CloudServer server = HomeTestSupport.startAndLogin("feeder@example.com");
        server.state().bind(server.state().user("feeder@example.com"), "SIM-FEEDER-LIST", "Bowl", "feeder");
        PreferenceUtil.setBoolean(ApplicationProvider.getApplicationContext(), "pre_device_list_show", true);
        DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
        RecyclerView rows = list.findViewById(com.tg.app.R.id.recycle);
        View[] card = {null};
        // the list has the global config (with the page links) once it is shown
        HomeTestSupport.waitFor(() -> {
            rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            rows.layout(0, 0, 1080, 1920);
            for (int i = 0; i < rows.getChildCount(); i++) {
                TextView shown = rows.getChildAt(i).findViewById(com.tg.app.R.id.devicenametv);
                if (shown != null && "Bowl".contentEquals(shown.getText())) card[0] = rows.getChildAt(i).findViewById(com.tg.app.R.id.previewiv);
            }
            return card[0] != null && TGGlobalConfigHelper.getInstance().config().getFeedingRecordsUrl() != null;
        });
        card[0].performClick();
        Intent details = shadowOf(list).getNextStartedActivity();
        SimpleFeederDetailsActivity feeder = Robolectric.buildActivity(SimpleFeederDetailsActivity.class, details).setup().get();
        feeder.findViewById(R.id.recordsButton).performClick();
        HomeTestSupport.waitFor(() -> shadowOf(feeder).peekNextStartedActivity() != null);
        Intent page = shadowOf(feeder).getNextStartedActivity();
        assertEquals("com.tg.app.activity.CloudServiceActivity", page.getComponent().getClassName());
        assertEquals(server.state().settings("global").get("feedingRecordsUrl"), page.getStringExtra("key_weburl"));
        server.stop();
    }

    @Test
    public void savedPlanReachesTheDevice() throws Exception {
        String uuid = "SIM-FEEDER-PLAN";
        FeedTimingTaskDetailsViewModel vm = editor(uuid, new ArrayList<>());
        vm.sendViewIntent(new FeedTimingTaskDetailsViewIntent.TimePickerConfirm("07", "30"));
        vm.sendViewIntent(new FeedTimingTaskDetailsViewIntent.FeedAmountPickerAffirm(3));
        vm.sendViewIntent(new FeedTimingTaskDetailsViewIntent.DateItemClick(0));
        vm.sendViewIntent(FeedTimingTaskDetailsViewIntent.TitleRightButtonClick.INSTANCE);
        await(() -> received(uuid, SET_TASKS) && !vm.getUiState().getValue().isLoading());

        Object read = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> repository().getTimingTasks(uuid, (kotlin.coroutines.Continuation) continuation));
        @SuppressWarnings("unchecked")
        List<FeedTimingTask> tasks = ((Result.Success<List<FeedTimingTask>>) read).getData();
        assertEquals(1, tasks.size());
        assertEquals(new Time(7, 30, 0), tasks.get(0).getTime());
        assertEquals(3, tasks.get(0).getCopies());
        assertEquals(Collections.singletonList(DayOfWeek.MONDAY), tasks.get(0).getRepeat());
        assertTrue(tasks.get(0).getEnabled());
    }

    @Test
    public void secondPlanAtTheSameTimeIsNotSent() throws Exception {
        String uuid = "SIM-FEEDER-TWICE";
        ArrayList<FeedTimingTaskItem> existing = new ArrayList<>();
        existing.add(new FeedTimingTaskItem(new Time(7, 30, 0), 2, Collections.emptyList(), true, false, false));
        FeedTimingTaskDetailsViewModel vm = editor(uuid, existing);
        vm.sendViewIntent(new FeedTimingTaskDetailsViewIntent.TimePickerConfirm("07", "30"));
        vm.sendViewIntent(FeedTimingTaskDetailsViewIntent.TitleRightButtonClick.INSTANCE);
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(received(uuid, SET_TASKS));
        assertFalse(vm.getUiState().getValue().isLoading());
    }

    @Test
    public void feedNowSendsThePickedPortionsAndARememberedAmountOverTheMaxFallsBackToOne() throws Exception {
        String uuid = "SIM-FEEDER-NOW";
        new FeedLocalConfig().setOldSelectedAmount(7);
        SavedStateHandle handle = new SavedStateHandle();
        handle.set("arg_device_item", device(uuid));
        FeederControlViewModel vm = new FeederControlViewModel(handle, new FeedLocalConfig(), repository());
        // the device allows 6 portions, so the remembered 7 does not fit
        await(() -> vm.getUiState().getValue().getMaxFeedAmount() == SimulatedDevice.FEEDER_MAX_PORTIONS
                && vm.getUiState().getValue().getDeviceOnline());
        assertEquals(1, vm.getUiState().getValue().getSelectedAmount());

        vm.sendViewIntent(new FeederControlViewIntent.FeedAmountPickerAffirm(4));
        await(() -> received(uuid, FEED) && !vm.getUiState().getValue().isLoading());
        byte[] sent = null;
        for (Object[] command : SimulatedDevice.shared().device(uuid).received) {
            if ((Integer) command[0] == FEED) sent = (byte[]) command[1];
        }
        assertEquals(4, ByteBuffer.wrap(sent).order(ByteOrder.LITTLE_ENDIAN).getInt(0));
        assertEquals(4, new FeedLocalConfig().getOldSelectedAmount());
    }
}
