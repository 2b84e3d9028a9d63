/*
 * Result of one service-status query: the statuses by uuid, or why it failed.
 */
package com.brirolin.module.device.info.services;

import com.tg.data.http.entity.DeviceServiceStatusBean;

import java.util.HashMap;

public interface DeviceServiceQueryListener {
    void onSuccess(HashMap<String, DeviceServiceStatusBean> result);

    void onFailed(String reason);
}
