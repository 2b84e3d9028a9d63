/*
 * Robolectric tests for the SD-card tab of CameraViewActivity against a local cloud server and the
 * shared SimulatedDevice. openSdTab opens the live view for a fresh uuid, waits for the start-show
 * command and taps the SD tab. The tests then wait for the device's three recordings on the
 * TimeRuleView, move the ruler, and read the play-start command from the device's received log.
 * They decode its time field and check the chosen second and day. One test picks a day in the
 * calendar dialog. Another compares a device with a card against one whose sdCardMb is 0 and
 * checks the no-SD-card text.
 */
package com.tg.app.activity.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.brirolin.module.camera.hub.CameraHub;
import com.tg.app.R;
import com.tg.app.activity.HomeTestSupport;
import com.tg.app.camera.AVIOCTRLDEFs;
import com.tg.app.activity.device.ui.cameraview.SdCardPlayBackFragment;
import com.tg.app.view.ACPlayBackView;
import com.tg.data.bean.DeviceItem;
import com.tg.stub.cloud.CloudServer;
import com.zaldefen.view.TimeRuleView;

import net.p2plink.SimulatedDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import java.nio.ByteBuffer;
import java.time.LocalDate;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.function.Predicate;

/** Job 35: the SD-card tab of the live view shows the day's recordings on the timeline and plays the one chosen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.norrator.icam365.StartedApplication.class)
public class SdCardPlayBackFragmentTest {
    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        // MMKV is initialized with the application before login and before any screen reads its
        // store.
        com.tencent.mmkv.MMKV.initialize(RuntimeEnvironment.getApplication());
        // utilcode's own start-up provider, which Robolectric does not run
        com.blankj.utilcode.util.Utils.init(RuntimeEnvironment.getApplication());
        server = HomeTestSupport.startAndLogin("sd@example.com");
    }

    @After
    public void tearDown() {
        // Only the server is stopped here. CameraHub outlives the test, so removing its cameras
        // keeps one test's camera out of the next.
        server.stop();
        CameraHub.getInstance().removeAll();
    }

    /** The live view of a simulated camera, once it streams, with its SD card tab chosen. */
    private static CameraViewActivity openSdTab(String uuid) throws Exception {
        DeviceItem item = new DeviceItem();
        item.id = 12;
        item.uuid = uuid;
        item.name = "Yard";
        item.device_type = "wifi";
        item.is_open = 1;
        item.is_online = 1;
        CameraViewActivity activity = Robolectric.buildActivity(CameraViewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CameraViewActivity.class).putExtra("ext_device_info", item)).setup().visible().get();
        SimulatedDevice.DeviceState device = SimulatedDevice.shared().device(uuid);
        HomeTestSupport.waitFor(() -> device.received.stream().anyMatch(r -> (int) r[0] == SimulatedDevice.CMD_START_SHOW));
        activity.findViewById(R.id.btn_camera_playback_sdcard).performClick();
        return activity;
    }

    @Test
    public void sdTabShowsTheDaysRecordingsAndPlaysOne() throws Exception {
        // nanoTime makes the uuid unique, so the shared simulator hands out a fresh device whose
        // received log holds only this test's commands.
        String uuid = "SIM-SD-" + System.nanoTime();
        CameraViewActivity activity = openSdTab(uuid);
        SimulatedDevice.DeviceState device = SimulatedDevice.shared().device(uuid);
        Object page = activity.getSupportFragmentManager().findFragmentById(R.id.camera_view_container);
        assertTrue(String.valueOf(page), page instanceof SdCardPlayBackFragment);
        TimeRuleView ruler = ((ACPlayBackView) activity.findViewById(R.id.playback_view)).getTimeRuleView();
        // The ruler counts as loaded only when it holds exactly three recordings for the day.
        HomeTestSupport.waitFor(() -> ruler.timePartList != null && ruler.timePartList.size() == 3);
        assertEquals(3, ruler.timePartList.size());

        // the user puts the ruler on the second recording
        TimeRuleView.TimePart second = ruler.timePartList.get(1);
        ((ACPlayBackView) activity.findViewById(R.id.playback_view)).setCurrentTime(second.startTime + 10, true);
        // Matches a play-control command whose payload starts with the little-endian int for
        // play-start.
        Predicate<Object[]> playStart = r -> (int) r[0] == SimulatedDevice.CMD_RECORD_PLAYCONTROL
                && ByteBuffer.wrap((byte[]) r[1]).order(ByteOrder.LITTLE_ENDIAN).getInt() == AVIOCTRLDEFs.AVIOCTRL_RECORD_PLAY_START;
        HomeTestSupport.waitFor(() -> device.received.stream().anyMatch(playStart));
        // Takes the payload of the first matching play-start command in the log.
        byte[] start = (byte[]) device.received.stream().filter(playStart).findFirst().orElseThrow()[1];
        // Payload bytes 8 to 15 are parsed as the STimeDay time of the request.
        AVIOCTRLDEFs.STimeDay at = new AVIOCTRLDEFs.STimeDay(Arrays.copyOfRange(start, 8, 16));
        // from the chosen moment of that recording (the ruler may have run on a second while the command was built)
        int sent = at.hour * 3600 + at.minute * 60 + at.second;
        // The allowed window is startTime + 10 through startTime + 12. For a recording starting at
        // 3600, any value from 3610 to 3612 passes.
        assertTrue(sent + " not in " + (second.startTime + 10) + ".." + (second.startTime + 12), sent >= second.startTime + 10 && sent <= second.startTime + 12);
    }

    @Test
    public void calendarMarksTheRecordedDaysAndPlaysThePickedOne() throws Exception {
        String uuid = "SIM-SDCAL-" + System.nanoTime();
        CameraViewActivity activity = openSdTab(uuid);
        SimulatedDevice.DeviceState device = SimulatedDevice.shared().device(uuid);
        Fragment sd = activity.getSupportFragmentManager().findFragmentById(R.id.camera_view_container);
        // the days with recordings the card reported (the last week)
        java.lang.reflect.Field marks = sd.getClass().getSuperclass().getDeclaredField("markDates");
        marks.setAccessible(true);
        HomeTestSupport.waitFor(() -> { try { return !((java.util.List<?>) marks.get(sd)).isEmpty(); } catch (IllegalAccessException e) { throw new AssertionError(e); } });

        activity.findViewById(R.id.recordDay).performClick();
        org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idle();
        // After the click and idle, the calendar dialog is the SD fragment's first child fragment.
        DialogFragment calendar = (DialogFragment) sd.getChildFragmentManager().getFragments().get(0);
        // Picks yesterday, or today on the first of the month, so the day always falls in the
        // current month. On the 1st today is used; on the 15th the 14th is used.
        LocalDate day = LocalDate.now().getDayOfMonth() > 1 ? LocalDate.now().minusDays(1) : LocalDate.now();
        TextView cell = dayCell(calendar.getDialog().getWindow().getDecorView(), String.valueOf(day.getDayOfMonth()));
        // The text-colour check applies only when the picked day is yesterday; today's cell is not
        // checked.
        assertTrue(day.equals(LocalDate.now()) || cell.getCurrentTextColor() == Color.parseColor("#0E1012"));
        cell.performClick();
        org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idle();
        // The day button's label must equal LocalDate.toString, the ISO year-month-day form.
        assertEquals(day.toString(), ((TextView) activity.findViewById(R.id.recordDay)).getText().toString());

        // the day's recordings come on the ruler and the one chosen plays from that day
        TimeRuleView ruler = ((ACPlayBackView) activity.findViewById(R.id.playback_view)).getTimeRuleView();
        // Matches a record-list request whose payload byte 3 equals the picked day of the month.
        Predicate<Object[]> dayList = r -> (int) r[0] == SimulatedDevice.CMD_RECORD_LIST && ((byte[]) r[1])[3] == day.getDayOfMonth();
        HomeTestSupport.waitFor(() -> device.received.stream().anyMatch(dayList) && ruler.timePartList != null && ruler.timePartList.size() == 3);
        ((ACPlayBackView) activity.findViewById(R.id.playback_view)).setCurrentTime(ruler.timePartList.get(0).startTime + 10, true);
        Predicate<Object[]> playStart = r -> (int) r[0] == SimulatedDevice.CMD_RECORD_PLAYCONTROL
                && ByteBuffer.wrap((byte[]) r[1]).order(ByteOrder.LITTLE_ENDIAN).getInt() == AVIOCTRLDEFs.AVIOCTRL_RECORD_PLAY_START;
        HomeTestSupport.waitFor(() -> device.received.stream().anyMatch(playStart));
        byte[] start = (byte[]) device.received.stream().filter(playStart).findFirst().orElseThrow()[1];
        // The play-start time's day field must be the picked day, which shows playback runs from
        // that day.
        assertEquals(day.getDayOfMonth(), new AVIOCTRLDEFs.STimeDay(Arrays.copyOfRange(start, 8, 16)).day);
    }

    /** A recording plays with no "No SD card" panel on a device with a card; one reporting no card shows the panel. */
    @Test
    public void noSdCardPanelOnlyForADeviceWithoutACard() throws Exception {
        CameraViewActivity activity = playSecondRecording("SIM-SDCARD-" + System.nanoTime());
        TextView time = activity.findViewById(R.id.tv_playback_view_rule_time);
        // Relies on String.compareTo, which orders times correctly only while the text keeps the
        // same width and layout.
        String from = time.getText().toString();
        // the recording plays: the ruler's time runs on
        HomeTestSupport.waitFor(() -> {
            // Each poll moves the main clock 50 ms so the playback's scheduled updates can move
            // the ruler's time.
            org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            return time.getText().toString().compareTo(from) > 0;
        });
        assertTrue(time.getText().toString().compareTo(from) > 0);
        assertNull(HomeTestSupport.findText(activity.getWindow().getDecorView(), activity.getString(R.string.playback_no_sd_card)));

        String none = "SIM-NOSD-" + System.nanoTime();
        // The device is configured before the screen opens, so it reports no card from the first
        // query.
        SimulatedDevice.shared().device(none).sdCardMb = 0;
        CameraViewActivity other = playSecondRecording(none);
        HomeTestSupport.waitFor(() -> HomeTestSupport.findText(other.getWindow().getDecorView(), other.getString(R.string.playback_no_sd_card)) != null);
        assertNotNull(HomeTestSupport.findText(other.getWindow().getDecorView(), other.getString(R.string.playback_no_sd_card)));
    }

    /** The SD card tab with the ruler put on the day's second recording. */
    private static CameraViewActivity playSecondRecording(String uuid) throws Exception {
        CameraViewActivity activity = openSdTab(uuid);
        ACPlayBackView playback = activity.findViewById(R.id.playback_view);
        HomeTestSupport.waitFor(() -> playback.getTimeRuleView().timePartList != null && playback.getTimeRuleView().timePartList.size() == 3);
        playback.setCurrentTime(playback.getTimeRuleView().timePartList.get(1).startTime + 10, true);
        return activity;
    }

    /**
     * Depth-first search in child order that returns the first attached, visible TextView whose
     * text equals the given day number, or null if none matches.
     */
    private static TextView dayCell(View view, String text) {
        if (view instanceof TextView && view.getParent() != null && view.getVisibility() == View.VISIBLE
                && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = dayCell(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }
}
