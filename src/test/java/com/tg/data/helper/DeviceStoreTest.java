/*
 * A device's feature, settings and list entry are stored in ObjectBox and read back by uuid, as
 * the screens read them. A feature is built from a string map and updated by reusing the stored
 * id. Reported settings merge into the stored record while locally set fields survive. A
 * DeviceItem keeps its service data through the store and through an Intent parcel. Every test
 * starts from an empty store.
 */
package com.tg.data.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.brirolin.module.device.feature.DeviceFeature;
import com.brirolin.module.device.feature.DeviceFeatureObjectBox;
import com.tg.data.bean.DeviceItem;
import com.tg.data.bean.DeviceItem_;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.bean.DeviceSettingsInfo_;
import com.welveto.custom.base.ServiceInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

import io.objectbox.Box;

/** A device's feature, settings and list entry kept in ObjectBox and read back as the screens do. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceStoreTest {
    /**
     * The upper-case uuid is used for saving, and one settings query below looks it up in lower
     * case.
     */
    private static final String UUID = "CAM-0001";

    @Before
    public void clearStore() {
        ObjectBoxHelper.getBoxStore().removeAllObjects();
    }

    @Test
    public void featureListIsStoredPerDeviceAndReplacedInPlace() {
        Map<String, String> list = new HashMap<>();
        list.put("supportPTZ", "1");
        list.put("support2Lenses", "true");
        list.put("hdFullTag", "3");
        list.put("zoomMode", "times:4,analog:2-3,divider:1.5");
        list.put("resolutions", "fhd,hd,sd");
        list.put("unknownCapability", "1");
        // The values are strings: "1" and "true" both count as true, the unknown key is ignored,
        // and supportZoom, absent from the list, stays false.
        DeviceFeature feature = DeviceFeature.newDeviceFeature(UUID, list);
        DeviceFeatureObjectBox.getDeviceFeature().put(feature);

        DeviceFeature stored = DeviceFeatureObjectBox.queryDeviceFeature(UUID);
        assertNotNull(stored);
        assertTrue(stored.supportPTZ && stored.support2Lenses && !stored.supportZoom);
        assertEquals(1920, stored.getHDFullSize()[0]);
        assertTrue(stored.is2LensesCapZoom());
        // The "times:4" part of zoomMode gives the first zoom feature a maximum factor of 4.
        assertEquals(4f, stored.getZoomFeature(0).maxFactor, 0f);
        assertFalse(stored.getZoomFeature(0).isInEndArea(1.2f));
        assertEquals(5, stored.getQualityTypeIndex(2));
        assertNull(DeviceFeatureObjectBox.queryDeviceFeature("OTHER"));

        // a new feature list keeps the old record's id, so the put replaces it
        DeviceFeature update = DeviceFeature.newDeviceFeature(UUID, Map.of("supportPTZ", "0"));
        // Copying the stored id makes the put overwrite that record, so the count stays 1 and
        // supportPTZ reads false.
        update.id = stored.id;
        DeviceFeatureObjectBox.getDeviceFeature().put(update);
        assertEquals(1, DeviceFeatureObjectBox.getDeviceFeature().count());
        assertFalse(DeviceFeatureObjectBox.queryDeviceFeature(UUID).supportPTZ);
    }

    @Test
    public void reportedSettingsMergeIntoTheStoredRecord() {
        DeviceItem device = new DeviceItem();
        device.id = 42;
        device.uuid = UUID;
        device.is_open = 1;
        Box<DeviceSettingsInfo> box = ObjectBoxHelper.getDeviceSettingsInfo();
        // With no stored record, a new one is made from the reported map and the device, taking
        // deviceID 42 from device.id.
        DeviceSettingsInfo saved = DeviceSettingsInfo.updateData(null,
                DeviceSettingsInfo.newDeviceSettingsInfo(UUID, Map.of("microphoneOn", "1")), device);
        // quality and zoomPos are set only locally and must survive the merge below.
        saved.quality = 5;
        saved.zoomPos = 2.5f;
        box.put(saved);

        // The lookup is made in lower case, unlike the upper-case uuid saved.
        DeviceSettingsInfo stored = box.query().equal(DeviceSettingsInfo_.uuid, "cam-0001").build().findFirst();
        DeviceSettingsInfo merged = DeviceSettingsInfo.updateData(stored,
                DeviceSettingsInfo.newDeviceSettingsInfo(UUID, Map.of("microphoneOn", "0", "speakerVolume", "70")), device);
        box.put(merged);

        assertEquals(1, box.count());
        DeviceSettingsInfo read = box.query().equal(DeviceSettingsInfo_.uuid, UUID).build().findFirst();
        assertEquals(0, read.microphoneOn);
        assertEquals(70, read.speakerVolume);
        assertEquals(5, read.quality);
        assertEquals(2.5f, read.zoomPos, 0f);
        assertEquals(42, read.deviceID);
        // A map with no known setting gives null, not an empty record.
        assertNull(DeviceSettingsInfo.newDeviceSettingsInfo(UUID, Map.of("noSuchSetting", "1")));
    }

    @Test
    public void localDeviceKeepsItsServiceThroughTheConverter() {
        DeviceItem item = new DeviceItem();
        item.uuid = UUID;
        item.name = "Porch";
        item.server_data = new ServiceInfo();
        item.server_data.save_days = 7;
        Box<DeviceItem> box = ObjectBoxHelper.boxFor(DeviceItem.class);
        box.put(item);
        // Changing the object after put must not reach the stored name, which still reads "Porch".
        item.name = "changed after put";

        DeviceItem read = box.query().equal(DeviceItem_.uuid, UUID).build().findFirst();
        assertEquals("Porch", read.name);
        assertEquals(7, read.server_data.save_days);
        // remove returns the number of records deleted, 1 here, after which the box is empty.
        assertEquals(1, box.query().equal(DeviceItem_.uuid, UUID).build().remove());
        assertEquals(0, box.count());
    }

    @Test
    public void deviceItemTravelsInAnIntent() {
        DeviceItem item = new DeviceItem();
        item.id = 7;
        item.uuid = UUID;
        item.preconnect = 1;
        item.is_online = 1;
        item.server_data = new ServiceInfo();
        item.server_data.save_days = 3;
        // The item is written into a Parcel and read back, as when an Intent crosses to another
        // screen.
        Intent intent = new Intent().putExtra("ext_device_info", item);
        android.os.Parcel parcel = android.os.Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent read = Intent.CREATOR.createFromParcel(parcel);
        // The extras need DeviceItem's class loader before the parcelable can be read.
        read.setExtrasClassLoader(DeviceItem.class.getClassLoader());
        DeviceItem back = read.getParcelableExtra("ext_device_info");
        // The parcel is recycled only after the extra has been read out.
        parcel.recycle();

        assertEquals(7, back.id);
        assertTrue(back.isPreconnect() && back.isOnline());
        assertEquals(3, back.getServer().save_days);
    }
}
