package com.ixdevex.icam.data.devicerecording.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixdevex.icam.core.remote.instruct.DeviceClient;
import com.ixdevex.icam.data.common.model.device.YearDay;
import com.ixdevex.icam.data.common.model.device.YearDayKt;
import com.ixdevex.icam.data.common.result.Result;
import com.ixdevex.icam.data.devicerecording.video.source.instruct.DefaultSDVideoInstructDataSource;

import net.p2plink.SimulatedDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.LocalDate;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;

/** The playback calendar's marks: the days with SD recordings, asked from the simulated camera. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SDVideoRepositoryBridgeTest {

    private static Object query(String uuid) throws InterruptedException {
        // built as the Dagger component builds it for PlayBackBaseFragment
        SDVideoRepositoryBridge bridge = new SDVideoRepositoryBridge(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()),
                new DefaultSdVideoRepository(new DefaultSDVideoInstructDataSource(new DeviceClient())));
        AtomicReference<Object> got = new AtomicReference<>();
        CountDownLatch done = new CountDownLatch(1);
        bridge.getSDVideoRecorded(uuid, result -> {
            got.set(result);
            done.countDown();
        });
        assertTrue(done.await(15, TimeUnit.SECONDS));
        return got.get();
    }

    @Test
    public void recordedDaysBecomeCalendarMarks() throws Exception {
        Object result = query("SIM-SD-DAYS-1");
        assertTrue(result instanceof Result.Success);
        @SuppressWarnings("unchecked")
        List<LocalDate> marks = YearDayKt.toLocalDateList(((Result.Success<List<YearDay>>) result).getData());
        assertEquals(SimulatedDevice.RECORD_DAYS, marks.size());
        assertTrue(marks.contains(LocalDate.now()));
        assertTrue(marks.contains(LocalDate.now().minusDays(SimulatedDevice.RECORD_DAYS - 1)));
    }
}
