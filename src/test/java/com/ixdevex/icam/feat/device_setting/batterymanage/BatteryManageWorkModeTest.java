/*
 * Tests the battery work-mode setting against a simulated device reached through DeviceClient.
 * Each test opens the model with a fresh set of repositories for its own uuid. It waits for
 * loading to end, sends work-mode intents, and reads the checked mode back from the UI state.
 * Reopening with a second model shows that a choice was written to the device, not only kept in
 * memory. The last test builds the real screen and checks where a work mode's views are placed.
 */
package com.ixdevex.icam.feat.device_setting.batterymanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.lifecycle.SavedStateHandle;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.blankj.utilcode.util.Utils;
import com.ixdevex.icam.core.remote.instruct.DeviceClient;
import com.ixdevex.icam.data.deviceconfig.detection.DefaultDeviceDetectionConfigRepository;
import com.ixdevex.icam.data.deviceconfig.detection.source.DefaultDeviceDetectionConfigInstructDataSource;
import com.ixdevex.icam.data.deviceconfig.working.DefaultDeviceBatteryWorkRepository;
import com.ixdevex.icam.data.deviceconfig.working.model.WorkMode;
import com.ixdevex.icam.data.deviceconfig.working.source.DefaultDeviceBatteryWorkInstructDataSource;
import com.ixdevex.icam.feat.device_setting.R;
import com.norrator.icam365.StartedApplication;
import com.tg.app.activity.HomeTestSupport;
import com.tg.data.bean.DeviceItem;
import com.tg.data.bean.DeviceSettingsInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Battery management's work mode against the simulated device. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BatteryManageWorkModeTest {

    @Before
    public void setUp() {
        // Gives blankj's utilcode the application context before any model or screen uses it.
        Utils.init(ApplicationProvider.getApplicationContext());
    }

    /**
     * Each call builds a new model with new repositories, so everything it shows comes from the
     * device, not from an earlier model.
     */
    private static BatteryManageViewModel open(DeviceItem device) {
        Map<String, Object> args = new HashMap<>();
        args.put("arg_device_item", device);
        return new BatteryManageViewModel(new SavedStateHandle(args),
                new WorkModeFactory(new WorkModeDialogConfig()), new WorkModeDialogConfig(),
                new DefaultDeviceBatteryWorkRepository(new DefaultDeviceBatteryWorkInstructDataSource(new DeviceClient())),
                new DefaultDeviceDetectionConfigRepository(new DefaultDeviceDetectionConfigInstructDataSource(new DeviceClient())));
    }

    /**
     * Up to 100 rounds of idle and a 50 ms sleep, about 5 s in all. It never fails by itself;
     * callers assert after it returns.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The mode of the first checked item, or null when nothing is checked yet, as before the
     * device has answered.
     */
    private static WorkMode checked(BatteryManageViewModel vm) {
        for (BatteryWorkModeUiState item : vm.getUiState().getValue().getWorkModeItemList()) {
            if (item.isChecked()) return item.getMode();
        }
        return null;
    }

    /**
     * The list index that WorkModeClick expects; throws when the device does not offer the mode.
     */
    private static int position(BatteryManageViewModel vm, WorkMode mode) {
        List<BatteryWorkModeUiState> items = vm.getUiState().getValue().getWorkModeItemList();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getMode() == mode) return i;
        }
        throw new AssertionError(mode + " not offered");
    }

    @Test
    public void chosenWorkModeReadsBackOnReopen() throws Exception {
        DeviceItem device = new DeviceItem();
        device.uuid = "SIM-SETTINGS-BATTERY";

        BatteryManageViewModel first = open(device);
        waitFor(() -> !first.getUiState().getValue().isLoading());
        WorkMode before = checked(first);
        // Picks a mode that differs from the current one, so the change is observable:
        // POWER_SAVING when SUPER_POWER_SAVING is already on, otherwise SUPER_POWER_SAVING.
        WorkMode target = before == WorkMode.SUPER_POWER_SAVING ? WorkMode.POWER_SAVING : WorkMode.SUPER_POWER_SAVING;

        first.sendViewIntent(new BatteryManageViewIntent.WorkModeClick(position(first, target)));
        // Waiting for loading to end as well ensures the write has finished before the second
        // model reads.
        waitFor(() -> checked(first) == target && !first.getUiState().getValue().isLoading());
        assertEquals(target, checked(first));

        // the screen opened again reads the mode from the device
        BatteryManageViewModel second = open(device);
        // Also waits for a checked item, since loading can end before the list has been filled.
        waitFor(() -> !second.getUiState().getValue().isLoading() && checked(second) != null);
        assertEquals(target, checked(second));
    }

    @Test
    public void modeWithPromptWaitsForTheAnswer() throws Exception {
        DeviceItem device = new DeviceItem();
        device.uuid = "SIM-SETTINGS-BATTERY-2";
        BatteryManageViewModel vm = open(device);
        waitFor(() -> !vm.getUiState().getValue().isLoading());

        vm.sendViewIntent(new BatteryManageViewIntent.WorkModeClick(position(vm, WorkMode.PERFORMANCE_FIRST)));
        // This mode shows a prompt first, so the checked mode must not change yet.
        waitFor(() -> vm.getUiState().getValue().getWorkModeItemDialogState().getShowing());
        assertTrue(vm.getUiState().getValue().getWorkModeItemDialogState().getShowing());
        assertTrue(checked(vm) != WorkMode.PERFORMANCE_FIRST);

        // Confirming the prompt is what actually switches to PERFORMANCE_FIRST.
        vm.sendViewIntent(new BatteryManageViewIntent.WorkModeDialogStartClick(null));
        waitFor(() -> checked(vm) == WorkMode.PERFORMANCE_FIRST && !vm.getUiState().getValue().isLoading());
        assertEquals(WorkMode.PERFORMANCE_FIRST, checked(vm));
    }

    @Test
    @Config(application = StartedApplication.class)
    public void workModesShowOnTheScreen() throws Exception {
        DeviceItem device = new DeviceItem();
        device.uuid = "SIM-SETTINGS-BATTERY-3";
        // The screen also takes the device's settings info, keyed by the same uuid.
        DeviceSettingsInfo info = new DeviceSettingsInfo();
        info.uuid = device.uuid;
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), BatteryManageActivity.class)
                .putExtra("arg_device_item", device).putExtra("arg_device_setting_info", info);
        BatteryManageActivity screen = Robolectric.buildActivity(BatteryManageActivity.class, intent).setup().visible().get();
        RecyclerView modes = screen.findViewById(R.id.workModeList);
        HomeTestSupport.waitFor(() -> modes.getChildCount() > 0);
        View name = modes.getChildAt(0).findViewById(R.id.modeName);
        View tag = modes.getChildAt(0).findViewById(R.id.tag);
        View desc = modes.getChildAt(0).findViewById(R.id.modeDesc);
        // The first row must show the name, the tag placed to its right, and the description below
        // the name.
        assertTrue("a work mode's name, its tag beside it, its text below", HomeTestSupport.onScreen(name)
                && HomeTestSupport.onScreen(tag) && tag.getLeft() >= name.getRight() && desc.getTop() >= name.getBottom());
    }
}
