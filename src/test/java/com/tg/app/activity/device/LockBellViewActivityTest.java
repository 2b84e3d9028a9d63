/*
 * Robolectric tests that open LockBellViewActivity against a local cloud server and the
 * process-wide SimulatedDevice. Each entry in a device's received log holds the command code first
 * and the payload second. The first test opens the screen for a device item and waits for a
 * start-show command. The second binds a device, sets its door password, and keeps the simulated
 * lock silent on command 1114 for that uuid. It then drives two password checks whose answers
 * arrive late and checks that the popup shows the opened status each time. Finally it leaves with
 * one command unanswered, so pending work runs after destroy.
 */
package com.tg.app.activity.device;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.tg.app.activity.HomeTestSupport;
import com.tg.app.activity.device.ui.cameraview.LockBellLiveFragment;
import com.tg.appcommon.android.EcKey;
import com.tg.data.bean.DeviceItem;
import com.tg.data.http.entity.EmptyBean;
import com.tg.loginex.helper.LockBellUserHelper;
import com.tg.loginex.helper.LoginHelper;
import com.tg.stub.cloud.CloudServer;

import net.p2plink.SimulatedDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Job 30: the lock bell's live view connects to the simulated device and asks for its picture. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LockBellViewActivityTest {
    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        // MMKV has to be initialized with the application before the login or the screens use its
        // store.
        com.tencent.mmkv.MMKV.initialize(RuntimeEnvironment.getApplication());
        server = HomeTestSupport.startAndLogin("lock@example.com");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void lockBellLiveViewStartsTheStream() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DeviceItem item = new DeviceItem();
        item.id = 12;
        item.uuid = "SIM-LOCK-BELL";
        item.name = "Door";
        item.device_type = "lockbell";
        item.is_open = 1;
        item.is_online = 1;
        Robolectric.buildActivity(LockBellViewActivity.class, new Intent(app, LockBellViewActivity.class).putExtra("ext_device_info", item)).setup();
        // The item's uuid selects the simulated device the activity talks to, and the same uuid
        // reads that device's log here.
        SimulatedDevice.DeviceState device = SimulatedDevice.shared().device("SIM-LOCK-BELL");
        // Polls until the device has logged a start-show command. The assert repeats the check so
        // a timeout shows up as a test failure.
        HomeTestSupport.waitFor(() -> device.received.stream().anyMatch(r -> (int) r[0] == SimulatedDevice.CMD_START_SHOW));
        assertTrue(device.received.stream().anyMatch(r -> (int) r[0] == SimulatedDevice.CMD_START_SHOW));
    }

    @Test
    public void doorAnswerCountsForTheLatestOpenAndLeavingBeforeOneIsQuiet() throws Exception {
        String uuid = "SIM-LOCK-BELL-DOOR";
        // The user id is one of the three inputs to the password hash below, together with the
        // password and the uuid.
        long userId = server.state().user("lock@example.com").id;
        server.state().bind(server.state().user("lock@example.com"), uuid, "Door", "lockbell");
        // A one-element array, because the anonymous listener may only capture effectively final
        // locals. onFinish sets it whether the call succeeded or failed.
        boolean[] set = {false};
        LockBellUserHelper.lockBellSetPwd(uuid, EcKey.calcH1("123456", String.valueOf(userId), uuid), new LoginHelper.LoginListener<EmptyBean>() {
            @Override public void onError(int code, String message) { }
            @Override public void onSuccess(EmptyBean content) { }
            @Override public void onFinish() { set[0] = true; }
        });
        HomeTestSupport.waitFor(() -> set[0]);
        // this lock answers the open-door command (1114) only when the test says so, by 1115
        SimulatedDevice.shared().handle(1114, (p, d) -> {
            if (!uuid.equals(p.state().uuid)) {
                p.state().settings.put(1114, d);
                p.setResult(1114, 0);
            }
        });
        DeviceItem item = new DeviceItem();
        item.uuid = uuid;
        item.device_type = "lockbell";
        item.is_open = 1;
        item.is_online = 1;
        item.has_doorlock_pwd = true;
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<LockBellViewActivity> c = Robolectric.buildActivity(LockBellViewActivity.class,
                new Intent(app, LockBellViewActivity.class).putExtra("ext_device_info", item)).setup();
        SimulatedDevice.DeviceState device = SimulatedDevice.shared().device(uuid);
        HomeTestSupport.waitFor(() -> device.received.stream().anyMatch(r -> (int) r[0] == SimulatedDevice.CMD_START_SHOW));
        // The live fragment in camera_view_container is driven directly: checkLockBellPassword
        // sends the open command without typing into any dialog.
        LockBellLiveFragment live = (LockBellLiveFragment) c.get().getSupportFragmentManager().findFragmentById(com.tg.app.R.id.camera_view_container);

        String opened = app.getString(com.tg.app.R.string.txt_status_lock_opened);
        // Looks up the popup by the tag "LockBellViewActivity" in the platform fragment manager.
        // It is true only when that dialog is showing and its view holds the lock-opened text.
        BooleanSupplier popupOpened = () -> {
            android.app.DialogFragment popup = (android.app.DialogFragment) c.get().getFragmentManager().findFragmentByTag("LockBellViewActivity");
            return popup != null && popup.getDialog() != null && popup.getDialog().isShowing()
                    && HomeTestSupport.findText(popup.getDialog().getWindow().getDecorView(), opened) != null;
        };
        // the door opens, and 10 s later the user opens it again; that answer comes after 6 s, past the first timeout
        for (int open = 1; open <= 2; open++) {
            c.get().findViewById(com.tg.app.R.id.ll_lockbell_password).performClick();
            // Idles the main looper so whatever the tap posted has run before the password is
            // checked.
            shadowOf(Looper.getMainLooper()).idle();
            live.checkLockBellPassword("123456");
            // Copies the loop index for the lambda. The wait ends once exactly 1 command 1114 has
            // been logged after the first pass, and exactly 2 after the second.
            int sent = open;
            HomeTestSupport.waitFor(() -> device.received.stream().filter(r -> (int) r[0] == 1114).count() == sent);
            // On the first pass idleFor(0) runs only tasks already due. On the second pass the
            // clock moves 6 s before the lock reports.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(open == 1 ? 0 : 6));
            SimulatedDevice.shared().report(uuid, 1115, new byte[4]);
            HomeTestSupport.waitFor(popupOpened);
            assertTrue("answer " + open + " shown", popupOpened.getAsBoolean());
            // Moves the clock 10 s after each shown answer, which sets the gap before the next
            // open.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        }

        // the user leaves while the door has not answered: its timeout later finds no screen
        live.checkLockBellPassword("123456");
        // A count of 3 confirms the third open command reached the device before the activity is
        // torn down.
        HomeTestSupport.waitFor(() -> device.received.stream().filter(r -> (int) r[0] == 1114).count() == 3);
        c.pause().stop().destroy();
        // Runs every delayed task due within 16 s with the activity destroyed. There is no
        // assertion here, so the test fails only if one of those tasks throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
    }
}
