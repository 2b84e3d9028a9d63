package com.tg.data.helper;

import android.content.Context;

import com.tg.appcommon.android.TGLog;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.bean.MyObjectBox;
import com.tg.data.bean.TrackBean;
import com.tg.data.bean.TrackBean_;

import java.util.List;

import io.objectbox.Box;
import io.objectbox.BoxStore;

/**
 * Holds the app's one ObjectBox store. init() opens it in the app's files directory; a box asked for
 * before that opens the store under its default name.
 */
public class ObjectBoxHelper {
    private static final String TAG = "ObjectBoxHelper";

    private static BoxStore boxStore;

    public static synchronized void init(Context context) {
        if (boxStore == null || boxStore.isClosed()) {
            boxStore = MyObjectBox.builder().androidContext(context.getApplicationContext()).build();
            TGLog.i(TAG, "[init] store " + boxStore.getDirectoryPath());
        }
    }

    public static synchronized BoxStore getBoxStore() {
        if (boxStore == null || boxStore.isClosed()) {
            boxStore = MyObjectBox.builder().build();
            TGLog.i(TAG, "[getBoxStore] store " + boxStore.getDirectoryPath());
        }
        return boxStore;
    }

    public static <T> Box<T> boxFor(Class<T> entityClass) {
        return getBoxStore().boxFor(entityClass);
    }

    public static Box<DeviceSettingsInfo> getDeviceSettingsInfo() {
        return boxFor(DeviceSettingsInfo.class);
    }

    /** Replaces the cruise tracks kept for a device with the given list. */
    public static void saveTrackBeans(List<TrackBean> trackBeans, String uuid) {
        Box<TrackBean> box = boxFor(TrackBean.class);
        getBoxStore().runInTx(() -> {
            box.query().equal(TrackBean_.uuid, uuid).build().remove();
            if (trackBeans == null) {
                return;
            }
            for (TrackBean bean : trackBeans) {
                bean.id = 0;
                bean.uuid = uuid;
                box.put(bean);
            }
        });
    }
}
