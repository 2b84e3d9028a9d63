/*
 * Drives a pet feeder and a yard lamp through their repositories over DeviceClient and the
 * SimulatedDevice. The feeder test reads its limits, sends a feed and inspects the raw request the
 * device recorded, then writes timed tasks and reads them back. The lamp repository also takes a
 * local source, and its answers come wrapped in LampResponse instead of Result. The last test
 * checks overlapIn without any device.
 */
package com.ixdevex.icam.data;

import static com.ixdevex.icam.data.DeviceConfigRepositoriesTest.await;
import static com.ixdevex.icam.data.DeviceConfigRepositoriesTest.data;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixdevex.icam.core.remote.instruct.DeviceClient;
import com.ixdevex.icam.data.common.model.device.Time;
import com.ixdevex.icam.data.device_feed.DefaultFeedRepository;
import com.ixdevex.icam.data.device_feed.model.FeedConfig;
import com.ixdevex.icam.data.device_feed.model.FeedTimingTask;
import com.ixdevex.icam.data.device_feed.source.DefaultFeedRemoteDataSource;
import com.ixdevex.icam.data.device_yardlamp.DefaultLampSettingRepository;
import com.ixdevex.icam.data.device_yardlamp.model.LampDetectorSetting;
import com.ixdevex.icam.data.device_yardlamp.model.LampResponse;
import com.ixdevex.icam.data.device_yardlamp.model.LampTime;
import com.ixdevex.icam.data.device_yardlamp.model.LampTimingTask;
import com.ixdevex.icam.data.device_yardlamp.model.LampTimingTaskKt;
import com.ixdevex.icam.data.device_yardlamp.source.local.DefaultLampSettingLocalLocalDataSource;
import com.ixdevex.icam.data.device_yardlamp.source.remote.DefaultLampSettingRemoteDataSource;

import com.tencent.mmkv.MMKV;

import net.p2plink.SimulatedDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.DayOfWeek;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** A pet feeder's limits, feeding and timed tasks; a yard lamp's detector and timed tasks. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FeederAndYardLampTest {

    @Test
    public void feederGivesItsLimitsFeedsAndKeepsTimedTasks() throws Exception {
        DefaultFeedRepository feeder = new DefaultFeedRepository(new DefaultFeedRemoteDataSource(new DeviceClient()));
        String uuid = "SIM-FEED-1";
        FeedConfig config = data(await((s, c) -> feeder.getFeedConfig(uuid, c)));
        // Equal to a FeedConfig built from the simulator's three constants in this constructor
        // order.
        assertEquals(new FeedConfig(SimulatedDevice.FEEDER_MAX_PORTIONS, SimulatedDevice.FEEDER_TRAY, SimulatedDevice.FEEDER_MAX_TASKS), config);

        data(await((s, c) -> feeder.feed(uuid, 3, c)));
        List<Object[]> received = SimulatedDevice.shared().device(uuid).received;
        // received records each incoming request as an Object[] of code and payload; the first
        // request with code 0x9030 is taken.
        Object[] feed = received.stream().filter(r -> (int) r[0] == 0x9030).findFirst().get();
        // The first payload byte carries the 3 passed to feed.
        assertEquals(3, ((byte[]) feed[1])[0]);

        List<FeedTimingTask> none = data(await((s, c) -> feeder.getTimingTasks(uuid, c)));
        // A device with nothing stored has no timed tasks.
        assertTrue(none.isEmpty());
        // The two tasks differ in time, count, days and flag, so each field must survive the round
        // trip.
        List<FeedTimingTask> tasks = Arrays.asList(
                new FeedTimingTask(new Time(7, 30, 0), 2, Arrays.asList(DayOfWeek.MONDAY, DayOfWeek.SATURDAY), true),
                new FeedTimingTask(new Time(19, 0, 0), 1, Collections.singletonList(DayOfWeek.SUNDAY), false));
        data(await((s, c) -> feeder.updateTimingTasks(uuid, tasks, c)));
        // The list read back must equal the one written, in the same order.
        assertEquals(tasks, data(await((s, c) -> feeder.getTimingTasks(uuid, c))));
    }

    @Test
    public void yardLampDetectorAndTimedTasksReadBack() throws Exception {
        DefaultLampSettingRepository lamp = new DefaultLampSettingRepository(
                new DefaultLampSettingLocalLocalDataSource(), new DefaultLampSettingRemoteDataSource(new DeviceClient()));
        String uuid = "SIM-YARD-1";
        // Initialized only after the repository was constructed, so construction alone does not
        // need MMKV; it must be ready before the first lamp call.
        MMKV.initialize(RuntimeEnvironment.getApplication());
        LampResponse<LampDetectorSetting> off = await((s, c) -> lamp.getLampDetectorSetting(uuid, c));
        // Detector status reads 0 at first and 1 after the update.
        assertEquals(0, off.getData().getStatus());
        LampResponse<Integer> set = await((s, c) -> lamp.updateLampDetectorStatus(uuid, 1, c));
        assertTrue(set.isSuccessful());
        LampResponse<LampDetectorSetting> on = await((s, c) -> lamp.getLampDetectorSetting(uuid, c));
        assertEquals(1, on.getData().getStatus());

        // LampTimingTask takes a time, a flag and day names; the second task's empty day list must
        // also come back intact.
        List<LampTimingTask> tasks = Arrays.asList(
                new LampTimingTask(new LampTime(18, 30), true, Arrays.asList("Mon", "Tue")),
                new LampTimingTask(new LampTime(23, 0), false, Collections.emptyList()));
        LampResponse<List<LampTimingTask>> saved = await((s, c) -> lamp.updateTimingTasks(uuid, tasks, c));
        assertTrue(saved.isSuccessful());
        LampResponse<List<LampTimingTask>> read = await((s, c) -> lamp.getTimingTasks(uuid, c));
        assertEquals(tasks, read.getData());
    }

    @Test
    public void lampTasksOverlapOnTheSameTimeAndASharedDay() {
        // Existing task: 18:00 on Mon and Wed.
        List<LampTimingTask> tasks = Collections.singletonList(new LampTimingTask(new LampTime(18, 0), true, Arrays.asList("Mon", "Wed")));
        // Same time and a shared Wed count as an overlap although the flags differ, so the flag is
        // not compared.
        assertTrue(LampTimingTaskKt.overlapIn(tasks, new LampTimingTask(new LampTime(18, 0), false, Collections.singletonList("Wed"))));
        // Same time with no shared day is no overlap.
        assertFalse(LampTimingTaskKt.overlapIn(tasks, new LampTimingTask(new LampTime(18, 0), true, Collections.singletonList("Fri"))));
        // 18:01 against 18:00 on the same days is no overlap: the times must match to the minute.
        assertFalse(LampTimingTaskKt.overlapIn(tasks, new LampTimingTask(new LampTime(18, 1), true, Arrays.asList("Mon", "Wed"))));
        // a task without days runs every day
        assertTrue(LampTimingTaskKt.overlapIn(tasks, new LampTimingTask(new LampTime(18, 0), true, Collections.emptyList())));
    }
}
