/*
 * Reads a device's record (password, time zone) from the cloud.
 */
package com.brirolin.module.device.info.pwd;

import com.brirolin.core.backend.service.response.RxResponse;
import com.tg.data.bean.DeviceItem;

import io.reactivex.Observable;

public interface DevicePasswordQueryService {
    Observable<RxResponse<DeviceItem>> query(String uuid);
}
