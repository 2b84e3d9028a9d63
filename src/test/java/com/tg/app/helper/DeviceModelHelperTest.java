/*
 * Checks which model names DeviceModelHelper flags for conversion: names carrying 4MP, 2k or 1296P
 * are flagged. Names with 2MP or 1080P are not, and neither is a number inside the model name or a
 * null bean.
 */
package com.tg.app.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tg.data.http.entity.DeviceModelBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DeviceModelHelperTest {

    private static DeviceModelBean model(String name) {
        DeviceModelBean bean = new DeviceModelBean();
        bean.model = name;
        return bean;
    }

    @Test
    public void recordingsAbove1080pMustBeConverted() {
        assertTrue(DeviceModelHelper.isMustConvert(model("TC-C2 4MP")));
        assertTrue(DeviceModelHelper.isMustConvert(model("dome-2k")));
        assertTrue(DeviceModelHelper.isMustConvert(model("B1_1296P")));
        assertFalse(DeviceModelHelper.isMustConvert(model("TC-C2 2MP")));
        assertFalse(DeviceModelHelper.isMustConvert(model("cam-1080P")));
        // digits that are part of a model number are no resolution
        assertFalse(DeviceModelHelper.isMustConvert(model("X5000PRO")));
        assertFalse(DeviceModelHelper.isMustConvert(null));
        // getModel trims surrounding spaces: " TC-C2 " gives "TC-C2", and a name of only spaces
        // leaves nothing.
        assertEquals("", DeviceModelHelper.getModel(model("  ")));
        assertEquals("TC-C2", DeviceModelHelper.getModel(model(" TC-C2 ")));
    }
}
