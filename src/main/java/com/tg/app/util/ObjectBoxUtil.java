/*
 * Hands out the boxes for the app's stored entities from the store ObjectBoxHelper holds, plus a
 * password lookup and two per-uuid replacements. Each replacement deletes and reinserts inside one
 * store transaction, so readers see either all the old rows for a uuid or all the new ones.
 */
package com.tg.app.util;

import android.text.TextUtils;

import com.tg.app.bean.DevicePresetPoints;
import com.tg.app.bean.DevicePresetPoints_;
import com.tg.app.bean.DeviceReboot;
import com.tg.app.bean.FirmwareUpgrade;
import com.tg.app.bean.WifiItem;
import com.tg.app.bean.WifiItem_;
import com.tg.appcommon.android.TGLog;
import com.tg.data.bean.DeviceItem;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.helper.ObjectBoxHelper;
import com.tg.data.http.entity.GetOsdRespBean;
import com.tg.data.http.entity.GetOsdRespBean_;
import com.tg.data.http.entity.OsdItem;
import com.tg.data.http.entity.OsdItem_;

import java.util.List;

import io.objectbox.Box;

/** The app's ObjectBox boxes, taken from the one store ObjectBoxHelper holds. */
public class ObjectBoxUtil {
    private static final String TAG = "ObjectBoxUtil";

    public static Box<DeviceSettingsInfo> getDeviceSettingsInfo() {
        return ObjectBoxHelper.boxFor(DeviceSettingsInfo.class);
    }

    public static Box<DeviceItem> getDeviceItem() {
        return ObjectBoxHelper.boxFor(DeviceItem.class);
    }

    public static Box<WifiItem> getWifiItem() {
        return ObjectBoxHelper.boxFor(WifiItem.class);
    }

    public static Box<FirmwareUpgrade> getFirmwareUpgrade() {
        return ObjectBoxHelper.boxFor(FirmwareUpgrade.class);
    }

    public static Box<DeviceReboot> getDeviceReboot() {
        return ObjectBoxHelper.boxFor(DeviceReboot.class);
    }

    public static Box<GetOsdRespBean> getGetOsdRespBean() {
        return ObjectBoxHelper.boxFor(GetOsdRespBean.class);
    }

    public static Box<OsdItem> getOsdItem() {
        return ObjectBoxHelper.boxFor(OsdItem.class);
    }

    public static Box<DevicePresetPoints> getDevicePresetPoints() {
        return ObjectBoxHelper.boxFor(DevicePresetPoints.class);
    }

    /** The password last saved for a Wi-Fi network (WifiItem.uuid is its SSID), or "" when none. */
    public static String getPassword(String ssid) {
        if (TextUtils.isEmpty(ssid)) {
            return "";
        }
        // findFirst gives a single row; if several rows share the SSID, this query sets no order
        // for which one is returned.
        WifiItem item = getWifiItem().query().equal(WifiItem_.uuid, ssid).build().findFirst();
        return item == null || item.password == null ? "" : item.password;
    }

    /** Replaces the preset points kept for a device with the given list. */
    public static void saveDevicePresetPoints(List<DevicePresetPoints> list, String uuid) {
        Box<DevicePresetPoints> box = getDevicePresetPoints();
        ObjectBoxHelper.getBoxStore().runInTx(() -> {
            // Every old point for the uuid is deleted first, so a null list leaves the device with
            // no points at all.
            box.query().equal(DevicePresetPoints_.uuid, uuid).build().remove();
            if (list == null) {
                return;
            }
            for (DevicePresetPoints point : list) {
                // An id of 0 makes ObjectBox assign a new id on put, so points read earlier are
                // inserted again instead of updating rows this transaction just removed.
                point.id = 0;
                point.uuid = uuid;
                box.put(point);
            }
        });
        TGLog.i(TAG, "[saveDevicePresetPoints] " + uuid + " " + (list == null ? 0 : list.size()));
    }

    /** Keeps one OSD configuration per device uuid, its items stored apart under the same uuid. */
    public static void updateSodRespBeanBox(GetOsdRespBean bean) {
        if (bean == null || TextUtils.isEmpty(bean.uuid)) {
            return;
        }
        Box<GetOsdRespBean> box = getGetOsdRespBean();
        Box<OsdItem> itemBox = getOsdItem();
        ObjectBoxHelper.getBoxStore().runInTx(() -> {
            // The old configuration and its items are removed before the new ones go in. Because
            // this runs inside the transaction, a failure rolls back to the old state.
            box.query().equal(GetOsdRespBean_.uuid, bean.uuid).build().remove();
            bean.id = 0;
            box.put(bean);
            itemBox.query().equal(OsdItem_.uuid, bean.uuid).build().remove();
            // Items are stamped with the bean's uuid so that the next update's removal by uuid
            // finds them.
            if (bean.items != null) {
                for (OsdItem item : bean.items) {
                    item.id = 0;
                    item.uuid = bean.uuid;
                    itemBox.put(item);
                }
            }
        });
    }
}
