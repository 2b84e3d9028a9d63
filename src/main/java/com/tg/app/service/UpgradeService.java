package com.tg.app.service;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.brirolin.core.backend.service.request.HttpResponse;
import com.tg.app.bean.FirmwareUpgrade;
import com.tg.app.util.ObjectBoxUtil;
import com.tg.appcommon.android.TGLog;
import com.tg.data.bean.DeviceItem;
import com.tg.network.socket.http.TGHttp;
import com.welveto.custom.config.ApiUrl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.objectbox.Box;

/**
 * Follows the firmware upgrades started from the app (records in FirmwareUpgrade): asks the server
 * for each upgrading device and stores its progress, success (the device no longer offers the
 * upgrade) or failure (no success within UPGRADE_TIMEOUT). The device list polls it and shows the
 * stored state.
 */
public class UpgradeService extends JobIntentService {
    private static final String TAG = "UpgradeService";
    private static final int JOB_ID = 0x7e1;

    public static final int UPGRADE_SUCCESS = 10;
    public static final int UPGRADE_FAILURE = 11;
    /** Milliseconds an upgrade may take before it counts as failed. */
    static final long UPGRADE_TIMEOUT = 10 * 60 * 1000;
    /** Milliseconds a typical upgrade takes, for the progress shown meanwhile. */
    static final long UPGRADE_TYPICAL = 3 * 60 * 1000;

    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, UpgradeService.class, JOB_ID, work);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        Box<FirmwareUpgrade> box = ObjectBoxUtil.getFirmwareUpgrade();
        if (box == null) {
            return;
        }
        List<FirmwareUpgrade> upgrades = box.getAll();
        for (FirmwareUpgrade upgrade : upgrades) {
            if (upgrade.status == UPGRADE_SUCCESS || upgrade.status == UPGRADE_FAILURE) {
                continue;
            }
            update(upgrade, stillOffered(upgrade.deviceId), System.currentTimeMillis());
            box.put(upgrade);
        }
    }

    /** The next state of an upgrade: offered is null when the server could not be asked. */
    static void update(FirmwareUpgrade upgrade, Boolean offered, long now) {
        long elapsed = Math.max(0, now - upgrade.created_at);
        if (offered != null && !offered) {
            upgrade.status = UPGRADE_SUCCESS;
            upgrade.progress = 100;
        } else if (elapsed > UPGRADE_TIMEOUT) {
            upgrade.status = UPGRADE_FAILURE;
        } else {
            upgrade.progress = (int) Math.min(99, elapsed * 100 / UPGRADE_TYPICAL);
        }
        TGLog.i(TAG, "[update] device " + upgrade.deviceId + " status " + upgrade.status + " progress " + upgrade.progress);
    }

    /** Whether the server still offers the device an upgrade (is_upgrade 1), or null. */
    private Boolean stillOffered(long deviceId) {
        Map<String, Object> params = new HashMap<>();
        params.put("device_id", deviceId);
        try {
            HttpResponse resp = TGHttp.getInstance().post(ApiUrl.APP_DEVICE_DETAIL, params).blockingFirst();
            if (!resp.isSuccess()) {
                return null;
            }
            DeviceItem item = resp.parse(DeviceItem.class);
            return item != null && item.is_upgrade == 1;
        } catch (RuntimeException e) {
            TGLog.i(TAG, "[stillOffered] " + e.getMessage());
            return null;
        }
    }
}
