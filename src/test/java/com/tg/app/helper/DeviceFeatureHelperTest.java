package com.tg.app.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.brirolin.module.device.feature.DeviceFeature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

/** Capabilities read from a device's feature list, per lens, as the live view asks for them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceFeatureHelperTest {

    @Test
    public void featureListAnswersPerLensAndTalkBackFormat() {
        Map<String, String> list = new HashMap<>();
        list.put("supportPTZ", "1");
        list.put("horZOnly2", "1");
        list.put("supportPTZ2", "1");
        list.put("audioFmtSample", "16000");
        list.put("zoomMode", "times:4,analog:2-3");
        DeviceFeature f = DeviceFeature.newDeviceFeature("CAM-1", list);

        assertTrue(DeviceFeatureHelper.supportPTZ(f, 0) && DeviceFeatureHelper.supportPTZ(f, 1));
        assertFalse(DeviceFeatureHelper.horZOnly(f));
        assertTrue(DeviceFeatureHelper.horZOnly(f, 1));
        // 16 kHz is rate code 3, 16-bit, mono
        assertEquals((3 << 2) | 2, DeviceFeatureHelper.getAudioFlag(f));
        // no feature: 8 kHz and nothing supported
        assertEquals(8000, DeviceFeatureHelper.getAudioFmtSample(null));
        assertEquals(2, DeviceFeatureHelper.getAudioFlag(null));
        assertFalse(DeviceFeatureHelper.supportPTZ(null));
    }

    @Test
    public void analogZoomKeepsTheDevicePositionInTheOpticalPartOfTheBar() {
        Map<String, String> list = new HashMap<>();
        list.put("zoomMode", "times:4,analog:2-3");
        DeviceFeature f = DeviceFeature.newDeviceFeature("CAM-1", list);
        // optical 1x..2x of a 1x..6x bar is its first fifth
        assertEquals(0.1f, DeviceFeatureHelper.analogZoom(f, 0.5f), 1e-6f);
        assertEquals(0.2f, DeviceFeatureHelper.analogZoom(f, 1.5f), 1e-6f);
        // a lens without analog zoom keeps the position
        assertEquals(0.5f, DeviceFeatureHelper.analogZoom(f, 0.5f, 1), 0f);
    }
}
