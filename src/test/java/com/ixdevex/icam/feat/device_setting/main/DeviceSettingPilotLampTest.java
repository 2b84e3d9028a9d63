/*
 * Drives DeviceSettingViewModel directly, without an activity. It gets a SavedStateHandle holding
 * the device and real repositories that talk to the device through DeviceClient. The light row is
 * the first switch among the state's other items. The tests flip it through its listener, wait for
 * loading to end, then open a second view model for the same device and expect the light to be
 * read back as on. setUp must run before any view model is built, since it initialises Utils and
 * registers AppModule with TGModuleRouter.
 */
package com.ixdevex.icam.feat.device_setting.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Switch;

import androidx.lifecycle.SavedStateHandle;
import androidx.test.core.app.ApplicationProvider;

import com.blankj.utilcode.util.Utils;
import com.brirolin.module.device.feature.DeviceFeature;
import com.brirolin.module.device.feature.DeviceFeatureObjectBox;
import com.brirolin.base.toolkit.GlobalApplicationContext;
import com.ixdevex.icam.core.remote.instruct.DeviceClient;
import com.ixdevex.icam.data.deviceconfig.pilotlamp.DefaultDevicePilotLampConfigRepository;
import com.ixdevex.icam.data.deviceconfig.pilotlamp.source.DefaultDevicePilotLampConfigInstructDataSource;
import com.ixdevex.icam.data.devicemanage.info.DefaultDeviceInfoRepository;
import com.ixdevex.icam.data.devicemanage.info.source.DefaultDeviceInfoInstructDataSource;
import com.tg.app.module.AppModule;
import com.tg.appcommon.router.TGModuleRouter;
import com.tg.data.bean.DeviceItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import kotlinx.coroutines.Dispatchers;

/** The settings hub's indicator-light switch against the simulated device. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DeviceSettingPilotLampTest {

    @Before
    public void setUp() {
        Utils.init(ApplicationProvider.getApplicationContext());
        TGModuleRouter.getInstance().register(new AppModule(false, (type, msg) -> { }));
    }

    /**
     * The device under "arg_device_item" is the key the view model reads. Each repository gets its
     * own DeviceClient, and both use the IO dispatcher.
     */
    private static DeviceSettingViewModel open(DeviceItem device) {
        Map<String, Object> args = new HashMap<>();
        args.put("arg_device_item", device);
        return new DeviceSettingViewModel(new SavedStateHandle(args),
                new DefaultDeviceInfoRepository(Dispatchers.getIO(),
                        new DefaultDeviceInfoInstructDataSource(Dispatchers.getIO(), new DeviceClient())),
                new DefaultDevicePilotLampConfigRepository(
                        new DefaultDevicePilotLampConfigInstructDataSource(new DeviceClient())));
    }

    /**
     * Polls up to 100 times, idling the main looper and sleeping 50 ms each time, which is about 5
     * seconds. It never fails on a timeout, so the assertions after it do the failing.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Takes the first SwitchSettingItem as the light row, wherever it sits in the list, and throws
     * an AssertionError listing the items if there is none.
     */
    private static SettingItem.SwitchSettingItem lampRow(DeviceSettingViewModel vm) {
        List<SettingItem> items = vm.getUiState().getValue().getOtherItems();
        for (SettingItem item : items) {
            if (item instanceof SettingItem.SwitchSettingItem) {
                return (SettingItem.SwitchSettingItem) item;
            }
        }
        throw new AssertionError("no indicator light row in " + items);
    }

    @Test
    public void switchedLightReadsBackOnReopen() throws Exception {
        DeviceItem device = new DeviceItem();
        device.uuid = "SIM-SETTINGS-LAMP";
        device.name = "Porch";

        DeviceSettingViewModel first = open(device);
        // A condition that is never true makes this run the full 100 rounds, giving the first load
        // time to settle before the name and the row are read.
        waitFor(() -> false);
        assertEquals("Porch", first.getUiState().getValue().getName());
        assertFalse(lampRow(first).isSwitched());

        // The listener is called directly with a new Switch and true, the way a tap turning the
        // light on would reach it.
        lampRow(first).getOnCheckedChangeListener()
                .onCheckedChanged(new Switch(ApplicationProvider.getApplicationContext()), true);
        // Loading ends once the write has been answered, and only then must the row read as
        // switched.
        waitFor(() -> !first.getUiState().getValue().isLoading());
        assertTrue(lampRow(first).isSwitched());

        // the screen opened again reads the light from the device
        DeviceSettingViewModel second = open(device);
        // The second view model only turns the row on when it reads the light from the device, so
        // waiting on it checks the read-back.
        waitFor(() -> lampRow(second).isSwitched());
        assertTrue(lampRow(second).isSwitched());
    }

    @Test
    public void lightReadsBackBelowTheVolumeRow() throws Exception {
        // Set before DeviceFeatureObjectBox is used below.
        GlobalApplicationContext.setApplication(ApplicationProvider.getApplicationContext());
        DeviceItem device = new DeviceItem();
        device.uuid = "SIM-SETTINGS-LAMP-VOLUME";
        device.name = "Hall";
        // a camera with speaker tuning shows the volume row above the light
        DeviceFeature feature = new DeviceFeature();
        feature.uuid = device.uuid;
        feature.supportSpeakerTune = true;
        DeviceFeatureObjectBox.getDeviceFeature().put(feature);

        DeviceSettingViewModel first = open(device);
        waitFor(() -> false);
        lampRow(first).getOnCheckedChangeListener()
                .onCheckedChanged(new Switch(ApplicationProvider.getApplicationContext()), true);
        waitFor(() -> !first.getUiState().getValue().isLoading());

        DeviceSettingViewModel second = open(device);
        waitFor(() -> lampRow(second).isSwitched());
        // The first other item is a GeneralSettingItem, the volume row. lampRow searches by type
        // and not by position, so it still finds the light further down.
        assertTrue(second.getUiState().getValue().getOtherItems().get(0) instanceof SettingItem.GeneralSettingItem);
        assertTrue(lampRow(second).isSwitched());
    }
}
