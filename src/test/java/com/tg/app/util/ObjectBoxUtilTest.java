/*
 * ObjectBoxUtil is checked as the settings and add-device screens use it: preset points and OSD
 * config kept per device uuid, Wi-Fi passwords looked up by SSID, and a device feature built from
 * a feature answer. All four tests share one ObjectBox store, so each starts by emptying it; the
 * counts asserted would otherwise include earlier tests' records.
 */
package com.tg.app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.fastjson.JSON;
import com.brirolin.module.device.feature.DeviceFeature;
import com.tg.app.bean.DevicePresetPoints;
import com.tg.app.bean.DevicePresetPoints_;
import com.tg.app.bean.WifiItem;
import com.tg.data.helper.ObjectBoxHelper;
import com.tg.data.http.entity.GetOsdRespBean;
import com.tg.data.http.entity.GetOsdRespBean_;
import com.tg.data.http.entity.OsdItem;
import com.tg.data.http.entity.OsdItem_;
import com.welveto.custom.base.DeviceFeatureSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** What the settings and add-device screens keep per device and per network through ObjectBoxUtil. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ObjectBoxUtilTest {

    @Before
    public void clearStore() {
        // Every box is emptied, so size and count asserts see only this test's records.
        ObjectBoxHelper.getBoxStore().removeAllObjects();
    }

    /**
     * The name follows the number, so point 3 is "P3".
     */
    private static DevicePresetPoints point(int num) {
        DevicePresetPoints p = new DevicePresetPoints();
        p.num = num;
        p.name = "P" + num;
        return p;
    }

    @Test
    public void presetPointsAreReplacedPerDevice() {
        ObjectBoxUtil.saveDevicePresetPoints(Arrays.asList(point(1), point(2)), "A");
        ObjectBoxUtil.saveDevicePresetPoints(Collections.singletonList(point(9)), "B");
        // Saving A again drops A's points 1 and 2 and keeps only 3, while B's single point stays.
        ObjectBoxUtil.saveDevicePresetPoints(Collections.singletonList(point(3)), "A");

        List<DevicePresetPoints> a = ObjectBoxUtil.getDevicePresetPoints().query()
                .equal(DevicePresetPoints_.uuid, "A").build().find();
        assertEquals(1, a.size());
        assertEquals(3, a.get(0).num);
        assertEquals(1, ObjectBoxUtil.getDevicePresetPoints().query()
                .equal(DevicePresetPoints_.uuid, "B").build().count());
    }

    @Test
    public void osdConfigIsKeptOncePerDeviceWithItsItems() {
        // Round 0 saves text "cam 0" with item 1, and round 1 saves "cam 1" with item 2. Only
        // round 1's config and item may remain.
        for (int round = 0; round < 2; round++) {
            GetOsdRespBean bean = new GetOsdRespBean();
            bean.uuid = "A";
            bean.text = "cam " + round;
            OsdItem item = new OsdItem();
            // itemId is a short, so the int sum is cast.
            item.itemId = (short) (round + 1);
            bean.items.add(item);
            ObjectBoxUtil.updateSodRespBeanBox(bean);
        }
        List<GetOsdRespBean> configs = ObjectBoxUtil.getGetOsdRespBean().query()
                .equal(GetOsdRespBean_.uuid, "A").build().find();
        assertEquals(1, configs.size());
        assertEquals("cam 1", configs.get(0).text);
        List<OsdItem> items = ObjectBoxUtil.getOsdItem().query().equal(OsdItem_.uuid, "A").build().find();
        assertEquals(1, items.size());
        assertEquals(2, items.get(0).itemId);
    }

    @Test
    public void wifiPasswordIsReadBackBySsid() {
        ObjectBoxUtil.getWifiItem().put(new WifiItem("home", "secret"));
        assertEquals("secret", ObjectBoxUtil.getPassword("home"));
        // An SSID with no record gives an empty string, not null.
        assertEquals("", ObjectBoxUtil.getPassword("other"));
    }

    @Test
    public void featureAnswerOfADeviceBuildsItsFeature() {
        // The feature values arrive as strings, "1" and "3". The asserts below expect them to
        // become true and the int 3.
        byte[] answer = "{\"uuid\":\"A\",\"feature\":{\"supportPTZ\":\"1\",\"hdFullTag\":\"3\"}}"
                .getBytes(StandardCharsets.UTF_8);
        DeviceFeatureSettings.DeviceFeatureSettingsResp resp =
                JSON.parseObject(answer, DeviceFeatureSettings.DeviceFeatureSettingsResp.class);
        DeviceFeature feature = DeviceFeature.newDeviceFeature(resp);
        assertNotNull(feature);
        assertEquals("A", feature.uuid);
        assertTrue(feature.supportPTZ);
        assertEquals(3, feature.hdFullTag);
    }
}
